/*
 * Shows the account's locks as swipeable pages and opens the selected one over Bluetooth, with a
 * side drawer that leads to account, device and help screens. Each onResume reloads the profile
 * and the device list from the server; on a timeout or host-lookup failure it falls back to the
 * copy saved in the local database, then picks the current lock by the MAC saved under "spoi".
 * openLock picks a per-type routine by the lock's dtype, and that routine connects and sends
 * commands. Results come back as broadcasts, which the receiver hands to a handler chosen again by
 * dtype. Timeouts run on one Timer whose tasks only post codes to the main-thread handler.
 * lockBean, lockIndex, lockViewHolder and openLockView are the shared state that every step reads
 * and replaces.
 */
package com.calretor.xiaosuo.activity.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.AddDeviceActivity;
import com.calretor.xiaosuo.activity.DevListActivity;
import com.calretor.xiaosuo.activity.other.AboutUsActivity;
import com.calretor.xiaosuo.activity.other.InstructionActivity;
import com.calretor.xiaosuo.activity.other.MessageCenterActivity;
import com.calretor.xiaosuo.activity.other.SetLauActivity;
import com.calretor.xiaosuo.activity.user.ChangePasswordActivity;
import com.calretor.xiaosuo.activity.user.LoginActivity;
import com.calretor.xiaosuo.activity.user.MyAccountActivity;
import com.calretor.xiaosuo.adapter.MyViewpageAdapter;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.ActivityManager;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.DelMsg;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.P01TobeAuthUpBean;
import com.calretor.xiaosuo.bean.P01UploadRecord;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.dao.LockBean;
import com.calretor.xiaosuo.gateway.modle.GateWayTempData;
import com.calretor.xiaosuo.gateway.ui.GatewayListActivity;
import com.calretor.xiaosuo.lock.box.BoxMsgHandle;
import com.calretor.xiaosuo.lock.box.ui.BoxSettingActivity;
import com.calretor.xiaosuo.lock.cp.CPLockMsgHandle;
import com.calretor.xiaosuo.lock.cp.CPLockService;
import com.calretor.xiaosuo.lock.glock.GlockMsgHandle;
import com.calretor.xiaosuo.lock.glock.GlockService;
import com.calretor.xiaosuo.lock.glock.ui.GlockSettingActivity;
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1MsgHandle;
import com.calretor.xiaosuo.lock.locka1.A1Service;
import com.calretor.xiaosuo.lock.locka1.ui.A1SettingActivity;
import com.calretor.xiaosuo.lock.offline.OffLineSettingActivity;
import com.calretor.xiaosuo.lock.offline.SendOfflinesPasswordActivity;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.lock.p01.modle.DeviceAcceptModle;
import com.calretor.xiaosuo.lock.p01.modle.P01ToBeAuthModle;
import com.calretor.xiaosuo.lock.p01.ui.P01SettingActivity;
import com.calretor.xiaosuo.lock.ulock.BleOrderU;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DeviceBatteryUtils;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.MyMMKVLog;
import com.calretor.xiaosuo.util.NetWorkUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.calretor.xiaosuo.view.ImageViewPlus;
import com.calretor.xiaosuo.view.MyViewPage;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * glockService, boxServer, p01Service, REQUEST_TAG and the loading and toast helpers are not
 * declared here, so they come from BaseActivity.
 */
public class MainActivity extends BaseActivity {
  public static String TAG = "MyDoorLock1Activity";
  /**
   * Set false in onResume and true in onPause. Every glock rescan checks it, so a scan is not
   * restarted while the screen is paused.
   */
  private boolean isActivityPuas;
  @BindView(R.id.drawer_layout)
  DrawerLayout drawerLayout;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.tv_log_out)
  TextView tvLogOut;
  @BindView(R.id.img_to_setting)
  ImageView imgToSetting;
  @BindView(R.id.view_pager)
  MyViewPage viewPager;
  @BindView(R.id.img_head)
  ImageViewPlus imgHead;
  @BindView(R.id.my_door_lock_nickname)
  TextView myDoorLockNickname;
  @BindView(R.id.my_door_lock_phone)
  TextView myDoorLockPhone;
  @BindView(R.id.my_door_lock_head)
  ImageViewPlus myDoorLockHead;
  @BindView(R.id.tv_add_device)
  TextView tvAddDevice;
  @BindView(R.id.img_search_device)
  ImageView imgSearchDevice;
  @BindView(R.id.ll_main)
  LinearLayout llMain;
  @BindView(R.id.ll_change_lau)
  LinearLayout llChangeLau;
  @BindView(R.id.ll_account)
  LinearLayout llAccount;
  @BindView(R.id.ll_change_password)
  LinearLayout llChangePassword;
  @BindView(R.id.ll_message_center)
  LinearLayout llMessageCenter;
  @BindView(R.id.ll_about_us)
  LinearLayout llAboutUs;
  @BindView(R.id.ll_instruction)
  LinearLayout llInstruction;
  @BindView(R.id.ll_gateway_list)
  LinearLayout llGatewayList;
  @BindView(R.id.ll_empty)
  LinearLayout llEmpty;


  /**
   * Holds one inflated page per device, in the same order as deviceList, so lockIndex picks
   * matching entries in both. It is rebuilt on every setMyViewpageAdapter call.
   */
  private ArrayList<View> viewList = new ArrayList<>();
  MyViewpageAdapter myViewpageAdapter;

  /**
   * Maps a lock MAC to its last battery text, loaded from DeviceBatteryUtils on each resume and
   * copied onto the device beans by setDeviceBattery.
   */
  private Map<String, String> batteryMap = new HashMap<>();

  /**
   * The list the pager shows. It is cleared and refilled either from the server response or from
   * the database rows in getNoNetDeviceList.
   */
  private List<NetDeviceBean.DataBean> deviceList = new ArrayList<>();
  /**
   * Static, so it holds the last selected lock at class level. It stays null until the first list
   * load calls setCurrLockBean, and almost every handler below dereferences it.
   */
  public static NetDeviceBean.DataBean lockBean; // 选中的锁
  /**
   * Bound only to the page currently shown. onPageSelected replaces it, so the old holder's
   * animation has to be stopped before the reference is lost.
   */
  MainViewHolder lockViewHolder;
  /**
   * Both views are taken from lockViewHolder and refreshed with it. openLockView's clickable flag
   * is what keeps a second open from starting while one is still running.
   */
  View openLockView, scaleView; // 开锁按钮与缩放动画视图
  int lockIndex = 0;
  P01ToBeAuthModle p01ToBeAuthModle;
  DeviceAcceptModle deviceAcceptModle;

  /**
   * A single Timer thread runs every timeout task. The tasks only post message codes to handler,
   * so the UI work happens on the main thread. onDestroy cancels it, and java.util.Timer rejects
   * any schedule call after cancel.
   */
  private Timer timer = new Timer();
  /**
   * Each field keeps its pending task so it can be cancelled. The stop methods cancel the task and
   * set the field back to null, so calling them twice is harmless.
   */
  private TimerTask connectTask, openTask,closeTask, logoutTask; // 超时任务

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_door_lock1);
    ButterKnife.bind(this);
    MyMMKVLog.addLog(this.getStateInfo());
    // Both models are created once and reused on every resume. deviceAcceptModle serves the
    // transfer list and p01ToBeAuthModle serves the P01 authorization sync.
    deviceAcceptModle = new DeviceAcceptModle();
    p01ToBeAuthModle = new P01ToBeAuthModle();
  }

  @Override
  protected void onResume() {
    super.onResume();
    isActivityPuas = false;
    loadUserInfo();
    // Loaded before getDeviceList starts. The list response arrives asynchronously, and by then
    // setCurrLockBean already has this map to apply.
    batteryMap = DeviceBatteryUtils.getBattery(this);
    getDeviceList();
    deviceAcceptModle.getTransferDeviceList(this); // locks handed to this account, to accept or decline

    // One receiver takes the actions of every lock type. It dispatches on the selected lock's
    // dtype, not on the action, so an action from another type's family reaches a handler that
    // matches nothing and ignores it.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(BluetoothService.link_status);

    intentFilter.addAction(A1MsgHandle.openFail);
    intentFilter.addAction(A1MsgHandle.openFail2);
    intentFilter.addAction(A1MsgHandle.times);
    intentFilter.addAction(A1MsgHandle.msg);
    intentFilter.addAction(A1MsgHandle.openSuccess);
    intentFilter.addAction(A1MsgHandle.battery);

    intentFilter.addAction("openLockSuccess");
    intentFilter.addAction("openLockFail");
    intentFilter.addAction("openLockReset");
    intentFilter.addAction("openLockEnd");
    intentFilter.addAction("getPowerSuccess");

    intentFilter.addAction("GL_OPEN_LOCK_SUCCESS");
    intentFilter.addAction("GL_OPEN_LOCK_FAIL");
    intentFilter.addAction("GL_DEV_ERREOR");
    intentFilter.addAction("CP_OPEN_LOCK_SUCCESS");
    intentFilter.addAction("CP_OPEN_LOCK_FAIL");

    intentFilter.addAction("P01_OPENLOCK_SUCCESS");
    intentFilter.addAction("P01_OPENLOCK_FAIL");
    intentFilter.addAction("P01_SY_INFO_END");
    intentFilter.addAction("P01_SY_INFO_FAIL");
    intentFilter.addAction("P01_SY_INFO_SUCCESS");
    intentFilter.addAction("P01_GET_RECORD_FAIL");
    intentFilter.addAction("P01_GET_RECORD_SUCCESS");
    // Paired with unregisterReceiver in onPause, so the lock broadcasts only reach the UI while
    // the screen is in the foreground.
    registerAppReceiver(receiver, intentFilter);

    // Kept separate from receiver and only unregistered in onDestroy, so "close_self" still
    // finishes the screen while it is paused or stopped.
    IntentFilter intentCloseFilter = new IntentFilter();
    intentCloseFilter.addAction("close_self");
    // 注册广播
    registerAppReceiver(myReceiver, intentCloseFilter);
  }

  /**
   * Fills the drawer and header from stored preferences. An empty nickname still leaves a single
   * space in tvName because of the leading " ".
   */
  void loadUserInfo() {
    myDoorLockNickname.setText(SharePrefUtil.getString("mnickname", ""));
    myDoorLockPhone.setText(SharePrefUtil.getString("phone", ""));
    tvName.setText(" " + SharePrefUtil.getString("mnickname", ""));

    String imgUrl = SharePrefUtil.getString("mappheadimgurl", "");
    // With no stored URL the default head images from the layout stay as they are. Otherwise
    // Picasso loads into both heads and falls back to img_head on error.
    if (TextUtils.isEmpty(imgUrl))
      return;
    Picasso.with(this).load(imgUrl).placeholder(R.mipmap.img_head)
        .error(R.mipmap.img_head).into(imgHead);
    Picasso.with(this).load(imgUrl).placeholder(R.mipmap.img_head)
        .error(R.mipmap.img_head).into(myDoorLockHead);
  }

  @Override
  protected void onPause() {
    super.onPause();
    Logger.d("======onPause");
    isActivityPuas = true;
    glockService.setBleScan(true);
    glockService.scanGlockStop();
    unregisterReceiver(receiver);
    stopConnectTask();
    stopOpenTask();
  }

  @Override
  protected void onStop() {
    super.onStop();
    Logger.d("======onStop");
    // 断开蓝牙连接
    BluetoothService.getInstance().disconnectPeripheral();
    if (lockViewHolder != null)
      lockViewHolder.onDisConnect();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(myReceiver);
    glockService.scanGlockStop();
    // Cancels the Timer thread and any task still pending. After this no task may be scheduled on
    // it.
    timer.cancel();
  }

  @OnClick({R.id.img_head, R.id.img_search_device, R.id.ll_devlist, R.id.tv_log_out, R.id.img_to_setting, R.id.tv_add_device, R.id.ll_change_lau, R.id.ll_gateway_list, R.id.ll_account, R.id.ll_change_password, R.id.ll_message_center, R.id.ll_instruction, R.id.ll_about_us})
  public void onViewClicked(View view) {
    Intent intent = new Intent();
    switch (view.getId()) {
      case R.id.img_head:
        drawerLayout.openDrawer(Gravity.LEFT);
        break;
      case R.id.ll_devlist:
      case R.id.img_search_device:  // 点了搜索
        drawerLayout.closeDrawer(Gravity.LEFT);
        intent.setClass(this, DevListActivity.class);
        startActivity(intent);
        break;
      case R.id.tv_log_out: // 退出登录
        loginOut();
        break;
      case R.id.img_to_setting:
        drawerLayout.closeDrawer(Gravity.LEFT);
        toSetting();
        break;
      case R.id.tv_add_device:
        drawerLayout.closeDrawer(Gravity.LEFT);
        // Adding a device needs the network, so the add screen is not opened offline.
        if (!NetWorkUtils.isNetworkConnected(this)) {
          showToas(getString(R.string.check_network));
          return;
        }
        intent.setClass(this, AddDeviceActivity.class);
        startActivity(intent);
        break;
      case R.id.ll_change_lau:
        drawerLayout.closeDrawer(Gravity.LEFT);
        intent.setClass(this, SetLauActivity.class);
        startActivity(intent);
        break;
      case R.id.ll_account:
        intent.setClass(this, MyAccountActivity.class);
        startActivity(intent);
        break;
      case R.id.ll_change_password:
        drawerLayout.closeDrawer(Gravity.LEFT);
        intent.setClass(this, ChangePasswordActivity.class);
        startActivity(intent);
        break;
      case R.id.ll_message_center:
        drawerLayout.closeDrawer(Gravity.LEFT);
        intent.setClass(this, MessageCenterActivity.class);
        startActivity(intent);
        break;
      case R.id.ll_instruction:
        drawerLayout.closeDrawer(Gravity.LEFT);
        intent.setClass(this, InstructionActivity.class);
        startActivity(intent);
        break;
      case R.id.ll_about_us:
        drawerLayout.closeDrawer(Gravity.LEFT);
        intent.setClass(this, AboutUsActivity.class);
        startActivity(intent);
        break;
      case R.id.ll_gateway_list:
        drawerLayout.closeDrawer(Gravity.LEFT);
        intent.setClass(this, GatewayListActivity.class);
        startActivity(intent);
        break;
    }
  }

  void toSetting() {
    // Picks the settings screen by the selected lock's dtype, after checking for a network and a
    // selected lock. For example, dtype 16.0 goes to BoxSettingActivity, the same screen as 13.0,
    // and the lock bean travels in the "lock" extra.
    drawerLayout.closeDrawer(Gravity.LEFT);
    if (!NetWorkUtils.isNetworkConnected(this)) {
      showToas(getString(R.string.check_network));
      return;
    }
    if (deviceList.size() == 0 || lockBean == null) {
      showToas(getString(R.string.no_device));
      return;
    }

    Intent intent = new Intent();
    // dtype is compared as text. The P01 value stays the string "01", while the other types are
    // numbers whose toString gives forms like "11.0".
    if (lockBean.getDtype().toString().equals("01")) { // p01
      intent.setClass(MainActivity.this, P01SettingActivity.class);
    } else if (lockBean.getDtype().toString().equals("11.0")) { // a1
      intent.setClass(this, A1SettingActivity.class);
    } else if (lockBean.getDtype().toString().equals("13.0")) { // a3
      intent.setClass(this, BoxSettingActivity.class);
    } else if (lockBean.getDtype().toString().equals("14.0")) { // 挂锁
      intent.setClass(this, GlockSettingActivity.class);
    } else if (lockBean.getDtype().toString().equals("16.0")) { // CP锁
      intent.setClass(MainActivity.this, BoxSettingActivity.class);
    } else if (lockBean.getDtype().toString().equals("21.0")) { // 离线锁
      intent.setClass(MainActivity.this, OffLineSettingActivity.class);
    }
    Bundle bundle = new Bundle();
    bundle.putSerializable("lock", lockBean);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  private void loginOut() {
    // Shows the loading dialog and starts a 10000 ms watchdog that posts code 30. Both the success
    // and the error listener cancel the watchdog, so only a request that never answers reaches
    // case 30.
    showLoading(getString(R.string.Loading));
    logoutTask = new TimerTask() {
      @Override
      public void run() {
        handler.sendEmptyMessage(30);
      }
    };
    timer.schedule(logoutTask, 10000L);
    String uid = SharePrefUtil.getString("member", "");
    String credential = SharePrefUtil.getString("token", "");
    StringRequest jsonObjectRequest = new StringRequest(
        Request.Method.POST,
        Url.apiMemberLogout + credential + "&mid=" + uid,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String s) {
            stopLoading();
            Gson gson = new Gson();
            Responses data = gson.fromJson(s.toString(), Responses.class);
            if (logoutTask != null) {
              logoutTask.cancel();
              logoutTask = null;
            }
            // An isSuccess of 1 means the logout was accepted. Any other value is passed to
            // Util.getError and the user stays logged in.
            if (data.getIsSuccess() == 1) {
              finish();
              // The GATT is only torn down when one exists. MyApplication.status is cleared before
              // disconnect and close.
              if (BluetoothService.getInstance().mBluetoothGatt != null) {
                MyApplication.status = false;
                BluetoothService.getInstance().disconnectPeripheral();
                BluetoothService.getInstance().close();
              }
              // Overwrites the stored token with "1". The P01 fallback in openP01Lock does the
              // same before sending the user to the login screen.
              SharePrefUtil.putString("token", "1");
              showToas(getString(R.string.logout_success));
              Intent intent = new Intent();
              intent.setClass(MainActivity.this, LoginActivity.class);
              startActivity(intent);
            } else {
              Util.getError(data.getErrorCode());
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {
            stopLoading();
            if (logoutTask != null) {
              logoutTask.cancel();
              logoutTask = null;
            }
            showToas(getString(R.string.request_fail));
          }
        }
    );
    MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
  }

  /**
   * Offline locks (21.0) skip the Bluetooth check and go straight to the password screen. Every
   * other type needs Bluetooth enabled. Each branch sets the device type on BluetoothService, then
   * runs the matching open routine.
   */
  public void openLock() {
    if (lockBean.getDtype().toString().equals("21.0")) { // 离线锁: no Bluetooth, the server gives its passwords
      startActivity(new Intent(this, SendOfflinesPasswordActivity.class).putExtra("lock", lockBean));
      return;
    }
    if (!isBleEnable())
      return;
    drawerLayout.closeDrawer(Gravity.LEFT);
    // Paging is frozen while an open is in progress so the selected lock cannot change underneath
    // it. lock_Locked, the handler timeout cases and the glock callbacks turn it back on.
    viewPager.setCanScroll(false);
    Logger.d("======open lockType" + lockBean.getDname());
    if (lockBean.getDtype().toString().equals("11.0")) { // a1
      BluetoothService.getInstance().setDevTypeA1();
      openLockA1();
    } else if (lockBean.getDtype().toString().equals("13.0")) { // a3
      BluetoothService.getInstance().setDevTypeA3();
      openLockBox();
    } else if (lockBean.getDtype().toString().equals("14.0")) { // 挂锁
      BluetoothService.getInstance().setDevTypeGlock();
      openLockGlock();
    } else if (lockBean.getDtype().toString().equals("16.0")) { // CP锁
      BluetoothService.getInstance().setDevTypeCPLock();
      openCPLock();
    } else if (lockBean.getDtype().toString().equals("01")) { // p01
      BluetoothService.getInstance().setDevTypeP01();
      openP01Lock();
    } else {
      Logger.d("==========锁类型未确认" + lockBean.getDtype().toString());
      MyMMKVLog.addLog("=锁类型未确认");
    }
  }

  public void closeDrawer() {
    drawerLayout.closeDrawer(Gravity.LEFT);
  }

  /**
   * The confirm button rejects an empty name and keeps the dialog open. Otherwise it closes the
   * dialog, shows loading and renames a P01 lock through p01Service or any other type through
   * edName.
   */
  public void changeName() {
    DialogUtil.showModifyNameDialog(this, null, null, null, ((dialog, text, btnCancel, btnConfirm) -> {
      btnCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
        }
      });
      btnConfirm.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          String name = text.getText().toString();
          if ("".equals(name)) {
            showToasNew(getString(R.string.name_not_empty));
            return;
          }
          dialog.dismiss();
          showLoading(getString(R.string.loading));
          if (lockBean.getDtype().toString().equals("01")) {
            p01Service.p01EdDeviceName(MainActivity.this, lockBean.getDid(), name);
          } else {
            edName(lockBean.getDid(), name);
          }
        }
      });
    }));
  }

  /**
   * POSTs {"did", "dname"} to the device update URL. On success it patches the name locally
   * through updateDevName instead of reloading the whole list, and both outcomes stop the loading
   * dialog that changeName started.
   */
  final void edName(final String did, final String name) {
    String uid = SharePrefUtil.getString("member", "");
    String credential = SharePrefUtil.getString("token", "");
    // The raw Map is wrapped in a JSONObject so Volley sends it as the JSON request body.
    Map map = new HashMap();
    map.put("did", did);
    map.put("dname", name);
    JSONObject json = new JSONObject(map);
    Logger.d("=========json" + json.toString());
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
        Request.Method.POST,
        Url.apiDeviceUpdate + credential + "&mid=" + uid,
        json,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject resp) {
            Logger.d("========changeName:" + resp.toString());
            stopLoading();
            Gson gson = new Gson();
            Responses data = gson.fromJson(resp.toString(), Responses.class);
            if (data.getIsSuccess() == 1) {
              updateDevName(did, name);
              showToasNew(getString(R.string.change_success));
            } else {
              Util.getError(data.getErrorCode().toString());
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Logger.d("=========edName onErrorResponse" + error.getMessage());
            stopLoading();
            showToasNew(getString(R.string.request_fail));
          }
        }
    );
    MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
  }

  /**
   * The bean is only renamed when its did matches. The current page's label is updated either way,
   * and lockViewHolder must already exist.
   */
  public void updateDevName(String did, String name) {
    if (lockBean.getDid().equals(did)) {
      lockBean.setDname(name);
    }
    lockViewHolder.updateName(name);
  }

  /**
   * Stops the glock scan first, because the selection may change once the list arrives, and then
   * fetches the account's devices. A failure code shows the empty view and wipes the database
   * copy, an empty list also clears the battery cache, and a normal list is stored, saved and used
   * to choose the current lock.
   */
  public void getDeviceList() {
    glockService.scanGlockStop();
    showLoading(getString(R.string.Loading));
    String uid = SharePrefUtil.getString("member", "");
    String credential = SharePrefUtil.getString("token", "");
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
        Request.Method.GET,
        P01Url.listDevice + credential + "&mid=" + uid,
        null,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject s) {
            stopLoading();
            NetDeviceBean data = new Gson().fromJson(s.toString(), NetDeviceBean.class);
            Logger.d("获取设备列表:=========" + s.toString());
            // Cleared before the success check, so a rejected response leaves an empty list that
            // matches the empty view shown.
            deviceList.clear();
            if (data.getIsSuccess() != 1) {
              llEmpty.setVisibility(View.VISIBLE);
              viewPager.setVisibility(View.GONE);
              Util.getError(data.getErrorCode().toString());
              cleanLocalDev();
              return;
            }
            if (data.getData() == null || data.getData().size() == 0) {
              llEmpty.setVisibility(View.VISIBLE);
              viewPager.setVisibility(View.GONE);
              cleanLocalDev();
              DeviceBatteryUtils.cleanBattery(MainActivity.this);
              return;
            }

            // The same list is handed to GateWayTempData as well as shown here.
            GateWayTempData.setDevList(data.getData());
            deviceList.addAll(data.getData());
            llEmpty.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            // This snapshot is what getNoNetDeviceList rebuilds the pager from when the server
            // cannot be reached.
            saveLockList(deviceList);
            setCurrLockBean();
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {
            stopLoading();
            Logger.d("==========getDeviceList onErrorResponse:" + volleyError.getMessage());
            showToas(getString(R.string.request_fail));
            // 超时或无法解析域名时，读取本地保存的锁
            if (volleyError.toString().equals("com.android.volley.TimeoutError")) {
              getNoNetDeviceList();
            } else if (volleyError.getMessage() != null && volleyError.getMessage().contains("No address associated with hostname")) {
              getNoNetDeviceList();
            }
          }
        }
    );
    MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    Logger.d("=======获取设备列表开始");
  }

  /**
   * Reads the saved locks off the main thread, then rebuilds deviceList on the UI thread. An empty
   * table shows the empty view and leaves deviceList untouched.
   */
  void getNoNetDeviceList(){
      new Thread(new Runnable() {
        @Override
        public void run() {
          List<LockBean> dbLockList = MyApplication.getInstance().getLockBeanDao().getAll();
          Logger.d("=====dbLockList:"+dbLockList);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if(dbLockList == null || dbLockList.size() == 0){
                Logger.d("=====没有db保存的锁");
                llEmpty.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                return;
              }
              deviceList.clear();
              for(int i =0;i<dbLockList.size();i++){
                LockBean dbLock = dbLockList.get(i);
                NetDeviceBean.DataBean dataBean = new NetDeviceBean.DataBean();
                dataBean.setDid(dbLock.getDid());
                dataBean.setDname(dbLock.getDbtname());
                dataBean.setMdnum(dbLock.getMdnum());
                // A stored type of 1 becomes the string "01" so the P01 checks match. Other types
                // become Doubles, for example 14 gives 14.0, whose toString "14.0" matches the
                // glock branches.
                if(dbLock.getDtype() == 1){
                  dataBean.setDtype("01");
                }else{
                  dataBean.setDtype((double) dbLock.getDtype());
                }
                dataBean.setDmac(dbLock.getDmac());
                dataBean.setDbtauthkey(dbLock.getDbtauthkey());
                dataBean.setDpasskey(dbLock.getDpasskey());
                // The stored share flag is text and is parsed with Double.valueOf. A null stays
                // null instead of being parsed.
                if(dbLock.getDshareflag() != null){
                  dataBean.setDshareflag(Double.valueOf(dbLock.getDshareflag()));
                }else{
                  dataBean.setDshareflag(null);
                }
                dataBean.setMcode(dbLock.getMcode());
                Logger.d("======无网数据："+dataBean.getDname()+"type:"+dbLock.getDtype()+"mdnum:"+dataBean.getMdnum());

                deviceList.add(dataBean);
              }
              llEmpty.setVisibility(View.GONE);
              viewPager.setVisibility(View.VISIBLE);
              setCurrLockBean();
            }
          });
        }
      }).start();

  }

  /**
   * The beans are converted on the calling thread. Then the table is wiped and refilled on a
   * background thread, so the database mirrors exactly the latest server list with no locks that
   * were removed.
   */
  void saveLockList(List<NetDeviceBean.DataBean> list){
    List<LockBean> lockBeans = new ArrayList<>();
    for(int i=0;i<list.size();i++){
      LockBean dbLock = new LockBean(list.get(i));
      lockBeans.add(dbLock);
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        // 清空表
        MyApplication.getInstance().getLockBeanDao().delAll();
        MyApplication.getInstance().getLockBeanDao().insertAll(lockBeans);
      }
    }).start();

  }
  /**
   * Wipes the saved lock table on a background thread, so an empty or rejected list is not later
   * restored offline.
   */
  void cleanLocalDev(){
    new Thread(new Runnable() {
      @Override
      public void run() {
        // 清空表
        MyApplication.getInstance().getLockBeanDao().delAll();
      }
    }).start();
  }

  /**
   * Looks up each device's battery by its MAC. Locks with no cached value get a null battery, and
   * a null map leaves the beans alone.
   */
  void setDeviceBattery(List<NetDeviceBean.DataBean> deviceList) {
    if (batteryMap == null)
      return;
    for (int i = 0; i < deviceList.size(); i++) {
      deviceList.get(i).setBattery(batteryMap.get(deviceList.get(i).getDmac()));
    }
  }

  /**
   * Updates only the first bean whose MAC matches and then persists the value by MAC, even when no
   * bean matched. Callers pass BluetoothService.mac, the lock that is currently connected.
   */
  void saveBatteryList(String mac, String batter) {
    for (int i = 0; i < deviceList.size(); i++) {
      if (mac.equals(deviceList.get(i).getDmac())) {
        deviceList.get(i).setBattery(batter);
        break;
      }
    }
    DeviceBatteryUtils.saveDeviceBattery(this, mac, batter);
  }

  /**
   * Needs a non-empty deviceList, which both callers ensure before calling. If the MAC saved under
   * "spoi" is found the lock at that position is selected, for example a match on the third entry
   * gives lockIndex 2; otherwise index 0 is selected.
   */
  void setCurrLockBean() {
    setDeviceBattery(deviceList);
    String useDmac = SharePrefUtil.getString("spoi", "");
    if ("".equals(useDmac)) { // 没有
      lockIndex = 0;
      lockBean = deviceList.get(lockIndex);
    } else {
      lockBean = deviceList.get(0);
      lockIndex = 0;
      for (int i = 0; i < deviceList.size(); i++) {
        if (useDmac.equals(deviceList.get(i).getDmac())) {
          lockBean = deviceList.get(i);
          lockIndex = i;
          break;
        }
      }
    }
    // The choice is written back so the next resume reselects the same lock. MyApplication.mCode
    // is what openLockA1's open command is built from.
    SharePrefUtil.putString("spoi", lockBean.getDmac());
    SharePrefUtil.putString("mCode", lockBean.getMcode());
    MyApplication.mCode = lockBean.getMcode();

    setMyViewpageAdapter(deviceList);
    setGlockScanState();
  }

  /**
   * Inflates one view_lock page per device, installs a new adapter, jumps to lockIndex and binds a
   * fresh holder to that page. lock_Locked at the end resets the page and turns clicks and paging
   * back on.
   */
  void setMyViewpageAdapter(List<NetDeviceBean.DataBean> list) {
    viewList.clear();
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    for (int i = 0; i < list.size(); i++) {
      View view = inflater.inflate(R.layout.view_lock, null);
      viewList.add(view);
    }

    myViewpageAdapter = new MyViewpageAdapter(this, viewList, list);
    viewPager.setAdapter(myViewpageAdapter);
    Logger.d("===========setMyViewpageAdapter lockIndex= " + lockIndex);
    viewPager.setCurrentItem(lockIndex);

    lockViewHolder = new MainViewHolder(this, viewList.get(lockIndex), list.get(lockIndex));
    openLockView = lockViewHolder.getOpenView();
    scaleView = lockViewHolder.getScaleView();

    // Removed before being added because this runs on every list load. Without the removal, each
    // reload would stack another listener and onPageSelected would run several times.
    viewPager.removeOnPageChangeListener(onPageChangeListener);
    viewPager.addOnPageChangeListener(onPageChangeListener);
    lock_Locked();
  }

  ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
      lockViewHolder.stopAnimation();
      lockIndex = i;
      lockBean = deviceList.get(lockIndex);

      lockViewHolder = new MainViewHolder(MainActivity.this, viewList.get(lockIndex), deviceList.get(lockIndex));
      openLockView = lockViewHolder.getOpenView();
      scaleView = lockViewHolder.getScaleView();
      // 保存当前的锁
      SharePrefUtil.putString("spoi", lockBean.getDmac());
      SharePrefUtil.putString("mCode", lockBean.getMcode());
      MyApplication.mCode = lockBean.getMcode();

      BluetoothService.getInstance().disconnectPeripheral();
      lock_Locked();
      stopConnectTask();
      stopOpenTask();
      setGlockScanState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  };

  /**
   * A glock is connected by scanning for the selected lock's MAC and connecting when
   * onScanCallback sees it. Every other type stops the glock scan. No scan is started while the
   * screen is paused.
   */
  void setGlockScanState() {
    if (lockBean.getDtype().toString().equals("14.0")) {
      Logger.d("====是挂锁，开始扫描");
      // The result of isBleEnable only decides the log line; the scan below starts either way.
      if (isBleEnable())
        Logger.d("=======isBleEnable=true");
      glockService.setBleScan(false);
      if (!isActivityPuas)
        glockService.scanGlock(lockBean.getDmac(), onScanCallback);
    } else {
      Logger.d("====不是挂锁，停止扫描挂锁");
      glockService.scanGlockStop();
      glockService.setBleScan(true);
    }
  }

  // ========================动画好改状态===============================
  private void scalesAnimation() {
    lockViewHolder.startAnimation();
  }

  private void stopAnimation() {
    lockViewHolder.stopAnimation();
  }

  // ============TimerTask========================
  private void startConnectTask(long time) {
    connectTask = new TimerTask() {
      @Override
      public void run() {
        handler.sendEmptyMessage(20);
      }
    };
    timer.schedule(connectTask, 15000L);
  }

  private void stopConnectTask() {
    if (connectTask != null) {
      connectTask.cancel();
      connectTask = null;
    }
  }

  /**
   * The delay depends on the caller: 10000 ms after an A1 connects, 20000 ms for box, glock and CP
   * opens, and 8000 ms after a P01 connects. Expiry posts code 40.
   */
  private void startOpenTask(long time) {
    openTask = new TimerTask() {
      @Override
      public void run() {
        handler.sendEmptyMessage(40);
      }
    };
    timer.schedule(openTask, time);
  }

  private void stopOpenTask() {
    if (openTask != null) {
      openTask.cancel();
      openTask = null;
    }
  }

  /**
   * 10000 - 3000 = 7000 ms after an unlock, code 41 puts the page back into its locked state.
   */
  private void startCloseTask() {
    closeTask = new TimerTask() {
      @Override
      public void run() {
        handler.sendEmptyMessage(41);
      }
    };
    timer.schedule(closeTask, 10000 - 3000);
  }

  private void stopCloseTask() {
    if (closeTask != null) {
      closeTask.cancel();
      closeTask = null;
    }
  }

  // ================锁状态视图展示===========

  private void lock_Locked() {
    if (lockBean != null) {
      int txtResId = 0, imgResId = R.mipmap.home_locked;
      if (lockBean.getDnormalopen() == 1) { // 是否常开
        txtResId = R.string.set_text1;
        if (lockBean.getDtype().toString().equals("11.0")) {
          imgResId = R.mipmap.home_unlock;
        } else if (lockBean.getDtype().toString().equals("13.0")) {
          imgResId = R.mipmap.box_open;
        } else if (lockBean.getDtype().toString().equals("14.0")) {
          imgResId = R.mipmap.home_unlock;
        } else if (lockBean.getDtype().toString().equals("01")) {
          imgResId = R.mipmap.home_unlock;
        } else {
          imgResId = R.mipmap.home_locked;
        }
      } else if (lockBean.getDnormalopen() == 0) {
        Logger.d("===========lock_Locked" + lockBean.getDtype().toString());
        txtResId = R.string.locked;
        if (lockBean.getDtype().toString().equals("11.0")) {
          imgResId = R.mipmap.home_locked;
        } else if (lockBean.getDtype().toString().equals("13.0")) {
          imgResId = R.mipmap.box_closed;
        } else if (lockBean.getDtype().toString().equals("14.0")) {
          txtResId = R.string.main_glock_close_state;
        } else if (lockBean.getDtype().toString().equals("01")) {
          imgResId = R.mipmap.home_locked;
        } else {
          Logger.d("===========lock_Lockedxxxxx" + lockBean.getDtype().toString());
        }
      }

      if (lockViewHolder != null) {
        lockViewHolder.setLockState(txtResId, imgResId);
      }
    }

    // Runs even when lockBean is null, so this is the common reset that gives back the open button
    // and paging.
    if (openLockView != null)
      openLockView.setClickable(true);
    viewPager.setCanScroll(true);
  }

  /**
   * Resets the button scale to 1 so it is not left mid-animation, shows the open text, or the
   * normally-open text, with the unlocked image for the type, and pops the full-screen toast.
   * Types without a branch, such as 16.0, keep home_locked.
   */
  private void lock_Unlock() {
    scaleView.setScaleX(1f);
    scaleView.setScaleY(1f);
    // 改变状态：文字、锁图片
    int txtResId = R.string.open;
    int imgResId = R.mipmap.home_locked;
    if (lockBean.getDnormalopen() == 1) { // 是否常开
      txtResId = R.string.set_text1;
    }

    if (lockBean.getDtype().toString().equals("11.0")) {
      imgResId = R.mipmap.home_unlock;
    } else if (lockBean.getDtype().toString().equals("13.0")) {
      imgResId = R.mipmap.box_open;
    } else if (lockBean.getDtype().toString().equals("14.0")) {
      imgResId = R.mipmap.home_unlock;
    } else if (lockBean.getDtype().toString().equals("01")) {
      imgResId = R.mipmap.home_unlock;
    }
    lockViewHolder.setLockState(txtResId, imgResId);
    customViewToast();
  }

  private void customViewToast() {
    // Gravity.FILL makes the custom toast cover the screen. The image uses the same per-type
    // choice as lock_Unlock, and other types keep the layout's default image.
    Toast toast = new Toast(MainActivity.this);
    View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.view_toast, null);
    ImageView imgOK = (ImageView) view.findViewById(R.id.img_open);
    if (lockBean.getDtype().toString().equals("11.0")) {
      imgOK.setImageResource(R.mipmap.home_unlock);
    } else if (lockBean.getDtype().toString().equals("13.0")) {
      imgOK.setImageResource(R.mipmap.box_open);
    } else if (lockBean.getDtype().toString().equals("14.0")) {
      imgOK.setImageResource(R.mipmap.home_unlock);
    } else if (lockBean.getDtype().toString().equals("01")) {
      imgOK.setImageResource(R.mipmap.home_unlock);
    }
    toast.setView(view);
    toast.setGravity(Gravity.FILL, 0, 0);
    toast.show();
  }

  /**
   * Created on the main thread, so the messages posted by the timer tasks are handled on the UI
   * thread. Codes: 10 scan timeout, 20 connect timeout, 30 logout timeout, 40 open timeout, 41 end
   * of the unlocked display.
   */
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 10:
          Logger.d("=====扫描超时");
          stopOpenTask();
          stopAnimation();
          openLockView.setClickable(true);
          viewPager.setCanScroll(true);
          showToas(getString(R.string.no_scan));
          break;
        case 20:
          Logger.d("=====连接超时");
          stopConnectTask();
          stopOpenTask();
          stopAnimation();
          openLockView.setClickable(true);
          viewPager.setCanScroll(true);
          showToas(getString(R.string.connect_text6));
          // A connect timeout also drops the half-made link, so the next attempt starts clean.
          BluetoothService.getInstance().disconnectPeripheral();
          break;
        case 30:
          if (logoutTask != null) {
            logoutTask.cancel();
            logoutTask = null;
          }
          stopLoading();
          showToas(getString(R.string.request_fail));
          break;
        case 40: // 开锁超时
          Logger.d("=====开锁超时");
          stopOpenTask();
          stopAnimation();
          openLockView.setClickable(true);
          viewPager.setCanScroll(true);
          showToas(getString(R.string.open_fail));
          // After an open timeout a glock goes back to scanning, because glocks are reached
          // through the scan callback.
          if (!isActivityPuas)
            if (lockBean.getDtype().toString().equals("14.0")) {  // 重新扫描
              glockService.scanGlock(lockBean.getDmac(), onScanCallback);
            }
          break;
        case 41:
          Logger.d("=====关锁计时");
          stopCloseTask();
          stopAnimation();
          lock_Locked();
          openLockView.setClickable(true);
          viewPager.setCanScroll(true);
          break;
      }
    }
  };
  BroadcastReceiver receiver = new BroadcastReceiver() {
    // Dispatches on the selected lock's dtype. The box branch also requires BluetoothService to be
    // in A3 mode. No branch handles 21.0, so broadcasts reach nothing while an offline lock is
    // selected.
    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.d("main action=====" + lockBean.getDtype() + intent.getAction());
      if (lockBean.getDtype().toString().equals("11.0")) { // A1
        handlerA1Action(intent);
      } else if (lockBean.getDtype().toString().equals("13.0") && BluetoothService.getInstance().isDevTypeA3()) { // boxlock
        handlerA3Action(intent);
      } else if (lockBean.getDtype().toString().equals("14.0")) { // 挂锁
        handlerGlock(intent);
      } else if (lockBean.getDtype().toString().equals("16.0")) { // CP锁
        handlerCPLock(intent);
      } else if (lockBean.getDtype().toString().equals("01")) {
        handlerP01(intent);
      }
    }
  };
  // 收到关闭广播时结束页面
  BroadcastReceiver myReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("close_self")) {
        Logger.d("==========收到关闭广播");
        MainActivity.this.finish();
      }
    }
  };
  // 扫描到当前挂锁时开始连接
  GlockService.onScanCallback onScanCallback = new GlockService.onScanCallback() {
    @Override
    public void onScan(String mac) {
      openLockView.setClickable(false);
      if (lockBean.getDtype().toString().equals("14.0") &&
          lockBean.getDmac().equals(mac)) {
        BluetoothService.getInstance().setDevTypeGlock();
        startConnectTask(15000L);
        GlockMsgHandle.setActionType("");
        MyMMKVLog.addLog("开始连接挂锁");
        BluetoothService.getInstance().connect(lockBean.getDmac(), BluetoothService.mbluetoothAdapter);
      } else {
        Logger.d("======锁他妈变了，不是挂锁" + lockBean.getDmac() + "X" + mac);
        openLockView.setClickable(true);
      }
    }
  };

  /**
   * Every action is checked by its own if, so one intent can match several blocks. The flow is:
   * link_status true starts the 10 s open timer, "times" sends the open command followed by a
   * battery query 1000 ms later, openSuccess shows the unlock and deletes expired entries, and
   * openFail or openFail2 resets the page.
   */
  private void handlerA1Action(Intent intent) {
    if (intent.getAction().equals(BluetoothService.link_status)) {
      ConnectBleTask.stopConnectTask();
      if (intent.getStringExtra("status").equals("true")) {
        startOpenTask(10000);
        lockViewHolder.onConnect();
        //前往开锁
      } else if (intent.getStringExtra("status").equals("false")) {
        openLockView.setClickable(true);
        stopAnimation();
        stopOpenTask();
        lock_Locked();
        lockViewHolder.onDisConnect();
      }
    }
    if (intent.getAction().equals(A1MsgHandle.times)) { // ok 发开锁指令
      // The sendType preference chooses the command format. "2" sends BleOrderU.openLock with
      // "000000"; anything else builds the A1 command from MyApplication.mCode set in
      // setCurrLockBean.
      if ("2".equals(SharePrefUtil.getString("sendType", ""))) {
        BluetoothService.getInstance().sendOrder(BleOrderU.openLock("000000"));
      } else {
        BluetoothService.getInstance().sendOrder(A1CmdBuilder.OpenLock(MyApplication.mCode));
      }
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          BluetoothService.getInstance().sendOrder(A1CmdBuilder.getBattry());
        }
      }, 1000);
    }
    if (intent.getAction().equals(A1MsgHandle.battery)) {
      String battery = intent.getStringExtra("battery");
      Logger.d("=====电量通知" + battery);
      // An "error" value and a missing extra are skipped. Any other value goes through
      // Integer.parseInt, so it must be numeric.
      if (battery != null && !battery.equals("error")) {
        lockViewHolder.setBattery(Integer.parseInt(battery));
        saveBatteryList(BluetoothService.mac, battery);
      }
    }
    if (intent.getAction().equals(A1MsgHandle.openSuccess)) {
      stopOpenTask();
      stopAnimation();
      lock_Unlock();
      startCloseTask();
      // Deletes the expired passwords, fingerprints and cards that openLockA1 asked boxServer for,
      // now that the lock is connected and open.
      A1Service.delExpirePwdCardFinger(boxServer.getPassBeanList(), boxServer.getFingerBeanList(),
          boxServer.getCardBeanList());
    }

    // Called for every intent whatever its action, so A1Service can act on the replies to that
    // deletion.
    A1Service.handleA1delExpirePwdCardFinger(this, lockBean.getDid(), intent);

    if (intent.getAction().equals(A1MsgHandle.openFail)) {
      showToas(getString(R.string.open_fail));
      stopAnimation();
      lock_Locked();
      stopOpenTask();
    } else if (intent.getAction().equals(A1MsgHandle.openFail2)) {
      showToas(getString(R.string.open_fail_2));
      stopAnimation();
      lock_Locked();
      stopOpenTask();
      BluetoothService.getInstance().disconnectPeripheral();
      BluetoothService.getInstance().close();
      lockViewHolder.setLockState(R.string.locked, R.mipmap.home_locked);
    }
  }

  /**
   * Box flow: link_status true cancels the connect watchdog and sends the open through
   * startOpenBoxAction. Reset, fail and success each cancel the open timer and return. The close
   * timer only starts on "openLockEnd", after the expired bindings have been cleared.
   */
  private void handlerA3Action(Intent intent) {
    if (intent.getAction().equals(BluetoothService.link_status)) {
      ConnectBleTask.stopConnectTask();
      if (intent.getStringExtra("status").equals("true")) {
        if (connectTask != null) {
          connectTask.cancel();
          connectTask = null;
        }
        lockViewHolder.onConnect();
        startOpenBoxAction();
      } else if (intent.getStringExtra("status").equals("false")) {
        openLockView.setClickable(true);
        stopAnimation();
        stopOpenTask();
        lock_Locked();
        lockViewHolder.onDisConnect();
      }
    } else if (intent.getAction().equals("getPowerSuccess")) {
      // The battery arrives as an int extra, with 0 when it is missing, and is saved as its
      // decimal string.
      int power = intent.getIntExtra("battery", 0);
      lockViewHolder.setBattery(power);
      saveBatteryList(BluetoothService.mac, "" + power);
    }
    if (intent.getAction().equals("openLockReset")) { // 恢复出厂
      stopAnimation();
      if (openTask != null) {
        openTask.cancel();
        openTask = null;
      }
      lock_Locked();
      showToas(getString(R.string.open_fail_2));
      return;
    } else if (intent.getAction().equals("openLockFail")) {
      stopAnimation();
      if (openTask != null) {
        openTask.cancel();
        openTask = null;
      }
      lock_Locked();
      showToas(getString(R.string.open_fail));
      return;
    } else if (intent.getAction().equals("openLockSuccess")) {
      stopAnimation();
      if (openTask != null) {
        openTask.cancel();
        openTask = null;
      }
      lock_Unlock();
      return;
    }
    if (intent.getAction().equals("openLockEnd")) {
      Logger.d("=====openLockEnd");
      boxServer.clearExpiredBind(lockBean.getDid());
      startCloseTask();
    }
  }

  /**
   * Glock flow: the link is made beforehand by the scan callback, so link_status true only shows
   * the glock controls in the locked state. A disconnect hides them, clears both timers and
   * rescans unless paused. A device error also rescans.
   */
  private void handlerGlock(Intent intent) {
    if (intent.getAction().equals(BluetoothService.link_status)) {
      stopConnectTask();
      if (intent.getStringExtra("status").equals("true")) {
        stopAnimation();
        Logger.d("=======挂锁连接广播 true");
        openLockView.setClickable(true);
        lockViewHolder.setLockState(R.string.locked, R.mipmap.home_locked);
        lockViewHolder.showGlockOpr();
        lockViewHolder.onConnect();
      } else if (intent.getStringExtra("status").equals("false")) {
        stopAnimation();
        openLockView.setClickable(true);
        viewPager.setCanScroll(true);
        lockViewHolder.hidGlockOpr();
        lockViewHolder.onDisConnect();
        // 断开后重新扫描
        glockService.setBleScan(false);
        if (!isActivityPuas)
          glockService.scanGlock(lockBean.getDmac(), onScanCallback);
        // 重制计时器
        stopOpenTask();
        stopConnectTask();
      }
      return;
    }
    if (intent.getAction().equals("GL_DEV_ERREOR")) { // 设备错误
      stopAnimation();
      openLockView.setClickable(true);
      viewPager.setCanScroll(true);
      if (openTask != null) {
        openTask.cancel();
        openTask = null;
      }
      lockViewHolder.setLockState(R.string.locked, R.mipmap.home_locked);
      showToas(getString(R.string.glock_dev_error));
      if (!isActivityPuas)
        glockService.scanGlock(lockBean.getDmac(), onScanCallback);
    }
    if (intent.getAction().equals("GL_OPEN_LOCK_FAIL")) {
      stopAnimation();
      openLockView.setClickable(true);
      viewPager.setCanScroll(true);
      if (openTask != null) {
        openTask.cancel();
        openTask = null;
      }
      lockViewHolder.setLockState(R.string.locked, R.mipmap.home_locked);
      showToas(getString(R.string.open_fail));
    }

    if (intent.getAction().equals("GL_OPEN_LOCK_SUCCESS")) {
      stopAnimation();
      if (openTask != null) {
        openTask.cancel();
        openTask = null;
      }
      lock_Unlock();
      // After a success the unlocked view is shown for 2000 ms, then the page returns to locked
      // and shows the battery. An open record is added and a power read is requested right away.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          openLockView.setClickable(true);
          viewPager.setCanScroll(true);
          lockViewHolder.setLockState(R.string.locked, R.mipmap.home_locked);
          Logger.d("=======获取一下电池电量：" + GlockMsgHandle.getPower());
          lockViewHolder.setBattery(GlockMsgHandle.getPower());
        }
      }, 2000);
      // 开锁成功
      glockService.addRecord(lockBean.getDid()); // 添加开锁记录
      GlockMsgHandle.actionGetPower();
    }
    // This second block reads GlockMsgHandle.getPower() right after actionGetPower was issued and
    // saves it. The delayed runnable above reads it again after 2000 ms.
    if (intent.getAction().equals("GL_OPEN_LOCK_SUCCESS")) {
      saveBatteryList(BluetoothService.mac, "" + GlockMsgHandle.getPower());
      lockViewHolder.setBattery(GlockMsgHandle.getPower());
    }
  }

  // ========================A3 start===============================
  void openLockBox() {
    scalesAnimation();
    openLockView.setClickable(false);
    ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
  }

  void startOpenBoxAction() {
    // 20000 ms covers the whole box open. The auth key and the password and fingerprint lists from
    // boxServer are handed to openBoxLock.
    startOpenTask(20000);
    List<DelMsg.DataBean.FingerBean> fingerList = boxServer.getFingerBeanList();
    List<DelMsg.DataBean.PassBean> passList = boxServer.getPassBeanList();
    BoxMsgHandle.openBoxLock(lockBean.getDbtauthkey(), passList, fingerList);
  }
  // ========================A3 end===============================

  // ========================A1 start===============================
  void openLockA1() {
    scalesAnimation();
    openLockView.setClickable(false);
    boxServer.getExpiredBind(lockBean.getDid()); // what openSuccess then deletes from the lock
    ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
  }

  // ========================A1 end===============================

  // ========================挂锁 start===============================
  void openLockGlock() {
    // Assumes the scan callback has already connected the glock. The scan is stopped so another
    // glock cannot trigger a new connection, and then the open command is sent with a 20000 ms
    // timer.
    scalesAnimation();
    openLockView.setClickable(false);
    // 停止扫描其他所有挂锁
    glockService.scanGlockStop();
    glockOpenAction(20000L);
  }

  void glockOpenAction(long time) {
    GlockMsgHandle.openGLock(lockBean.getDbtauthkey());
    startOpenTask(time);
  }
  // ========================挂锁 end===============================

  // ====================== CP锁 start========================
  void openCPLock() {
    // The CP password and action are set before connecting, so they are in place when the link
    // comes up. The 20000 ms open timer starts before the connect, so it covers connecting as
    // well.
    scalesAnimation();
    openLockView.setClickable(false);
    Logger.d("======BluetoothService.mac" + BluetoothService.mac);
    startCpLockAction();
    ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
  }

  void startCpLockAction() {
    startOpenTask(20000);
    CPLockMsgHandle.setPassword(lockBean.getDbtauthkey());
    CPLockMsgHandle.setAction("ACTION_OPEN_LOCK");
  }

  /**
   * For CP locks link_status only changes the connection indicator. Success shows the unlock,
   * starts the 7 s close timer, saves the battery and adds an open record; failure resets the
   * page.
   */
  private void handlerCPLock(Intent intent) {
    if (intent.getAction().equals(BluetoothService.link_status)) {
      ConnectBleTask.stopConnectTask();
      if (intent.getStringExtra("status").equals("true")) {
        lockViewHolder.onConnect();
      } else if (intent.getStringExtra("status").equals("false")) {
        lockViewHolder.onDisConnect();
      }
    } else if (intent.getAction().equals(CPLockMsgHandle.CP_OPEN_LOCK_SUCCESS)) {
      stopOpenTask();
      stopAnimation();
      lock_Unlock();
      startCloseTask();
      saveBatteryList(BluetoothService.mac, "" + CPLockMsgHandle.getPower());
      lockViewHolder.setBattery(CPLockMsgHandle.getPower());
      new CPLockService().addRecord(lockBean.getDid()); // 添加开锁记录
    } else if (intent.getAction().equals(CPLockMsgHandle.CP_OPEN_LOCK_FAIL)) {
      stopOpenTask();
      stopAnimation();
      lock_Locked();
      showToas(getString(R.string.open_fail));
    }
  }
  // ====================== CP锁 end========================

  void openP01Lock() {
    // First asks the server for pending authorization changes. On success they are queued for sync
    // and the lock is connected; each P01_SY_INFO_SUCCESS then removes its pending entry and
    // P01_SY_INFO_END sends the open. On failure the lock is opened directly with the stored
    // "userID" value.
    scalesAnimation();
    openLockView.setClickable(false);
    p01ToBeAuthModle.getUpdateAuth(lockBean, new P01ToBeAuthModle.GetUpdateAuthCallback() {
      @Override
      public void onSuccess(List<P01TobeAuthUpBean.DataBean> list) {
        P01MsgHandle.cleanEncryStr();
        P01MsgHandle.syncInfoMain(lockBean.getDbtauthkey(), list);
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
      }

      @Override
      public void onFail() {
        P01MsgHandle.cleanEncryStr();
        String passwrod = SharePrefUtil.getString("userID", "");
        // With no stored userID the open cannot be built, so the token is overwritten, every
        // activity exits and login starts. FLAG_ACTIVITY_NEW_TASK is needed because the start uses
        // the application context.
        if (TextUtils.isEmpty(passwrod)) {
          showToas(getString(R.string.token_error));
          SharePrefUtil.putString("token", "1");
          ActivityManager.getInstance().AppExit();
          Intent intent = new Intent(MyApplication.getInstance(),
              LoginActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          MyApplication.getContext().startActivity(intent);
          return;
        }
        if (lockBean.getDsharetype() != null && lockBean.getDsharetype().equals("3")) {
          P01MsgHandle.openLock(lockBean.getDbtauthkey(), passwrod, "00");  // 一次性授权
        } else {
          P01MsgHandle.openLock(lockBean.getDbtauthkey(), passwrod, lockBean.getMdnum());
        }
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
      }
    });

  }

  // =============P01 start========================

  private void handlerP01(Intent intent) {
    if (intent.getAction().equals(BluetoothService.link_status)) {
      ConnectBleTask.stopConnect();
      if (intent.getStringExtra("status").equals("true")) {
        Logger.d("=========P01已连接");
        lockViewHolder.onConnect();
        startOpenTask(8000);
      }
      if (intent.getStringExtra("status").equals("false")) {
        lockViewHolder.onDisConnect();
        lock_Locked();
        stopAnimation();
      }
    }

    if (intent.getAction().equals("P01_OPENLOCK_FAIL")) {
      lock_Locked();
      stopAnimation();
      stopOpenTask();
      String back = intent.getStringExtra("openlockBack");
      // A reply of "fd" gets the cannot_control message; any other value gets the generic failure
      // text.
      if (back.equals("fd")) {
        ToastUtil.showToast(this, getString(R.string.cannot_control));
      } else {
        ToastUtil.showToast(this, getString(R.string.open_fail));
      }
    }

    if (intent.getAction().equals("P01_OPENLOCK_SUCCESS")) {
      lock_Unlock();
      stopAnimation();
      stopOpenTask();
      startCloseTask();
      // A one-time authorization (dsharetype "3") is deleted after use, and the list is then
      // reloaded so the pager shows the server's current device set.
      if (lockBean.getDsharetype() != null && lockBean.getDsharetype().equals("3")) { // 一次性授权
        // 删除授权后刷新设备列表
        p01ToBeAuthModle.delAuthForOnceAuth(lockBean.getDid(), new P01ToBeAuthModle.DelOnceAuthCallback() {
          @Override
          public void delSuccess() {
            getDeviceList();
          }
        });
      } else {
        Logger.d("=====开锁成功-->读取记录");

        saveBatteryList(BluetoothService.mac, "" + P01MsgHandle.getPower());
        lockViewHolder.setBattery(P01MsgHandle.getPower());
        P01MsgHandle.readRecordMain(lockBean.getDbtauthkey());
        p01Service.upLoadP01Power(this, lockBean.getDid(), "" + P01MsgHandle.getPower());
      }
    }

    if (intent.getAction().equals("P01_SY_INFO_SUCCESS")) {
      String delis = intent.getStringExtra("authid");
      Logger.d("=====delis ==" + delis);
      p01ToBeAuthModle.delToBeUpdateAuth(delis);
    }

    // Sent once the authorization sync finishes. A one-time share opens with "00" in place of the
    // lock's mdnum, the same choice made in openP01Lock's fallback.
    if (intent.getAction().equals("P01_SY_INFO_END")) { // 同步完成后发开锁指令
      String passwrod = SharePrefUtil.getString("userID", "");
      if (lockBean.getDsharetype() != null && lockBean.getDsharetype().equals("3")) { // 一次性授权
        P01MsgHandle.openLock(lockBean.getDbtauthkey(), passwrod, "00");
      } else {
        P01MsgHandle.openLock(lockBean.getDbtauthkey(), passwrod, lockBean.getMdnum());
      }
    }

    if (intent.getAction().equals("P01_GET_RECORD_FAIL")) {
      ConnectBleTask.stopConnectTask();
      stopLoading();
      showToas(getString(R.string.control_fail));
    }

    if (intent.getAction().equals("P01_GET_RECORD_SUCCESS")) {
      ConnectBleTask.stopConnectTask();
      // With no records read there is nothing to upload, so loading just stops. Otherwise the list
      // goes to p01Service for the selected lock's did.
      if (P01MsgHandle.getUploadRecordList().size() == 0) {
        stopLoading();
        return;
      }
      List<P01UploadRecord> list = P01MsgHandle.getUploadRecordList();
      p01Service.uploadLog(this, lockBean.getDid(), list);
    }
  }

  // =============P01 end========================
}
