package com.calretor.xiaosuo.util;

import android.os.Handler;
import android.os.Looper;

public class HandleUtils {

    /**
     * Runs the task on the main thread.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
