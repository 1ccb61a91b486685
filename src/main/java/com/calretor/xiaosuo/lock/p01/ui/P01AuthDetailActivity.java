/*
 * Shows one lock authorization passed in by intent and lets the user change its time rule and
 * function counts. The user can then save it with a PUT request or delete it with a DELETE
 * request. intiData copies the bean into screen state: startDate and endDate for share type 1,
 * startHour, endHour and weekSel for type 2, and per-function counts in countHashMap. Click
 * handlers, the shared date picker and the hour wheel dialog change that state and redraw through
 * updateView, and edAuht reads it back into the request body. onCreate must run intiData before
 * any handler, because the handlers read p01authData and the counts.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.P01AuthDetailBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.lock.p01.P01CmdBuilder;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.TimeUtils;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.BaseDialog;
import com.calretor.xiaosuo.view.SelectWeekDialog;
import com.calretor.xiaosuo.view.wheel.NumericWheelAdapter;
import com.calretor.xiaosuo.view.wheel.WheelView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class P01AuthDetailActivity extends BaseActivity {
    TextView authEdDel;
    ImageView p01AuthEdFingerSwitch;
    TextView p01AuthEdFingerCountTv;
    LinearLayout p01AuthEdFingerLl;
    ImageView p01AuthEdPwdSwitch;
    TextView p01AuthEdPwdCount;
    LinearLayout p01AuthEdPwdLl;
    ImageView p01AuthEdCardSwitch;
    TextView p01AuthEdCardCount;
    LinearLayout p01AuthEdCardLl;
    TextView p01AuthEdSendTimeTv;
    TextView p01AuthEdAccountTv;
    TextView p01AuthEdSenderTv;
    TextView p01AuthEdStartTime;
    TextView p01AuthEdStopTime;
    LinearLayout p01AuthEdStopTimeLl;
    TextView authEdSave;
    LinearLayout p01AuthEdTimeLl;
    ImageView imgLeft;
    TextView p01AuthEdFingerJian;
    TextView p01AuthEdFingerAdd;
    ImageView p01AuthEdSendPwdSwitch;
    TextView p01AuthEdPwdJian;
    TextView p01AuthEdPwdAdd;
    TextView p01AuthEdCardJian;
    TextView p01AuthEdCardAdd;
    RelativeLayout rlLeft;
    ImageView imgRight;
    RelativeLayout rlRight;
    LinearLayout authAddLimitWorkTimeLl;

    /**
     * Keys into countHashMap and oldHashMap; each one names a function count that edAuht sends to
     * the server.
     */
    private static final String FINGER = "FINGER";
    private static final String PWD = "PWD";
    private static final String CARD = "CARD";
    private static final String TEMP_PWD = "TEMP_PWD";
    /**
     * Validity-period bounds for share type 1, set from the bean in intiData or from the date
     * picker, and compared in edAuht before saving.
     */
    Date startDate;
    Date endDate;
    private NetDeviceBean.DataBean lockBean;
    private P01AuthDetailBean p01authData;
    Context context;
    /**
     * Current count per function key: 0 means off and a positive value means on. It is filled by
     * intiData and changed by setSwitch and setAddCount.
     */
    HashMap<String, Integer> countHashMap = new HashMap<>();
    TextView p01AuthEdLoop;
    LinearLayout p01AuthEdUserSwitchLl;
    ImageView p01AuthEdUserSwitch;
    private static final String USER_DEL = "USER_DEL";
    /**
     * Last positive count of a function before it was switched off, kept so switching it back on
     * can restore that value.
     */
    HashMap<String, Integer> oldHashMap = new HashMap<>();

    /**
     * The detail extra "authDetail" must be present, because intiData and most click handlers
     * dereference p01authData. The shared date picker is built before intiData fills the state the
     * handlers later read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_ed_auth);
        ButterKnife.bind(this);
        context = this;
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        p01authData = (P01AuthDetailBean) getIntent().getSerializableExtra("authDetail");
        intiTimePicker();
        intiData(p01authData);
    }


    /**
     * Routes every tap to a handler. The two time rows choose their editor by dsharetype: type "2"
     * edits whole hours in the wheel dialog, and any other type opens the date picker seeded from
     * startDate or endDate.
     */
    @OnClick({R.id.rl_left, R.id.p01_auth_ed_loop, R.id.auth_add_limit_work_time_ll, R.id.p01_auth_ed_send_pwd_switch, R.id.p01_auth_ed_finger_switch, R.id.p01_auth_ed_finger_jian, R.id.p01_auth_ed_finger_add,
            R.id.p01_auth_ed_pwd_switch, R.id.p01_auth_ed_pwd_jian, R.id.p01_auth_ed_pwd_add, R.id.p01_auth_ed_card_switch, R.id.p01_auth_ed_card_jian, R.id.p01_auth_ed_card_add, R.id.auth_ed_del, R.id.auth_ed_save, R.id.p01_auth_ed_start_time_ll, R.id.p01_auth_ed_stop_time_ll, R.id.p01_auth_ed_user_switch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.p01_auth_ed_user_switch:
                setSwitch(USER_DEL);
                break;
            case R.id.p01_auth_ed_stop_time_ll:
                if (p01authData.getDsharetype().equals("2")) {
                    this.showTimeDialog(p01AuthEdStopTime, "2");
                } else {
                    this.showTimePick(false);
                }

                break;
            case R.id.p01_auth_ed_start_time_ll:
                if (p01authData.getDsharetype().equals("2")) {
                    this.showTimeDialog(p01AuthEdStartTime, "1");
                } else {
                    this.showTimePick(true);
                }
                break;
            case R.id.auth_ed_save:
                edAuht();
                break;
            case R.id.auth_ed_del:
                showDel();
                break;
            // Plus and minus change a count by one. The 1 to 30 range is held only by updateView
            // disabling the buttons at those ends.
            case R.id.p01_auth_ed_card_add:
                setAddCount(CARD, 1);
                break;
            case R.id.p01_auth_ed_card_jian:
                setAddCount(CARD, -1);
                break;
            case R.id.p01_auth_ed_card_switch:
                setSwitch(CARD);
                break;
            case R.id.p01_auth_ed_pwd_add:
                setAddCount(PWD, 1);
                break;
            case R.id.p01_auth_ed_pwd_jian:
                setAddCount(PWD, -1);
                break;
            case R.id.p01_auth_ed_pwd_switch:
                setSwitch(PWD);
                break;
            case R.id.p01_auth_ed_finger_jian:
                setAddCount(FINGER, -1);
                break;
            case R.id.p01_auth_ed_finger_add:
                setAddCount(FINGER, 1);
                break;
            case R.id.p01_auth_ed_finger_switch:
                setSwitch(FINGER);
                break;
            case R.id.p01_auth_ed_send_pwd_switch:
                setSwitch(TEMP_PWD);
                break;
            case R.id.rl_left:
                finish();
                break;
            case R.id.auth_add_limit_work_time_ll:
                showDialogSelWeek();
                break;

            default:
                break;
        }
    }

    /**
     * Fills the screen from the bean. The account shows "rename/email", or the email alone when
     * there is no rename. The sender shows the parent phone, or the parent email when the phone is
     * empty.
     */
    private void intiData(P01AuthDetailBean p01authData) {
        if (TextUtils.isEmpty(p01authData.getMrename())) {
            p01AuthEdAccountTv.setText(p01authData.getMemail());
        } else {
            p01AuthEdAccountTv.setText(p01authData.getMrename() + "/" + p01authData.getMemail());
        }
        if (TextUtils.isEmpty(p01authData.getDparentphone())) {
            p01AuthEdSenderTv.setText(p01authData.getDparentemail());
        } else {
            p01AuthEdSenderTv.setText(p01authData.getDparentphone());
        }
        p01AuthEdSendTimeTv.setText(p01authData.getDsharetime());
        //时间类型类型 dsharetype 0：永久 1：有效期 2：循环时间
        if (p01authData.getDsharetype().equals("0")) {
            p01AuthEdTimeLl.setVisibility(View.GONE);
        } else if (p01authData.getDsharetype().equals("1")) {
            p01AuthEdTimeLl.setVisibility(View.VISIBLE);
            authAddLimitWorkTimeLl.setVisibility(View.GONE);
            p01AuthEdStartTime.setText(p01authData.getDstarttime());
            p01AuthEdStopTime.setText(p01authData.getDendtime());
            Logger.d("====start  " + p01authData.getDstarttime() + "end ==" + p01authData.getDendtime() + "");
            // Both dates are parsed with the same minute-level pattern so edAuht can compare them
            // and the picker can open on them. This branch is the only place they are taken from
            // the bean.
            startDate = TimeUtils.timesToDate(p01authData.getDstarttime(), "yyyy-MM-dd HH:mm");
            endDate = TimeUtils.timesToDate(p01authData.getDendtime(), "yyyy-MM-dd HH:mm");
        } else if (p01authData.getDsharetype().equals("2")) {
            p01AuthEdTimeLl.setVisibility(View.VISIBLE);
            authAddLimitWorkTimeLl.setVisibility(View.VISIBLE);
            // The cycle day mask arrives as a hex string. It is turned into weekSel, read as index
            // 0 Sunday through index 6 Saturday, which getShowWeek turns into the loop label.
            String cycleTimeType = p01authData.getDcycletype();
            if (!TextUtils.isEmpty(cycleTimeType)) {
                weekSel = getWeekSelListStr(cycleTimeType);
                p01AuthEdLoop.setText(getShowWeek(weekSel));
            }
            String cycleTime = p01authData.getDcycletime();
            // dcycletime is expected as "start#end" in whole hours; for example "8#18" gives
            // startHour 8 and endHour 18. Any other form keeps the field defaults, and the two
            // lines after the block show the hours either way.
            if (cycleTime != null && cycleTime.contains("#") && cycleTime.split("#").length == 2) {
                String startH = cycleTime.split("#")[0];
                String endH = cycleTime.split("#")[1];
                startHour = Integer.parseInt(startH);
                endHour = Integer.parseInt(endH);
                p01AuthEdStartTime.setText(startHour + getString(R.string.hour_cycle));
                p01AuthEdStopTime.setText(endHour + getString(R.string.hour_cycle));
            }
            p01AuthEdStartTime.setText(startHour + getString(R.string.hour_cycle));
            p01AuthEdStopTime.setText(endHour + getString(R.string.hour_cycle));
        } else if (p01authData.getDsharetype() != null && p01authData.getDsharetype().equals("3")) {
            p01AuthEdTimeLl.setVisibility(View.GONE);
            p01AuthEdUserSwitchLl.setVisibility(View.GONE);
        }
        // dsharefunction is a JSON object of counts keyed temppass, finger, pass, card and
        // adminuser. If it is missing, malformed or lacks any key, all five counts fall back to 1,
        // which reads as on.
        try {
            JSONObject json = new JSONObject(p01authData.getDsharefunction());
            countHashMap.put(TEMP_PWD, json.getInt("temppass"));
            countHashMap.put(FINGER, json.getInt("finger"));
            countHashMap.put(PWD, json.getInt("pass"));
            countHashMap.put(CARD, json.getInt("card"));
            countHashMap.put(USER_DEL, json.getInt("adminuser"));

        } catch (Exception e) {
            Logger.d("===========解析json错误" + e.getMessage());
            countHashMap.put(TEMP_PWD, 1);
            countHashMap.put(FINGER, 1);
            countHashMap.put(PWD, 1);
            countHashMap.put(CARD, 1);
            countHashMap.put(USER_DEL, 1);
        }
        // Each key is drawn once so every switch and counter row matches the loaded counts.
        updateView(TEMP_PWD);
        updateView(FINGER);
        updateView(PWD);
        updateView(CARD);
        updateView(USER_DEL);
        // Role "05" hides the user switch row whatever the share type.
        if (p01authData.getMdrole().equals("05")) {
            p01AuthEdUserSwitchLl.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles a function between off (0) and on. Turning it off saves the current count in
     * oldHashMap; turning it on restores that count, or 10 if none was saved. Example: FINGER at 3
     * goes to 0 with 3 saved, then back to 3. Keys missing from countHashMap are ignored.
     */
    void setSwitch(String type) {
        if (countHashMap.containsKey(type)) {
            int c = countHashMap.get(type);
            if (c > 0) {
                oldHashMap.put(type, countHashMap.get(type));
                countHashMap.put(type, 0);
            } else {
                if (oldHashMap.get(type) != null) {
                    countHashMap.put(type, oldHashMap.get(type));
                } else {
                    countHashMap.put(type, 10);//默认为10创建如果之前没有保存
                }

            }
            updateView(type);
        }
    }

    /**
     * Adds add to the stored count with no bounds check of its own. The key must already be in
     * countHashMap, which intiData guarantees for all five keys.
     */
    void setAddCount(String type, int add) {
        int c = countHashMap.get(type);
        countHashMap.put(type, c + add);
        updateView(type);
    }

    /**
     * Maps a key to its widgets. TEMP_PWD and USER_DEL have only a switch image, while FINGER, PWD
     * and CARD also have a count label, a counter row and minus and plus buttons, so the null
     * checks skip the parts a key lacks.
     */
    void updateView(String type) {
        ImageView swit = null;
        TextView p01AuthEdCountTv = null;
        LinearLayout ly = null;
        TextView p01AuthEdJian = null;
        TextView p01AuthEdAdd = null;

        if (type.equals(TEMP_PWD)) {
            swit = p01AuthEdSendPwdSwitch;
        }
        if (type.equals(FINGER)) {
            swit = p01AuthEdFingerSwitch;
            p01AuthEdCountTv = p01AuthEdFingerCountTv;
            ly = p01AuthEdFingerLl;
            p01AuthEdJian = p01AuthEdFingerJian;
            p01AuthEdAdd = p01AuthEdFingerAdd;
        }
        if (type.equals(PWD)) {
            swit = p01AuthEdPwdSwitch;
            p01AuthEdCountTv = p01AuthEdPwdCount;
            ly = p01AuthEdPwdLl;
            p01AuthEdJian = p01AuthEdPwdJian;
            p01AuthEdAdd = p01AuthEdPwdAdd;
        }
        if (type.equals(CARD)) {
            swit = p01AuthEdCardSwitch;
            p01AuthEdCountTv = p01AuthEdCardCount;
            ly = p01AuthEdCardLl;
            p01AuthEdJian = p01AuthEdCardJian;
            p01AuthEdAdd = p01AuthEdCardAdd;
        }
        if (type.equals(USER_DEL)) {
            swit = p01AuthEdUserSwitch;
        }
        int count = countHashMap.get(type);
        // A count above zero shows the switch on and the row visible. Zero or less shows it off
        // and makes the row INVISIBLE, which keeps its layout space.
        if (count > 0) {//显示
            swit.setImageResource(R.mipmap.set_on);
            if (p01AuthEdCountTv != null) {
                p01AuthEdCountTv.setText(count + "");
            }

            if (ly != null) {
                ly.setVisibility(View.VISIBLE);
            }
            // Count 1 disables minus, count 30 disables plus, and any other count enables both.
            // Example: stepping from 1 to 2 reaches the last branch and re-enables minus; stepping
            // from 29 to 30 disables plus while minus stays enabled.
            if (count == 1) {
                if (p01AuthEdJian != null) {
                    p01AuthEdJian.setEnabled(false);
                }
            } else {
                if (count == 30) {
                    if (p01AuthEdAdd != null) {
                        p01AuthEdAdd.setEnabled(false);
                    }
                } else {
                    if (p01AuthEdJian != null) {
                        p01AuthEdJian.setEnabled(true);
                    }
                    if (p01AuthEdAdd != null) {
                        p01AuthEdAdd.setEnabled(true);
                    }
                }
            }
        } else {
            swit.setImageResource(R.mipmap.set_off);
            if (ly != null) {
                ly.setVisibility(View.INVISIBLE);
            }

        }
    }


    private TimePickerView pvTime;

    /**
     * Builds one date picker that serves both the start and end fields. mIsSelStartTime, set by
     * showTimePick just before showing it, tells the shared callback which field and Date to
     * write. The type flags show year, month, day and hour and hide minutes and seconds.
     */
    private void intiTimePicker() {
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (mIsSelStartTime) {
                    startDate = date;
                    p01AuthEdStartTime.setText(TimeUtils.getSelTimes(date));
                } else {
                    endDate = date;
                    p01AuthEdStopTime.setText(TimeUtils.getSelTimes(date));
                }
            }
        })
                .isCyclic(true)
                .setType(new boolean[]{true, true, true, true, false, false})
                .isDialog(true)
                .build();
        Dialog mDialog = pvTime.getDialog();

        // In dialog mode the picker container is stretched to full width and the window is
        // anchored to the bottom with a slide animation.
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

    /**
     * True while the date picker edits the start time and false for the end time; read by the
     * onTimeSelect callback.
     */
    boolean mIsSelStartTime;

    /**
     * Seeds the picker with the stored startDate or endDate so it opens on the current value.
     * Those dates come from intiData for share type 1 or from an earlier selection.
     */
    void showTimePick(boolean isStart) {
        mIsSelStartTime = isStart;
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

    /**
     * Hour picker for cycle sharing: type "1" edits startHour and type "2" edits endHour, and view
     * is the label updated on confirm. Each call makes a new dialog, stored in timeDialog so the
     * listeners can dismiss it.
     */
    private void showTimeDialog(final TextView view, final String type) { //Custom Time Picker Dialog
        timeDialog = new BaseDialog(context, R.style.MyDialogStyle);
        timeDialog.show();
        timeDialog.setCancelable(false);

        View tv = LayoutInflater.from(context).inflate(R.layout.time_picker_layout, null);
        Window window = timeDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Display display = getWindowManager().getDefaultDisplay();                   // 获得屏幕参数：主要是分辨率，像素等。
        // The content takes the full display width and height so the blank area around the wheel
        // can be tapped to close. Because setCancelable(false) blocks the back key, that tap,
        // cancel and done are the only ways out.
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(width, height);
        timeDialog.setContentView(tv, params2);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.AnimBottom);
        final WheelView hour = (WheelView) timeDialog.findViewById(R.id.hour);
        // Wheel values run from 0 to 23 and are cyclic, so scrolling past 23 wraps to 0. Since the
        // range starts at 0, an item index equals its hour, which lets setCurrentItem and
        // getCurrentItem use hours directly.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(context, 0, 23, "%2d");
        numericWheelAdapter.setLabel(getString(R.string.hour_cycle));
        hour.setViewAdapter(numericWheelAdapter);
        hour.setCyclic(true);
        if ("1".equals(type)) {
            hour.setCurrentItem(startHour);
        } else if ("2".equals(type)) {
            hour.setCurrentItem(endHour);
        }
        hour.setVisibleItems(6);
        RelativeLayout rel_cancel = (RelativeLayout) this.timeDialog
                .findViewById(R.id.rel_cancel);
        RelativeLayout rel_done = (RelativeLayout) this.timeDialog.findViewById(R.id.rel_done);
        // 空白区域，点击后关闭对话框
        LinearLayout view_none = (LinearLayout) tv.findViewById(R.id.view_none);
        // Only done writes the chosen hour back; cancel and the blank area close without changing
        // startHour or endHour.
        rel_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if ("1".equals(type)) {
                    startHour = hour.getCurrentItem();
                    view.setText(startHour + getString(R.string.hour_cycle));
                } else if ("2".equals(type)) {
                    endHour = hour.getCurrentItem();
                    view.setText(endHour + getString(R.string.hour_cycle));
                }
                timeDialog.dismiss();
            }
        });
        rel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                timeDialog.dismiss();
            }
        });
        view_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeDialog.dismiss();
            }
        });
    }

    private Dialog timeDialog;
    /**
     * Cycle-time state. Hours default to 8 and 18 when the bean has no usable dcycletime. weekSel
     * is a day string with index 0 Sunday through 6 Saturday; its default "01111100" selects
     * Monday to Friday.
     */
    private int startHour = 8;
    private int endHour = 18;
    String weekSel = "01111100";

    /**
     * Opens the week chooser preset with weekSel. Its callback replaces weekSel and the label, and
     * edAuht reads weekSel when saving.
     */
    private void showDialogSelWeek() {
        SelectWeekDialog selectWeekDialog = new SelectWeekDialog(this);
        selectWeekDialog.setData(weekSel);
        selectWeekDialog.setSelectAddressCallBack(new SelectWeekDialog.SelectAddressCallBack() {
            @Override
            public void onWeekSel(String week) {
                Logger.d("=====selweek" + week);
                weekSel = week;
                p01AuthEdLoop.setText(getShowWeek(week));
            }
        });
        selectWeekDialog.showSelDialog();
    }

    /**
     * Decodes the stored day mask. Only the first byte parsed from the hex string is used; it is
     * turned into a bit string and reversed into the order getShowWeek reads.
     */
    String getWeekSelListStr(String cycleTimeType) {
        Logger.d("====getWeekSelListStr " + cycleTimeType);
        byte byteTeme = P01CmdBuilder.hexStr2Bytes(cycleTimeType)[0];

        String week = P01CmdBuilder.byteToBit(byteTeme);
        return new StringBuilder(week).reverse().toString();
    }

    /**
     * Reverses the steps of getWeekSelListStr: the day string is reversed back, packed into one
     * byte and rendered as hex, giving the dcycletype that edAuht sends.
     */
    String getLoopTimeType(String weekSelStr) {
        String weekSelStrNew = new StringBuilder(weekSelStr).reverse().toString();
        return P01CmdBuilder.byteToHex(P01CmdBuilder.bit2byte(weekSelStrNew));
    }

    /**
     * Builds the day label from a string of at least seven characters. "11111110" gives the
     * every-day text. Otherwise, positions 1 to 5 all set give the workday text, and any other mix
     * lists each set weekday. Positions 0 and 6 both set give the weekend text; otherwise Sunday
     * and/or Saturday are appended. Example: "01111100" gives the workday text plus a separator,
     * adds no weekend day, and the trailing separator is then cut.
     */
    private String getShowWeek(String selectStr) {
        Logger.d("=====getShowWeek" + selectStr);
        String week = "";
        List<String> mdata = new ArrayList<>();
        mdata.add(getString(R.string.sund));
        mdata.add(getString(R.string.mond));
        mdata.add(getString(R.string.tusd));
        mdata.add(getString(R.string.wend));
        mdata.add(getString(R.string.thrd));
        mdata.add(getString(R.string.frid));
        mdata.add(getString(R.string.satd));
        if (selectStr.equals("11111110")) {
            week = getString(R.string.everyd);
        } else {
            if (selectStr.substring(1, 6).equals("11111")) {
                week += getString(R.string.workd) + "、";
            } else {
                for (int i = 1; i < 6; i++) {
                    String s = selectStr.charAt(i) + "";
                    if (s.equals("1")) {
                        week += mdata.get(i) + "、";
                    }
                }
            }
            if (selectStr.substring(0, 1).equals("1") && selectStr.substring(6, 7).equals("1")) {
                week += getString(R.string.weekend);
            } else {
                if (selectStr.substring(0, 1).equals("1")) {
                    week += mdata.get(0);
                }
                if (selectStr.substring(6, 7).equals("1")) {
                    week += mdata.get(6);
                }
            }
            Logger.d("=====星期选择==" + week);
            // Only weekday entries add a separator, so one trails whenever no weekend part
            // followed; it is cut here.
            if (week.endsWith("、")) {
                week = week.substring(0, week.length() - 1);
            }
            Logger.d("=====星期选择==" + week);
        }
        return week;
    }

    /**
     * Asks for confirmation. Only the yes button calls delAuth, after closing the dialog.
     */
    private void showDel() {
        DialogUtil.showSelectionDialog(this, R.mipmap.common_icon_delete, getString(R.string.sure_to_del), "", getString(R.string.no), getString(R.string.yes), (dialog, mTvCancle, mTvOk) -> {
            mTvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            mTvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    delAuth();
                }
            });
        });
    }


    /**
     * Validates and saves the edited authorization. Type 1 rejects a start date after the end
     * date, and type 2 rejects startHour above endHour, so equal values pass. Only type 1 fills
     * the time strings; other types start with empty ones.
     */
    public void edAuht() {
        String mToken = SharePrefUtil.getString("token", "");
        String memberId = SharePrefUtil.getString("member", "");
        String startTime = "";
        String endTime = "";
        if (p01authData.getDsharetype().equals("1")) {
            if (startDate.after(endDate)) {
                ToastUtil.showToast(this, getString(R.string.e_big_s));
                return;
            }
        }
        if (p01authData.getDsharetype().equals("2")) {
            if (startHour > endHour) {

                ToastUtil.showToast(this, getString(R.string.e_big_s));
                return;
            }
        }
        if (p01authData.getDsharetype().equals("1")) {
            startTime = TimeUtils.getSelTimes(startDate);
            endTime = TimeUtils.getSelTimes(endDate);
        }
        Map<String, Object> mBodys = new HashMap<>();
        mBodys.put("id", p01authData.getId());
        mBodys.put("dstarttime", startTime);
        mBodys.put("dendtime", endTime);
        //时间类型类型 dsharetype 0：永久 1：有效期 2：循环时间
        if (p01authData.getDsharetype().equals("2")) {
            // For type 2 the body carries dcycletype derived from weekSel and dcycletime as
            // "start#end", for example "8#18", and drops the date fields.
            Logger.d("======weekSel " + weekSel);
            mBodys.put("dcycletype", getLoopTimeType(weekSel));
            mBodys.put("dcycletime", startHour + "#" + endHour);
            mBodys.remove("dstarttime");
            mBodys.remove("dendtime");
        }
        mBodys.put("dsharetype", p01authData.getDsharetype());
        // Each function count is sent as held in countHashMap: 0 for off, otherwise the counter
        // value.
        mBodys.put("temppassfunction", countHashMap.get(TEMP_PWD));
        mBodys.put("fingerfunction", countHashMap.get(FINGER));
        mBodys.put("passfunction", countHashMap.get(PWD));
        mBodys.put("cardfunction", countHashMap.get(CARD));
        mBodys.put("adminuserfunction", countHashMap.get(USER_DEL));

        JSONObject json = new JSONObject(mBodys);
        Logger.d("edAuht====" + json.toString());

        // The token is appended directly after the editAuth prefix, and the member id follows as
        // the mid parameter. Both are read from shared preferences and are empty if absent.
        String url = P01Url.editAuth + mToken + "&mid=" + memberId;
        Logger.d("edAuhtdurl====" + P01Url.editAuth + "&mid=" + memberId);
        showLoading(getString(R.string.loading));
        // On success the loading view stops. isSuccess 1 shows a toast while the screen stays
        // open; any other result goes to Util.getError with the error code. onError skips UI work
        // once the activity is finishing.
        OkGo.<String>put(url).upJson(json.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("editDevice====" + response.body());
                        stopLoading();
                        Responses r = GsonUtils.fromJson(response.body(), Responses.class);
                        if (r.getIsSuccess() == 1) {
                            ToastUtil.showToast(context, getString(R.string.change_msg_success));
                        } else {
                            Util.getError(r.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (!isFinishing()) {
                            stopLoading();
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                        }

                    }
                });
    }

    /**
     * Deletes the authorization by id with a DELETE request carrying a JSON body, using the same
     * token and mid URL form as edAuht. Loading is shown before the request.
     */
    public void delAuth() {
        showLoading(getString(R.string.loading));
        String mToken = SharePrefUtil.getString("token", "");
        String memberId = SharePrefUtil.getString("member", "");
        Map<String, Object> mBodys = new HashMap<>();
        mBodys.put("id", p01authData.getId());
        JSONObject json = new JSONObject(mBodys);
        Logger.d("delDevice====" + json.toString());
        String url = P01Url.delAuth + mToken + "&mid=" + memberId;
        Logger.d("delDeviceurl====" + P01Url.delAuth + "&mid=" + memberId);
        OkGo.<String>delete(url).upJson(json.toString())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        stopLoading();
                        Logger.d("delDevice back====" + response.body());
                        Responses r = GsonUtils.fromJson(response.body(), Responses.class);
                        // A successful delete finishes the activity and then shows the toast
                        // through the stored context. Other results are passed to Util.getError,
                        // and network errors are handled as in edAuht.
                        if (r.getIsSuccess() == 1) {
                            finish();
                            ToastUtil.showToast(context, getString(R.string.auth_ed_del_success));
                        } else {
                            Util.getError(r.getErrorCode().toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (!isFinishing()) {
                            stopLoading();
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                        }
                    }
                });
    }

}
