/*
 * Base activity for shared setup and helpers: attachBaseContext applies the saved locale, and
 * onCreate registers with ActivityManager, creates its own four lock services, clears each lock
 * handler's work name, styles the status bar and fixes the orientation. A connectivity receiver
 * and the screen's tagged OkGo requests last until onDestroy unregisters and cancels them. On
 * Android 8 and later it drives the update install: a result with request code install either
 * installs the APK or shows tips and sets isSetInstallPermission, which onResume checks to install
 * once permission is granted. Helpers cover Bluetooth readiness, a status string, loading and tips
 * dialogs, toasts and app-only receivers.
 */
package com.calretor.xiaosuo.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.lock.box.BoxMsgHandle;
import com.calretor.xiaosuo.lock.box.BoxServer;
import com.calretor.xiaosuo.lock.cp.CPLockMsgHandle;
import com.calretor.xiaosuo.lock.cp.CPLockService;
import com.calretor.xiaosuo.lock.glock.GlockMsgHandle;
import com.calretor.xiaosuo.lock.glock.GlockService;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.lock.p01.P01Service;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.GpsUtil;
import com.calretor.xiaosuo.util.LanguageUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.BaseDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;

import java.util.Locale;

public class BaseActivity extends FragmentActivity {
    /**
     * Single loading dialog, reused by showLoading while it is hidden and replaced by a new one
     * when it is still showing.
     */
    private BaseDialog loadingDialog;
    /**
     * Request code checked in onActivityResult to run the install-permission check; results with
     * other codes only dismiss the dialogs and the loading view.
     */
    public static final int install = 50000;
    //页面请求的Tag
    public String REQUEST_TAG;
    /**
     * Read only in onCreate: true requests portrait, false forces landscape. With its initial
     * value true, onCreate requests portrait.
     */
    private boolean isAllowScreenRoate = true;  //是否允许屏幕旋转
    /**
     * Message view inside loadingDialog, looked up when that dialog is built and reused when the
     * same dialog is shown again.
     */
    private TextView tv_msg;
    /**
     * Built once by showTipsDialog and kept; only its message changes between calls.
     */
    private AlertDialog.Builder mBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        // Tag for this screen's network requests; onDestroy cancels requests tagged with the same
        // simple class name.
        REQUEST_TAG = this.getClass().getSimpleName();
        // Paired with unregisterReceiver in onDestroy; the receiver's disconnect callback clears
        // isNetAvailable.
        registerReceiver();
        // Each activity gets fresh instances of the four lock services, reachable by subclasses
        // through the public fields.
        boxServer = new BoxServer();
        glockService = new GlockService();
        cpLockService = new CPLockService();
        p01Service = new P01Service();
        // Resets each lock handler's current work name to empty whenever an activity of this base
        // is created.
        BoxMsgHandle.setCurrworkName("");
        GlockMsgHandle.setCurrworkName("");
        CPLockMsgHandle.setCurrworkName("");
        P01MsgHandle.setCurrworkName("");

        // Points the shared update model at this activity with its download dialog off; onResume
        // repeats this, so the model follows whichever activity resumed last.
        MyApplication.getInstance().getAppUpdateModle().setShowDownLoadDialog(false);
        MyApplication.getInstance().getAppUpdateModle().setActivity(this);
        // Pads content for the system bars and uses dark status-bar text.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)    //使用该属性,必须指定状态栏颜色
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .init();
        if (!isAllowScreenRoate) {
            //强制横屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //竖屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //界面可见
        isForeground = true;

        //android 8 安装未知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Checked on every resume so that coming back from settings with the permission
            // granted continues the install.
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            // Installs only when a flag from onActivityResult is pending and permission is now
            // granted; clearing the flag keeps later resumes from installing again.
            if (isSetInstallPermission && canInstall) {
                //弹出重新申请的更新dialog
                dimissUpdateDialog();
                MyApplication.getInstance().getAppUpdateModle().installApk(this);
                isSetInstallPermission = false;
            }
        }
        MyApplication.getInstance().getAppUpdateModle().setShowDownLoadDialog(false);
        MyApplication.getInstance().getAppUpdateModle().setActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //界面不可见
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver object registered in onCreate; an activity destroyed with
        // it still registered makes the system report a leaked receiver.
        unregisterReceiver(netWorkChangReceiver);
        ActivityManager.getInstance().removeActivity(this);
        // Cancels pending OkGo requests tagged with this instance and with REQUEST_TAG, so their
        // callbacks do not reach a destroyed activity.
        OkGo.getInstance().cancelTag(this);
        OkGo.getInstance().cancelTag(this.getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("=======onActivityResult: " + requestCode);
        // Every result first clears the update dialogs and the loading view, whatever the request
        // code.
        dimissUpdateDialog();
        stopLoading();
        switch (requestCode) {
            case install:  //安装缺失权限设置页面 ，进入需要检查权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean canInstall = getPackageManager().canRequestPackageInstalls();
                    // Still denied: flag the pending install so onResume installs once the user
                    // grants it, and explain with a tips dialog. Granted: install at once.
                    if (!canInstall) {
                        Logger.d("=======?????没安装权限 ");
                        isSetInstallPermission = true;
                        //弹出tips dialog
                        showUpdateTipsDialog(getString(R.string.app_update_insuall_tips));
                    } else {
                        MyApplication.getInstance().getAppUpdateModle().installApk(this);
                    }
                }
                break;
        }
    }

    /**
     * Closes the dialogs the update flow may show: the local tips dialog when showing,
     * DialogUtil's dialog and the update model's progress dialog.
     */
    void dimissUpdateDialog() {
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
        DialogUtil.dimissDialog();
        MyApplication.getInstance().getAppUpdateModle().dimissProgressDialog();
    }

    /**
     * Creates a new one-button dialog on each call and keeps it in tipsDialog so
     * dimissUpdateDialog can close it; a dialog already in that field is replaced, not dismissed.
     */
    void showUpdateTipsDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_update_dialog_tips));
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        tipsDialog = builder.create();
        tipsDialog.show();
    }

    /**
     * True between onResume and onPause.
     */
    boolean isForeground = false;
    public BoxServer boxServer;
    public GlockService glockService;
    public CPLockService cpLockService;
    public P01Service p01Service;
    Dialog tipsDialog;
    /**
     * Set when the user came back from the install settings without the permission; read and
     * cleared by onResume.
     */
    boolean isSetInstallPermission = false;

    /**
     * 判断是否缺少权限
     */
    protected boolean lacksPermission(String permission) {
        // True only for PERMISSION_DENIED, so a granted permission gives false.
        return ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * Checks in order Bluetooth on, coarse location, fine location and GPS; the first failure
     * shows its tips dialog and returns false, so one call shows at most one dialog. True means
     * all four passed.
     */
    protected boolean isBleEnable() {
        if (!BluetoothService.getInstance().isOpenBle()) {
            showTipsDialog(getString(R.string.open_blue));
            return false;
        }
        if (lacksPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showTipsDialog(getString(R.string.check_ble_open_dingwei));
            Logger.d("===== no ACCESS_COARSE_LOCATION");
            return false;
        }
        if (lacksPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            showTipsDialog(getString(R.string.check_ble_open_dingwei));
            Logger.d("===== no ACCESS_FINE_LOCATION");
            return false;
        }

        if (!GpsUtil.isOPen(this)) {
            showTipsDialog(getString(R.string.check_ble_open_gps));
            return false;
        }
        return true;
    }

    /**
     * Runs the same four checks as isBleEnable but writes each outcome into the text instead of
     * stopping, after brand, model, SDK level and app version; no dialog is shown.
     */
    protected String getStateInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("厂商:" + Build.BRAND).append("型号:" + Build.MODEL)
                .append(" Android version：" + android.os.Build.VERSION.SDK_INT)
                .append("app版本：" + Util.getVersionName(this));
        if (BluetoothService.getInstance().isOpenBle()) {
            builder.append(" 蓝牙已开启");
        } else {
            builder.append(" 蓝牙关闭");
        }
        if (lacksPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            builder.append(" ACCESS_COARSE_LOCATION 禁止");
        } else {
            builder.append(" ACCESS_COARSE_LOCATION 已授权");
        }
        if (lacksPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            builder.append(" ACCESS_FINE_LOCATION 禁止");
        } else {
            builder.append(" ACCESS_FINE_LOCATION 已授权");
        }
        if (GpsUtil.isOPen(this)) {
            builder.append(" Gps 打开");
        } else {
            builder.append(" Gps 没打开");
        }
        return builder.toString();
    }

    /**
     * 网络监听广播
     */
    NetWorkChangReceiver netWorkChangReceiver;
    /**
     * Starts true; the connectivity receiver's disconnect callback sets it to false.
     */
    boolean isNetAvailable = true;

    /**
     * Listens for CONNECTIVITY_ACTION and keeps the receiver in netWorkChangReceiver so onDestroy
     * can unregister that same object.
     */
    void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkChangReceiver = new NetWorkChangReceiver();
        netWorkChangReceiver.setNetCallback(new NetWorkChangReceiver.NetCallback() {
            @Override
            public void onDisConnect() {
                isNetAvailable = false;
            }
        });
        registerReceiver(netWorkChangReceiver, filter);

    }

    /** Held by this app alone (a signature permission declared in the manifest). */
    private static final String APP_BROADCAST_PERMISSION = "com.calretor.xiaosuo.permission.APP_BROADCAST";

    protected void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists from API 33. With it, broadcasts from other apps are not
        // delivered to these receivers. Lower levels require APP_BROADCAST_PERMISSION, which only
        // this app holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter, APP_BROADCAST_PERMISSION, null);
        }
    }

    /**
     * 语言
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before resources are loaded, so strings and layouts use the
        // app-selected locale.
        super.attachBaseContext(languageWork(newBase));
    }

    /**
     * From Android 8 the context is replaced by one that carries the chosen locale; lower levels
     * keep the given context.
     */
    private Context languageWork(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return updateResources(ctx);
        } else {
            return ctx;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale locale = LanguageUtil.getLocale(context);
        LanguageUtil.getCurrentLocale(context);
        // No stored locale: the original context is used unchanged.
        if (locale == null) {
            return context;
        }

        Configuration configuration = resources.getConfiguration();
        // Sets both the primary locale and a one-entry LocaleList so the locale list matches the
        // primary locale.
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        // Returns a new context with the changed configuration, which attachBaseContext passes to
        // super.
        return context.createConfigurationContext(configuration);
    }

    /**
     * 设置状态栏颜色
     */
    public static void setWindowStatusBarColor(Activity activity, int resId) {
        // Any failure, such as an unknown resource id, is printed and ignored, leaving the bar
        // color unchanged.
        try {
            // setStatusBarColor exists from API 21; below that nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(resId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the Activity version, but uses the dialog's own window and its context's resources.
     */
    public static void setWindowStatusBarColor(Dialog dialog, int resId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(dialog.getContext().getResources().getColor(resId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and showToasNew both show a short toast through ToastUtil; showToasLong uses the long
     * variant.
     */
    public void showToas(String mes) {
        ToastUtil.showToast(this, mes);
    }

    public void showToasNew(String mes) {
        ToastUtil.showToast(this, mes);
    }

    public void showToasLong(String mes) {
        ToastUtil.showToastLong(this, mes);
    }

    /**
     * Any showing loading dialog is dismissed first. A new, non-cancelable dialog is built when
     * none exists or the old one is still showing, as when stopLoading returned early for a
     * destroyed activity; otherwise the hidden dialog and its text view are reused with the new
     * message.
     */
    public void showLoading(String s) {
        stopLoading();
        if (loadingDialog == null || loadingDialog.isShowing()) {
            loadingDialog = new BaseDialog(this, R.style.MyDialogStyle);
            loadingDialog.setContentView(R.layout.dialog_connecting);
            loadingDialog.setCancelable(false);
            tv_msg = (TextView) loadingDialog.findViewById(R.id.tv_msg);
            tv_msg.setText(s);
            loadingDialog.show();
        } else {
            tv_msg.setText(s);
            loadingDialog.show();
        }
    }

    public void stopLoading() {
        // Skips dismissing only when the activity is both destroyed and finishing.
        if (BaseActivity.this.isDestroyed() && BaseActivity.this.isFinishing()) {
            Logger.d("=====界面已经销毁");
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showTipsDialog(String str) {
        //Activity finished and destroyed, so don't show dialog !
        if (BaseActivity.this.isDestroyed() && BaseActivity.this.isFinishing()) {
            Logger.d("=====界面已经销毁");
            return;
        }
        // Title, button and cancelable flag are set once; the message is reset on every call, and
        // each call creates and shows a new AlertDialog.
        if (mBuilder == null) {
            mBuilder = new AlertDialog.Builder(this);
            mBuilder.setCancelable(true);
            mBuilder.setTitle(getString(R.string.app_update_dialog_tips));
            mBuilder.setMessage(str);
            mBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        mBuilder.setMessage(str);
        mBuilder.create().show();
    }
}
