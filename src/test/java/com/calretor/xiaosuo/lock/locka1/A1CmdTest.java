/*
 * Checks the hex strings A1CmdBuilder writes for the A1 lock, one command family per test. Each
 * test compares everything between the f1 head and the xor byte against hand-built fields.
 */
package com.calretor.xiaosuo.lock.locka1;

import com.calretor.xiaosuo.util.Util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A1 orders as A1CmdBuilder writes them: f1 | cmd | len | data | xor of cmd, len and data.
 */
public class A1CmdTest {

    /** The order without its f1 head and its xor byte. */
    private static String inner(String order) {
        // Drops two hex chars at each end, one byte each.
        return order.substring(2, order.length() - 2);
    }

    @Test
    public void orderIsHeadCmdLenDataXor() {
        // For OpenLock("5") the fields are cmd 04, len 01 and data 05, and 04 ^ 01 ^ 05 = 00.
        // getFirmwareVersion has no data, so its xor is 30 ^ 00 = 30.
        assertEquals("f104010500", A1CmdBuilder.OpenLock("5"));
        assertEquals("f1300030", A1CmdBuilder.getFirmwareVersion());
        // The same xor makes the box notices that A1MsgHandle matches whole.
        String order = A1CmdBuilder.CleanLockPsw("0a", "01");
        int x = 0;
        for (byte b : Util.hexStr2Bytes(inner(order))) {
            x ^= b;
        }
        // Java bytes are signed, so the mask keeps only the low eight bits of the running xor.
        assertEquals(Util.buo(Integer.toHexString(x & 0xFF)), order.substring(order.length() - 2));
    }

    @Test
    public void passwordIsPaddedToFiveBytesThenTimeWindow() {
        String timeS = Util.getTimeS("2024-03-15 10:00:00", "2024-03-16 10:00:00");

        // Length 0d is 13 bytes: slot 01, five password bytes with the unused nibbles set to f,
        // then the time window. The manager change, length 0b (11 bytes), is the slot plus the old
        // and new passwords, each padded to five bytes.
        assertEquals("050d" + "01" + "1234567fff" + timeS, inner(A1CmdBuilder.SetLockPsw("1", "1234567", timeS)));
        assertEquals("180b" + "01" + "123456ffff" + "654321ffff",
                inner(A1CmdBuilder.changeManagerPassword("1", "123456", "654321")));
    }

    @Test
    public void clockTimeIsBcdWithWeekday() {
        String timeWeek = "2024-03-15 10:30:05" + "05";

        // The clock is seven BCD bytes (yy MM dd HH mm ss and the weekday) after slot 01. The
        // add-device form leaves out the slot, so its length is 07.
        assertEquals("0f08" + "01" + "24031510300505", inner(A1CmdBuilder.SetTime("1", timeWeek)));
        assertEquals("0f07" + "24031510300505", inner(A1CmdBuilder.addDeviceSetTime(timeWeek)));
    }

    @Test
    public void clearAndResetShareTheClearCommand() {
        // Command 26 takes a mode byte: 01 clears and 02 resets.
        assertEquals("2602" + "01" + "01", inner(A1CmdBuilder.CleanQuan("1")));
        assertEquals("2602" + "01" + "02", inner(A1CmdBuilder.ResetLock("1")));
    }

    @Test
    public void logPageIsOneHexByte() {
        // The page "12" is read as decimal and goes out as 0c.
        assertEquals("0e02" + "01" + "0c", inner(A1CmdBuilder.GetLockLog("1", "12")));
    }

    @Test
    public void lockBytesBecomeLowercaseHex() {
        assertEquals("f10a", A1CmdBuilder.bytesToHexString(new byte[]{(byte) 0xF1, 0x0A}));
    }
}
