/*
 * Builds a form for granting another account access to a lock and submits it to the server. Each
 * unlock method (fingerprint, password, card) has an on/off switch and a counter. The
 * temporary-password and user-management options have only a switch. countHashMap holds the
 * current value of each option, and every click handler changes it and then redraws through
 * updateView. The time range is picked with one shared dialog picker that keeps startDate and
 * endDate. addAuht checks the input, posts everything as JSON and, on success, opens
 * P01AuthDetailActivity with the server's result and closes the host activity.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.P01AuthDetail;
import com.calretor.xiaosuo.bean.P01AuthDetailBean;
import com.calretor.xiaosuo.lock.p01.ui.P01AuthDetailActivity;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.TimeUtils;
import com.calretor.xiaosuo.util.ToastUtil;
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
 * 选择开锁方式,设置权限
 */
public class P01AuthUserFragment extends Fragment {


    @BindView(R.id.p01_auth_add_account)
    EditText p01AuthAddAccount;
    @BindView(R.id.p01_auth_add_finger_jian)
    TextView p01AuthAddFingerJian;
    @BindView(R.id.p01_auth_add_finger_count_tv)
    TextView p01AuthAddFingerCountTv;
    @BindView(R.id.p01_auth_add_finger_add)
    TextView p01AuthAddFingerAdd;
    @BindView(R.id.p01_auth_add_finger_ll)
    LinearLayout p01AuthAddFingerLl;
    @BindView(R.id.p01_auth_add_finger_switch)
    ImageView p01AuthAddFingerSwitch;
    @BindView(R.id.p01_auth_add_pwd_jian)
    TextView p01AuthAddPwdJian;
    @BindView(R.id.p01_auth_add_pwd_count)
    TextView p01AuthAddPwdCount;
    @BindView(R.id.p01_auth_add_pwd_add)
    TextView p01AuthAddPwdAdd;
    @BindView(R.id.p01_auth_add_pwd_ll)
    LinearLayout p01AuthAddPwdLl;
    @BindView(R.id.p01_auth_add_pwd_switch)
    ImageView p01AuthAddPwdSwitch;
    @BindView(R.id.p01_auth_add_card_jian)
    TextView p01AuthAddCardJian;
    @BindView(R.id.p01_auth_add_card_count)
    TextView p01AuthAddCardCount;
    @BindView(R.id.p01_auth_add_card_add)
    TextView p01AuthAddCardAdd;
    @BindView(R.id.p01_auth_add_card_ll)
    LinearLayout p01AuthAddCardLl;
    @BindView(R.id.p01_auth_add_card_switch)
    ImageView p01AuthAddCardSwitch;
    @BindView(R.id.p01_auth_add_send_pwd_switch)
    ImageView p01AuthAddSendPwdSwitch;


    @BindView(R.id.p01_auth_add_start_time)
    TextView p01AuthAddStartTime;
    @BindView(R.id.p01_auth_add_start_time_ll)
    LinearLayout p01AuthAddStartTimeLl;
    @BindView(R.id.p01_auth_add_stop_time)
    TextView p01AuthAddStopTime;
    @BindView(R.id.p01_auth_add_stop_time_ll)
    LinearLayout p01AuthAddStopTimeLl;
    @BindView(R.id.p01_auth_add_btn)
    TextView p01AuthAddBtn;
    /**
     * Set in onCreateView and released in onDestroyView, so bound views are only valid between
     * those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.p01_auth_add_user_switch)
    ImageView p01AuthAddUserSwitch;
    @BindView(R.id.p01_auth_add_user_switch_ll)
    LinearLayout p01AuthAddUserSwitchLl;
    @BindView(R.id.auth_add_time_ll)
    LinearLayout authAddTimeLl;


    public static String TAG = "P01AuthUserFragment";
    private BaseActivity context;
    /**
     * Read from the "lock" argument; its did goes into the request, its mdrole decides whether the
     * user-management row is shown, and it is passed on to the detail screen.
     */
    private NetDeviceBean.DataBean lockBean;
    /**
     * Current value per option key: 0 means switched off, and a positive value means on.
     * Fingerprint, password and card values are kept between 1 and 30 by the +/- buttons, and the
     * two switch-only keys stay at 1 when on. These values are sent unchanged as the request's
     * function fields.
     */
    HashMap<String, Integer> countHashMap = new HashMap<>();
    /**
     * Remembers the last positive value of an option when it is switched off, so switching it back
     * on restores that value.
     */
    HashMap<String, Integer> oldHashMap = new HashMap<>();

    /**
     * Keys shared by countHashMap, oldHashMap, setSwitch, setAddCount and updateView.
     */
    private static final String FINGER = "FINGER";
    private static final String PWD = "PWD";
    private static final String TEMP_PWD = "TEMP_PWD";
    private static final String CARD = "CARD";
    private static final String USER_DEL = "USER_DEL";


    /**
     * One picker serves both the start and end fields; mIsSelStartTime, set just before showing,
     * tells the listener which date to overwrite.
     */
    private TimePickerView pvTime;
    /**
     * These Date values, not the label text, are what addAuht compares and sends.
     */
    Date startDate;
    Date endDate;
    /**
     * Both stay "" if no arguments were given; an empty timeType still shows the time section,
     * since only "0" hides it.
     */
    String userType = "";
    String timeType = "";
    //true 代表选择的是开始时间  false 结束时间
    boolean mIsSelStartTime;

    /**
     * Packs the arguments into the Bundle that onCreate reads back, so they are restored if the
     * system recreates the fragment.
     */
    public static P01AuthUserFragment newInstance(NetDeviceBean.DataBean lockBean, String userType, String timeType) {

        P01AuthUserFragment fragment = new P01AuthUserFragment();
        Bundle args = new Bundle();
        args.putSerializable("lock", lockBean);
        args.putString("userType", userType);
        args.putString("timeType", timeType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // Cast without a type check, so the "lock" argument must be a NetDeviceBean.DataBean.
            lockBean = (NetDeviceBean.DataBean) getArguments().getSerializable("lock");
            userType = getArguments().getString("userType");
            timeType = getArguments().getString("timeType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a BaseActivity, because showLoading, stopLoading and finish are called
        // on it.
        context = (BaseActivity) getActivity();
        View inflate = inflater.inflate(R.layout.fragment_p01_auth_user, null);

        // Binding must happen before the three init calls, because each of them touches bound
        // views.
        unbinder = ButterKnife.bind(this, inflate);

        // intiViewState reads lockBean, so it needs the arguments that onCreate has already read.
        intiViewState();
        intiSwitch();

        intiTimePicker();

        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Each counter's +/- buttons pass a delta of -1 or +1 to setAddCount, its switch goes to
     * setSwitch, the two time rows open the picker and the button submits.
     */
    @OnClick({R.id.p01_auth_add_finger_jian, R.id.p01_auth_add_finger_add, R.id.p01_auth_add_finger_switch, R.id.p01_auth_add_pwd_jian, R.id.p01_auth_add_pwd_add, R.id.p01_auth_add_pwd_switch, R.id.p01_auth_add_card_jian, R.id.p01_auth_add_card_add, R.id.p01_auth_add_card_switch, R.id.p01_auth_add_start_time_ll, R.id.p01_auth_add_stop_time_ll, R.id.p01_auth_add_btn, R.id.p01_auth_add_user_switch, R.id.p01_auth_add_send_pwd_switch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.p01_auth_add_finger_jian:
                setAddCount(FINGER, -1);
                break;
            case R.id.p01_auth_add_finger_add:
                setAddCount(FINGER, 1);
                break;
            case R.id.p01_auth_add_finger_switch:
                setSwitch(FINGER);
                break;
            case R.id.p01_auth_add_pwd_jian:
                setAddCount(PWD, -1);
                break;
            case R.id.p01_auth_add_pwd_add:
                setAddCount(PWD, 1);
                break;
            case R.id.p01_auth_add_pwd_switch:
                setSwitch(PWD);
                break;
            case R.id.p01_auth_add_card_jian:
                setAddCount(CARD, -1);
                break;
            case R.id.p01_auth_add_card_add:
                setAddCount(CARD, 1);
                break;
            case R.id.p01_auth_add_card_switch:
                setSwitch(CARD);
                break;
            case R.id.p01_auth_add_send_pwd_switch:
                setSwitch(TEMP_PWD);
                break;
            case R.id.p01_auth_add_start_time_ll:
                showTimePick(true);
                break;
            case R.id.p01_auth_add_stop_time_ll:
                showTimePick(false);
                break;
            case R.id.p01_auth_add_btn:
                addAuht();
                break;
            case R.id.p01_auth_add_user_switch:
                setSwitch(USER_DEL);
                break;
        }
    }


    /**
     * 根据时间类型为：0：无期限；1：临时使用；2：在一段时间类使用”  初始化权限段的样式和权限按钮的样式
     */
    private void intiViewState() {
        // Type "0" has no time limit, so the start/end section is hidden; any other value shows
        // it.
        if (timeType.equals("0")){
            authAddTimeLl.setVisibility(View.GONE);
        }else {
            authAddTimeLl.setVisibility(View.VISIBLE);
        }

        // For accounts with mdrole 4 the user-management switch row is hidden, but USER_DEL still
        // starts at 1 and is sent.
        if (lockBean.getMdrole() == 4){
            p01AuthAddUserSwitchLl.setVisibility(View.GONE);
        }else {
            p01AuthAddUserSwitchLl.setVisibility(View.VISIBLE);
        }
    }


    private void intiSwitch() {

        /**
         * 初始化每一个权限段的内容
         */
        countHashMap.put(TEMP_PWD, 1);
        // Every option starts switched on with a value of 1, which also disables each counter's
        // minus button on first draw.
        countHashMap.put(FINGER, 1);
        countHashMap.put(PWD, 1);
        countHashMap.put(CARD, 1);
        countHashMap.put(USER_DEL, 1);

        p01AuthAddFingerCountTv.setText("" + countHashMap.get(FINGER));
        p01AuthAddPwdCount.setText("" + countHashMap.get(PWD));
        p01AuthAddCardCount.setText("" + countHashMap.get(CARD));


        // Only the three counters are redrawn here; the icons for TEMP_PWD and USER_DEL keep their
        // layout image until they are first toggled.
        updateView(FINGER);
        updateView(PWD);
        updateView(CARD);
    }

    /**
     * 打开或者手动  FINGER , PWD , CARD
     */
    void setSwitch(String tag) {

        // Tags that are not in countHashMap are ignored.
        if (countHashMap.containsKey(tag)) {

            // Switching off: save the current value, e.g. FINGER at 5 makes oldHashMap FINGER 5
            // and the count 0.
            if (countHashMap.get(tag) > 0) {

                oldHashMap.put(tag, countHashMap.get(tag));

                countHashMap.put(tag, 0);

            } else {
                //上次如果有数据的话，就打开以前的数据

                if (oldHashMap.get(tag) != null) {
                    countHashMap.put(tag, oldHashMap.get(tag));

                } else {
                    // With no remembered value, switching on starts the counter at 10.
                    countHashMap.put(tag, 10);
                }
            }

            updateView(tag);
        }

    }


    /***
     * 设置 加减按钮
     */
    void setAddCount(String tag, int addCount) {

        // No bounds check here; the 1 to 30 range is kept only by updateView disabling the minus
        // button at 1 and the plus button at 30.
        countHashMap.put(tag, countHashMap.get(tag) + addCount);

        updateView(tag);

    }


    /**
     * 根据每一个 具体的权限，更新界面
     */
    void updateView(String tag) {

        // For TEMP_PWD and USER_DEL only iv is assigned, so the null checks below leave just the
        // icon to change.
        ImageView iv = null;

        TextView count = null;
        TextView jian = null;
        TextView add = null;
        LinearLayout ll = null;



        if (tag.equals(TEMP_PWD)) iv = p01AuthAddSendPwdSwitch;


        if (tag.equals(FINGER)) {  //指纹权限

            jian = p01AuthAddFingerJian;
            add = p01AuthAddFingerAdd;

            iv = p01AuthAddFingerSwitch;
            count = p01AuthAddFingerCountTv;
            ll = p01AuthAddFingerLl;
        }

        if (tag.equals(PWD)) {

            jian = p01AuthAddPwdJian;
            add = p01AuthAddPwdAdd;
            iv = p01AuthAddPwdSwitch;
            count = p01AuthAddPwdCount;
            ll = p01AuthAddPwdLl;

        }

        if (tag.equals(CARD)) {
            jian = p01AuthAddCardJian;
            add = p01AuthAddCardAdd;

            iv = p01AuthAddCardSwitch;
            count = p01AuthAddCardCount;
            ll = p01AuthAddCardLl;
        }

        if (tag.equals(USER_DEL))iv = p01AuthAddUserSwitch;



        // A tag with no map entry would fail here when unboxing, so every tag passed in must be
        // one of the keys put in intiSwitch.
        int i = countHashMap.get(tag);

        if (i > 0) {
            iv.setImageResource(R.mipmap.set_on);

            if (count != null) count.setText(i + "");
            if (ll != null) ll.setVisibility(View.VISIBLE);

            // Example: at 1 minus is disabled; stepping up to 2 reaches the else branch and
            // enables both; at 30 plus is disabled. At 1 or 30 the other button keeps whatever
            // state it had.
            if (i == 1) {  //等于最小值，就禁用减法按钮

                if (jian != null) jian.setEnabled(false);

            } else if (i == 30) {   //等于最大值，就禁用增加按钮
                if (add != null) add.setEnabled(false);
            } else {
                if (jian != null) jian.setEnabled(true);

                if (add != null) add.setEnabled(true);
            }
        } else {
            // INVISIBLE rather than GONE keeps the counter's space in the layout while it is off.
            iv.setImageResource(R.mipmap.set_off);
            if (ll != null) ll.setVisibility(View.INVISIBLE);
        }

    }


    private void intiTimePicker() {

        // Default range runs from now to the same moment one year later, so the labels are filled
        // before the user picks anything.
        startDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        endDate = calendar.getTime();

        p01AuthAddStartTime.setText(TimeUtils.getSelTimes(startDate));
        p01AuthAddStopTime.setText(TimeUtils.getSelTimes(endDate));


        // The listener stores the picked date in startDate or endDate according to
        // mIsSelStartTime. setType shows only the year, month, day and hour columns, isCyclic
        // makes the columns wrap around, and isDialog shows the picker as a dialog.
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {


                if (mIsSelStartTime) {

                    startDate = date;
                    p01AuthAddStartTime.setText(TimeUtils.getSelTimes(startDate));

                } else {
                    endDate = date;
                    p01AuthAddStopTime.setText(TimeUtils.getSelTimes(endDate));
                }



            }
        })
                .isCyclic(true)
                .setType(new boolean[]{true, true, true, true, false, false})
                .isDialog(true)
                .build();
        //dialog模式下，设置间距
        Dialog mDialog = pvTime.getDialog();
        // In dialog mode the picker is stretched to full width, pinned to the bottom, and given
        // the slide animation style.
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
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


    void showTimePick(boolean isStart) {
        // Must be set before show, because the shared listener reads it when a date is confirmed.
        mIsSelStartTime = isStart;

        // Preselects the date that is being edited, so the picker opens on the current start or
        // end value.
        Calendar instance = Calendar.getInstance();
        if (mIsSelStartTime) {

            instance.setTime(startDate);

            pvTime.setDate(instance);


        } else {

            instance.setTime(endDate);
            pvTime.setDate(instance);
        }


        pvTime.show();

    }


    public void addAuht() {


        // Trimmed, so an account made only of spaces counts as empty.
        String maccount = p01AuthAddAccount.getText().toString().trim();


        String mdrole = userType;
        String timeStype = timeType;


        if (TextUtils.isEmpty(maccount)) {
            ToastUtil.showToast(context, getString(R.string.phone_empty));
            return;
        }

        String startTime = p01AuthAddStartTime.getText().toString();
        String endTime = p01AuthAddStopTime.getText().toString();


        // For type "1" the labels are compared with the placeholder strings. The labels are only
        // compared, while the dates actually sent come from startDate and endDate.
        if (timeStype.equals("1") &&
                getString(R.string.select_s_time).equals(startTime)) {
            ToastUtil.showToast(context, getString(R.string.select_s_time));
            return;

        }
        if (timeStype.equals("1") && getString(R.string.select_e_time).equals(endTime)) {
            ToastUtil.showToast(context, getString(R.string.select_e_time));
            return;
        }


        // The start must not be after the end; equal times pass. Example: picking a start later
        // than the default end stops the request here.
        if (startDate.after(endDate)) {
            ToastUtil.showToast(context, getString(R.string.e_big_s));
            return;
        }

        // The dates are formatted again from the Date fields, so the sent strings use the same
        // format as the labels.
        String startTimeStr = TimeUtils.getSelTimes(startDate);
        String endTimeStr = TimeUtils.getSelTimes(endDate);


        // The loading indicator stays up until stopLoading is called in onSuccess or onError.
        context.showLoading(getString(R.string.loading));


        // Token and member id come from shared preferences and default to "" when absent.
        String token = SharePrefUtil.getString("token", "");

        String member = SharePrefUtil.getString("member", "");

        Map<String, Object> map = new HashMap<>();

        map.put("did", lockBean.getDid());
        map.put("maccount", maccount);
        map.put("mrename", "");
        map.put("mdrole", mdrole);
        // The time type is sent as dsharetype, and the start and end times are sent even when type
        // "0" hides them on screen.
        map.put("dsharetype", timeStype);
        map.put("dstarttime", startTimeStr);
        map.put("dendtime", endTimeStr);

        // Each value is 0 when that option is switched off, otherwise its current count or 1.
        map.put("temppassfunction", countHashMap.get(TEMP_PWD));
        map.put("fingerfunction", countHashMap.get(FINGER));
        map.put("passfunction", countHashMap.get(PWD));
        map.put("cardfunction", countHashMap.get(CARD));
        map.put("adminuserfunction", countHashMap.get(USER_DEL));


        JSONObject jsonObject = new JSONObject(map);

        Logger.d("addAuht====" + jsonObject.toString());

        // The token is put into the query string, so the log line below prints a placeholder in
        // its place.
        String url = P01Url.addAuth + token + "&mid=" + member;

        // the token is masked in the log
        Logger.d("addAuht url====" + P01Url.addAuth + "***" + "&mid=" + member);

        // The body is the JSON built from the map, sent as the request content.
        OkGo.<String>post(url)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {

                                 context.stopLoading();
                                 String body = response.body();
                                 Logger.d("addAuht back====" + body);
                                 P01AuthDetail authDetailBack = GsonUtils.fromJson(body,
                                         P01AuthDetail.class);
                                 // Only isSuccess == 1 counts as success; any other value shows
                                 // the add-failed toast.
                                 if (authDetailBack.getIsSuccess() == 1) {

                                     P01AuthDetailBean data = authDetailBack.getData();
                                     // The returned data gets the current user's stored phone and
                                     // the entered account before it is passed to the detail
                                     // screen.
                                     data.setDparentphone(SharePrefUtil.getString("phone", ""));
                                     data.setMemail(maccount);
                                     Intent intent = new Intent();
                                     Bundle bundle = new Bundle();

                                     bundle.putSerializable("lock", lockBean);
                                     bundle.putSerializable("authDetail", data);
                                     intent.putExtras(bundle);
                                     intent.setClass(context, P01AuthDetailActivity.class);
                                     context.startActivity(intent);

                                     // The host activity is finished after the detail screen
                                     // starts, so going back does not return to this form.
                                     context.finish();

                                 } else {
                                     ToastUtil.showToast(context, context.getString(R.string.add_auth_fail));
                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 context.stopLoading();
                                 // The toast is skipped when the host is already finishing.
                                 if (!context.isFinishing()) {
                                     ToastUtil.showToast(context, context.getString(R.string.request_fail));
                                 }
                             }
                         }
                );


    }


}
