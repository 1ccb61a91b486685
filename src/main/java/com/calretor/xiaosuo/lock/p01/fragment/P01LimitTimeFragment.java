/*
 * Lets the user pick a start and end time, validates the range against the current time and the
 * lock's permission end date, and posts a type 2 password request with that range. onCreateView
 * binds the views, fills both times with now and now plus 24 hours, and builds one shared picker.
 * The start and end fields open that picker, with mIsSelStartTime telling its listener which date
 * to replace. The create button runs checkTime and, only if it passes, getTempPwd, whose callback
 * records the range in static fields and hands the data to the host P01TempPswActivity.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.lock.p01.ui.P01TempPswActivity;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.TimeUtils;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 限时密码
 */
public class P01LimitTimeFragment extends Fragment {

    public static String TAG = P01LimitTimeFragment.class.getSimpleName();


    TextView p01TempLimitStartTime;
    TextView p01TempLimitEndTime;
    TextView p01TempLimitCreate;

    Unbinder unbinder;

    /**
     * Host activity captured in onCreateView; the asynchronous callback uses it for toasts and
     * setTempPwd.
     */
    private Context context;

    /**
     * Single picker reused for both fields; it is built in onCreateView, so showTimePick must not
     * run before that.
     */
    private TimePickerView pvTime;

    /**
     * Which date the next picker selection replaces; true means startDate. showTimePick sets it
     * just before showing the picker.
     */
    private boolean mIsSelStartTime = true;
    /**
     * Current range, initialised by initData and replaced by picker selections; checkTime
     * validates it and getTempPwd formats it.
     */
    Date startDate;
    Date endDate;
    /** The range of the last password created, for the host's share text. */
    public static String startTime, endTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View root = inflater.inflate(R.layout.fragment_p01_tmp_limit, null);
        unbinder = ButterKnife.bind(this, root);
        // initData needs the bound TextViews, so it runs after bind, and initTimePicker must
        // finish before any tap can reach showTimePick.
        initData();
        initTimePicker();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    void onAboutClick(View view) {
        switch (view.getId()) {
            case R.id.p01_temp_limit_start_time://开始时间
                showTimePick(true);
                break;
            case R.id.p01_temp_limit_end_time://结束时间
                showTimePick(false);
                break;
            case R.id.p01_temp_limit_create://创建
                if (!checkTime()) {
                    return;
                }
                getTempPwd(P01TempPswActivity.lockBean);
                break;
        }
    }

    private void initData() {
        startDate = new Date();
        // 1000*60*60*24 = 86,400,000 ms, so the default end is exactly 24 hours after the default
        // start; the product still fits in an int.
        endDate = new Date(System.currentTimeMillis() + (1000 * 60 * 60 * 24));
        p01TempLimitStartTime.setText(TimeUtils.getSelTimes(startDate));
        p01TempLimitEndTime.setText(TimeUtils.getSelTimes(endDate));
    }

    //选择时间
    void showTimePick(boolean isStart) {
        mIsSelStartTime = isStart;
        // The picker opens on the date it will replace, for example the current endDate when
        // isStart is false.
        Calendar calendar = Calendar.getInstance();
        if (mIsSelStartTime) {
            calendar.setTime(startDate);
            pvTime.setDate(calendar);
        } else {
            calendar.setTime(endDate);
            pvTime.setDate(calendar);
        }
        pvTime.show();
    }


    //检查选择时间
    boolean checkTime() {
        // Checks run in order, and the first failure shows its toast and returns false.
        Date qufearDate = null;
        if (P01TempPswActivity.lockBean.getDendtime() != null) {
            Logger.d("=====权限到期时间:" + P01TempPswActivity.lockBean.getDendtime().toString());
            // The permission end date is parsed as "yyyy-MM-dd HH:mm"; when the lock has none, the
            // end-date limit is skipped.
            qufearDate = TimeUtils.timesToDate(P01TempPswActivity.lockBean.getDendtime().toString(), "yyyy-MM-dd HH:mm");
        }
        Date currDate = new Date();
        // 23 hours is 82,800,000 ms. A start one hour in the past passes, one 24 hours in the past
        // fails, and any future start gives a negative difference and passes.
        if (currDate.getTime() - startDate.getTime() > 1000 * 60 * 60 * 23) {//开始时间早于当前时间超过23小时
            ToastUtil.showToast(context, getString(R.string.time_jian));
            return false;
        }
        if (qufearDate != null && endDate.after(qufearDate)) {
            Logger.d("=====endDate" + endDate);
            Logger.d("=====limitDate" + qufearDate);
            ToastUtil.showToast(context, getString(R.string.q_big_e));
            return false;
        }

        if (currDate.after(endDate)) {
            ToastUtil.showToast(context, getString(R.string.temp_pwd_e_big_curr));
            return false;
        }
        // after is strict, so a start equal to the end passes.
        if (startDate.after(endDate)) {
            ToastUtil.showToast(context, getString(R.string.e_big_s));
            return false;
        }
        return true;
    }

    /**
     * Posts did, dpasstype "2" and the start and end times, formatted the same way as the text
     * shown in the two fields.
     */
    void getTempPwd(NetDeviceBean.DataBean device) {
        String userToken = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");
        String deviceToken = device.getDid();
        Map<String, String> postData = new HashMap<>();
        postData.put("did", deviceToken);
        postData.put("dpasstype", "2");
        postData.put("dpassstart", TimeUtils.getSelTimes(startDate));
        postData.put("dpassend", TimeUtils.getSelTimes(endDate));
        JSONObject jsonObject = new JSONObject(postData);
        Logger.d("getTempPwd====" + jsonObject.toString());
        String url = P01Url.getpass + userToken + "&mid=" + member;
        Logger.d("getTempPwd url====" + P01Url.getpass);
        OkGo.<String>post(url)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("delDevice back====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        // Only isSuccess 1 with non-null data counts as created. The host must be
                        // a P01TempPswActivity, the activity the fragment was created in, so a
                        // reply that arrives after the fragment is detached still reaches it.
                        if (responses.getIsSuccess() == 1 && responses.getData() != null) {
                            // The posted strings are stored, not the current picker dates, so a
                            // selection changed while the request was pending does not alter them.
                            // They are set before setTempPwd, so the host already sees this range
                            // when it is called.
                            startTime = postData.get("dpassstart");
                            endTime = postData.get("dpassend");
                            ((P01TempPswActivity) context).setTempPwd("2", responses.getData().toString());
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                        } else {
                            Util.getError(responses.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtil.showToast(context, context.getString(R.string.request_fail));
                    }
                });
    }

    private void initTimePicker() {
        // The listener writes the selected date into startDate or endDate according to
        // mIsSelStartTime and updates the matching text. setType turns on the first four of the
        // picker's six columns and off the last two. isDialog makes the picker appear in a dialog.
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (mIsSelStartTime) {
                    startDate = date;
                    p01TempLimitStartTime.setText(TimeUtils.getSelTimes(date));
                } else {
                    endDate = date;
                    p01TempLimitEndTime.setText(TimeUtils.getSelTimes(date));
                }
            }
        })
                .setCancelText(getString(R.string.cancel))
                .isCyclic(true)
                .setType(new boolean[]{true, true, true, true, false, false})
                .isDialog(true)
                .build();

        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            // Full-width container anchored to the bottom, with no side margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示

            }
        }
    }
}
