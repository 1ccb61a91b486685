// Stand-in for a crash-report service's API used by this app: written for this app, not the
// service maker's code. It sends nothing anywhere; reports only go to the device log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    /** Nothing is set up: there is no service to report to. */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "crash reports stay on this device");
    }

    /** Writes the caught exception to the device log. */
    public static void postCatchedException(Throwable thrown) {
        Log.w(TAG, "caught exception", thrown);
    }

    /** Crashes the app on purpose, to try crash reporting. */
    public static void testJavaCrash() {
        throw new RuntimeException("crash on purpose, to try crash reporting");
    }
}
