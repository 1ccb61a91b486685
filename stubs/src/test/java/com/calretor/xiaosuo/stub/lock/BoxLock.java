package com.calretor.xiaosuo.stub.lock;

import com.calretor.xiaosuo.lock.cp.CPLockCmdBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Stand-in for an A3 box (a device), for tests and the start class only. It speaks the frames of
 * BoxCmdBuilder, whose table of commands and answers is at that class's top: {@code number op xor
 * sum} in the clear and {@code number op AES(16) xor sum}, decrypted with the key
 * CPLockCmdBuilder.createEncryKey makes from its password and the counter the number ends (the
 * 0x0f key for a first password). A command must carry a counter above the last one it took; the
 * xor and sum over the plain frame tell it whether the key was right, and a wrong one gets status
 * 01. A new password sets the counter back to 0.
 *
 * It keeps its password (none when new or reset), its codes and fingerprints by slot, the keypad's
 * own admin code (1234 until the app's admin step clears it), its battery, versions, settings
 * (normal-open, mute, light time, clock) and its log of openings. checkOpenLock waits for
 * {@link #operateByHand}; addFinger waits for the finger to be laid on it {@value #FINGER_PRESSES}
 * times ({@link #pressFinger}), answering each press but the last with the progress frame
 * {@code f1 00 02 press total} and the last with the new slot. Records are {@code type(1) id(1)
 * time(6, yyMMddHHmmss)}; an open from the app logs type 01, id 00 at the host's time. The record
 * count and each record of a page (ten a page) come as data replies under the key of the
 * password alone (CPLockCmdBuilder.createBackEncryKey), as the code and fingerprint lists do.
 * openOTA puts it in update mode: from then on it also offers P01OTA's service ({@link OtaPeer}).
 * The frames the CP lock takes alike (light time, log, update) are answered in {@link BoxFamilyLock}.
 */
public class BoxLock extends BoxFamilyLock {

    /** Slot to code (digits). */
    public final TreeMap<Integer, String> codes = new TreeMap<>();
    public final TreeMap<Integer, String> fingers = new TreeMap<>();
    /** The keypad's own admin code, null once the app took over. */
    public String localAdmin = "1234";
    /** How many times it opened. */
    public int opened;
    /** The version reply's hardware byte and software bytes, as hex. */
    public String hardware = "01";
    public String software = "0203";
    public boolean keepOpen;
    public boolean mute;
    /** The time it was last set to, yyyyMMddHHmmss; null if never. */
    public String clock;
    public static final int FINGER_PRESSES = 3;
    private int counter;
    private String waitingHand;
    private String waitingFinger;
    private int presses;

    public BoxLock(String mac, String name) {
        super(mac, name, 0xA501, 72);
    }

    /** Someone opens the box at its keypad; answers a pending checkOpenLock. */
    public void operateByHand() {
        if (waitingHand == null) return;
        opened++;
        waitingHand = null;
        send(CPLockCmdBuilder.hexStr2Bytes("f100010100"));
    }

    /** Whether it waits for a finger to enrol. */
    public boolean enrolling() {
        return waitingFinger != null;
    }

    /** Someone lays a finger on it while it enrols one (after addFinger). */
    public void pressFinger() {
        if (waitingFinger == null) return;
        if (++presses < FINGER_PRESSES) {
            send(CPLockCmdBuilder.hexStr2Bytes(String.format("f10002%02x%02x", presses, FINGER_PRESSES)));
            return;
        }
        int slot = 0;
        while (fingers.containsKey(slot)) slot++;
        fingers.put(slot, "");
        status(waitingFinger, String.format("%02x", slot));
        waitingFinger = null;
    }

    @Override
    protected void receive(byte[] frame) {
        String hex = CPLockCmdBuilder.bytes2HexStr(frame);
        String n = hex.substring(0, 2);
        String op = hex.substring(2, 4);
        if (frame.length == 4) {
            if (!hex.equals(CPLockCmdBuilder.buildData(n, op, ""))) return;
            if (op.equals("30")) {
                send(CPLockCmdBuilder.hexStr2Bytes(CPLockCmdBuilder.buildData("00", "00",
                        hardware + software + "ffffff" + String.format("%08x", counter) + String.format("%02x", battery) + "ff")));
            } else if (op.equals("31")) {
                send(CPLockCmdBuilder.hexStr2Bytes(CPLockCmdBuilder.buildData("00", "00", "ffff" + String.format("%02x", battery))));
            }
            return;
        }
        if (frame.length != 20) return;
        if (key == null && !op.equals("40")) {
            if (op.equals("50")) send(CPLockCmdBuilder.hexStr2Bytes("00f1f1f1"));
            else status(n, "01");
            return;
        }
        int c = counter + 1;
        while ((c & 0xff) != Integer.parseInt(n, 16)) c++;
        String count = String.format("%08x", c);
        String cipher = op.equals("40") && key == null ? CPLockCmdBuilder.getIntiEncryKey(count) : CPLockCmdBuilder.createEncryKey(key, count);
        String body = CPLockCmdBuilder.dncryData(cipher, hex.substring(4, 36));
        boolean counted = op.equals("40") || body.endsWith(count);
        if (!counted || !CPLockCmdBuilder.buildData(n, op, body).endsWith(hex.substring(36))) {
            status(n, "01");
            return;
        }
        counter = c;
        command(n, op, body);
    }

    private void command(String n, String op, String body) {
        switch (op) {
            case "40":
                if (!body.startsWith(key == null ? "ffffffffffffffff" : CPLockCmdBuilder.keyAddZero(key))) {
                    status(n, "01");
                    break;
                }
                key = digits(body.substring(16));
                counter = 0;
                status(n, "00");
                break;
            case "41":
                clock = body.substring(0, 14);
                status(n, "00");
                break;
            case "4c":
                localAdmin = null;
                status(n, "00");
                break;
            case "42":
                key = null;
                codes.clear();
                fingers.clear();
                records.clear();
                localAdmin = "1234";
                status(n, "00");
                break;
            case "50":
                opened++;
                records.add(new String[]{"01", "00", new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date())});
                status(n, "00");
                break;
            case "55":
                String code = body.substring(0, 6).replace("f", "");
                if (codes.containsValue(code)) {
                    status(n, "64");
                    break;
                }
                int slot = 0;
                while (codes.containsKey(slot)) slot++;
                codes.put(slot, code);
                status(n, String.format("%02x", slot));
                break;
            case "56":
            case "48":
                TreeMap<Integer, String> from = op.equals("56") ? codes : fingers;
                status(n, from.remove(Integer.parseInt(body.substring(0, 2), 16)) != null ? "00" : "01");
                break;
            case "49":
            case "4a":
                for (java.util.Map.Entry<Integer, String> e : (op.equals("49") ? codes : fingers).entrySet()) {
                    data(n, String.format("%02x", e.getKey()) + e.getValue());
                }
                status(n, "ff");
                break;
            case "58":
                waitingFinger = n;
                presses = 0;
                break;
            case "4b":
                waitingHand = n;
                status(n, "00");
                break;
            case "4d":
            case "4e":
                boolean on = body.startsWith("01");
                if (op.equals("4d")) keepOpen = on;
                else mute = on;
                status(n, "00");
                break;
            case "5a":
                codes.clear();
                fingers.clear();
                status(n, "00");
                break;
            default:
                if (!shared(n, op, body)) status(n, "02");
                break;
        }
    }
}
