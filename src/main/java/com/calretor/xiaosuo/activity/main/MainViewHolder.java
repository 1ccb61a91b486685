/*
 * Builds and drives one lock card on the main screen from a device record. The constructor finds
 * every child view, shows the lock's name, connection state and battery, and wires the open button
 * and name to the host activity. It then matches the device type text ("11.0", "13.0", "14.0",
 * "16.0" or "01") to choose the action panel, icons and click handlers. Each action checks the
 * network and the user's share level, role or granted functions, then closes the drawer and starts
 * a screen with the record under the "lock" extra. The public methods let the activity later
 * refresh the name, battery, lock state, connection and scan pulse, several of them only when the
 * record's MAC equals BluetoothService.mac.
 */
package com.calretor.xiaosuo.activity.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.auth.AuthListActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.lock.box.ui.BoxFingerManagerActivity;
import com.calretor.xiaosuo.lock.box.ui.BoxPasswordManagerActivity;
import com.calretor.xiaosuo.lock.box.ui.BoxRecordActivity;
import com.calretor.xiaosuo.lock.cp.ui.CPLockSendPwdActivity;
import com.calretor.xiaosuo.lock.glock.ui.GlockRecordActivity;
import com.calretor.xiaosuo.lock.locka1.ui.A1CardManagerActivity;
import com.calretor.xiaosuo.lock.locka1.ui.A1FingerManagerActivity;
import com.calretor.xiaosuo.lock.locka1.ui.A1PasswordManagerActivity;
import com.calretor.xiaosuo.lock.locka1.ui.A1RecordActivity;
import com.calretor.xiaosuo.lock.locka1.ui.A1TempPasswordActivity;
import com.calretor.xiaosuo.lock.p01.ui.P01AuthListActivity;
import com.calretor.xiaosuo.lock.p01.ui.P01CardsManagerActivity;
import com.calretor.xiaosuo.lock.p01.ui.P01FingerManagerActivity;
import com.calretor.xiaosuo.lock.p01.ui.P01PswMangerActivity;
import com.calretor.xiaosuo.lock.p01.ui.P01RecordActivity;
import com.calretor.xiaosuo.lock.p01.ui.P01TempPswActivity;
import com.calretor.xiaosuo.util.NetWorkUtils;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.view.BatteryView;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * 主ViewHolder
 */
public class MainViewHolder {
    private View view;
    private MainActivity context;
    private NetDeviceBean.DataBean lockBean;
    /**
     * Null until the first startAnimation call. It is never reset to null, so stopAnimation still
     * acts after the pulse has already been cancelled.
     */
    private AnimatorSet animatorSet;
    private ImageView lockTypeImg;
    private TextView lockName;
    private FrameLayout lockOpenBg;
    private View lockOpenInsterBg;
    private ImageView lockOpenImg;

    /**
     * Shown instead of the open button for type "14.0". The two views are always toggled in
     * opposite directions, here and in showGlockOpr and hidGlockOpr.
     */
    private ImageView lockGs;//用于控制gs锁显示问题

    private TextView lockState;
    private BatteryView lockBatteryPb;
    private TextView lockBatteryTv;
    private ImageView lockConnectStateImg;
    private TextView lockConnectStatusTv;
    private LinearLayout lockBoxLl;//box

    private LinearLayout lockBoxSetCode;//box 密码管理
    private LinearLayout lockBoxSetFingerprint;//box 指纹管理
    private LinearLayout lockBoxRecord;//box 记录
    private LinearLayout linearGsRecord;//gs 记录

    private LinearLayout lockA1Ll;
    private LinearLayout lockA1SendKey;//A1 临时密码

    private LinearLayout lockA1Auth;//A1 授权管理
    private LinearLayout lockA1Record;//A1 记录
    private LinearLayout lockA1SetCode;//A1密码设置
    private LinearLayout lockA1SetCard;//A1钥匙设置
    private LinearLayout lockA1SetFingerprint;//A1指纹设置

    private LinearLayout lockGsLl;
    private LinearLayout lockGsAuth;//临时授权
    private LinearLayout lockCpLl;
    private LinearLayout lockCpSendKey;//重排临时密码
    private LinearLayout linearCpRecord;//重排记录

    //P01 Ll相关
    private LinearLayout p01LL;
    private LinearLayout p01AuthUser;//p01 user授权
    private LinearLayout p01SetCode;//p01 密码设置
    private LinearLayout p01SetCard;//p01 钥匙设置
    private LinearLayout p01SetFinger;//p01 指纹设置
    private LinearLayout p01TempCode;//p01 临时密码 p01TempCode
    private LinearLayout p01Record;//p01 记录

    /**
     * Set once in showLockInfo, before any listener is attached, and read only by the A1 handlers.
     * A lower value grants more: levels 0 to 3 may send temporary passwords, 0 to 2 may manage
     * codes, cards and fingerprints, and only 0 or 1 may open authorization. It stays 0 when the
     * record carries no flag, which opens every A1 action.
     */
    private int dshareflag = 0;//授权级别，设备主人为0

    /**
     * The fields must be assigned before setView runs, because setView reads the lockBean field
     * rather than a parameter. All lookups, listeners and visibility happen inside this
     * constructor.
     */
    public MainViewHolder(MainActivity context, View view, NetDeviceBean.DataBean lockBean) {
        this.view = view;
        this.context = context;
        this.lockBean = lockBean;
        setView(view);
    }

    /**
     * Every view must be looked up before showLockInfo and the listener setup touch them. A layout
     * missing one of the five panel views makes setViewVisable throw.
     */
    private void setView(View view) {
        lockTypeImg = view.findViewById(R.id.lock_type_img);
        lockName = view.findViewById(R.id.lock_name);
        lockOpenBg = view.findViewById(R.id.lock_open_bg);
        lockOpenInsterBg = view.findViewById(R.id.lock_open_inster_bg);
        lockOpenImg = view.findViewById(R.id.lock_open_img);
        lockGs = view.findViewById(R.id.lock_gs_img);
        lockState = view.findViewById(R.id.lock_state);
        lockBatteryPb = view.findViewById(R.id.lock_battery_pb);
        lockBatteryTv = view.findViewById(R.id.lock_battery_tv);
        lockConnectStateImg = view.findViewById(R.id.lock_connect_state_img);
        lockConnectStatusTv = view.findViewById(R.id.lock_connect_status_tv);
        lockBoxLl = view.findViewById(R.id.lock_box_ll);
        lockBoxSetCode = view.findViewById(R.id.lock_box_set_code);
        lockBoxSetFingerprint = view.findViewById(R.id.lock_box_set_fingerprint);
        lockBoxRecord = view.findViewById(R.id.lock_box_record);
        lockGsAuth = view.findViewById(R.id.lock_gs_auth);
        linearGsRecord = view.findViewById(R.id.linear_gs_record);
        lockGsLl = view.findViewById(R.id.lock_gs_ll);
        lockCpSendKey = view.findViewById(R.id.lock_cp_sendkey);
        linearCpRecord = view.findViewById(R.id.linear_cp_record);
        lockCpLl = view.findViewById(R.id.lock_cp_ll);
        lockA1Ll = view.findViewById(R.id.lock_a1_ll);
        lockA1SendKey = view.findViewById(R.id.lock_a1_send_key);
        lockA1Auth = view.findViewById(R.id.lock_a1_auth);
        lockA1Record = view.findViewById(R.id.lock_a1_record);
        lockA1SetCode = view.findViewById(R.id.lock_a1_set_code);
        lockA1SetCard = view.findViewById(R.id.lock_a1_set_card);
        lockA1SetFingerprint = view.findViewById(R.id.lock_a1_set_fingerprint);
        p01LL = view.findViewById(R.id.lock_p01_ll);
        p01AuthUser = view.findViewById(R.id.lock_p01_auth_user);
        p01SetCode = view.findViewById(R.id.lock_p01_set_code);
        p01SetCard = view.findViewById(R.id.lock_p01_set_card);
        p01SetFinger = view.findViewById(R.id.lock_p01_set_fingerprint);
        p01TempCode = view.findViewById(R.id.lock_p01_send_key);
        p01Record = view.findViewById(R.id.lock_p01_record);
        //显示锁信息，锁名，连接状态，电量
        showLockInfo(lockBean);
        //绑定开锁监听
        setLockOpenListen();
        //默认判断锁属类型
        if (lockBean != null) {
            //设置各类型的布局显示与隐藏
            setViewVisable(lockBean.getDtype().toString());
            //显示锁类型图标和开锁按钮
            showLockView(lockBean.getDtype().toString());
            // The match is on exact text, so a type whose text is "11" rather than "11.0" falls
            // through to the log branch. In that case no action listener is attached, although
            // open and rename still work.
            if (lockBean.getDtype().toString().equals("11.0")) {//A1锁
                setA1Listen();
            } else if (lockBean.getDtype().toString().equals("13.0")) {//box
                setBoxListen();
            } else if (lockBean.getDtype().toString().equals("14.0")) {//gs锁
                setGsListen();
            } else if (lockBean.getDtype().toString().equals("16.0")) {//重排 16.0
                setCpListen();
            } else if (lockBean.getDtype().toString().equals("01")) {//01锁
                setP01Listen();
            } else {
                Logger.d("======锁类型不正确:?? " + lockBean.getDtype().toString());
            }
        }
    }

    /**
     * A null record returns at once, leaving the default texts and dshareflag at 0.
     */
    private void showLockInfo(NetDeviceBean.DataBean lockBean) {
        if (lockBean == null) {
            return;
        }
        lockName.setText(lockBean.getDname());
        if (lockBean.getDshareflag() != null) {
            Logger.d("=========getDshareflag" + "  " + lockBean.getDshareflag());
            // The flag's text goes through a double before the cast, so "2.0" becomes 2 and "2.7"
            // truncates to 2. Text that is not numeric makes parseDouble throw, and nothing here
            // catches it.
            dshareflag = (int) Double.parseDouble(lockBean.getDshareflag().toString());
            Logger.d("=========dshareflag=" + dshareflag);
        } else {
            Logger.d("=========参数没有，是设备主人");
        }
        // A card counts as connected only when the app's global status is true and this record's
        // MAC equals the service's current MAC. Only the success branch writes status 1 onto the
        // shared record; the else branch leaves any earlier status untouched.
        if (MyApplication.status && BluetoothService.mac.equals(lockBean.getDmac())) {
            //如果正常连接
            lockBean.setStatus(1);
            lockConnectStatusTv.setText(context.getString(R.string.normal));
            lockConnectStateImg.setImageResource(R.mipmap.connect);
        } else {
            lockConnectStatusTv.setText(context.getString(R.string.connect_not));
            lockConnectStateImg.setImageResource(R.mipmap.main_disconnect);
        }
        Logger.d("=====" + lockBean.getDname() + "==" + lockBean.getBattery());
        // Both a real null and the literal text "null" show 0%. Otherwise the text must be a plain
        // integer: "85" gives a level of 85 and the label "85%".
        if (lockBean.getBattery() == null || "null".equals(lockBean.getBattery())) {
            lockBatteryPb.setBattery(0);
            lockBatteryTv.setText("0%");
        } else {
            lockBatteryPb.setBattery(Integer.parseInt(lockBean.getBattery()));
            lockBatteryTv.setText(lockBean.getBattery() + "%");
        }


    }

    /**
     * The defaults are the A1 images, so "16.0", "01" and any unknown type keep them. Only "13.0"
     * and "14.0" change the icons.
     */
    private void showLockView(String dtype) {
        int lockTypeImgRes = R.mipmap.lock_blutooth;
        int closedImg = R.mipmap.home_locked;
        boolean isGs = false;
        if (dtype.equals("11.0")) {//A1锁
            lockTypeImgRes = R.mipmap.lock_blutooth;
            closedImg = R.mipmap.home_locked;
        } else if (dtype.equals("13.0")) {//box
            lockTypeImgRes = R.mipmap.lock_box;
            closedImg = R.mipmap.box_closed;
        } else if (dtype.equals("14.0")) {//gs锁
            lockTypeImgRes = R.mipmap.lock_ulock;
            closedImg = R.mipmap.home_locked;
            isGs = true;
        } else if (dtype.equals("16.0")) {//重排

        } else if (dtype.equals("01")) {//01
            Logger.d("==========?????p01");
        }
        lockTypeImg.setImageResource(lockTypeImgRes);
        lockOpenImg.setImageResource(closedImg);
        // A GS lock hides the round open button and shows its own image in that place; every other
        // type does the reverse.
        if (isGs) {
            lockOpenBg.setVisibility(View.GONE);
            lockGs.setVisibility(View.VISIBLE);
        } else {
            lockOpenBg.setVisibility(View.VISIBLE);
            lockGs.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the five panels is set on its own, so HashMap iteration order does not matter. Only
     * the panel whose key equals the type becomes visible; an unknown type hides all five.
     */
    private void setViewVisable(final String type) {
        HashMap<String, View> uis = new HashMap<>();
        uis.put("11.0", lockA1Ll);
        uis.put("13.0", lockBoxLl);
        uis.put("14.0", lockGsLl);
        uis.put("16.0", lockCpLl);
        uis.put("01", p01LL);
        Set<String> s = uis.keySet();
        for (String ss : s) {
            if (ss.equals(type)) {
                Objects.requireNonNull(uis.get(ss)).setVisibility(View.VISIBLE);
            } else {
                Objects.requireNonNull(uis.get(ss)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both taps are handed straight to MainActivity. The holder itself performs no opening or
     * renaming.
     */
    private void setLockOpenListen() {
        lockOpenBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.openLock();
            }
        });
        lockName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.changeName();
            }
        });
    }

    //开始扫描动画
    public void startAnimation() {
        // A running pulse is cancelled first so that two endless sets never animate the same view.
        // Because the set is not nulled, a cancelled set skips this branch and is simply replaced.
        if (animatorSet != null && animatorSet.isRunning()) {
            stopAnimation();
        }
        Logger.d("===== xxxx startAnimation");
        // One cycle shrinks the inner circle to 20% and grows it back to full size, for example
        // 1.0 → 0.2 → 1.0.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(lockOpenInsterBg, "scaleX", 1f, 0.2f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(lockOpenInsterBg, "scaleY", 1f, 0.2f, 1f);

        // The repeat count is set on each child animator, since AnimatorSet has no repeat count of
        // its own. Without it the pulse would play once and stop.
        animator1.setRepeatCount(ObjectAnimator.INFINITE);
        animator2.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        // The set's duration is applied to each child, so one shrink-and-grow cycle takes 1000 ms
        // and repeats until stopAnimation is called.
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    //停止扫描动画
    public void stopAnimation() {
        Logger.d("===== xxxx stopAnimation");
        // Cancel leaves the view at whatever scale it reached mid-pulse. The two setScale calls
        // put it back to full size so the button does not stay shrunk.
        if (animatorSet != null) {
            animatorSet.cancel();
            lockOpenInsterBg.clearAnimation();
            lockOpenInsterBg.setScaleX(1f);
            lockOpenInsterBg.setScaleY(1f);
        }
    }

    //A1锁的监听事件
    private void setA1Listen() {
        // Every A1 handler checks the network first and keeps the drawer open when it fails. The
        // drawer is closed only when the screen is actually started.
        lockA1SendKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                // This threshold admits levels 0 to 3. For example, dshareflag 2 may send a
                // temporary password but is refused by the authorization handler below.
                if (dshareflag > 3) {
                    ToastUtil.showToast(context, context.getString(R.string.insufficient_permissions));
                } else {
                    context.closeDrawer();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, A1TempPasswordActivity.class);
                    bundle.putSerializable("lock", lockBean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }


            }
        });
        lockA1Auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                // This is the strictest A1 check: only 0 and 1 reach the authorization list. The
                // same AuthListActivity is opened for GS locks, which use a text-based check
                // instead.
                if (dshareflag > 1) {
                    ToastUtil.showToast(context, context.getString(R.string.insufficient_permissions));
                } else {
                    context.closeDrawer();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, AuthListActivity.class);
                    bundle.putSerializable("lock", lockBean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        lockA1SetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                // Codes, cards and fingerprints share the 0-to-2 threshold. With level 3, a user
                // may send temporary passwords but not manage credentials.
                if (dshareflag > 2) {
                    ToastUtil.showToast(context, context.getString(R.string.insufficient_permissions));
                } else {
                    context.closeDrawer();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, A1PasswordManagerActivity.class);
                    bundle.putSerializable("lock", lockBean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        lockA1SetCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                if (dshareflag > 2) {
                    ToastUtil.showToast(context, context.getString(R.string.insufficient_permissions));
                } else {
                    context.closeDrawer();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, A1CardManagerActivity.class);
                    bundle.putSerializable("lock", lockBean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        lockA1SetFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                if (dshareflag > 2) {
                    ToastUtil.showToast(context, context.getString(R.string.insufficient_permissions));
                } else {
                    context.closeDrawer();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, A1FingerManagerActivity.class);
                    bundle.putSerializable("lock", lockBean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        // The A1 record has no share-level check. The network is tested here and again inside
        // toRecord.
        lockA1Record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                toRecord();
            }
        });
    }

    //box的事件监听
    private void setBoxListen() {
        // Box handlers close the drawer before the network check, so the drawer closes even when
        // the toast is shown. Box actions carry no permission check.
        lockBoxSetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.closeDrawer();
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context, BoxPasswordManagerActivity.class);
                bundle.putSerializable("lock", lockBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        lockBoxSetFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.closeDrawer();
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context, BoxFingerManagerActivity.class);
                bundle.putSerializable("lock", lockBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Record routing for this type goes through toRecord, which maps "13.0" to
        // BoxRecordActivity.
        lockBoxRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到查看记录界面
                toRecord();
            }
        });
    }

    private void setGsListen() {
        lockGsAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent and bundle are built before the permission check and are dropped when
                // access is refused.
                context.closeDrawer();
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                //权限控制
                if (lockBean.getDshareflag() != null && (!lockBean.getDshareflag().toString().equals("0.0") && !lockBean.getDshareflag().toString().equals("1.0"))) {
                    context.showToas(context.getString(R.string.cannot_control));
                } else {
                    Logger.d("======getDshareflag " + lockBean.getDshareflag());
                    intent.setClass(context, AuthListActivity.class);
                    bundle.putSerializable("lock", lockBean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        linearGsRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到查看记录界面
                toRecord();
            }
        });
    }

    private void setCpListen() {
        lockCpSendKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending from a CP lock has no network check, unlike the other action handlers.
                // The drawer closes before the permission test.
                context.closeDrawer();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Sending passes only when the flag is absent or its text is exactly "0.0" or
                // "1.0". Every other value shows the cannot-control message.
                if (lockBean.getDshareflag() != null && (!lockBean.getDshareflag().toString().equals("0.0") && !lockBean.getDshareflag().toString().equals("1.0"))) {
                    context.showToas(context.getString(R.string.cannot_control));
                } else {
                    intent.setClass(context, CPLockSendPwdActivity.class);
                    bundle.putSerializable("lock", lockBean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        // Type "16.0" shares the box record screen through toRecord.
        linearCpRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到查看记录界面
                toRecord();
            }
        });
    }

    private void setP01Listen() {
        // The P01 checks run in a fixed order: network, then share type "3" refusing everything,
        // then role. The first refusal shows a toast and returns.
        p01AuthUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.closeDrawer();
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                if (null != lockBean.getDsharetype() && lockBean.getDsharetype().equals("3")) {
                    context.showToas(context.getString(R.string.cannot_control));
                    return;
                }
                // For user authorization, role 5 is refused outright, while the other P01 actions
                // let role 5 through when it holds the matching function. Roles other than 1, 4
                // and 5 skip the function check entirely.
                if (lockBean.getMdrole() == 5) {
                    context.showToas(context.getString(R.string.cannot_control));
                    return;
                }
                if (lockBean.getMdrole() == 4) {
                    if (!isHasPermission(lockBean, "adminuser")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }
                if (lockBean.getMdrole() == 1) {
                    if (!isHasPermission(lockBean, "adminuser")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.setClass(context, P01AuthListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("lock", lockBean);
                intent.putExtras(bundle);
                // The extra "authType" set to "user" goes alongside the record, so the list screen
                // can tell which kind of authorization was requested.
                intent.putExtra("authType", "user");
                context.startActivity(intent);

            }
        });
        p01SetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.closeDrawer();
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                if (null != lockBean.getDsharetype() && lockBean.getDsharetype().equals("3")) {
                    context.showToas(context.getString(R.string.cannot_control));
                    return;
                }
                // Roles 5, 4 and 1 each need a positive "pass" entry in the share function JSON.
                // For example, {"pass":1} passes and {"pass":0} is refused.
                if (lockBean.getMdrole() == 5) {
                    if (!isHasPermission(lockBean, "pass")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }
                if (lockBean.getMdrole() == 4) {
                    if (!isHasPermission(lockBean, "pass")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }
                if (lockBean.getMdrole() == 1) {
                    if (!isHasPermission(lockBean, "pass")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.setClass(context, P01PswMangerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("lock", lockBean);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        p01SetCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.closeDrawer();
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                if (null != lockBean.getDsharetype() && lockBean.getDsharetype().equals("3")) {
                    context.showToas(context.getString(R.string.cannot_control));
                    return;
                }
                // The same three-role rule applies, keyed on "card". A JSON string with no "card"
                // key counts as not granted.
                if (lockBean.getMdrole() == 5) {
                    if (!isHasPermission(lockBean, "card")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }
                if (lockBean.getMdrole() == 4) {
                    if (!isHasPermission(lockBean, "card")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }
                if (lockBean.getMdrole() == 1) {
                    if (!isHasPermission(lockBean, "card")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.setClass(context, P01CardsManagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("lock", lockBean);
                intent.putExtras(bundle);
                context.startActivity(intent);


            }
        });
        p01SetFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.closeDrawer();
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                if (null != lockBean.getDsharetype() && lockBean.getDsharetype().equals("3")) {
                    context.showToas(context.getString(R.string.cannot_control));
                    return;
                }
                // The same three-role rule applies, keyed on "finger".
                if (lockBean.getMdrole() == 5) {
                    if (!isHasPermission(lockBean, "finger")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }
                if (lockBean.getMdrole() == 4) {
                    if (!isHasPermission(lockBean, "finger")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }
                if (lockBean.getMdrole() == 1) {
                    if (!isHasPermission(lockBean, "finger")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.setClass(context, P01FingerManagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("lock", lockBean);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        p01TempCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.closeDrawer();
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                if (null != lockBean.getDsharetype() && lockBean.getDsharetype().equals("3")) {
                    context.showToas(context.getString(R.string.cannot_control));
                    return;
                }
                // The same three-role rule applies, keyed on "temppass".
                if (lockBean.getMdrole() == 5) {
                    if (!isHasPermission(lockBean, "temppass")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }

                if (lockBean.getMdrole() == 4) {
                    if (!isHasPermission(lockBean, "temppass")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }

                if (lockBean.getMdrole() == 1) {
                    if (!isHasPermission(lockBean, "temppass")) {
                        context.showToas(context.getString(R.string.cannot_control));
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.setClass(context, P01TempPswActivity.class);
                // The record goes in with putExtra instead of a bundle. It still lands in the
                // intent extras under "lock", the same place the bundle-based handlers put it.
                intent.putExtra("lock", lockBean);
                context.startActivity(intent);


            }
        });
        // The P01 record screen only checks the share type. No role or function test applies, and
        // the P01 type never routes through toRecord.
        p01Record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.closeDrawer();
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
                    return;
                }
                if (null != lockBean.getDsharetype() && lockBean.getDsharetype().equals("3")) {
                    context.showToas(context.getString(R.string.cannot_control));
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("lock", lockBean);
                intent.putExtras(bundle);
                intent.setClass(context, P01RecordActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * The result is true only when the share function JSON has the key with an integer above 0. An
     * empty or null string, invalid JSON, a missing key or a non-numeric value all end up false.
     * For example, {"card":1,"pass":0} grants "card" and refuses "pass".
     */
    private boolean isHasPermission(NetDeviceBean.DataBean lockBean, String key) {
        if (TextUtils.isEmpty(lockBean.getDsharefunction())) {
            return false;
        }
        try {
            JSONObject jssonObject = new JSONObject(lockBean.getDsharefunction());
            int hasfunction = jssonObject.getInt(key);
            return hasfunction > 0;
        } catch (Exception e) {
            Logger.d("===========解析json错误" + e.getMessage());
        }
        return false;
    }

    /**
     * 记录入口
     */
    private void toRecord() {
        // Here the network check comes before closing the drawer, so a failed check keeps the
        // drawer open. toRecord is called only from the A1, box, GS and CP handlers.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.check_network));
            return;
        }
        context.closeDrawer();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (lockBean.getDtype().toString().equals("11.0")) {//A1锁
            intent.setClass(context, A1RecordActivity.class);
        } else if (lockBean.getDtype().toString().equals("13.0") || lockBean.getDtype().toString().equals("16.0")) {//box, CP锁
            intent.setClass(context, BoxRecordActivity.class);
        } else if (lockBean.getDtype().toString().equals("14.0")) {//gs锁
            intent.setClass(context, GlockRecordActivity.class);
        } else {
            Logger.d("======锁类型不正确:?? " + lockBean.getDtype().toString());
        }
        // The record always travels under "lock", the same key every other screen opened here
        // reads.
        bundle.putSerializable("lock", lockBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * A null or empty name is ignored, so the card keeps its previous label.
     */
    public void updateName(String name) {
        if (!TextUtils.isEmpty(name)) {
            lockName.setText(name);
        }
    }

    /**
     * The value is applied only to the card whose MAC matches the connected device. This means the
     * activity can send the same level to every holder, and the record and its MAC must not be
     * null.
     */
    public void setBattery(int battery) {
        if (lockBean.getDmac().equals(BluetoothService.mac)) {
            lockBatteryPb.setBattery(battery);
            lockBatteryTv.setText(battery + "%");
        }
    }

    /**
     * tvRes is used as a string resource id and imgRes as an image resource for the open button.
     * The caller chooses the pair.
     */
    public void setLockState(int tvRes, int imgRes) {
        lockState.setText(tvRes);
        lockOpenImg.setImageResource(imgRes);
    }

    /**
     * The null check covers only lockGs; lockOpenBg is expected to exist. Calling this shows the
     * normal open button and hides the GS image.
     */
    public void showGlockOpr() {
        if (lockGs != null) {
            lockGs.setVisibility(View.GONE);
            lockOpenBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is the reverse of showGlockOpr: it shows the GS image and hides the open button.
     */
    public void hidGlockOpr() {
        if (lockGs != null) {
            lockGs.setVisibility(View.VISIBLE);
            lockOpenBg.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike showLockInfo, this only checks the MAC match, not the application status flag. It
     * also leaves the record's status field unchanged.
     */
    public void onConnect() {
        if (lockBean.getDmac().equals(BluetoothService.mac)) {
            lockConnectStateImg.setImageResource(R.mipmap.connect);
            lockConnectStatusTv.setText(context.getString(R.string.normal));
        }
    }

    /**
     * The MAC filter works the same way as in onConnect. Only the card for the current device
     * switches to the disconnected icon and text.
     */
    public void onDisConnect() {
        if (lockBean.getDmac().equals(BluetoothService.mac)) {
            lockConnectStateImg.setImageResource(R.mipmap.main_disconnect);
            lockConnectStatusTv.setText(context.getString(R.string.connect_not));
        }
    }

    /**
     * The caller gets the clickable open button, for example to toggle or inspect it, without
     * reaching into the layout.
     */
    public View getOpenView() {
        return lockOpenBg;
    }

    /**
     * This returns the inner view that the pulse animation scales, so the caller can animate or
     * reset it directly.
     */
    public View getScaleView() {
        return lockOpenInsterBg;
    }
}
