/*
 * Takes apart the frames BoxCmdBuilder writes, using CPLockCmdBuilder's helpers. Hex characters
 * 0–4 are the number and op, 4–36 are the 16-byte encrypted body, and the rest are the two check
 * bytes. Bodies are decrypted with a key made from the password and COUNTER. Replies are built the
 * other way with buildData or buildEncryData and passed to BoxCmdAnalysis. With COUNTER and PWD
 * fixed, every expected body can be written out in full.
 */
package com.calretor.xiaosuo.lock.box;

import com.calretor.xiaosuo.bean.UploadRecord;
import com.calretor.xiaosuo.lock.cp.CPLockCmdBuilder;
import com.calretor.xiaosuo.util.Util;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * A3 box frames: what BoxCmdBuilder writes, read the way the box reads them, and the box's
 * replies, read by BoxCmdAnalysis as BoxMsgHandle calls it.
 */
public class BoxCmdTest {

    /**
     * Command bodies end with these four bytes.
     */
    private static final String COUNTER = "0000002a";
    private static final String PWD = "12345678";

    private static String hex(byte[] bytes) {
        return CPLockCmdBuilder.bytes2HexStr(bytes);
    }

    /** The body of a command, decrypted with the given key. */
    private static String body(byte[] frame, String key) {
        // Hex characters 4–36 are bytes 2–17: the 16-byte body after the number and op bytes.
        return CPLockCmdBuilder.dncryData(key, hex(frame).substring(4, 36));
    }

    private static String boxKey(String pwd) {
        return CPLockCmdBuilder.createEncryKey(pwd, COUNTER);
    }

    /** A 20-byte data reply, as the box writes it: body under the password-only key. */
    private static String dataReply(String body) {
        StringBuilder sb = new StringBuilder(body);
        // Pads the body to 16 bytes with f, e.g. "0017" plus 28 f characters.
        while (sb.length() < 32) {
            sb.append("f");
        }
        // The reply key comes from the password alone, with no counter.
        return hex(CPLockCmdBuilder.buildEncryData("2a", "00", CPLockCmdBuilder.createBackEncryKey(PWD), sb.toString()));
    }

    @Test
    public void plainFrameIsNumberOpXorSum() {
        // Number 00 and op 30; the checks are 00 xor 30 = 30 and 00 + 30 = 30.
        assertEquals("00303030", hex(BoxCmdBuilder.getFirmwareVersion()));
        assertEquals("00313131", hex(BoxCmdBuilder.getDevPower()));
    }

    @Test
    public void commandBodyRoundTripsUnderPasswordAndCounter() {
        byte[] frame = BoxCmdBuilder.openLock(COUNTER, PWD);

        // 2 header bytes + 16 body bytes + 2 check bytes.
        assertEquals(20, frame.length);
        assertEquals("2a50", hex(frame).substring(0, 4));
        String plain = body(frame, boxKey(PWD));
        assertEquals("ffffffffffffffffffffffff" + COUNTER, plain);
        // xor and sum run over the plaintext, so the box can check what it decrypted.
        assertEquals(CPLockCmdBuilder.buildData("2a", "50", plain).substring(36), hex(frame).substring(36));
    }

    @Test
    public void wrongPasswordFailsThePlaintextChecksum() {
        byte[] frame = BoxCmdBuilder.openLock(COUNTER, PWD);

        String plain = body(frame, boxKey("87654321"));
        // The wrong key decrypts to a different plaintext, so checks recomputed over it differ
        // from the frame's.
        assertNotEquals(hex(frame).substring(36), CPLockCmdBuilder.buildData("2a", "50", plain).substring(36));
    }

    @Test
    public void intiPasswordUsesTheInitKey() {
        byte[] frame = BoxCmdBuilder.buildIntiPassword(COUNTER, "87654321");

        assertEquals("2a40", hex(frame).substring(0, 4));
        // Each digit of the new password becomes one byte, here 08 down to 01.
        assertEquals("ffffffffffffffff0807060504030201", body(frame, CPLockCmdBuilder.getIntiEncryKey(COUNTER)));
    }

    @Test
    public void changePasswordCarriesOldAndNewUnderOldKey() {
        byte[] frame = BoxCmdBuilder.changePassword(COUNTER, PWD, "87654321");

        assertEquals("2a40", hex(frame).substring(0, 4));
        // The old password's digits come first and the new password's follow, one byte per digit.
        assertEquals("01020304050607080807060504030201", body(frame, boxKey(PWD)));
    }

    @Test
    public void permanentCodeIsPaddedWithFAndHasNoWindow() {
        byte[] frame = BoxCmdBuilder.addPwd(COUNTER, PWD, "1234", "", "");

        assertEquals("2a55", hex(frame).substring(0, 4));
        // Code digits "1234" padded with ff to 3 bytes, 6 bytes of ff for the missing window, 3
        // more ff, then the counter.
        assertEquals("1234ff" + "ffffffffffff" + "ffffff" + COUNTER, body(frame, boxKey(PWD)));
    }

    @Test
    public void timedFingerCarriesHourCounts() {
        String start = "2024-03-15 10:00:00";
        String end = "2024-03-16 10:00:00";
        byte[] frame = BoxCmdBuilder.addFinger(COUNTER, PWD, start, end);

        // The expected window is getTimeS output without its first two characters, compared with
        // the body's first 6 bytes.
        String window = Util.getTimeS(start, end).substring(2);
        assertEquals(window, body(frame, boxKey(PWD)).substring(0, 12));
    }

    @Test
    public void recordPageIsTwoBytes() {
        byte[] frame = BoxCmdBuilder.getRecordPage(COUNTER, PWD, 2);

        assertEquals("2a54", hex(frame).substring(0, 4));
        // Page 2 goes in as two bytes, "0002".
        assertEquals("0002", body(frame, boxKey(PWD)).substring(0, 4));
    }

    @Test
    public void versionReplyGivesCounterPowerAndVersions() {
        byte[] reply = CPLockCmdBuilder.hexStr2Bytes(
                CPLockCmdBuilder.buildData("00", "00", "16" + "0102" + "ffffff" + "0000001f" + "5a" + "ff"));

        // Bytes 0–1 header, 2 is "16", 3–4 the version, 5–7 ff, 8–11 the counter, 12 "5a", 13 ff,
        // 14–15 the checks.
        assertEquals(16, reply.length);
        assertEquals("0000001f", BoxCmdAnalysis.getEncryNumStr(reply));
        assertEquals("5a", BoxCmdAnalysis.byteToHex(reply[12]));
        assertEquals("16", BoxCmdAnalysis.byteToHex(reply[2]));
        assertEquals("0102", BoxCmdAnalysis.getSoftverStr(reply));
    }

    @Test
    public void powerReplyGivesByteFour() {
        byte[] reply = CPLockCmdBuilder.hexStr2Bytes(CPLockCmdBuilder.buildData("00", "00", "ffff64"));

        assertEquals(7, reply.length);
        // Payload ffff64 puts 0x64 = 100 at byte 4; 2 + 3 + 2 bytes make 7.
        assertEquals(100, BoxCmdAnalysis.getPower(reply));
    }

    @Test
    public void recordCountIsReadWithThePasswordAlone() {
        String reply = dataReply("0017");

        assertEquals(40, reply.length());
        // 20 bytes are 40 hex characters; the count 0x0017 is 23.
        assertEquals(23, BoxCmdAnalysis.getRecordCount(reply, PWD));
    }

    @Test
    public void recordKeepsRawTimeUntilFormatted() {
        UploadRecord record = BoxCmdAnalysis.getRecordData(dataReply("0205" + "240315103005"), PWD);

        assertEquals(2, record.getDopentype());
        assertEquals("05", record.getDopenid());
        // Open type 02, open id 05, then six bytes of time kept as digits until formatRecordTime
        // lays them out.
        assertEquals("240315103005", record.getDopentime());
        assertEquals("2024-03-15 10:30:05", BoxCmdAnalysis.formatRecordTime(record.getDopentime()));
    }

    @Test
    public void listEntryGivesSlotAndCode() {
        assertArrayEquals(new String[]{"0a", "1234"}, BoxCmdAnalysis.getDevLocalPwd(dataReply("0a1234ff"), PWD));
        // A slot byte, then the code with its ff padding stripped; an all-ff code comes back
        // empty.
        assertArrayEquals(new String[]{"03", ""}, BoxCmdAnalysis.getDevLocalPwd(dataReply("03ffffff"), PWD));
    }

    @Test
    public void shortReplyEndingAListHasNoEntry() {
        String end = CPLockCmdBuilder.buildData("2a", "ff", "");

        // An empty body leaves the header and checks: 4 bytes, which getDevLocalPwd maps to null.
        assertEquals(8, end.length());
        assertNull(BoxCmdAnalysis.getDevLocalPwd(end, PWD));
    }
}
