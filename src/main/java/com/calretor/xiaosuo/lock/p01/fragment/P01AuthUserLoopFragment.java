/*
 * A fragment form for granting a user access to a lock. It collects an account, a weekly schedule,
 * an hour window and a set of feature switches, then posts them as JSON to an authorization
 * endpoint. newInstance packs the lock bean, user role and time type into arguments, and onCreate
 * reads them back. onCreateView binds the views and sets up the initial state. Feature state lives
 * in countHashMap, with oldHashMap as a backup, and updateView redraws a feature row from it.
 * addAuht validates the form, sends it, and on success opens P01AuthDetailActivity and finishes
 * the host activity.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.calretor.xiaosuo.lock.p01.P01CmdBuilder;
import com.calretor.xiaosuo.lock.p01.ui.P01AuthDetailActivity;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.BaseDialog;
import com.calretor.xiaosuo.view.SelectWeekDialog;
import com.calretor.xiaosuo.view.wheel.NumericWheelAdapter;
import com.calretor.xiaosuo.view.wheel.WheelView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class P01AuthUserLoopFragment extends Fragment {
    public static String TAG="P01AuthUserLoopFragment";
    /**
     * Hosting activity, cast in onCreateView; it is used for loading indicators, toasts, dialogs
     * and starting the detail activity.
     */
    private BaseActivity context;
    private NetDeviceBean.DataBean lockBean;
    @BindView(R.id.p01_auth_add_loop)
    TextView p01AuthAddLoop;
    @BindView(R.id.p01_auth_add_start_time)
    TextView p01AuthAddStartTime;
    @BindView(R.id.p01_auth_add_stop_time)
    TextView p01AuthAddStopTime;
    @BindView(R.id.p01_auth_add_send_pwd_switch)
    ImageView p01AuthAddSendPwdSwitch;
    @BindView(R.id.p01_auth_add_finger_add)
    TextView p01AuthAddFingerAdd;
    @BindView(R.id.p01_auth_add_finger_count_tv)
    TextView p01AuthAddFingerCountTv;
    @BindView(R.id.p01_auth_add_finger_jian)
    TextView p01AuthAddFingerJian;
    @BindView(R.id.p01_auth_add_finger_switch)
    ImageView p01AuthAddFingerSwitch;
    @BindView(R.id.p01_auth_add_finger_ll)
    LinearLayout p01AuthAddFingerLl;
    @BindView(R.id.p01_auth_add_pwd_add)
    TextView p01AuthAddPwdAdd;
    @BindView(R.id.p01_auth_add_pwd_count)
    TextView p01AuthAddPwdCount;
    @BindView(R.id.p01_auth_add_pwd_jian)
    TextView p01AuthAddPwdJian;
    @BindView(R.id.p01_auth_add_pwd_switch)
    ImageView p01AuthAddPwdSwitch;
    @BindView(R.id.p01_auth_add_pwd_ll)
    LinearLayout p01AuthAddPwdLl;
    @BindView(R.id.p01_auth_add_card_add)
    TextView p01AuthAddCardAdd;
    @BindView(R.id.p01_auth_add_card_count)
    TextView p01AuthAddCardCount;
    @BindView(R.id.p01_auth_add_card_jian)
    TextView p01AuthAddCardJian;
    @BindView(R.id.p01_auth_add_card_switch)
    ImageView p01AuthAddCardSwitch;
    @BindView(R.id.p01_auth_add_card_ll)
    LinearLayout p01AuthAddCardLl;
    @BindView(R.id.p01_auth_add_user_switch)
    ImageView p01AuthAddUserSwitch;
    @BindView(R.id.p01_auth_add_user_switch_ll)
    LinearLayout p01AuthAddUserSwitchLl;
    @BindView(R.id.p01_auth_add_btn)
    TextView p01AuthAddBtn;
    @BindView(R.id.auth_add_limit_work_time_ll)
    LinearLayout authAddLimitWorkTimeLl;
    @BindView(R.id.auth_add_time_ll)
    LinearLayout authAddTimeLl;
    @BindView(R.id.p01_auth_add_start_time_ll)
    LinearLayout p01AuthAddStartTimeLl;
    @BindView(R.id.p01_auth_add_stop_time_ll)
    LinearLayout p01AuthAddStopTimeLl;
    @BindView(R.id.p01_auth_add_account)
    EditText p01AuthAddAccount;

    /**
     * Eight characters where index 0 is Sunday, 1 to 5 are Monday to Friday and 6 is Saturday,
     * matching weekList in getShowWeek. getShowWeek never reads index 7 on its own. The default
     * "01111100" selects Monday to Friday.
     */
    private String weekSel="01111100";
    /**
     * Hours on a 0–23 wheel; addAuht sends them as "start#end", which is "8#18" by default.
     */
    private int startHour=8;
    private int endHour=18;

    SelectWeekDialog selectWeekDialog;
    /**
     * Per-feature state keyed by the constants below: 0 means off, a positive value means on. For
     * FINGER, PWD and CARD the value is also the count shown, kept between 1 and 30 by the button
     * enabling in updateView.
     */
    HashMap<String,Integer> countHashMap=new HashMap<>();
    /**
     * Last positive count of a feature before its switch was turned off, so setSwitch can restore
     * it when the switch is turned back on.
     */
    HashMap<String,Integer> oldHashMap=new HashMap<>();


    Unbinder unbinder;
    /**
     * 二级时间选择弹框
     */
    private Dialog timeDialog;

    /**
     * These keys select entries in countHashMap and oldHashMap and choose the widgets in
     * updateView.
     */
    private final static String TEMP_PWD="TEMP_PWD";//临时密码
    private final static String FINGER="FINGER";//指纹
    private final static String PWD="PWD";//密码
    private final static String CARD="CARD";//卡
    private final static String USER_DEL="USER_DEL";//删除用户

    /**
     * Both hold "" until onCreate copies them from the arguments.
     */
    String userType="";
    String timeType="";

    /**
     * The argument keys "lock", "userType" and "timeType" must match the ones onCreate reads.
     */
    public static P01AuthUserLoopFragment newInstance(NetDeviceBean.DataBean lockBean,String userType,String timeType) {
        P01AuthUserLoopFragment fragment = new P01AuthUserLoopFragment();
        Bundle args = new Bundle();
        args.putSerializable("lock",lockBean);
        args.putString("userType",userType);
        args.putString("timeType",timeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lockBean = (NetDeviceBean.DataBean) getArguments().getSerializable("lock");
            userType=getArguments().getString("userType");
            timeType=getArguments().getString("timeType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws unless the host activity is a BaseActivity.
        context=(BaseActivity) getActivity();
        View view=inflater.inflate(R.layout.fragment_p01_auth_user_loop,null);
        // Binding must happen before intiViewState and intiSwitch, because both touch bound views;
        // onDestroyView releases the binding.
        unbinder = ButterKnife.bind(this, view);
        intiViewState();
        intiSwitch();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    /**
     * Routes each bound view to its handler. The two time rows pass "1" or "2" so that
     * showTimeDialog knows whether to edit startHour or endHour. Plus and minus clicks pass +1 or
     * -1 to setAddCount.
     */
    @OnClick({R.id.auth_add_limit_work_time_ll, R.id.p01_auth_add_start_time_ll, R.id.p01_auth_add_stop_time_ll, R.id.p01_auth_add_finger_add, R.id.p01_auth_add_finger_jian, R.id.p01_auth_add_finger_switch, R.id.p01_auth_add_pwd_switch, R.id.p01_auth_add_pwd_add, R.id.p01_auth_add_pwd_jian, R.id.p01_auth_add_card_add, R.id.p01_auth_add_card_jian, R.id.p01_auth_add_card_switch, R.id.p01_auth_add_send_pwd_switch, R.id.p01_auth_add_user_switch, R.id.p01_auth_add_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.auth_add_limit_work_time_ll:
                showDialogSelWeek();
                break;
            case R.id.p01_auth_add_start_time_ll:
                showTimeDialog(p01AuthAddStartTime, "1");
                break;
            case R.id.p01_auth_add_stop_time_ll:
                showTimeDialog(p01AuthAddStopTime, "2");
                break;
            case R.id.p01_auth_add_finger_add:
                setAddCount(FINGER,1);
                break;
            case R.id.p01_auth_add_finger_jian:
                setAddCount(FINGER,-1);
                break;
            case R.id.p01_auth_add_finger_switch:
                setSwitch(FINGER);
                break;
            case R.id.p01_auth_add_pwd_switch:
                setSwitch(PWD);
                break;
            case R.id.p01_auth_add_pwd_add:
                setAddCount(PWD,1);
                break;
            case R.id.p01_auth_add_pwd_jian:
                setAddCount(PWD,-1);
                break;
            case R.id.p01_auth_add_card_add:
                setAddCount(CARD,1);
                break;
            case R.id.p01_auth_add_card_jian:
                setAddCount(CARD,-1);
                break;
            case R.id.p01_auth_add_card_switch:
                setSwitch(CARD);
                break;
            case R.id.p01_auth_add_send_pwd_switch:
                setSwitch(TEMP_PWD);
                break;
            case R.id.p01_auth_add_user_switch:
                setSwitch(USER_DEL);
                break;
            case R.id.p01_auth_add_btn:
                addAuht();
                break;
        }
    }

    private void intiViewState() {
        //timeType 为 0 时不显示授权时间
        if(timeType.equals("0")){
            authAddTimeLl.setVisibility(View.GONE);
        }else{
            authAddTimeLl.setVisibility(View.VISIBLE);
            p01AuthAddLoop.setText(getShowWeek(weekSel));
            p01AuthAddStartTime.setText(startHour+getString(R.string.hour_cycle));
            p01AuthAddStopTime.setText(endHour+getString(R.string.hour_cycle));
        }
        //角色为 4 时不显示删除用户权限
        if(lockBean.getMdrole()==4){
            p01AuthAddUserSwitchLl.setVisibility(View.GONE);
        }else{
            p01AuthAddUserSwitchLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every feature starts switched on with a value of 1. Only FINGER, PWD and CARD are redrawn
     * here, so the TEMP_PWD and USER_DEL icons keep whatever the layout shows until they are first
     * toggled.
     */
    private void intiSwitch() {
        countHashMap.put(TEMP_PWD,1);
        countHashMap.put(FINGER,1);
        countHashMap.put(PWD,1);
        countHashMap.put(CARD,1);
        countHashMap.put(USER_DEL,1);

        p01AuthAddFingerCountTv.setText(""+countHashMap.get(FINGER));
        p01AuthAddPwdCount.setText(""+countHashMap.get(PWD));
        p01AuthAddCardCount.setText(""+countHashMap.get(CARD));
        updateView(FINGER);
        updateView(PWD);
        updateView(CARD);
    }

    /**
     * Toggles a feature. Example: FINGER at 3 is switched off, so 3 is saved in oldHashMap and the
     * count becomes 0. Switching it on again restores 3. A feature never switched off before comes
     * back as 1. Keys missing from countHashMap are ignored.
     */
    void setSwitch(String type){
        if(countHashMap.containsKey(type)){
            if(countHashMap.get(type)>0){
                oldHashMap.put(type,countHashMap.get(type));
                countHashMap.put(type,0);
            }else{
                if(oldHashMap.get(type)!=null){
                    countHashMap.put(type,oldHashMap.get(type));
                }else{
                    countHashMap.put(type,1);
                }
            }
            updateView(type);
        }
    }

    /**
     * This method does no clamping; the 1 to 30 range holds only because updateView disables the
     * minus button at 1 and the plus button at 30.
     */
    void setAddCount(String type, int plus){
        int count=countHashMap.get(type);
        count+=plus;
        countHashMap.put(type,count);
        updateView(type);
    }
    /**
     * type: 类型
     * 不同按钮变换
     */
    void updateView(String type){
        ImageView switchIv=null;
        TextView countTv=null;
        LinearLayout parentsLl=null;
        TextView jianTv=null;
        TextView addTv=null;
        if(type.equals(TEMP_PWD))
            switchIv=p01AuthAddSendPwdSwitch;
        if(type.equals(FINGER)){
            switchIv=p01AuthAddFingerSwitch;
            countTv=p01AuthAddFingerCountTv;
            parentsLl=p01AuthAddFingerLl;
            jianTv=p01AuthAddFingerJian;
            addTv=p01AuthAddFingerAdd;
        }
        if(type.equals(PWD)){
            switchIv=p01AuthAddPwdSwitch;
            countTv=p01AuthAddPwdCount;
            parentsLl=p01AuthAddPwdLl;
            jianTv=p01AuthAddPwdJian;
            addTv=p01AuthAddPwdAdd;
        }
        if(type.equals(CARD)){
            switchIv=p01AuthAddCardSwitch;
            countTv=p01AuthAddCardCount;
            parentsLl=p01AuthAddCardLl;
            jianTv=p01AuthAddCardJian;
            addTv=p01AuthAddCardAdd;
        }
        if(type.equals(USER_DEL))
            switchIv=p01AuthAddUserSwitch;

        int countNum =countHashMap.get(type);
        if(countNum>0){
            switchIv.setImageResource(R.mipmap.set_on);
            if(countTv!=null)
                countTv.setText(""+countNum);
            if(parentsLl!=null)
                parentsLl.setVisibility(View.VISIBLE);
            // At 1 only the minus button is disabled. At 30 only the plus button is disabled. Any
            // value in between re-enables both, so going from 30 to 29 turns the plus button back
            // on.
            if(countNum==1){
                if(jianTv!=null)
                    jianTv.setEnabled(false);
            }else if(countNum==30){
                if(addTv!=null)
                    addTv.setEnabled(false);
            }else{
                if(jianTv!=null)
                    jianTv.setEnabled(true);
                if(addTv!=null)
                    addTv.setEnabled(true);
            }
        }else{
            switchIv.setImageResource(R.mipmap.set_off);
            if(parentsLl!=null)
                parentsLl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a bottom-anchored dialog holding one cyclic hour wheel, preset to the current start or
     * end hour. Done writes the chosen hour back to the field and label picked by type. Cancel and
     * the view_none area close the dialog without changing anything. The order of start and end is
     * not checked here; addAuht does that.
     */
    private void showTimeDialog(TextView textView, String type) {
        timeDialog = new BaseDialog(context, R.style.MyDialogStyle);
        timeDialog.show();
        timeDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.time_picker_layout, null);
        Window window = timeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The content is sized to the full display width and height.
        ViewGroup.LayoutParams laps = new ViewGroup.LayoutParams(width, height);
        timeDialog.setContentView(view, laps);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimBottom);
        WheelView hour = (WheelView) timeDialog.findViewById(R.id.hour);

        // The range 0–23 makes the wheel index equal the hour, so setCurrentItem and
        // getCurrentItem work with the hour values directly.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context,
                0, 23, "%2d");
        hourAdapter.setLabel(getString(R.string.hour_cycle));
        hour.setViewAdapter(hourAdapter);
        hour.setCyclic(true);
        if ("1".equals(type)) {
            hour.setCurrentItem(startHour);
        } else if ("2".equals(type)) {
            hour.setCurrentItem(endHour);
        }
        hour.setVisibleItems(6);
        RelativeLayout rel_cancel = (RelativeLayout) timeDialog.findViewById(R.id.rel_cancel);
        RelativeLayout rel_done = (RelativeLayout) timeDialog.findViewById(R.id.rel_done);
        LinearLayout view_none = (LinearLayout) view.findViewById(R.id.view_none);
        rel_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(type)) {
                    startHour = hour.getCurrentItem();
                    textView.setText(startHour + getString(R.string.hour_cycle));
                } else if ("2".equals(type)) {
                    endHour = hour.getCurrentItem();
                    textView.setText(endHour + getString(R.string.hour_cycle));
                }
                timeDialog.dismiss();
            }
        });
        rel_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        view_none.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
    }

    /**
     * Seeds the dialog with the current weekSel. The callback replaces weekSel and refreshes the
     * loop label, so a later addAuht sends the new selection.
     */
    private void showDialogSelWeek() {
        selectWeekDialog =new SelectWeekDialog(getActivity());
        Logger.d("=====showDialogSelWeek weekSel"+weekSel);
        selectWeekDialog.setData(weekSel);
        selectWeekDialog.setSelectAddressCallBack(new SelectWeekDialog.SelectAddressCallBack() {
            @Override
            public void onWeekSel(String weekSelStr) {
                Logger.d("====="+weekSelStr);
                weekSel=weekSelStr;
                p01AuthAddLoop.setText(getShowWeek(weekSel));
            }
        });
        selectWeekDialog.showSelDialog();
    }

    /**
     * Reverses the selection so Sunday's character comes last, for example "01111100" becomes
     * "00111110". P01CmdBuilder.bit2byte packs that into one byte, and byteToHex renders it for
     * dcycletype.
     */
    String getLoopTimeType(String weekSel){
        String looptype="";
        String s = new StringBuilder(weekSel).reverse().toString();
        byte bytes = P01CmdBuilder.bit2byte(s);
        looptype =P01CmdBuilder.byteToHex(bytes);
        return looptype;
    }

    /**
     * Builds a readable label from weekSel. Example "01010000": the weekday loop adds Monday and
     * Wednesday, each followed by "、", and neither weekend flag is set. The trailing separator is
     * then stripped.
     */
    private String getShowWeek(String weekSel) {
        String weektext="";
        Logger.d("=====getShowWeek"+weekSel);
        List<String > weekList=new ArrayList<>();
        weekList.add(getString(R.string.sund));
        weekList.add(getString(R.string.mond));
        weekList.add(getString(R.string.tusd));
        weekList.add(getString(R.string.wend));
        weekList.add(getString(R.string.thrd));
        weekList.add(getString(R.string.frid));
        weekList.add(getString(R.string.satd));
        // Only this exact string gets the every-day label. "11111111" takes the other path and
        // gives the workday label plus the weekend label.
        if(weekSel.equals("11111110")){
            return getString(R.string.everyd);
        }else{
            if(weekSel.substring(1,6).equals("11111")){
                weektext+=getString(R.string.workd)+"、";
            }else{
                for(int i=1;i<6;i++){
                    if((""+weekSel.charAt(i)).equals("1")){
                        weektext+=weekList.get(i)+"、";
                    }
                }
            }
            // Sunday and Saturday together become the weekend label. A single weekend day is
            // appended after any weekdays, so "11000000" gives Monday then Sunday.
            if(weekSel.substring(0,1).equals("1")&&weekSel.substring(6,7).equals("1")){
                weektext+=getString(R.string.weekend);
            }else{
                if(weekSel.substring(0,1).equals("1")){
                    weektext+=weekList.get(0);
                }
                if(weekSel.substring(6,7).equals("1")){
                    weektext+=weekList.get(6);
                }
            }
        }
       Logger.d("=====星期选择=="+weektext);
        // Strips the separator left by the weekday loop when no weekend text follows it.
        if(weektext.endsWith("、"))
            weektext=weektext.substring(0,weektext.length()-1);
        Logger.d("=====星期选择=="+weektext);
        return weektext;
    }

    //添加授权
    public void addAuht() {
        // Checks run in order and stop at the first failure: the account must be non-empty,
        // neither time label may still show its placeholder text, and startHour must not exceed
        // endHour. Equal hours pass.
        String account=p01AuthAddAccount.getText().toString().trim();
        String type=userType;
        String sharetype=timeType;
        if(TextUtils.isEmpty(account)){
            ToastUtil.showToast(context,getString(R.string.phone_empty));
            return;
        }
        String startTime=p01AuthAddStartTime.getText().toString();
        String endTime=p01AuthAddStopTime.getText().toString();
        if(getString(R.string.select_s_time).equals(startTime)){
            ToastUtil.showToast(context,getString(R.string.select_s_time));
            return;
        }
        if(getString(R.string.select_e_time).equals(endTime)){
            ToastUtil.showToast(context,getString(R.string.select_e_time));
            return;
        }
        if(startHour>endHour){
            ToastUtil.showToast(context,getString(R.string.e_big_s));
            return;
        }
        // The loading indicator shown here is cleared in both onSuccess and onError.
        context.showLoading(getString(R.string.loading));
        String mToken = SharePrefUtil.getString("token", "");
        String mId = SharePrefUtil.getString("member", "");
        Map<String, Object> map = new HashMap<>();
        map.put("did", lockBean.getDid());
        map.put("maccount", account);
        map.put("mrename", "");
        // Sent exactly as the userType string received in the arguments.
        map.put("mdrole", type);//用户权限
        map.put("dsharetype", sharetype);//授权时间类型
        Logger.d("======weekSel "+weekSel);
        String loopType=getLoopTimeType(weekSel);//转成 16进制
        map.put("dcycletype",loopType);
        map.put("dcycletime",startHour+"#"+endHour);
        // FINGER, PWD and CARD send their count from countHashMap, which can be as high as 30, not
        // only 0 or 1.
        map.put("temppassfunction", countHashMap.get(TEMP_PWD));//0-禁用 1-启用
        map.put("fingerfunction", countHashMap.get(FINGER));
        map.put("passfunction", countHashMap.get(PWD));
        map.put("cardfunction", countHashMap.get(CARD));
        map.put("adminuserfunction", countHashMap.get(USER_DEL));
        JSONObject jsonObject = new JSONObject(map);
        Logger.d("addAuht====" + jsonObject.toString());
        // The token is appended directly after P01Url.addAuth, followed by the member id as mid.
        String url = P01Url.addAuth + mToken + "&mid=" + mId;
        Logger.d("addAuht url====" + P01Url.addAuth);
        PostRequest<String> request = OkGo.<String>post(url).upJson(jsonObject.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                context.stopLoading();
                Logger.d("addAuht back====" + response.body());
                P01AuthDetail p01AuthDetail = GsonUtils.fromJson(response.body(), P01AuthDetail.class);
                if (p01AuthDetail.getIsSuccess() == 1) {
                    P01AuthDetailBean authDetailBean = p01AuthDetail.getData();
                    authDetailBean.setDparentphone(SharePrefUtil.getString("phone", ""));
                    authDetailBean.setMemail(account);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("lock", lockBean);
                    bundle.putSerializable("authDetail", authDetailBean);
                    intent.putExtras(bundle);
                    intent.setClass(context, P01AuthDetailActivity.class);
                    context.startActivity(intent);
                    context.finish();
                } else {
                    String erros = p01AuthDetail.getErrorCode().toString();
                    Util.getError(erros);
                }
            }

            @Override
            public void onError(Response<String> response) {
                context.stopLoading();
                if (!context.isFinishing()) {
                    ToastUtil.showToast(context, context.getString(R.string.request_fail));
                }
            }
        });
    }
}
