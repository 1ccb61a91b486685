package com.calretor.xiaosuo.util;

import android.app.Activity;

public class PermissionUtils {

    /**
     * Asks, with request code 1, for those of the given permissions that are not granted yet
     * (Util.getPermission does the work).
     */
    public static void getPermission(Activity activity, String... permissions) {
        Util.getPermission(activity, permissions);
    }
}
