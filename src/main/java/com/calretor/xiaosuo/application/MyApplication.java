/*
 * Sets up process-wide services when the app starts. onCreate stores the instance and context,
 * then initializes the lock message handlers, crash reporting, a Volley queue, Bluetooth, the Room
 * database, OkGo, MMKV, logging and the update model, in that order. Other classes reach these
 * through the static getInstance/getContext and the getters. Lifecycle callbacks count started
 * activities, keep the static request flag true only while MainActivity is resumed, and cancel an
 * activity's Volley requests when it is destroyed. attachBaseContext and onConfigurationChanged
 * apply the saved locale.
 */
package com.calretor.xiaosuo.application;

import android.app.Activity;
import android.app.Application;
import android.arch.persistence.room.Room;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calretor.xiaosuo.appupdate.AppUpdateModle;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.dao.LockBeanDao;
import com.calretor.xiaosuo.dao.LockDataBase;
import com.calretor.xiaosuo.lock.box.BoxMsgHandle;
import com.calretor.xiaosuo.lock.cp.CPLockMsgHandle;
import com.calretor.xiaosuo.lock.glock.GlockMsgHandle;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.net.PrintInterceptor;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.LanguageUtil;
import com.calretor.xiaosuo.util.MyMMKVLog;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication {

    /**
     * Tag given to requests added without one; activity destruction cancels by activity class
     * name, so requests under this tag are not cancelled there.
     */
    public static final String TAG = MyApplication.class.getSimpleName();
    private static Context context;
    private static MyApplication mInstance = null;
    public static boolean status;
    private RequestQueue mRequestQueue;
    private SharePrefUtil spu;
    public static String mCode = "";
    /**
     * True from MainActivity's resume until its pause; it starts true before any activity runs.
     */
    public static boolean request = true;

    AppUpdateModle appUpdateModle;

    private LockDataBase db = null;
    private LockBeanDao lockBeanDao = null;

    /**
     * onCreate assigns mInstance = this, so once the app has started this returns the running
     * Application object.
     */
    public static synchronized MyApplication getInstance() {
        if (mInstance == null) mInstance = new MyApplication();
        return mInstance;
    }

    public static void setContext(MyApplication mContext) {
        context = mContext;
    }

    public static Context getContext() {
        return context;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void attachBaseContext(Context base) {
        // English is the fallback when LanguageUtil has no saved locale; the base context is
        // wrapped before super is called so resources resolve in the chosen locale from the start.
        Locale locale = LanguageUtil.getLocale(base);
        if (locale == null) {
            locale = LanguageUtil.LOCALE_ENGLISH;
        }
        super.attachBaseContext(LanguageUtil.attachBaseContext(base, locale));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved app locale after any system configuration change.
        languageWork();
    }

    /**
     * 初始化多语言
     */
    private void languageWork() {
        Locale locale = LanguageUtil.getLocale(this);
        LanguageUtil.updateLocale(this, locale);
    }

    /**
     * Number of activities started but not yet stopped; it returns to 0 when the last visible
     * activity stops, meaning the app went to the background.
     */
    private int mFinalCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before the init steps below: AppUpdateModle's field initializer calls
        // MyApplication.getInstance() to find its save directory.
        mInstance = this;
        MyApplication.context = getApplicationContext();

        /**
         * 初始化数据
         */
        BoxMsgHandle.init();
        GlockMsgHandle.init();
        CPLockMsgHandle.init();
        P01MsgHandle.init();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        spu = new SharePrefUtil();
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        /**
         * 打开蓝牙
         */
        BluetoothService.getInstance().openBle();
        /**
         * 设置应用在后台扫描
         */
        ConnectBleTask.setScanBackstage(true);


        // 初始化数据库
        intiDb();

        //Okgo初始化
        intiOkhttp();

        //mmkv
        intiMMKV();

        //日志打印
        intiLog();

        //app升级
        intiAppUpdate();

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (1), B starts (2), A stops (1), B stops (0), so the app is now
                // in the background.
                mFinalCount++;
                MyMMKVLog.addLog(activity.getLocalClassName() + " start");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.d("A:" + activity.getLocalClassName());
                // getLocalClassName is the class name relative to the package, so this matches
                // only a MainActivity placed directly in the app package.
                if (activity.getLocalClassName() != null && !"".equals(activity.getLocalClassName())) {
                    if ("MainActivity".equals(activity.getLocalClassName()
                    )) {
                        request = true;
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if ("MainActivity".equals(activity.getLocalClassName()
                )) {
                    request = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                //如果mFinalCount ==0，说明是前台到后台
                MyMMKVLog.addLog(activity.getLocalClassName() + " stop");
                mFinalCount--;
                if (mFinalCount == 0) {
                    BluetoothGatt mBluetoothGatt = BluetoothService.getInstance().mBluetoothGatt;
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cancels only requests whose tag equals the activity's simple class name, so
                // callers must pass that name to addToRequestQueue(req, tag).
                getInstance().cancelRequest(activity.getClass().getSimpleName());
            }
        });
    }

    /**
     * 初始化mmkv
     */
    private void intiMMKV() {
        // MMKV must be initialized before MyMMKVLog touches it. The lifecycle logging registered
        // below depends on this step having run.
        MMKV.initialize(this);

        MyMMKVLog.inti();
        MyMMKVLog.checkSize();
    }

    public LockBeanDao getLockBeanDao() {
        return lockBeanDao;
    }

    private void intiDb() {
        //数据库初始化
        db = Room.databaseBuilder(this, LockDataBase.class, "tinylock")
                .addMigrations(LockDataBase.MIGRATION_1_2)
                .build();
        lockBeanDao = db.getGyExpandDao();
    }

    private void intiLog() {
        //日志框架初始化

        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Returning false for every priority makes this adapter print nothing, so all
                // Logger.d calls in the app are silent.
                return false;
            }
        });
    }

    void intiOkhttp() {
        //log 日志开启
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // All three timeouts are 60 s. Cookies are kept only in memory and are gone when the
        // process ends.
        builder.addInterceptor(new PrintInterceptor());

        //全局的读取超时时间
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        //保存cookies
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        // The built client, no caching and three retries become OkGo's global defaults for every
        // OkGo request.
        OkGo.getInstance().init(this)                           //必须调用初始化
                .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置将使用默认的
                .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，默认不使用缓存，可以不传
                .setCacheTime(-1)                               //设置缓存时间，默认永不过期
                .setRetryCount(3);
    }


    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }


    public <T> void addToRequestQueue(Request<T> req, String tag) {
        Logger.d("=====添加请求==" + tag);
        req.setTag(tag);
        // Volley policy: 20 s timeout and one retry. The timeout grows by timeout × 1.0, so the
        // retry waits 40 s.
        req.setRetryPolicy(new DefaultRetryPolicy(1000 * 20, 1, 1.0f));
        getRequestQueue().add(req);
        // Only the part before the first "token", with the Url.ip prefix removed, is logged, so
        // token values stay out of the log. Example: Url.ip + "/api/list?token=abc" is logged as
        // "/api/list?".
        String[] split = req.getUrl().split("token");
        MyMMKVLog.addLog("请求：" + (!TextUtils.isEmpty(split[0]) ? split[0].replace(Url.ip, "") : ""));
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(1000 * 20, 1, 1.0f));
        getRequestQueue().add(req);
        String[] split = req.getUrl().split("token");
        MyMMKVLog.addLog("请求：" + (!TextUtils.isEmpty(split[0]) ? split[0].replace(Url.ip, "") : ""));
    }

    public <T> void cancelRequest(String tag) {
        Logger.d("=====取消请求==" + tag);
        // Removes every queued or in-flight request carrying an equal tag; requests under other
        // tags are untouched.
        getRequestQueue().cancelAll(tag);
    }


    /**
     * app 更新modle
     */
    private void intiAppUpdate() {
        appUpdateModle = new AppUpdateModle();
    }

    public AppUpdateModle getAppUpdateModle() {
        return appUpdateModle;
    }
}
