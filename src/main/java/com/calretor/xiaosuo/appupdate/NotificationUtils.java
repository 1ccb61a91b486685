/*
 * Static helpers for the app-update system notification; hidNotify cancels the notification posted
 * under the fixed NOTIFICATION_ID through the system NotificationManager.
 */
package com.calretor.xiaosuo.appupdate;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 系统通知工具类
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "AppUpdate_id";
    private static final int NOTIFICATION_ID = 1;

    public static void showNotification(Context context) {
    }

    /**
     * 关闭通知
     *
     * @param context 上下文
     */
    public static void hidNotify(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
