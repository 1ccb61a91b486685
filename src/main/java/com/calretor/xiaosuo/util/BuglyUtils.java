/*
 * Sends the tag and message to Bugly as a caught exception without crashing the app, while
 * testCrash forces Bugly's test Java crash.
 */
package com.calretor.xiaosuo.util;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyUtils {

    public static void uploaLog(String tag,String msg){
        try {
            throw new Exception(tag+msg);
        } catch (Throwable throwable) {
            CrashReport.postCatchedException(throwable);  // bugly会将这个throwable上报
        }
    }

    public static void testCrash(){
        CrashReport.testJavaCrash();
    }
}
