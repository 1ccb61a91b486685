package com.calretor.xiaosuo.stub.lock;

import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1UUUID;
import com.calretor.xiaosuo.lock.ulock.BleOrderU;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the A1 door lock and for the U lock (devices), for tests and the start class only.
 *
 * The A1 lock speaks A1CmdBuilder's frames, {@code f1 cmd len data xor} (an order over 20 bytes
 * arrives in two writes), and answers each with {@code f1 cmd len data xor}, its status first in
 * the data: 00 done, ff refused, fe for a user number it doesn't know. It keeps its admin password
 * (123456 from the factory), the key the app gives it, its users, its passwords, fingerprints and
 * cards by slot (with the time window each was given), normal-open, its clock, battery and its log:
 * <pre>
 * 30  version: product a10110 (bit 10 of its third byte: it keeps an admin password), then its
 *     firmware text as hex of its characters
 * 19  checks the admin password    18  changes it ([user] old new)
 * 24  takes the key  03  adds a user  0f  sets its clock ([user] yyMMddHHmmss weekday)
 * 04  opens for a user it knows (and logs it)   31  battery: 00 00 00 battery
 * 05 / 07 / 12  adds a password (user password [window]), fingerprint or card (user [window]) in
 *     its first free slot and answers the slot; a password it already has is refused (ff)
 * 06 / 08 / 13  deletes a password, fingerprint or card slot (user slot)
 * 09  normal-open on (01) or off (00)
 * 0d  how many records are unread (2 bytes; fefe for a user it doesn't know)
 * 0e  page n of the unread records, 12 a page: one answer per record, 00 type time id
 *     (00 ff.. when the page is empty)
 * 10  marks its records read
 * 26  01 clears passwords, fingerprints and cards; 02 resets it to the factory state
 * </pre>
 * The U lock ({@link #uLock}) offers the 36f5 / 36f6 characteristics and speaks BleOrderU's
 * 16-byte blocks under BleOrderU.sKey: getLingFirst gets its token, openLock opens with its
 * password and that token. The key is the project's placeholder, so it can read nothing the app
 * writes (the app can't encrypt anything either) and answers nothing.
 */
public class A1Lock extends GattLock {

    private static final String U_WRITE = "000036f5-0000-1000-8000-00805f9b34fb";
    private static final String U_NOTIFY = "000036f6-0000-1000-8000-00805f9b34fb";

    public String adminPwd = "123456";
    /** The key the app set (hex); null until then. */
    public String key;
    /** User numbers (2 hex digits) it opens for. */
    public final Set<String> users = new LinkedHashSet<>();
    /** Slot (2 hex digits) to what it holds: a password's digits, "" for a fingerprint or card. */
    public final TreeMap<String, String> passwords = new TreeMap<>();
    public final TreeMap<String, String> fingers = new TreeMap<>();
    public final TreeMap<String, String> cards = new TreeMap<>();
    /** "p", "f" or "c" and the slot, to the time window (as Util.getTimeS writes it) it was given. */
    public final Map<String, String> windows = new HashMap<>();
    public boolean normalOpen;
    /** Its firmware, as it reports it. */
    public String firmware = "000102";
    /** Its records, oldest first, each as it reports it: type, yyMMddHHmmss, user or slot. */
    public final List<String> log = new ArrayList<>();
    /** How many of them the app marked read. */
    public int logRead;
    /** Its clock as the app last set it, yyMMddHHmmss (null until then). */
    public String clock;
    public int battery = 77;
    /** How many times it opened. */
    public int opened;
    /** The U lock's open password and the token it hands out. */
    public String uPassword = "000000";
    public String token = "5a6b7c8d";
    private final boolean u;
    private final ByteArrayOutputStream order = new ByteArrayOutputStream();

    public A1Lock(String mac, String name) {
        this(mac, name, false);
    }

    private A1Lock(String mac, String name, boolean u) {
        super(mac, name, A1UUUID.serviceUUUID, u ? U_WRITE : A1UUUID.writessUUUID, u ? U_NOTIFY : A1UUUID.notifysUUUID, 0xA101);
        this.u = u;
    }

    /** A U lock: it advertises as an A1 lock and shows itself by its characteristics. */
    public static A1Lock uLock(String mac, String name) {
        return new A1Lock(mac, name, true);
    }

    @Override
    protected void onConnect() {
        order.reset();
    }

    @Override
    protected void receive(byte[] frame) {
        if (u) {
            uBlock(BleOrderU.Decrypt(frame, BleOrderU.sKey));
            return;
        }
        if ((frame[0] & 0xff) == 0xf1) order.reset();
        order.write(frame, 0, frame.length);
        byte[] all = order.toByteArray();
        if (all.length < 4 || all.length < (all[2] & 0xff) + 4) return;
        order.reset();
        String hex = A1CmdBuilder.bytesToHexString(all);
        String cmd = hex.substring(2, 4);
        String data = hex.substring(6, hex.length() - 2);
        if (!reply(cmd, data).equals(hex)) return;
        command(cmd, data);
    }

    private void command(String cmd, String data) {
        switch (cmd) {
            case "30":
                answer(cmd, "a10110" + A1CmdBuilder.bytesToHexString(firmware.getBytes(StandardCharsets.US_ASCII)));
                break;
            case "19":
                answer(cmd, pwd(data).equals(adminPwd) ? "00" : "ff");
                break;
            case "18":
                String user = data.length() == 22 ? data.substring(0, 2) : null;
                String pwds = user == null ? data : data.substring(2);
                if (user != null && !users.contains(user)) answer(cmd, "fe");
                else if (!pwd(pwds.substring(0, 10)).equals(adminPwd)) answer(cmd, "ff");
                else {
                    adminPwd = pwd(pwds.substring(10));
                    answer(cmd, "00");
                }
                break;
            case "24":
                key = data;
                answer(cmd, "00");
                break;
            case "03":
                users.add(data);
                answer(cmd, "00");
                break;
            case "0f":
                if (data.length() == 16 && !users.contains(data.substring(0, 2))) {
                    answer(cmd, "fe");
                    break;
                }
                clock = data.substring(data.length() - 14, data.length() - 2);
                answer(cmd, "00");
                break;
            case "04":
                if (!users.contains(data)) {
                    answer(cmd, "fe");
                    break;
                }
                opened++;
                openedBy("01", data);
                answer(cmd, "00");
                break;
            case "31":
                answer(cmd, "000000" + String.format("%02x", battery));
                break;
            case "06":
            case "08":
            case "13":
                TreeMap<String, String> slots = cmd.equals("06") ? passwords : cmd.equals("08") ? fingers : cards;
                if (!users.contains(data.substring(0, 2))) answer(cmd, "fe");
                else {
                    windows.remove((cmd.equals("06") ? "p" : cmd.equals("08") ? "f" : "c") + data.substring(2, 4));
                    answer(cmd, slots.remove(data.substring(2, 4)) != null ? "00" : "ff");
                }
                break;
            case "05":
                add(cmd, data.substring(0, 2), passwords, "p", pwd(data.substring(2, 12)), data.substring(12));
                break;
            case "07":
                add(cmd, data.substring(0, 2), fingers, "f", "", data.substring(2));
                break;
            case "12":
                add(cmd, data.substring(0, 2), cards, "c", "", data.substring(2));
                break;
            case "09":
                if (!users.contains(data.substring(0, 2))) answer(cmd, "fe");
                else {
                    normalOpen = data.substring(2).equals("01");
                    answer(cmd, "00");
                }
                break;
            case "0d":
                answer(cmd, users.contains(data) ? String.format("%04x", log.size() - logRead) : "fefe");
                break;
            case "0e":
                if (!users.contains(data.substring(0, 2))) {
                    answer(cmd, "feffffffffffffffff");
                    break;
                }
                int from = logRead + (Integer.parseInt(data.substring(2), 16) - 1) * 12;
                if (from >= log.size()) answer(cmd, "00ffffffffffffffff");
                for (int i = from; i < Math.min(from + 12, log.size()); i++) answer(cmd, "00" + log.get(i));
                break;
            case "10":
                if (!users.contains(data)) answer(cmd, "fe");
                else {
                    logRead = log.size();
                    answer(cmd, "00");
                }
                break;
            case "26":
                if (!users.contains(data.substring(0, 2))) {
                    answer(cmd, "fe");
                    break;
                }
                passwords.clear();
                fingers.clear();
                cards.clear();
                windows.clear();
                if (data.substring(2).equals("02")) {
                    adminPwd = "123456";
                    key = null;
                    users.clear();
                    normalOpen = false;
                    log.clear();
                    logRead = 0;
                }
                answer(cmd, "00");
                break;
            default:
                answer(cmd, "ff");
                break;
        }
    }

    /** Someone opened it at the door: a record of {@code type} (2 password, 3 fingerprint, 6 card...) by slot {@code id}. */
    public void openedBy(String type, String id) {
        log.add(type + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + id);
    }

    /** Takes what {@code user} hands it in its first free slot and answers the slot; a password it has is refused. */
    private void add(String cmd, String user, TreeMap<String, String> slots, String kind, String value, String window) {
        if (!users.contains(user)) {
            answer(cmd, "fe");
            return;
        }
        if (!value.isEmpty() && slots.containsValue(value)) {
            answer(cmd, "ff");
            return;
        }
        int n = 1;
        while (slots.containsKey(String.format("%02x", n))) n++;
        String slot = String.format("%02x", n);
        slots.put(slot, value);
        if (!window.isEmpty()) windows.put(kind + slot, window);
        answer(cmd, slot);
    }

    /** The U lock's orders, when it could read them: the token, then opening with password and token. */
    private void uBlock(byte[] block) {
        if (block == null) return;
        String hex = A1CmdBuilder.bytesToHexString(block);
        if (hex.startsWith("01010101")) {
            uAnswer("010208" + token + "00000000");
        } else if (hex.startsWith("02010a")) {
            boolean right = hex.substring(6, 18).equals(A1CmdBuilder.bytesToHexString(uPassword.getBytes())) && hex.substring(18, 26).equals(token);
            if (right) opened++;
            uAnswer("020201" + (right ? "00" : "01"));
        }
    }

    private void uAnswer(String hex) {
        StringBuilder sb = new StringBuilder(hex);
        while (sb.length() < 32) sb.append('0');
        byte[] sealed = BleOrderU.Encrypt(A1CmdBuilder.hexStringToBytes(sb.toString()), BleOrderU.sKey);
        if (sealed != null) send(sealed);
    }

    private void answer(String cmd, String data) {
        send(A1CmdBuilder.hexStringToBytes(reply(cmd, data)));
    }

    /** {@code f1 cmd len data xor}, as A1CmdBuilder frames an order. */
    private static String reply(String cmd, String data) {
        String body = cmd + String.format("%02x", data.length() / 2) + data;
        int x = 0;
        for (byte b : A1CmdBuilder.hexStringToBytes(body)) x ^= b;
        return "f1" + body + String.format("%02x", x & 0xff);
    }

    /** A password field: digits padded with f to 10. */
    private static String pwd(String field) {
        return field.replace("f", "");
    }
}
