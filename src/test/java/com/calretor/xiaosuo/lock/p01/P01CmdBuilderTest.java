/*
 * Unit tests of the P01 frame helpers: key creation, encrypting a frame body and reading it back,
 * and parsing a version reply.
 */
package com.calretor.xiaosuo.lock.p01;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class P01CmdBuilderTest {

    @Test
    public void firstKeyIsMadeFromTheCounterAlone() {
        assertEquals("FFFFFFFFFFFFFFFF800000017FFFFFFE",
                P01CmdBuilder.createEncryKey("FFFFFFFF", "80000001").toUpperCase());
        // Both keys share their last 16 hex digits, since the second argument is the same; only
        // the first 16 digits change with the first argument.
        assertEquals("0102030405060708800000017FFFFFFE",
                P01CmdBuilder.createEncryKey("12345678", "80000001").toUpperCase());
    }

    @Test
    public void encryptedFrameIsReadBackWithTheSameKey() {
        String key = P01CmdBuilder.createEncryKey("12345678", "80000001");
        String body = "00112233445566778899aabbccddeeff";
        String hex = P01CmdBuilder.bytes2HexStr(P01CmdBuilder.buildEncryData("f1", "15", key, body));

        assertEquals("f115", hex.substring(0, 4).toLowerCase());
        // Hex digits 4 to 36 are the 16-byte encrypted body; decrypting them with the same key
        // must give the plain body back.
        assertEquals(body, P01CmdBuilder.dncryData(key, hex.substring(4, 36)).toLowerCase());
        // Past the body, the encrypted frame and the plain frame built from the same parts are
        // identical.
        assertEquals(P01CmdBuilder.buildData("f1", "15", body).substring(36).toLowerCase(), hex.substring(36).toLowerCase());
    }

    @Test
    public void versionReplyIsParsed() {
        // f0 30 | major 0102 | minor 03 | password version 04
        String[] v = P01CmdAnalysis.getVersion("f030010203040000");
        // The major 0102 is read as the number 258 and joined to the minor 03 with an underscore.
        assertEquals("258_03", v[0]);
        assertEquals("04", v[1]);
    }
}
