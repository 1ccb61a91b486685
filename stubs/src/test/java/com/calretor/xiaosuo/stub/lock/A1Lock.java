package com.calretor.xiaosuo.stub.lock;

import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1UUUID;
import com.calretor.xiaosuo.lock.ulock.BleOrderU;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the A1 door lock and for the U lock (devices), for tests and the start class only.
 *
 * The A1 lock speaks A1CmdBuilder's frames, {@code f1 cmd len data xor} (an order over 20 bytes
 * arrives in two writes), and answers each with {@code f1 cmd len data xor}, its status first in
 * the data: 00 done, ff refused, fe for a user number it doesn't know. It keeps its admin password
 * (123456 from the factory), the key the app gives it, its users, its passwords, fingerprints and
 * cards by slot, its clock and battery:
 * <pre>
 * 30  version        9 bytes; bit 10 of the third: it keeps an admin password
 * 19  checks the admin password    18  changes it ([user] old new)
 * 24  takes the key  03  adds a user  0f  sets its clock ([user] yyMMddHHmmss weekday)
 * 04  opens for a user it knows      31  battery: 00 00 00 battery
 * 06 / 08 / 13  deletes a password, fingerprint or card slot (user slot)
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
    /** Slot (2 hex digits) to what it holds. */
    public final TreeMap<String, String> passwords = new TreeMap<>();
    public final TreeMap<String, String> fingers = new TreeMap<>();
    public final TreeMap<String, String> cards = new TreeMap<>();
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
                answer(cmd, "a10110010203040506");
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
                else answer(cmd, slots.remove(data.substring(2, 4)) != null ? "00" : "ff");
                break;
            default:
                answer(cmd, "ff");
                break;
        }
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
