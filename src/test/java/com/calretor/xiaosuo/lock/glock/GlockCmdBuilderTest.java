/*
 * Checks GlockCmdBuilder's lock frames by decrypting them back. An open-lock frame keeps the head
 * bytes d4 40 in clear, encrypts its 16-byte body with a key that createEncryKey derives from the
 * lock key and head number, and ends with checksums. The initial-password frame is instead
 * encrypted with getIntiEncryKey, which takes only the head number.
 */
package com.calretor.xiaosuo.lock.glock;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class GlockCmdBuilderTest {

    @Test
    public void openFrameDecryptsToItsBodyAndCarriesItsChecksums() {
        String headNum = "a1b2c3d4", key = "12345678";
        String hex = GlockCmdBuilder.bytes2HexStr(GlockCmdBuilder.openLock(headNum, key, "11223344"));

        // 40 hex chars are 20 bytes: the first 4 chars are the head, chars 4 to 36 are the
        // encrypted body, and the last 4 are the checksums.
        assertEquals(40, hex.length());
        assertEquals("d440", hex.substring(0, 4));
        String plain = GlockCmdBuilder.dncryData(GlockCmdBuilder.createEncryKey(key, headNum), hex.substring(4, 36));
        assertEquals(GlockCmdBuilder.buildCmdData(headNum, "11223344"), plain);
        // xor and sum are taken over the plain frame, not the encrypted one
        String plainFrame = GlockCmdBuilder.buildData("d4", "40", plain);
        assertEquals(plainFrame.substring(36), hex.substring(36));
        // another key reads something else
        assertNotEquals(plain, GlockCmdBuilder.dncryData(GlockCmdBuilder.createEncryKey("87654321", headNum), hex.substring(4, 36)));
    }

    @Test
    public void initialPasswordUsesTheHeadNumberKey() {
        String hex = GlockCmdBuilder.bytes2HexStr(GlockCmdBuilder.buildIntiPassword("a1b2c3d4", "12345678"));
        String plain = GlockCmdBuilder.dncryData(GlockCmdBuilder.getIntiEncryKey("a1b2c3d4"), hex.substring(4, 36));
        assertEquals("ffffffffffffffff0102030405060708", plain);
    }
}
