/*
 * Builds A1 reply frames with a correct xor and hands them to A1MsgHandle.handleLock. Each test
 * then reads the last broadcast Intent it sent and checks the action and the extras decoded from
 * the reply.
 */
package com.calretor.xiaosuo.lock.locka1;

import android.content.Intent;

import com.calretor.xiaosuo.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A1 replies (f1 | cmd | len | data | xor) read by A1MsgHandle, handed over the way
 * BluetoothService does: the hex and its fourth byte.
 */
@RunWith(RobolectricTestRunner.class)
public class A1MsgHandleTest {

    /**
     * Adds the f1 head and the xor of cmd, len and data, as a lock would.
     */
    private static String reply(String cmdLenData) {
        int x = 0;
        for (byte b : Util.hexStr2Bytes(cmdLenData)) {
            x ^= b;
        }
        return "f1" + cmdLenData + Util.buo(Integer.toHexString(x & 0xFF));
    }

    private static Intent handle(String value) {
        // Chars 6 to 8 are the fourth byte, the first data byte after f1, cmd and len.
        A1MsgHandle.handleLock(value, value.substring(6, 8));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void recordGivesTypeDateAndId() {
        // Cmd 0e with len 09 carries a 00 byte, type 01, the time 240315103005 as yyMMddHHmmss,
        // and id 03.
        Intent intent = handle(reply("0e09" + "00" + "01" + "240315103005" + "03"));

        assertEquals(A1MsgHandle.msg, intent.getAction());
        assertEquals("1", intent.getStringExtra("openType"));
        assertEquals("2024-03-15 10:30:05", intent.getStringExtra("openDate"));
        assertEquals("03", intent.getStringExtra("openId"));
    }

    @Test
    public void countReadsEachByteAsTwoDecimalDigits() {
        // 0x01 gives "01" and 0x17 gives "23", joined as "0123".
        Intent intent = handle(reply("0d02" + "0117"));

        assertEquals("0123", intent.getStringExtra("logNum"));
    }

    @Test
    public void batteryIsTheSeventhByte() {
        // 0x64, which comes after f1, 31, 04 and three zero bytes, reads as 100.
        Intent intent = handle(reply("3104" + "00" + "0000" + "64"));

        assertEquals(A1MsgHandle.battery, intent.getAction());
        assertEquals("100", intent.getStringExtra("battery"));
    }

    @Test
    public void refusedAddIsAnError() {
        // An add reply (cmd 05) whose data is ff.
        Intent intent = handle(reply("0501" + "ff"));

        assertEquals("error", intent.getStringExtra("addLock"));
    }
}
