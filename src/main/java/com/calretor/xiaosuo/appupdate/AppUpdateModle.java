/*
 * Checks a server for a newer app version, downloads the APK into the app's external files
 * directory, and starts the system installer. checkUpdateMain posts the current version once per
 * process and stores the returned version and notes in SharePrefUtil. It then shows an optional or
 * forced dialog whose confirm button either installs the saved APK or calls downloadApp.
 * downloadAppAbout is a second entry that takes a URL directly and shows a progress dialog. The
 * static flags are shared by all instances: isOnDownLoad keeps two downloads from writing the same
 * file, and isShowProgress chooses between dialog updates and a notification on finish.
 */
package com.calretor.xiaosuo.appupdate;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.AppUpdate;
import com.calretor.xiaosuo.net.UpdateUrl;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.PackageUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * app更新逻辑
 */
public class AppUpdateModle {

    /**
     * Set by setActivity; the dialogs, the progress dialog and installApk() all depend on it, so
     * setActivity must run first.
     */
    private Activity activity;
    private ProgressDialog progerDialog;

    /**
     * Every download overwrites this one fixed path. isAddDownSuccess and both installers read
     * apkPath, and these initializers run at construction, after MyApplication.onCreate has set
     * its instance.
     */
    private String saveName = "tinylock.apk";
    private String saveDir = MyApplication.getInstance().getExternalFilesDir("").getAbsolutePath();
    private String apkPath = saveDir + File.separator + saveName;


    /**
     * Static, so the check runs at most once per process however many instances exist.
     */
    private static volatile boolean isHasCheck = false;     //是否检查过版本
    private static volatile boolean isOnDownLoad = false;   //是否在下载
    private static volatile boolean isShowProgress = false; //是否显示下载进度条

    /**
     * 传入调用的activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        // Rebuilds the progress dialog for the new activity; initDialog dismisses the one made for
        // the previous activity.
        initDialog(activity, activity.getString(R.string.about_update_progress));
    }

    /**
     * 是否下载了验证
     *
     * @return true 已下载
     */
    public boolean isAddDownSuccess() {
        // A file left by an unfinished download does not count. Both the file and a non-empty
        // "saveName" preference are required, and that preference is written only in the download
        // success callbacks.
        File file = new File(apkPath);
        String saveName_sp = SharePrefUtil.getString("saveName", "");
        //判断是否下载了最新的apk 没有再次重新下载
        if (file.exists() && !TextUtils.isEmpty(saveName_sp)) {
            return true;
        }
        return false;
    }


    /**
     * 主页面显示检查更新，第一次调用、->检查更新 并显示对话框
     */
    public void checkUpdateMain() {
        // The flag is set before the request finishes, so a failed request is not repeated in the
        // same process.
        if (isHasCheck) {
            Logger.d("=======checkUpdateMain 已经检查过了不检查");
            return;
        }
        isHasCheck = true;
        Map<String, String> map = new HashMap<>();
        // The current versionName and two fixed fields are sent as the JSON body.
        map.put("aversion", PackageUtils.getVersionName(MyApplication.getContext()));
        map.put("aname", "2");
        map.put("atype", "0");
        JSONObject json = new JSONObject(map);

        Logger.d("=======checkUpdateMain url " + UpdateUrl.apiAppVersionCheck);
        Logger.d("=======checkUpdateMain " + json.toString());

        PostRequest<String> stringPostRequest = OkGo.<String>post(UpdateUrl.apiAppVersionCheck)
                .headers("tid", "YOUR_TENANT_ID")
                .headers("tkey", "YOUR_TENANT_KEY")
                .upJson(json.toString())
                .tag("checkOta");
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d("checkUpdate ====" + response.body());
                AppUpdate appUpdate = GsonUtils.fromJson(response.body(), AppUpdate.class);
                if (appUpdate.isSuccess() && appUpdate.getData() != null) {
                    String appUpdateVer = SharePrefUtil.getString("appUpdateVer", "");
                    boolean checkerrorver = SharePrefUtil.getBoolen("checkerrorver", false);

                    // When the stored version equals this literal and checkerrorver is unset, the
                    // stored value is replaced by PackageUtils.getAppName and the flag is set, so
                    // this branch runs at most once per install.
                    if (appUpdateVer.equals("1.2.9") && !checkerrorver) {
                        SharePrefUtil.putString("appUpdateVer", PackageUtils.getAppName(MyApplication.getInstance()));
                        SharePrefUtil.putBoolean("checkerrorver", true);
                        appUpdateVer = PackageUtils.getAppName(MyApplication.getInstance());
                    }

                    //判断是否有更新，与本地版本号不一致的 更新-->删除本地文件
                    if (!appUpdateVer.equals(appUpdate.getData().getAversion())) {
                        Logger.d("=======checkUpdateMain 版本更新" + appUpdateVer + "-->" + appUpdate.getData().getAversion());
                        SharePrefUtil.putString("saveName", "");
                        File file = new File(apkPath);
                        file.delete();
                    }
                    //记录最新的版本号
                    SharePrefUtil.putString("appUpdateVer", appUpdate.getData().getAversion());
                    SharePrefUtil.putString("appUpdateContent", appUpdate.getData().getAcontent());

                    mainShowUpdateDialog(appUpdate);
                } else {
                    Logger.d("=======checkUpdateMain  no appUpdate");
                    SharePrefUtil.putString("appUpdateVer", "");
                    SharePrefUtil.putString("appUpdateContent", "");
                    SharePrefUtil.putString("saveName", "");
                    File file = new File(apkPath);
                    file.delete();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Logger.d("=======error:" + response.getException().getMessage());
            }
        });
    }

    /**
     * 主页面更新对话框
     *
     * @param update
     */
    private void mainShowUpdateDialog(AppUpdate update) {
        // An aupflag of 0 gives a dialog with a working cancel button. Any other value gives the
        // forced dialog, where only confirm gets a listener.
        if (update.getData().getAupflag() == 0) {
            //非强制更新
            DialogUtil.showAppUpdateInfoDialog(activity, new DialogUtil.UpdateClickListener() {
                @Override
                public void updateClick(Dialog d, TextView version, TextView content, TextView cancel, TextView confirm) {
                    String str_version = activity.getString(R.string.about_has_update) + update.getData().getAversion();
                    version.setText(str_version);
                    content.setText(update.getData().getAcontent());

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d.dismiss();
                        }
                    });

                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d.dismiss();
                            //点击确定之前判断是否下载了最新的apk 没有再次重新下载
                            if (isAddDownSuccess()) {
                                Logger.d("=====已安装成功");
                                installApk(activity);
                            } else {
                                ToastUtil.showToastLong(activity, activity.getString(R.string.app_update_down_bg));
                                downloadApp(update);
                            }
                        }
                    });
                }
            });
        } else {
            //强制更新
            DialogUtil.showMustAppUpdateInfoDialog(activity, new DialogUtil.UpdateClickListener() {
                @Override
                public void updateClick(Dialog d, TextView version, TextView content, TextView cancel, TextView confirm) {
                    String str_version = activity.getString(R.string.about_has_update) + update.getData().getAversion();
                    version.setText(str_version);
                    content.setText(update.getData().getAcontent());

                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d.dismiss();
                            //点击确定之前判断是否下载了最新的apk 没有再次重新下载
                            if (isAddDownSuccess()) {
                                Logger.d("=====已安装成功");
                                installApk(activity);
                            } else {
                                ToastUtil.showToastLong(activity, activity.getString(R.string.app_update_down_bg));
                                downloadApp(update);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 下载app
     */
    private void downloadApp(AppUpdate dblResp) {


        //是否在下载中
        if (isOnDownLoad) {
            Logger.d("=====已经在下载了，不重复下载app ");

            return;
        }


        //删除本地app文件
        File file = new File(apkPath);
        if (file.exists()) {
            file.delete();
        }
        SharePrefUtil.putString("saveName", "");

        Logger.d("=====saveDir " + saveDir);

        // 文件下载地址
        String url = dblResp.getData().getAurl();
        // Set before execute, so a repeated confirm during the download hits the guard above.
        isOnDownLoad = true;

        // Tagged with this instance so stopDownLoad can cancel it through cancelTag(this).
        GetRequest<File> fileCallbackGetRequest = OkGo.<File>get(url).tag(this);
        fileCallbackGetRequest
                .execute(new FileCallback(saveDir, saveName) {
                    @Override
                    public void downloadProgress(Progress progress) {
                        //回调下载进度
                        long l = progress.currentSize * 100 / progress.totalSize;
                        Logger.d("=====" + l);
                        //更新dialog上的进度
                        if (isShowProgress) {
                            updateProgress(activity.getString(R.string.about_update_progress), (int) l);
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                        //下载成功，记录apk文件名
                        Logger.d("=====下载成功");
                        // The marker is written only once the whole file has arrived.
                        SharePrefUtil.putString("saveName", saveName);
                        isOnDownLoad = false;

                        // isShowProgress is read at completion: if a dialog is being shown it
                        // closes and the installer starts; otherwise
                        // NotificationUtils.showNotification is called.
                        if (isShowProgress) {
                            //关闭dialog
                            dimissProgressDialog();
                            installApk(activity);
                        } else {
                            //发送系统通知
                            NotificationUtils.showNotification(MyApplication.getInstance());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<File> response) {
                        super.onError(response);
                        Logger.d("=====下载失败" + response.getException().getMessage());
                        // Clearing the flag allows a new download. saveName stays empty, so the
                        // partial file is never treated as ready.
                        isOnDownLoad = false;
                    }
                });


    }

    /**
     * 控制是否显示下载进度
     *
     * @param what
     */
    public void setShowDownLoadDialog(boolean what) {
        // Read in every progress and completion callback, so changing it mid-download changes how
        // the running download reports and finishes.
        isShowProgress = what;
    }

    /**
     * 关于中，点击检查更新url 下载更新
     *
     * @param url
     */
    public void downloadAppAbout(String url) {

        //判断是否下载了最新的apk
        if (isAddDownSuccess()) {
            installApk(activity);
            return;
        }

        //是否在下载中
        if (isOnDownLoad) {
            // A download from either entry is already running; turning on progress makes its
            // callbacks start updating the dialog instead of starting a second request.
            isShowProgress = true;
            Logger.d("=====已经在下载");
            return;
        }


        //删除本地app文件
        File file = new File(apkPath);
        if (file.exists()) {
            file.delete();
        }

        Logger.d("=====saveDir " + saveDir);

        //下载开始，弹窗提示
        if (progerDialog != null && !progerDialog.isShowing()) {
            progerDialog.setProgress(0);
            progerDialog.show();
        }

        isOnDownLoad = true;

        // This string tag is what stopDownLoad cancels for this path.
        GetRequest<File> fileCallbackGetRequest = OkGo.<File>get(url).tag("downloadAppAbout");
        fileCallbackGetRequest
                .execute(new FileCallback(saveDir, saveName) {
                    @Override
                    public void downloadProgress(Progress progress) {
                        //回调下载进度
                        long l = progress.currentSize * 100 / progress.totalSize;
                        Logger.d("=====下载进度：" + l);

                        if (!isShowProgress) {
                            Logger.d("=====不显示进度条");
                            return;
                        }

                        //更新dialog上的进度
                        updateProgress(activity.getString(R.string.about_update_progress), (int) l);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                        //下载成功，记录apk文件名
                        Logger.d("=====下载成功");
                        SharePrefUtil.putString("saveName", saveName);
                        isOnDownLoad = false;

                        if (!isShowProgress) {
                            //系统通知,后台安装
                            NotificationUtils.showNotification(MyApplication.getInstance());
                            return;
                        }

                        //更新dialog
                        updateProgress(activity.getString(R.string.app_update_insuall_progerss), 100);

                        //关闭dialog
                        dimissProgressDialog();
                        // The installer starts only while an activity is stored; otherwise the APK
                        // stays on disk with its marker set.
                        if (activity != null) {
                            installApk(activity);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<File> response) {
                        super.onError(response);
                        isOnDownLoad = false;
                        Logger.d("=====下载失败" + response.getException().getMessage());

                        if (!isShowProgress) {
                            return;
                        }

                        // The error text replaces the progress message, and the bar is reset to 0.
                        updateProgress("Download Error", 0);
                    }
                });


    }

    /**
     * 中断下载
     */
    public void stopDownLoad() {
        // Both tags are cancelled, so a download from either entry point is stopped.
        OkGo.getInstance().cancelTag(this);
        OkGo.getInstance().cancelTag("downloadAppAbout");
        Logger.d("=====停止下载apk");

    }


    /**
     * Request code for the unknown-sources settings screen; the calling activity's
     * onActivityResult receives it and can call installApk again.
     */
    public static final int install = 50000;

    /**
     * 安装activity
     */
    public void installApk(Activity a) {
        // On Android 8.0+ the app needs the user's permission to request installs. Without it this
        // opens settings and returns, and the caller must try again afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //判断是否获取权限
            boolean b = a.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                //跳转到设置-允许安装未知来源-页面
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + a.getPackageName()));
                a.startActivityForResult(intent, install);
                return;
            }
        }

        File app = new File(apkPath);
        Intent apkIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start as its own task.
        apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上是不能直接通过uri访问的，通过 FileProvider处理
            Uri apkUri = FileProvider.getUriForFile(a, "com.calretor.xiaosuo.provider", app); //在AndroidManifest中的android:authorities值
            // The read grant lets the package installer open the content URI that FileProvider
            // creates.
            apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        } else {
            apkIntent.setDataAndType(Uri.fromFile(app), "application/vnd.android.package-archive");
        }
        a.startActivity(apkIntent);

    }

    /**
     * 安装activity
     */
    public void installApk() {

        // Uses the activity stored by setActivity and stops if it is missing, finishing or
        // destroyed, since starting intents from it would then fail.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.d("=============空的");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //判断是否获取权限
            boolean b = activity.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                //跳转到设置-允许安装未知来源-页面
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, install);
                return;
            }
        }

        File app = new File(apkPath);
        Intent apkIntent = new Intent(Intent.ACTION_VIEW);
        apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上是不能直接通过uri访问的，通过 FileProvider处理
            Uri apkUri = FileProvider.getUriForFile(activity, "com.calretor.xiaosuo.provider", app); //在AndroidManifest中的android:authorities值
            apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        } else {
            apkIntent.setDataAndType(Uri.fromFile(app), "application/vnd.android.package-archive");
        }
        activity.startActivity(apkIntent);

    }

    //下载apk进度条dialog初始化

    private void initDialog(Activity activity, String title) {

        // The dialog bound to the earlier activity is dismissed before it is replaced, so it does
        // not stay attached to that window.
        if (progerDialog != null) {
            progerDialog.dismiss();
        }

        progerDialog = new ProgressDialog(activity);
        progerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
        //点击外部不可取消
        progerDialog.setCanceledOnTouchOutside(false);
        //设置dialog样式
        progerDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progerDialog.setMessage(title);
    }

    /**
     * Reopens the dialog if it is hidden, so each progress callback makes it visible again.
     */
    public void updateProgress(String m, int p) {
        if (progerDialog == null) {
            Logger.d("=========???dimissDialog==null");
            return;
        }
        if (!progerDialog.isShowing()) {
            progerDialog.show();
        }
        progerDialog.setMessage(m);
        progerDialog.setProgress(p);
    }


    /**
     * Does nothing when no dialog was built or it is already closed.
     */
    public void dimissProgressDialog() {
        if (progerDialog == null) {
            Logger.d("=========???dimissDialog==null");
            return;
        }
        if (progerDialog.isShowing()) {
            progerDialog.dismiss();
        }
    }

}
