/*
 * Runs a firmware update for a lock. downloadZip saves the package, named by the last URL segment,
 * in the app's external files directory and shows download progress in a horizontal progress
 * dialog. It then hands the file path and the MAC from the constructor to otaUpdate, which gives
 * the path to P01OTA and connects to the device. Update events reach the caller through the
 * callback set with setCallBack. Two alert dialogs are offered: a confirmation before starting and
 * a plain message box. onDestroy nulls p01OTA, so no other method may be called after it.
 */
package com.calretor.xiaosuo.lock.p01.modle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Window;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.lock.p01.P01OTA;
import com.calretor.xiaosuo.util.MyMMKVLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.io.File;

public class P01OtaModle {

    private P01OTA p01OTA;

    private String zipPath;
    private String saveName = "";
    private Activity activity;
    private String mac;

    private Dialog tipsDialog;
    private AlertDialog.Builder mBuilder;

    private ProgressDialog dialog;
    /**
     * Computed once per instance, from the root of the app-specific external files directory.
     */
    private String saveDir = MyApplication.getInstance().getExternalFilesDir("").getAbsolutePath();

    public P01OtaModle(Activity activity, String mac) {
        this.activity = activity;
        this.mac = mac;
        p01OTA = new P01OTA();
        // The progress dialog is built once with an empty message; updateProgress shows it on
        // first use.
        initDialog(activity,"");
    }

    /**
     * Clears the callback, then disconnects. After this, p01OTA and activity are null and the
     * object cannot be reused.
     */
    public void onDestroy() {
        activity =null;
        p01OTA.setOtaCallback(null);
        p01OTA.disconnectDevice();
        p01OTA= null;
    }

    public void downloadZip(Activity activity, String hrefUrl) {
        String[] strings = hrefUrl.split("/");
        // Example: "a/b/fw.zip" gives saveName "fw.zip" and zipPath saveDir + "/fw.zip".
        saveName = strings[strings.length - 1];
        zipPath = saveDir + File.separator + saveName;
        File file = new File(zipPath);
        // Removes a leftover file with the same name before a new download writes it.
        if (file.exists()) {
            file.delete();
        }
        Logger.d("=====saveDir " + zipPath);
        OkGo.<File>get(hrefUrl)
                .tag(activity)
                .execute(new FileCallback(saveDir, saveName) {  //文件下载时需要指定下载的文件目录和文件名
                    @Override
                    public void downloadProgress(Progress progress) {
                        // Multiplies before dividing, in long arithmetic. Example: currentSize 512
                        // of totalSize 2048 gives 512*100/2048 = 25.
                        int progress1 = (int) (progress.currentSize * 100 / progress.totalSize);
                        Logger.d("=====" + progress1);
                        updateProgress(activity.getString(R.string.app_update_download_tips), progress1);

                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        Logger.d("=====下载成功");
                        MyMMKVLog.addLog("===下载成功开始升级："+hrefUrl);
                        dimissProgreDialog();
                        // Uses the mac field set in the constructor and the zipPath computed
                        // above.
                        otaUpdate(mac, zipPath);
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<File> response) {
                        super.onError(response);
                        Logger.d("=====下载失败" + response.getException().getMessage());
                        MyMMKVLog.addLog("===下载失败："+hrefUrl);
                        // The failure is shown in the same progress dialog with progress reset to
                        // 0.
                        updateProgress(activity.getString(R.string.app_update_download_fail), 0);
                    }
                });
    }

    public void otaUpdate(String mac, String zipPath) {
        // The file path must be set before connecting, since the update starts from the
        // connection.
        p01OTA.setOTA_FilePath(zipPath);
        p01OTA.connectDevice(mac);
    }

    public void setCallBack(P01OTA.OtaCallback otaCallBack){
        p01OTA.setOtaCallback(otaCallBack);
    }


    public void showOtaTipsDialog(Activity activity, DialogInterface.OnClickListener clickListener) {
        // Built once. Later calls show the same dialog with the first listener and the first
        // activity.
        if (tipsDialog == null) {
            // This local builder is separate from the mBuilder field, so showTipsDialog's builder
            // is not affected.
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
            mBuilder.setCancelable(true);
            mBuilder.setTitle(activity.getString(R.string.ota_dialog_tips));
            mBuilder.setMessage(activity.getString(R.string.ota_dialog_info));
            mBuilder.setPositiveButton(activity.getString(R.string.check_ble_dialog_ok), clickListener);
            mBuilder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            tipsDialog = mBuilder.create();
        }

        tipsDialog.show();

    }

    public void dimissTipsDialog() {
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
    }

    public void showTipsDialog(String tips) {
        // The builder is cached, but each call sets the new message and creates and shows a new
        // dialog.
        if (mBuilder == null) {
            mBuilder = new AlertDialog.Builder(activity);
            mBuilder.setCancelable(true);
            mBuilder.setTitle(activity.getString(R.string.check_ble_dialog_tips));
            mBuilder.setMessage(tips);
            mBuilder.setPositiveButton(activity.getString(R.string.check_ble_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        mBuilder.setMessage(tips);
        AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
    }

    private void initDialog(Activity activity, String message) {
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(message);
    }

    private void updateProgress(String msg, int progress) {
        // Guards calls made after dialog creation failed or before it happened.
        if (dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setMessage(msg);
        dialog.setProgress(progress);
    }

    private void dimissProgreDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
