package com.calretor.xiaosuo.util;

public class CheckUtils {

    /**
     * Whether the text is an e-mail address (Util.isEmail's rule). The text is not trimmed.
     */
    public static boolean isEmail(String email) {
        return Util.isEmail(email);
    }
}
