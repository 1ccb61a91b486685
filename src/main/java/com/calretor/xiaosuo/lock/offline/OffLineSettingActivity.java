/*
 * Offers two confirmed actions on the lock passed in through the "lock" extra: removing the device
 * from the account, and resetting it. Each action is sent as a Volley POST. Both actions follow
 * the same sequence: a yes/no dialog, a check that the lock's misdefault value is 1, an 8-second
 * timeout task on the shared Timer, the loading dialog, and then the request. Whichever of the
 * response listener, the error listener or the timeout message runs first cancels the pending task
 * and dismisses the loading dialog. onDestroy stops the timer and hides the dialog when the screen
 * goes away.
 */
package com.calretor.xiaosuo.lock.offline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.LockSetStatus;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class OffLineSettingActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "FunctionSettingOffLineActivity";
    private RelativeLayout rl_left;
    private RelativeLayout rel_usual;
    private RelativeLayout rel_del_device;
    private TextView tv_title;
    private LockSetStatus.DataBean lockSetStatus;
    private Dialog loadingDialog;//等待数据加载动画
    private Dialog enterDialog;
    private int position;
    private int check = 0;
    private int check2 = 0;
    private int check3 = 0;
    private int check4 = 0;
    private String mac = "";
    private String did = "";
    private String c_type;
    private TextView tv_msg;
    private Context context;
    /**
     * The lock handed over by the caller; its did, dmac, misdefault and dusrtype values feed the
     * requests and the permission check.
     */
    NetDeviceBean.DataBean lockBean;
    /**
     * The pending 8-second timeout for the request in flight. It is set just before each request
     * and reset to null by whichever of response, error or timeout runs first.
     */
    TimerTask timerTask;
    /**
     * Copy of the lock's misdefault value. Only 1 lets the delete and reset actions go ahead; any
     * other value shows the cannot_control toast and sends nothing.
     */
    int types;
    /**
     * One Timer serves every request. Its background thread runs the timeout tasks, which only
     * post a message instead of touching views.
     */
    Timer timer = new Timer();
    /**
     * Created during construction on the main thread, so what-10 messages posted from the Timer
     * thread are handled there, where dismissing dialogs and showing toasts is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //请求超时
            if (msg.what == 10) {
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    // Unlike the reply paths, the timeout drops the dialog reference, so the next
                    // LoadingShow builds a fresh dialog; the toast is control_fail rather than
                    // request_fail.
                    loadingDialog = null;
                }
                ToastUtil.showToast(context, getString(R.string.control_fail));
            }
        }
    };
    private int delPsw = 0;
    private int delCard = 0;
    private int delFinger = 0;
    private Handler handus = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_offline_setting);
        // The activity requires the "lock" extra; without it, the next line dereferences null.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        did = lockBean.getDid();
        mac = lockBean.getDmac();
        types = lockBean.getMisdefault();
        context = OffLineSettingActivity.this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭定时器
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Cancelling only the task would leave the Timer thread running, so the timer itself is
        // cancelled too.
        timer.cancel();
        //取消加载样式
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rel_usual = (RelativeLayout) findViewById(R.id.rel_usual);
        rel_del_device = (RelativeLayout) findViewById(R.id.rel_del_device);
    }

    private void initData() {
        tv_title.setText(R.string.function_offline_setting);
        rel_del_device.setOnClickListener(this);
        rl_left.setOnClickListener(this);
        rel_usual.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rel_del_device:
                DialogUtil.showSelectionDialog(this,
                        R.mipmap.common_icon_delete,
                        getString(R.string.sure_to_del),
                        "",
                        getString(R.string.no),
                        getString(R.string.yes),
                        (dialog, noView, yesView) -> {
                            //设置按钮的事件
                            noView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//取消
                                    dialog.dismiss();
                                }
                            });
                            yesView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) { //确定
                                    dialog.dismiss();
                                    // Example: misdefault 1 arms the timeout and sends the delete;
                                    // misdefault 0 only shows a toast.
                                    if (types == 1) {
                                        timerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                handler.sendEmptyMessage(10);
                                            }
                                        };
                                        // If no reply arrives within 8000 ms, the task posts
                                        // message 10 and the handler reports failure.
                                        timer.schedule(timerTask, 8000);
                                        LoadingShow(getString(R.string.Loading));
                                        apiDeviceDel(lockBean.getDid());
                                    } else {
                                        toastText(getString(R.string.cannot_control));
                                    }
                                }
                            });
                        });
                break;
            case R.id.rel_usual:
                DialogUtil.showSelectionDialog(this,
                        R.mipmap.common_icon_delete,
                        getString(R.string.restart_lock),
                        "",
                        getString(R.string.no),
                        getString(R.string.yes),
                        (dialog, noView, yesView) -> {
                            //设置按钮的事件
                            noView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//取消
                                    dialog.dismiss();
                                }
                            });
                            yesView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) { //确定
                                    dialog.dismiss();
                                    if (types == 1) {
                                        timerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                handler.sendEmptyMessage(10);
                                            }
                                        };
                                        timer.schedule(timerTask, 8000);
                                        LoadingShow(getString(R.string.Loading));
                                        // Reset sends only the device id, and unlike delete it
                                        // leaves the screen open on success.
                                        resetDevice(lockBean.getDid());
                                    } else {
                                        toastText(getString(R.string.cannot_control));
                                    }
                                }
                            });
                        });
                break;
        }
    }

    /**
     * Reuses the existing loading dialog when one exists and is hidden, changing only its message.
     * Otherwise it builds one from dialog_connecting and keeps its message view in tv_msg for that
     * reuse.
     */
    final void LoadingShow(String msg) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            tv_msg.setText(msg);
            loadingDialog.show();
        } else {
            Logger.d("测试");
            loadingDialog = new Dialog(context, R.style.MyDialogStyle);
            loadingDialog.setContentView(R.layout.dialog_connecting);
            // Not cancelable, so the back key does not close it; only a reply, an error or the
            // timeout does.
            loadingDialog.setCancelable(false);
            tv_msg = (TextView) loadingDialog.findViewById(R.id.tv_msg);
            tv_msg.setText(msg);
            loadingDialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 closes this screen when the launched activity returns, whatever its
        // result code.
        if (requestCode == 10) {
            finish();
        }
    }

    /*移除device*************************************************************************************/
    final void apiDeviceDel(String dm) {

        // Both values come from shared preferences and default to empty strings, which are still
        // appended to the URL.
        final String member = SharePrefUtil.getString("member", "");
        final String token = SharePrefUtil.getString("token", "");

        Map<String, String> map = new HashMap<>();
        map.put("did", dm);
        map.put("dusrtype", lockBean.getDusrtype() + "");
        // Example: for did "abc" and dusrtype 2, the body is {"did":"abc","dusrtype":"2"}, because
        // the number is turned into a string by concatenation with "".
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("s:" + jsonObject.toString());

        // The token is appended directly after the endpoint constant, followed by "&mid=" and the
        // member id, so the query is built by plain string concatenation.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, Url.apiDeviceDel + token + "&mid=" + member, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cancelling here stops the 8-second task, so a reply before the timeout does not
                // also show control_fail. The dialog is dismissed but kept, so LoadingShow can
                // reuse it.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Logger.d("删除设备:" + response.toString());
                // The JSON reply is parsed again into Responses. An isSuccess of 1 means success;
                // any other value passes the error code to Util.getError.
                Responses mResponses = new Gson().fromJson(response.toString(), Responses.class);
                if (mResponses.getIsSuccess() == 1) {
                    // After a successful delete, the "spoi" preference is cleared and the screen
                    // closes, since the device no longer belongs to the account.
                    SharePrefUtil.putString("spoi", "");
                    final String dms = getString(R.string.del_success);
                    finish();

                } else {
                    Util.getError(mResponses.getErrorCode());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                // A network or server error shows request_fail and gets the same cleanup as a
                // reply, so the timeout does not fire afterwards as well.
                toastText(getString(R.string.request_fail));
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

        MyApplication.getInstance().addToRequestQueue(stringRequest, REQUEST_TAG);
    }

    /* 重置设备*************************************************************************************/
    final void resetDevice(String dm) {

        final String member = SharePrefUtil.getString("member", "");
        final String token = SharePrefUtil.getString("token", "");

        Map<String, String> map = new HashMap<>();
        map.put("did", dm);
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("s:" + jsonObject.toString());

        // The request has the same shape as apiDeviceDel, but is sent to the reset endpoint and
        // its body carries only did.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, Url.resetDevice + token + "&mid=" + member, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                Logger.d("重置设备:" + response.toString());
                Responses mResponses = new Gson().fromJson(response.toString(), Responses.class);
                // Success only shows a toast; the screen stays open for further actions.
                if (mResponses.getIsSuccess() == 1) {
                    toastText(getString(R.string.reset_success));
                } else {
                    Util.getError(mResponses.getErrorCode());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                toastText(getString(R.string.request_fail));
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

        MyApplication.getInstance().addToRequestQueue(stringRequest, REQUEST_TAG);
    }

    final void toastText(String msg) {
        ToastUtil.showToast(context, msg);
    }
}
