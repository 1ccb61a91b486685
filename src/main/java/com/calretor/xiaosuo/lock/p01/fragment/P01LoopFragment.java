/*
 * Lets the user pick a start hour, an end hour and a repeat option from bottom wheel dialogs, then
 * requests a recurring unlock password for the lock held in P01TempPswActivity.lockBean. The hour
 * pickers write their choice as text into the start and end TextViews. The create button reads
 * those texts back, validates them in checkTime, parses the hours out and posts them to the
 * server. The chosen repeat option is kept as an index in the static week field and sent as
 * dlooptype. A successful reply goes to the hosting P01TempPswActivity through setTempPwd with
 * type "3".
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.BaseDialog;
import com.calretor.xiaosuo.view.wheel.ArrayWheelAdapter;
import com.calretor.xiaosuo.view.wheel.NumericWheelAdapter;
import com.calretor.xiaosuo.view.wheel.WheelView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 循环密码，与单次密码差不多
 */
public class P01LoopFragment extends Fragment {
    public static String TAG = "P01LoopFragment";

    /**
     * These view fields are filled by P01LoopFragment_ViewBinding during ButterKnife.bind, and are
     * null again after unbind.
     */
    TextView p01TempStartTime;
    TextView p01TempEndTime;
    TextView tvWeek;
    LinearLayout p01TempWeek;
    TextView p01TempLoopCreate;
    Unbinder unbinder;
    private Context context;

    private Dialog timeDialog;
    private Dialog weekDialog;
    /**
     * The hour and week fields are static, so they are shared by every instance and outlive a
     * recreated view; the create path reads hours from the TextViews, not from setHour or
     * setHour2.
     */
    public static int setHour;  //开始时间（时）
    public static int setHour2; //结束时间（时）
    /**
     * An index into initWeekStr(); the default 1 selects the second label (R.string.mond).
     */
    public static int week = 1; //选择的星期项

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_p01_tmp_loop, null);
        unbinder = ButterKnife.bind(this, view);
        // Because week is static, a recreated view shows the last chosen option; this must run
        // after bind, or tvWeek is still null.
        tvWeek.setText(initWeekStr()[week]);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and their click listeners; any later use of them would hit
        // null.
        unbinder.unbind();
    }

    /**
     * 设置开锁密码
     */
    public void onViewClicked(View view) {
       // Called by the binding for four views; each case is chosen by the clicked view's id.
       switch (view.getId()){
           case R.id.p01_temp_start_time:   //开始时间
               // The "1" or "2" tells the dialog which static hour field and TextView its done
               // button updates.
               showTimeDialog(p01TempStartTime,"1");
               break;
           case R.id.p01_temp_end_time: //结束时间
               showTimeDialog(p01TempEndTime,"2");

               break;
           case R.id.p01_temp_week: //选择星期
               showDialogSelWeek(tvWeek);

               break;
           case R.id.p01_temp_loop_create:  //创建循环密码
               // checkTime shows its own toast, so the click just returns when a rule fails.
               if(!checkTime())return;
               String sTime = p01TempStartTime.getText().toString();
               String eTime = p01TempEndTime.getText().toString();
               // The text is the hour followed by the R.string.hour suffix written by
               // showTimeDialog; dropping the last character leaves the number, so this only
               // parses while that suffix is one character long.
               int startHour = Integer.parseInt(sTime.substring(0,sTime.length()-1));
               int endHour = Integer.parseInt(eTime.substring(0,eTime.length()-1));
               getTempPwd(P01TempPswActivity.lockBean,startHour,endHour);
               break;

       }

    }

    /**
     * Applies the rules in order and stops at the first failure with a toast: the user role must
     * be 0, both placeholders must have been replaced, and start must be before end.
     */
    boolean checkTime() {
        int mdrole = P01TempPswActivity.lockBean.getMdrole();   //用户角色，非0无权限
        Logger.d("=====用户角色:" + mdrole);
        String sTime = p01TempStartTime.getText().toString();
        String eTime = p01TempEndTime.getText().toString();
        if (mdrole != 0) {
            ToastUtil.showToast(context, getString(R.string.xs_not_quan));
            return false;
        }

        // Until an hour is picked, the TextView still shows the prompt string, so an equal match
        // means no start time was chosen.
        if (getString(R.string.select_s_time).equals(sTime)) {
            ToastUtil.showToast(context, getString(R.string.select_s_time));
            return false;
        }
        if (getString(R.string.select_e_time).equals(eTime)) {
            ToastUtil.showToast(context, getString(R.string.select_e_time));
            return false;
        }
        int startHour = Integer.parseInt(sTime.substring(0,sTime.length()-1));
        int endHour = Integer.parseInt(eTime.substring(0,eTime.length()-1));
        Logger.d("=====startHour:endHour" + startHour + ":" + endHour);
        // Equal hours are rejected too, so start 8 and end 8 fails while 8 and 9 passes; with the
        // wheel at most 23, start can be at most 22.
        if (startHour >= endHour) {
            ToastUtil.showToast(context, getString(R.string.e_big_s));
            return false;
        }

        return true;
    }

    /**
     * 获取临时密码
     *
     */
    void getTempPwd(NetDeviceBean.DataBean lockBean, int startHour, int endHour) {
        // Both values default to an empty string when nothing has been stored under the key.
        String token = SharePrefUtil.getString("token", "");
        String member = SharePrefUtil.getString("member", "");

        Map<String, Object> map = new HashMap<>();
        map.put("did", lockBean.getDid());
        // Type "3" is the same code passed to setTempPwd on success.
        map.put("dpasstype", "3"); //密码类型：循环
        map.put("dpassstart", startHour);
        map.put("dpassend", endHour);
        // The index of the option chosen in showDialogSelWeek, from 0 to 9 in initWeekStr order.
        map.put("dlooptype", week);
        String pwdJson = new JSONObject(map).toString();
        Logger.d("getTempPwd====" + pwdJson);
        // The token is appended straight after P01Url.getpass, followed by the member as mid; the
        // log line below leaves the token out.
        String urlStr = P01Url.getpass + token + "&mid=" + member;
        Logger.d("getTempPwd url====" + P01Url.getpass + "&mid=" + member);
        OkGo.<String>post(urlStr)
                .upJson(pwdJson)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String pwdBack = response.body();
                        Logger.d("getTempPwd back====" + pwdBack);
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        // Success needs isSuccess == 1 and non-null data, and the cast requires
                        // the host activity to be a P01TempPswActivity.
                        if (responses.getIsSuccess() == 1 && responses.getData() != null) {
                            ((P01TempPswActivity) context).setTempPwd("3", responses.getData().toString());
                            ToastUtil.showToast(context, context.getString(R.string.create_psw_success));
                        } else {
                            // Any other reply, including success with null data, goes to
                            // Util.getError with the server's error code.
                            Util.getError(responses.getErrorCode());
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        // Runs when the request itself fails, so no server reply is parsed.
                        ToastUtil.showToast(context, context.getString(R.string.request_fail));
                    }
                });
    }

    /**
     * A new dialog is built on every call, and the wheel always starts at hour 0 rather than at
     * the previous choice.
     */
    private void showTimeDialog(TextView textView, String type) {
        timeDialog = new BaseDialog(context, R.style.MyDialogStyle);
        timeDialog.show();
        // Back presses are ignored, so the dialog only closes through cancel, done or the
        // view_none area.
        timeDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.time_picker_layout, null);
        Window window = timeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The content is sized to the full display and anchored at the bottom with the AnimBottom
        // animation.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        timeDialog.setContentView(view, layoutParams);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimBottom);

        WheelView hour = (WheelView) timeDialog.findViewById(R.id.hour);
        // Items run from 0 to 23, and "%2d" pads single digits to width two, so 5 shows as " 5".
        NumericWheelAdapter hour_adapter = new NumericWheelAdapter(context, 0, 23, "%2d");
        hour_adapter.setLabel(getString(R.string.hours));
        hour.setViewAdapter(hour_adapter);
        hour.setCyclic(true);//是否可循环滑动
        hour.setCurrentItem(0);
        hour.setVisibleItems(7);
        RelativeLayout rel_cancel = (RelativeLayout) timeDialog.findViewById(R.id.rel_cancel);
        RelativeLayout rel_done = (RelativeLayout) timeDialog.findViewById(R.id.rel_done);
        LinearLayout view_none = (LinearLayout) view.findViewById(R.id.view_none);
        rel_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The adapter starts at 0, so the wheel index is the hour itself: item 9 stores 9
                // and shows 9 followed by the R.string.hour suffix.
                if("1".equals(type)){
                    setHour =  hour.getCurrentItem();
                    textView.setText(setHour+getString(R.string.hour));
                }else if("2".equals(type)){
                    setHour2 =  hour.getCurrentItem();
                    textView.setText(setHour2+getString(R.string.hour));
                }
                timeDialog.dismiss();

            }
        });
        rel_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel leaves the TextView and the stored hour unchanged.
                timeDialog.dismiss();
            }
        });
        view_none.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                timeDialog.dismiss();
            }
        });
    }

    /**
     * The wheel opens at the current static week index, so reopening shows the last choice.
     */
    private void showDialogSelWeek(TextView textView) {
        weekDialog = new BaseDialog(context, R.style.MyDialogStyle);
        weekDialog.show();
        weekDialog.setCancelable(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_pick_week, null);
        Window window = weekDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        weekDialog.setContentView(view, layoutParams);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimBottom);

        final WheelView pick_week = (WheelView) view.findViewById(R.id.pick_week);
        final String[] spinnerText = initWeekStr();
        ArrayWheelAdapter<String> weekAdapter = new ArrayWheelAdapter<>(getActivity(),
                spinnerText);
        pick_week.setViewAdapter(weekAdapter);
        pick_week.setCyclic(true);//是否可循环滑动
        pick_week.setCurrentItem(week);
        pick_week.setVisibleItems(7);
        RelativeLayout rel_cancel = (RelativeLayout) weekDialog.findViewById(R.id.rel_cancel);
        RelativeLayout rel_done = (RelativeLayout) weekDialog.findViewById(R.id.rel_done);
        View viewDismiss = weekDialog.findViewById(R.id.pick_week_dismiss);
        rel_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                weekDialog.dismiss();
                // The label and the stored index come from the same wheel position; that index is
                // later sent as dlooptype.
                String week1 = spinnerText[pick_week.getCurrentItem()];
                week = pick_week.getCurrentItem();
                Logger.d("=======week==" + pick_week.getCurrentItem());
                textView.setText(week1);

            }
        });
        rel_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closing without done keeps the previous week value.
                weekDialog.dismiss();
            }
        });
        viewDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                weekDialog.dismiss();
            }
        });
    }

    /**
     * Builds ten labels on each call, so it needs the fragment attached for getString. Positions 0
     * to 6 are the days starting with R.string.sund, then R.string.workd, R.string.weekend and
     * R.string.everyd; the position is the value used as dlooptype.
     */
    private String[] initWeekStr() {
        List<String> list_week = new ArrayList<String>();
        list_week.add(getString(R.string.sund));
        list_week.add(getString(R.string.mond));
        list_week.add(getString(R.string.tusd));
        list_week.add(getString(R.string.wend));
        list_week.add(getString(R.string.thrd));
        list_week.add(getString(R.string.frid));
        list_week.add(getString(R.string.satd));
        list_week.add(getString(R.string.workd));
        list_week.add(getString(R.string.weekend));
        list_week.add(getString(R.string.everyd));

        String[] data = new String[list_week.size()];
        for (int i = 0; i < list_week.size(); i++) {
            data[i] = list_week.get(i);

        }
        return data;

    }
}
