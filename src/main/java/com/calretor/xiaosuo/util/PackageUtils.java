package com.calretor.xiaosuo.util;

import android.content.Context;

public class PackageUtils {

    /**
     * The versionName of this app's package (Util.getVersionName reads it).
     */
    public static String getVersionName(Context context) {
        return Util.getVersionName(context);
    }

    /**
     * The app's label, as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
