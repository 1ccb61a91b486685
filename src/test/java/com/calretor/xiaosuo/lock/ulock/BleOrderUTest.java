package com.calretor.xiaosuo.lock.ulock;

import com.calretor.xiaosuo.util.Util;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * U lock blocks and their AES. The maker's key is a placeholder, so a key made up here stands in
 * for the round trip.
 */
public class BleOrderUTest {

    private static final byte[] TEST_KEY = Util.hexStr2Bytes("000102030405060708090a0b0c0d0e0f");

    @Test
    public void tokenOrderIsOneBlock() {
        assertEquals("01010101" + "000000000000000000000000", BleOrderU.getLingFirst());
    }

    @Test
    public void blockRoundTripsThroughAes() {
        byte[] block = Util.hexStr2Bytes(BleOrderU.getLingFirst());

        byte[] sent = BleOrderU.Encrypt(block, TEST_KEY);
        assertEquals(16, sent.length);
        assertArrayEquals(block, BleOrderU.Decrypt(sent, TEST_KEY));
    }

    @Test
    public void placeholderKeyEndsThePath() {
        assertNull(BleOrderU.sKey);
        assertNull(BleOrderU.Encrypt(Util.hexStr2Bytes(BleOrderU.getLingFirst()), BleOrderU.sKey));
    }
}
