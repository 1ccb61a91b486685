/*
 * Runs a firmware update for one BLE device with the Nordic DFU library. A confirmation dialog
 * leads to an OkGo download of a zip into the app's external files directory; on success,
 * DfuService is started for the stored MAC and name with that zip. A single horizontal
 * ProgressDialog, built in the constructor, shows first the download percentage and then the DFU
 * percentage. DFU completion, abort or error closes it and shows a result dialog. The progress
 * listener is registered when DFU starts and unregistered in onDestroy, which also drops the
 * activity the listener's callbacks use.
 */
package com.calretor.xiaosuo.ble.dfu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Window;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class BleOtaModle {
    private AlertDialog.Builder mBuilder;
    private Dialog tipsDialog;
    private Activity activity;
    private String mac;
    private String dName;
    private ProgressDialog dialog;
    /**
     * Last path segment of the download URL, used as the local file name.
     */
    private String saveName="";
    /**
     * Resolved once, when the object is constructed.
     */
    private String saveDir =  MyApplication.getInstance().getExternalFilesDir("").getAbsolutePath();
    /**
     * Written by downloadZip and read by otaUpdate, so a download must succeed before DFU can
     * start.
     */
    private String zipPath;
    public BleOtaModle(Activity activity,String dName,String mac) {
        this.activity =  activity;
        this.dName =  dName;
        this.mac =  mac;
        initDialog(activity,"");
    }

    public void onDestroy(){
        DfuServiceListenerHelper.unregisterProgressListener(activity, mDfuProgressListener);
        this.activity =null;
    }

    public void downloadZip( Activity activity,String url){
        // Example: "a/b/fw.zip" gives saveName "fw.zip" and zipPath saveDir + "/fw.zip".
        String[] tmp =  url.split("/");
        saveName =  tmp[tmp.length-1];
        zipPath = saveDir +File.separator+saveName;
        File file =  new File(zipPath);
        // Deletes an earlier file of the same name so the new download writes a fresh copy.
        if(file!=null &&file.exists()){
            file.delete();
        }
        Logger.d("=====saveDir "+zipPath);
        // Tagging with the activity lets OkGo cancel the request by that tag.
        OkGo.< File > get(url).tag(activity).execute(new FileCallback(saveDir,saveName) {
            @Override
            public void downloadProgress(Progress progress) {
                // Uses long arithmetic before the cast, e.g. 512 of 2048 bytes gives 25.
                final int p = (int) (progress.currentSize * 100 / progress.totalSize);
                Logger.d("====="+p);
                updateProgress(activity.getString(R.string.app_update_download_tips),p);
            }

            @Override
            public void onSuccess(Response<File> response) {
                Logger.d("=====下载成功");
                // Resets the bar to 0 with the update message before the DFU percentages start
                // arriving.
                updateProgress(activity.getString(R.string.ota_dialog_start_update),0);
                otaUpdate(activity,dName,mac);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                Logger.d("=====下载失败"+response.getException().getMessage());
                updateProgress(activity.getString(R.string.app_update_download_fail),0);
            }
        });
    }

    private void  otaUpdate(Activity mContext,String dName,String mac){
        // The bond is not kept, and the device sends a packet receipt notification every 10
        // packets.
        final DfuServiceInitiator starter = new DfuServiceInitiator(mac)
                .setDeviceName(dName)
                .setKeepBond(false)
                .setPacketsReceiptNotificationsEnabled(true)
                .setPacketsReceiptNotificationsValue(10);
        // On Android O and later, DFU runs as a non-foreground service with no notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            starter.setForeground(false);
            starter.setDisableNotification(true);
        }
        starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        starter.setZip(zipPath);
        // The listener is registered before start so that the earliest DFU events reach it.
        DfuServiceListenerHelper.registerProgressListener(mContext, mDfuProgressListener);
        starter.start(mContext, DfuService.class);
    }

    private void initDialog(Activity activity,String msg) {
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(msg);
    }

    /**
     * Always builds a new dialog, dismissing any one still showing; confirming it starts the
     * download of url.
     */
    public void showOtaTipsDialog(Activity activity, String url) {
        dimissTipsDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(activity.getString(R.string.ota_dialog_tips));
        builder.setMessage(activity.getString(R.string.ota_dialog_info));
        builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadZip(activity,url);

            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        tipsDialog = builder.create();
        tipsDialog.show();
    }

    /**
     * Builds the dialog only when tipsDialog is null, so later calls reuse the first dialog and
     * ignore the new listener and activity. That includes a dialog built by the URL overload.
     */
    public void showOtaTipsDialog(Activity activity, DialogInterface.OnClickListener clickListener) {
        if (tipsDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(true);
            builder.setTitle(activity.getString(R.string.ota_dialog_tips));
            builder.setMessage(activity.getString(R.string.ota_dialog_info));
            builder.setPositiveButton(activity.getString(R.string.ok), clickListener);
            builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            tipsDialog = builder.create();
        }
        tipsDialog.show();
    }

    public void dimissTipsDialog() {
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
    }

    /**
     * The builder is cached with the constructor's activity. The message is reset on every call,
     * and each call creates and shows a new AlertDialog.
     */
    public void showTipsDialog(String msg) {
        if (mBuilder == null) {
            mBuilder = new AlertDialog.Builder(activity);
            mBuilder.setCancelable(true);
            mBuilder.setTitle(activity.getString(R.string.ota_dialog_tips));
            mBuilder.setMessage(msg);
            mBuilder.setPositiveButton(activity.getString(R.string.check_ble_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
        mBuilder.setMessage(msg);
        AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows the shared progress dialog on first use; later calls only change its message and
     * value.
     */
    private void updateProgress(String msg,int progress){
        if(dialog==null){
           return;
        }
        if(!dialog.isShowing()){
            dialog.show();
        }
        dialog.setMessage(msg);
        dialog.setProgress(progress);
    }

    private void dimissProgreDialog(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Only progress, completion, abort and error change the UI; the other callbacks just log or do
     * nothing.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {

        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            Logger.d("======duf:已连接 " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {

        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            Logger.d("======duf:开始升级"+deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {

        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            Logger.d("======duf:" + deviceAddress + " 进度： " + percent);
            // The library's 0–100 percent drives the same bar the download used.
            updateProgress(activity.getString(R.string.ota_dialog_start_update),percent);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            Logger.d("======duf:onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Logger.d("======duf:onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            Logger.d("======duf:连接断开");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Logger.d("======duf:升级完成");
            dimissProgreDialog();
            showTipsDialog(activity.getString(R.string.ota_dialog_update_success));
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Logger.d("======duf:升级出错");
            dimissProgreDialog();
            showTipsDialog(activity.getString(R.string.ota_dialog_update_fail));
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Logger.d("======duf: 升级失败"+message);
            dimissProgreDialog();
            showTipsDialog(activity.getString(R.string.ota_dialog_update_fail));
        }
    };
}
