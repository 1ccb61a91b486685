package com.calretor.xiaosuo.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UtilTest {

    @Test
    public void deUnicodeReadsEveryHexDigitOfGbkText() {
        // "开锁" is BF AA CB F8 in GBK: each byte has an 'f' or a high digit
        assertEquals("开锁", Util.deUnicode("bfaacbf8"));
        assertEquals("V1.0", Util.deUnicode("56312e30"));
    }
}
