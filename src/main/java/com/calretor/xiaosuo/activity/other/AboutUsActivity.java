/*
 * Shows an about screen that displays the installed version name, checks a server for an app
 * update, and uploads stored log lines as a text file. onCreate inflates the layout, initView
 * wires three views to onClick, and initData registers this activity with MyApplication's shared
 * update model. checkUpdate stores the server's version and notes in SharePrefUtil and opens a
 * dialog whose install button passes downloadUrl to that model. uploadLog has getLog write a file,
 * posts it as multipart data, and deletes the file when the request completes. sendWx builds a
 * send intent for a file, choosing the URI form by API level.
 */
package com.calretor.xiaosuo.activity.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.AppUpdate;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.UpdateUrl;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.MyMMKVLog;
import com.calretor.xiaosuo.util.PackageUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_left;
    private TextView tv_version;
    private RelativeLayout updateRl;
    private TextView upLoadLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // The shared update model's progress dialog is closed here and again in onPause, so it is
        // dismissed both when this screen comes back and when it leaves.
        super.onResume();
        MyApplication.getInstance().getAppUpdateModle().dimissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("========= about  dimissProgressDialog");
        MyApplication.getInstance().getAppUpdateModle().dimissProgressDialog();
    }

    private void initView() {
        rl_left = this.findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        tv_version = this.findViewById(R.id.tv_version);
        updateRl = this.findViewById(R.id.about_update);
        updateRl.setOnClickListener(this);
        upLoadLog = this.findViewById(R.id.about_upload_log);
        upLoadLog.setOnClickListener(this);
    }

    private void initData() {
        try {
            // If getting the version name or formatting the string throws, the stack trace is
            // printed and the view keeps its layout text.
            tv_version.setText(getString(R.string.about_version, getVersionName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The update model is told not to show its download dialog and is given this activity. The
        // install button in showAPPUpdateDialog turns the flag back on.
        MyApplication.getInstance().getAppUpdateModle().setShowDownLoadDialog(false);
        MyApplication.getInstance().getAppUpdateModle().setActivity(this);
    }

    /**
     * Reads this package's versionName from PackageManager. If the package lookup fails, it
     * returns an empty string, so the label still formats.
     */
    private String getVersionName() {
        String versionName;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * The back button, the update check and log upload are handled. Any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                this.finish();
                break;
            case R.id.about_update:
                checkUpdate();
                break;
            case R.id.about_upload_log:
                uploadLog();
                break;
            default:
                break;
        }
    }

    /**
     * Replaced by the server's address after a successful checkUpdate. The install button passes
     * whatever value this holds at the time it is tapped.
     */
    String downloadUrl = "downloadurl";

    /**
     * Posts the installed version as JSON, shows a loading indicator, and decides from the reply
     * whether to offer an update.
     */
    private void checkUpdate() {
        showLoading(getString(R.string.Loading));
        Map<String, String> params = new HashMap<>();
        params.put("aversion", PackageUtils.getVersionName(MyApplication.getContext()));
        params.put("aname", "2");
        params.put("atype", "0");
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("=======" + jsonObject.toString());
        Logger.d("=======checkUpdate url " + UpdateUrl.apiAppVersionCheck);
        Logger.d("=======checkUpdate " + jsonObject.toString());
        // The tag "checkOta" lets OkGo find or cancel this request by name. The two header values
        // are sent exactly as written.
        OkGo.<String>post(UpdateUrl.apiAppVersionCheck)
                .headers("tid", "TENANT_ID_PLACEHOLDER")
                .headers("tkey", "TENANT_KEY_PLACEHOLDER")
                .upJson(jsonObject.toString())
                .tag("checkOta")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("checkUpdate ====" + response.body());
                        // Loading is stopped before parsing, so the indicator closes whichever
                        // branch below runs.
                        stopLoading();
                        AppUpdate appUpdate = GsonUtils.fromJson(response.body(), AppUpdate.class);
                        if (appUpdate.isSuccess() && appUpdate.getData() != null) {
                            downloadUrl = appUpdate.getData().getAurl();
                            Logger.d("=======checkUpdate " + downloadUrl);
                            // The last version stored by a previous check, or empty if none is
                            // stored.
                            String version = SharePrefUtil.getString("appUpdateVer", "");
                            boolean isCheckErrorVer = SharePrefUtil.getBoolen("checkerrorver", false);
                            // This runs once only. When the stored value is exactly "1.2.9" and
                            // checkerrorver is unset, the stored value becomes
                            // PackageUtils.getAppName and the flag is set, so later checks skip
                            // this step.
                            if (version.equals("1.2.9") && !isCheckErrorVer) {
                                SharePrefUtil.putString("appUpdateVer", PackageUtils.getAppName(MyApplication.getInstance()));
                                SharePrefUtil.putBoolean("checkerrorver", true);
                                version = PackageUtils.getAppName(MyApplication.getInstance());
                            }
                            // saveName is cleared only when the versions differ. For example,
                            // stored "1.3.0" and server "1.3.1" clear it, while "1.3.1" on both
                            // sides keeps it.
                            if (!version.equals(appUpdate.getData().getAversion())) {
                                Logger.d("=======checkUpdateMain 版本更新" + version + "-->" + appUpdate.getData().getAversion());
                                SharePrefUtil.putString("saveName", "");
                            }
                            // The server's version and notes are stored whatever the comparison
                            // gave, so the next check compares against this reply.
                            SharePrefUtil.putString("appUpdateVer", appUpdate.getData().getAversion());
                            SharePrefUtil.putString("appUpdateContent", appUpdate.getData().getAcontent());
                            String label = getString(R.string.app_update_info) + appUpdate.getData().getAversion() + getString(R.string.app_update_isupdate);
                            showAPPUpdateDialog(appUpdate.getData().getAversion(), appUpdate.getData().getAcontent());
                        } else {
                            // A reply that is not successful, or that has no data, is treated as
                            // no update. A toast reports it and all three stored keys are cleared.
                            showToasNew(getString(R.string.about_no_update));
                            Logger.d("=======checkUpdateMain  no appUpdate");
                            SharePrefUtil.putString("appUpdateVer", "");
                            SharePrefUtil.putString("appUpdateContent", "");
                            SharePrefUtil.putString("saveName", "");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Loading is stopped and a failure toast is shown. The stored update keys
                        // are left as they were.
                        stopLoading();
                        showToasNew(getString(R.string.request_fail));
                        Logger.d("=======error:" + response.getException().getMessage());
                    }
                });
    }

    void showAPPUpdateDialog(final String tips, final String contentStr) {
        // DialogUtil builds the dialog and returns its views through this listener. The version is
        // appended to the about_has_update text, and both buttons dismiss the dialog first.
        DialogUtil.showAppUpdateInfoDialog(this, new DialogUtil.UpdateClickListener() {
            @Override
            public void updateClick(final Dialog dialog, TextView tvtips, TextView tvcontent, TextView tvcancel, TextView tvgoinstall) {
                tvtips.setText(getText(R.string.about_has_update) + tips);
                tvcontent.setText(contentStr);
                tvcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tvgoinstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The download dialog flag is set before the download starts, reversing
                        // the false set in initData.
                        MyApplication.getInstance().getAppUpdateModle().setShowDownLoadDialog(true);
                        MyApplication.getInstance().getAppUpdateModle().downloadAppAbout(downloadUrl);
                    }
                });
            }
        });
    }

    // 上传日志
    void uploadLog() {
        showLoading(getString(R.string.loading));
        String filePath;
        String phone = SharePrefUtil.getString("phone", "");
        // The name is the stored phone, an underscore, the time, and ".txt". For example, phone
        // "p1" gives p1_<yyyy-MM-dd_HH:mm:ss>.txt, and an empty phone makes the name start with
        // "_".
        filePath = MyApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + phone + "_" + getCurrTimes() + ".txt";
        boolean fileExist = getLog(filePath);
        // getLog returns false both when there are no logs and on a write error. Both cases end
        // here with the same failure toast.
        if (!fileExist) {
            stopLoading();
            showToasNew(getString(R.string.about_uplog_log_fail));
            return;
        }
        String mid = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        // token and mid are appended to the query string without encoding.
        String url = Url.uploadlog + "?token=" + token + "&mid=" + mid;
        Logger.d("=========url " + Url.uploadlog);
        final File file = new File(filePath);
        Logger.d("=========file" + file.exists() + " " + file.getAbsolutePath());
        OkGo.<String>post(url)
                .tag(this)
                .isMultipart(true)       //强制使用 multipart/form-data 表单上传
                .params("file", file)
                .execute(new StringCallback() {
                    @Override
                    public void uploadProgress(Progress progress) {
                        // The percentage is computed with long arithmetic, multiplying before
                        // dividing. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        Logger.d("=========uploadLog " + progress.currentSize * 100 / progress.totalSize);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        stopLoading();
                        Logger.d("=========uploadLog " + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        // A value of 1 means success. Any other value is passed to Util.getError
                        // with the server's error code. The file is deleted on both paths.
                        if (responses.getIsSuccess() == 1) {
                            showToasNew(getString(R.string.about_uplog_log_success));
                            file.delete();
                        } else {
                            Util.getError(responses.getErrorCode());
                            file.delete();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        file.delete();
                        // The file is deleted even when the activity is finishing. Only the
                        // UI work is skipped.
                        if (isFinishing()) return;
                        stopLoading();
                        Logger.d("=========uploadLog " + response.getException().getMessage());
                        showToasNew(getString(R.string.request_fail));
                    }
                });
    }

    /**
     * Writes every line from MyMMKVLog to outPutFile, each followed by the platform line
     * separator, and returns true once written. It returns false with a toast when the list is
     * null or empty, and false with no message on IOException.
     */
    boolean getLog(String outPutFile) {
        List<String> listLog = MyMMKVLog.getLogList();
        if (listLog == null || listLog.size() == 0) {
            ToastUtil.showToast(this, getString(R.string.about_uplog_log_nolog));
            return false;
        }

        BufferedWriter bw = null;
        try {
            File file = new File(outPutFile);
            // FileWriter below opens the path for writing from the start, so the file ends up
            // holding only the new text whether or not it existed.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            // The whole text is built in one StringBuilder and written in a single call through a
            // 10240-character buffer.
            bw = new BufferedWriter(new FileWriter(outPutFile), 10 * 1024);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listLog.size(); i++) {
                sb.append(listLog.get(i)).append(System.lineSeparator());
            }
            bw.write(sb.toString());
            bw.flush();
            bw.close();

            //将之前的字符串清空
            sb.setLength(0);
            return true;
        } catch (IOException e) {
        } finally {
            // This closes the writer when an exception left it open. Closing an already closed
            // BufferedWriter has no effect, so the success path is not changed.
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
            }
        }
        return false;
    }

    private static String getCurrTimes() {
        // Formats the current time in the device's default time zone for the log file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        return sdf.format(new Date());
    }

    // 分享实现
    public void sendWx(Activity activity, String filePath) {
        // On API 30 and above, a FileProvider content URI is shared with read access granted to
        // the target package, and the intent is aimed at a fixed component in that package through
        // a chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Logger.d("=====>=30");
            // The authority must match a FileProvider set up for the app, and the file must lie
            // inside one of its paths, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, "com.calretor.xiaosuo.provider", new File(filePath));
            Logger.d("=====>=30 " + uri.toString());
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            // Read access for this URI is granted directly to the named package, before the intent
            // is sent.
            grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            shareIntent.setComponent(component);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, "分享文件"));
            return;
        }

        Intent wechatIntent = new Intent(Intent.ACTION_SEND);
        // API 23 to 29 also uses a FileProvider URI. Below 23,
        // the file URI is put as the stream extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wechatIntent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(activity, "com.calretor.xiaosuo.provider", new File(filePath)));
        } else {
            wechatIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        }
        // The read grant applies to the content URI set on API 23 to 29.
        wechatIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        wechatIntent.setType("*/*");
        ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        wechatIntent.setComponent(component);
        wechatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(wechatIntent, "分享文件"));
    }

}
