package com.calretor.xiaosuo.stub.lock;

import com.calretor.xiaosuo.lock.cp.CPLockCmdBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the A6 CP lock (a device), for tests and the start class only. It speaks the frames
 * of CPLockCmdBuilder, those of BoxCmdBuilder that CPLockMsgHandle borrows (the version, and 52
 * that clears its records), and the box's record read and the mute and light settings that
 * BoxRecordActivity and BoxSettingActivity send it (53 and 54, 4e and 4f, 59 and 5a),
 * {@code number op xor sum} in the clear and {@code number op AES(16) xor sum}, decrypted with the
 * key CPLockCmdBuilder.createEncryKey makes from its password and the counter the number ends
 * (getIntiEncryKey's 0x0f key for a first password). A command must carry a counter above the
 * last one it took; the xor and sum over the plain frame tell it whether the key was right, and
 * the counter in the body's last 4 bytes must be that counter.
 * <pre>
 * 30  version          00 00 hard soft(2) ff ff ff counter(4) battery ff xor sum   (16 bytes)
 * 40  password         ff*8 + new (first password, only when it has none) or old + new, a 0
 *                      before each digit; a changed password sets its counter back to 0
 * 41  clock            yyyyMMddHHmmss (TimeUtils.getSyTime)
 * 42  reset            no password, no offline key
 * 43  offline key      10 digits, a 0 before each
 * 4e  mute             01 on, 00 off
 * 4f  light time       seconds(1)
 * 50  open             id(1) 00; answers number 00 id xor sum (5 bytes); logs type 01, that id,
 *                      the host's time
 * 52  clears its records
 * 53  record count     count(2)                as a data reply (below)
 * 54  record page      page(2), from 1         each record of the page (ten a page) as a data reply:
 *                      type(1) id(1) time(6, yyMMddHHmmss)
 * 59  update           from then on it also offers P01OTA's service ({@link OtaPeer})
 * 5a  clears its codes
 * </pre>
 * A data reply is {@code number 00 AES(16) xor sum}, its body padded with f, under the key of the
 * password alone (CPLockCmdBuilder.createBackEncryKey), as the box's are.
 * Other answers are {@code number status xor sum}: 00 when done, 01 when the frame is not under
 * its password, 02 for a command it doesn't take. The CP lock's own record read (32 and 57) is
 * never started, and its 57 frame carries the whole counter as its number, so it is not answered.
 * BoxSettingActivity's clock frame is this lock's own 41; it takes that screen's update (59) and
 * clear-codes (5a) frames as the box does. The frames the box takes alike are answered in
 * {@link BoxFamilyLock}.
 */
public class CPLock extends BoxFamilyLock {

    /** The offline key, 10 digits; "" when none. */
    public String offlineKey = "";
    /** How many times it opened. */
    public int opened;
    /** The codes it holds (digits). */
    public final List<String> codes = new ArrayList<>();
    public boolean mute;
    /** Its clock, as the app last set it (null until then). */
    public Date clock;
    private int counter = 0x30;

    public CPLock(String mac, String name) {
        super(mac, name, 0xA601, 58);
    }

    @Override
    protected void receive(byte[] frame) {
        String hex = CPLockCmdBuilder.bytes2HexStr(frame);
        String n = hex.substring(0, 2);
        String op = hex.substring(2, 4);
        if (frame.length == 4) {
            if (hex.equals(CPLockCmdBuilder.buildData(n, op, "")) && op.equals("30")) {
                answer("00", "00", "01" + "0203" + "ffffff" + String.format("%08x", counter) + String.format("%02x", battery) + "ff");
            }
            return;
        }
        if (frame.length != 20) return;
        int c = counter + 1;
        while ((c & 0xff) != Integer.parseInt(n, 16)) c++;
        String count = String.format("%08x", c);
        boolean first = op.equals("40") && key == null;
        String cipher = first ? CPLockCmdBuilder.getIntiEncryKey(count) : key == null ? null : CPLockCmdBuilder.createEncryKey(key, count);
        String body = cipher == null ? "" : CPLockCmdBuilder.dncryData(cipher, hex.substring(4, 36));
        boolean right = !body.isEmpty() && CPLockCmdBuilder.buildData(n, op, body).endsWith(hex.substring(36))
                && (op.equals("40") ? body.startsWith(first ? "ffffffffffffffff" : CPLockCmdBuilder.keyAddZero(key)) : body.endsWith(count));
        if (!right) {
            answer(n, "01", "");
            return;
        }
        counter = c;
        switch (op) {
            case "40":
                key = digits(body.substring(16));
                if (!first) counter = 0;
                answer(n, "00", "");
                break;
            case "41":
                try {
                    clock = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(body.substring(0, 14));
                    answer(n, "00", "");
                } catch (Exception e) {
                    answer(n, "01", "");
                }
                break;
            case "42":
                key = null;
                offlineKey = "";
                answer(n, "00", "");
                break;
            case "43":
                offlineKey = digits(body.substring(0, 20));
                answer(n, "00", "");
                break;
            case "4e":
                mute = body.startsWith("01");
                answer(n, "00", "");
                break;
            case "50":
                opened++;
                records.add(new String[]{"01", body.substring(0, 2), new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date())});
                answer(n, "00", body.substring(0, 2));
                break;
            case "5a":
                codes.clear();
                answer(n, "00", "");
                break;
            default:
                if (!shared(n, op, body)) status(n, "02");
                break;
        }
    }

    private void answer(String n, String status, String data) {
        send(CPLockCmdBuilder.hexStr2Bytes(CPLockCmdBuilder.buildData(n, status, data)));
    }
}
