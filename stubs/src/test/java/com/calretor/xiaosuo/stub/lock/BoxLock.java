package com.calretor.xiaosuo.stub.lock;

import com.calretor.xiaosuo.lock.box.BoxUUUID;
import com.calretor.xiaosuo.lock.cp.CPLockCmdBuilder;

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
 * own admin code (1234 until the app's admin step clears it) and its battery. checkOpenLock waits
 * for {@link #operateByHand}.
 */
public class BoxLock extends GattLock {

    /** The password, 8 digits; null when new or reset. */
    public String key;
    public int battery = 72;
    /** Slot to code (digits). */
    public final TreeMap<Integer, String> codes = new TreeMap<>();
    public final TreeMap<Integer, String> fingers = new TreeMap<>();
    /** The keypad's own admin code, null once the app took over. */
    public String localAdmin = "1234";
    /** How many times it opened. */
    public int opened;
    private int counter;
    private String waitingHand;

    public BoxLock(String mac, String name) {
        super(mac, name, BoxUUUID.serviceUUUID, BoxUUUID.writessUUUID, BoxUUUID.notifysUUUID, 0xA501);
    }

    /** Someone opens the box at its keypad; answers a pending checkOpenLock. */
    public void operateByHand() {
        if (waitingHand == null) return;
        opened++;
        waitingHand = null;
        send(CPLockCmdBuilder.hexStr2Bytes("f100010100"));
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
                        "01" + "0203" + "ffffff" + String.format("%08x", counter) + String.format("%02x", battery) + "ff")));
            } else if (op.equals("31")) {
                send(CPLockCmdBuilder.hexStr2Bytes(CPLockCmdBuilder.buildData("00", "00", "ffff" + String.format("%02x", battery))));
            }
            return;
        }
        if (frame.length != 20) return;
        if (key == null && !op.equals("40")) {
            if (op.equals("44")) send(CPLockCmdBuilder.hexStr2Bytes("00f1f1f1"));
            else status(n, "01");
            return;
        }
        int c = counter + 1;
        while ((c & 0xff) != Integer.parseInt(n, 16)) c++;
        String count = String.format("%08x", c);
        String cipher = op.equals("40") ? CPLockCmdBuilder.getIntiEncryKey(count) : CPLockCmdBuilder.createEncryKey(key, count);
        String body = CPLockCmdBuilder.dncryData(cipher, hex.substring(4, 36));
        boolean counted = op.equals("40") || op.equals("41") || body.endsWith(count);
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
                if (key != null) {
                    status(n, "01");
                    break;
                }
                key = digits(body.substring(16));
                counter = 0;
                status(n, "00");
                break;
            case "41":
                if (!digits(body.substring(0, 16)).equals(key)) {
                    status(n, "01");
                    break;
                }
                key = digits(body.substring(16));
                counter = 0;
                status(n, "00");
                break;
            case "42":
            case "4c":
                if (op.equals("4c")) localAdmin = null;
                status(n, "00");
                break;
            case "43":
                key = null;
                codes.clear();
                fingers.clear();
                localAdmin = "1234";
                status(n, "00");
                break;
            case "44":
                opened++;
                status(n, "00");
                break;
            case "45":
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
            case "46":
            case "48":
                TreeMap<Integer, String> from = op.equals("46") ? codes : fingers;
                status(n, from.remove(Integer.parseInt(body.substring(0, 2), 16)) != null ? "00" : "01");
                break;
            case "49":
            case "4a":
                String back = CPLockCmdBuilder.createBackEncryKey(key);
                for (java.util.Map.Entry<Integer, String> e : (op.equals("49") ? codes : fingers).entrySet()) {
                    StringBuilder entry = new StringBuilder(String.format("%02x", e.getKey()) + e.getValue());
                    while (entry.length() < 32) entry.append('f');
                    send(CPLockCmdBuilder.buildEncryData(n, "00", back, entry.toString()));
                }
                status(n, "ff");
                break;
            case "4b":
                waitingHand = n;
                status(n, "00");
                break;
            default:
                status(n, "02");
                break;
        }
    }

    private void status(String n, String status) {
        send(CPLockCmdBuilder.hexStr2Bytes(CPLockCmdBuilder.buildData(n, status, "")));
    }

    /** "0102030405060708" to "12345678": one digit per byte. */
    private static String digits(String padded) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < padded.length(); i += 2) sb.append(padded.charAt(i));
        return sb.toString();
    }
}
