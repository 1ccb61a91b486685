package com.calretor.xiaosuo.stub.lock;

import com.calretor.xiaosuo.lock.glock.GlockCmdBuilder;
import com.calretor.xiaosuo.lock.glock.GlockUUUID;

/**
 * Stand-in for the A4 padlock (a device), for tests and the start class only. It speaks the
 * frames of GlockCmdBuilder, {@code number op xor sum} in the clear and {@code number op AES(16)
 * xor sum}, decrypted with the key GlockCmdBuilder.createEncryKey makes from its password and the
 * counter the number ends (getIntiEncryKey's 0x0f key for a first password). A command must carry
 * a counter above the last one it took, and the xor and sum over the plain frame tell it whether
 * the key was right; the counter in the body's last 4 bytes must be that counter.
 * <pre>
 * 30  version    00 00 hard soft(2) ff ff ff counter(4) battery ff xor sum   (16 bytes)
 * 31  battery    00 00 ff ff battery xor sum                                  (7 bytes)
 * 3e  its code   00 00 code(8) xor sum                                        (12 bytes)
 * 41  password   ff*8 + new (first password, only when it has none) or old + new, a 0 before each digit
 * 40  open       number 00 00 xor sum (5 bytes); status f2 when the frame is not under its password
 * 45  confirms the new password
 * </pre>
 * Other commands are answered {@code number status xor sum}, status 00 when done and 01 when the
 * frame is not under its password. Its code is its own: the app checks it against
 * GlockCmdBuilder.getEncryCode(mac), which rests on the maker's key that the code keeps behind a
 * placeholder, so that check fails and an add ends there.
 */
public class GlockLock extends GattLock {

    /** The password, 8 digits; null when new or reset. */
    public String key;
    /** The code getDevCode reads, 8 bytes as hex. */
    public String code = "0011223344556677";
    public int battery = 64;
    /** How many times it opened. */
    public int opened;
    /** Whether the app confirmed the password it set last. */
    public boolean confirmed;
    private int counter = 0x20;

    public GlockLock(String mac, String name) {
        super(mac, name, GlockUUUID.serviceUUUID, GlockUUUID.writessUUUID, GlockUUUID.notifysUUUID, 0xA401);
    }

    @Override
    protected void receive(byte[] frame) {
        String hex = GlockCmdBuilder.bytes2HexStr(frame);
        String n = hex.substring(0, 2);
        String op = hex.substring(2, 4);
        if (frame.length == 4) {
            if (!hex.equals(GlockCmdBuilder.buildData(n, op, ""))) return;
            if (op.equals("30")) {
                answer("00", "00", "01" + "0203" + "ffffff" + String.format("%08x", counter) + String.format("%02x", battery) + "ff");
            } else if (op.equals("31")) {
                answer("00", "00", "ffff" + String.format("%02x", battery));
            } else if (op.equals("3e")) {
                answer("00", "00", code);
            }
            return;
        }
        if (frame.length != 20) return;
        int c = counter + 1;
        while ((c & 0xff) != Integer.parseInt(n, 16)) c++;
        String count = String.format("%08x", c);
        boolean first = op.equals("41") && key == null;
        String cipher = first ? GlockCmdBuilder.getIntiEncryKey(count) : key == null ? null : GlockCmdBuilder.createEncryKey(key, count);
        String body = cipher == null ? "" : GlockCmdBuilder.dncryData(cipher, hex.substring(4, 36));
        boolean right = !body.isEmpty() && GlockCmdBuilder.buildData(n, op, body).endsWith(hex.substring(36))
                && (op.equals("41") ? body.startsWith(first ? "ffffffffffffffff" : GlockCmdBuilder.keyAddZero(key)) : body.endsWith(count));
        if (!right) {
            if (op.equals("40")) answer(n, "f2", "00");
            else answer(n, "01", "");
            return;
        }
        counter = c;
        switch (op) {
            case "41":
                key = digits(body.substring(16));
                confirmed = false;
                answer(n, "00", "");
                break;
            case "45":
                confirmed = true;
                answer(n, "00", "");
                break;
            case "40":
                opened++;
                answer(n, "00", "00");
                break;
            default:
                answer(n, "02", "");
                break;
        }
    }

    private void answer(String n, String status, String data) {
        send(GlockCmdBuilder.hexStr2Bytes(GlockCmdBuilder.buildData(n, status, data)));
    }
}
