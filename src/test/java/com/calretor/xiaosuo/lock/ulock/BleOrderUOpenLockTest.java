package com.calretor.xiaosuo.lock.ulock;

import com.calretor.xiaosuo.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The open order carries the password and the token kept from the getLingFirst reply.
 */
@RunWith(RobolectricTestRunner.class)
public class BleOrderUOpenLockTest {

    @Test
    public void openCarriesPasswordAndToken() {
        SharePrefUtil.putString("utoken", "a1b2c3d4");

        assertEquals("02010a" + "303030303030" + "a1b2c3d4" + "000000", BleOrderU.openLock("000000"));
    }
}
