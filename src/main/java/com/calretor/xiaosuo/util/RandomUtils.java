package com.calretor.xiaosuo.util;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * n random decimal digits, e.g. getNNum(8) gives "30417825". The first digit may be 0.
     */
    public static String getNNum(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
