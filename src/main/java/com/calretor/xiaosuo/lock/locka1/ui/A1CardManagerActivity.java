/*
 * Lists the door cards bound to one lock, fetched from the server with bindType 2, and lets the
 * user rename or delete them through a two-item swipe menu. Renaming is a single server call.
 * Deleting runs in stages: the chosen row is stored in delPosition and a Bluetooth connection to
 * the lock's MAC is opened. A times broadcast then sends the delete command to the lock, and only
 * a non-error delCards reply leads to the server delete and the local row removal. The static
 * cardList is shared by the adapter and every callback, and the broadcast receiver is registered
 * in onStart and removed in onStop.
 */
package com.calretor.xiaosuo.lock.locka1.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.CardListAdapter;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.AddBind;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.lock.locka1.A1CmdBuilder;
import com.calretor.xiaosuo.lock.locka1.A1MsgHandle;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hankkin.library.SwipeMenuCreator;
import com.hankkin.library.SwipeMenuItem;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class A1CardManagerActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "A1CardManagerActivity";
    /**
     * Static, so it outlives the activity. The adapter holds this same list object, so every
     * change must be followed by notifyDataSetChanged. Row indices into it, such as menu positions
     * and delPosition, only stay valid until the next getBind refills it.
     */
    public static List<AddBind.DataBean> cardList = new ArrayList<>();
    Context context;
    /**
     * Lock passed in under the "lock" extra. Its did keys every server call, and its dmac is the
     * Bluetooth address used for deletion.
     */
    NetDeviceBean.DataBean lockBean;
    private TextView tv_add_card;
    private CardListAdapter cardListAdapter;
    private RefreshSwipeMenuListView lv_card;
    private LinearLayout ll_empty;
    private RelativeLayout rl_left;
    private TextView tv_title;
    private RelativeLayout rl_right;
    private ImageView img_right;
    /**
     * Row chosen for deletion. It is set on confirm and read again when the lock's broadcasts
     * arrive, so it must stay the same for the whole delete round trip.
     */
    int delPosition;
    /**
     * Binds the views and routes both add controls and the back area to onClick. initData must run
     * after this because it uses these views.
     */
    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        tv_title= (TextView) findViewById(R.id.tv_title);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        lv_card = (RefreshSwipeMenuListView) findViewById(R.id.lv_card);
        tv_add_card = (TextView) findViewById(R.id.tv_add_card);
        tv_add_card.setOnClickListener(this);
        rl_right= (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        rl_right.setVisibility(View.VISIBLE);
        img_right= (ImageView) findViewById(R.id.img_right);

    }

    private void initData() {
        tv_title.setText(R.string.gate_card_management);
        img_right.setImageResource(R.mipmap.manage_add);
        cardListAdapter = new CardListAdapter(cardList, this);
        lv_card.setAdapter(cardListAdapter);
        // The list is static, so cards from an earlier visit are cleared here. getBind in onResume
        // fills it with the server's list.
        cardList.clear();
        // Always true right after the clear, so the empty view shows until the first server
        // response decides what to display.
        if (cardList.size()==0){
            ll_empty.setVisibility(View.VISIBLE);
        }

        // Pull-to-refresh reloads the whole list from the server. Paging is not used, so
        // onLoadMore does nothing.
        lv_card.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBind(lockBean.getDid());
            }

            @Override
            public void onLoadMore() {
            }
        });

        // Each row gets two items in a fixed order: delete at index 0 and modify at index 1. The
        // click switch below depends on this order.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(A1CardManagerActivity.this);
            deleteItem.setBackBackgroundResource(R.mipmap.slide_del);
            deleteItem.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            deleteItem.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            menu.addMenuItem(deleteItem);

            SwipeMenuItem modifyItem = new SwipeMenuItem(A1CardManagerActivity.this);
            modifyItem.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            modifyItem.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            modifyItem.setBackBackgroundResource(R.mipmap.modify);
            menu.addMenuItem(modifyItem);
        };

        lv_card.setMenuCreator(creator);

        // position is the row index in cardList, and index is the menu item that was tapped.
        lv_card.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    /*删除*/
                    if(!isBleEnable())
                        return;
                    // Only the confirm button starts the delete. It records the row in delPosition
                    // before calling delCard, because the later broadcasts read the card from that
                    // field rather than from position.
                    DialogUtil.showSelectionDialog(A1CardManagerActivity.this, R.mipmap.common_icon_delete,getString(R.string.sure_to_del), "", getString(R.string.no), getString(R.string.yes), (dialog, cancelView, confirmView) -> {
                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        confirmView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                delPosition=position;
                                delCard();

                            }
                        });
                    });
                    break;
                // Renaming needs no Bluetooth check because it only talks to the server. The
                // card's current value is passed as both the old and the new value, so only the
                // name changes.
                case 1:
                    /*编辑*/
                    DialogUtil.showModifyNameDialog(A1CardManagerActivity.this, null, null, null, (dialog, text, cancel, confirm) -> {
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                String name = text.getText().toString();
                                // An empty name is rejected with a toast. The dialog is already
                                // dismissed by then, so the user has to reopen it to try again.
                                if (!"".equals(name)) {
                                    editBind(lockBean.getDid(), cardList.get(position).getName(), cardList.get(position).getValue(), name, cardList.get(position).getValue(), position);
                                    dialog.dismiss();
                                } else {
                                    ToastUtil.showToast(context, getString(R.string.name_not_empty));
                                }
                            }
                        });
                    });
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Receives messages from ConnectBleTask for the delete flow started in delCard. Every handled
     * code stops the loading indicator. Codes 20 and 30 both show the same delete-failure toast,
     * and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    /*未扫描到指定设备*/
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.del_card_fail));
                    break;
                case 30:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.del_card_fail));
                    break;
                default:
                    break;
            }
        }
    };
    /* 广播接收蓝牙的状态 */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every link-status broadcast stops the connect task. A status other than "true" ends
            // the delete attempt, shows the disconnect toast and closes the Bluetooth connection.
            if (intent.getAction().equals(BluetoothService.link_status)) {
                ConnectBleTask.stopConnect();
                //state true=有连接  false=断开连接
                String state = intent.getStringExtra("status");
                if (!state.equals("true")) {
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.ble_state_disconnect));
                    BluetoothService.getInstance().disconnectPeripheral();
                    BluetoothService.getInstance().close();
                }
            }
            // The delete command is built from MyApplication.mCode and the value of the card at
            // delPosition, so that row must not have moved since the user confirmed.
            if (intent.getAction().equals(A1MsgHandle.times)) {
                BluetoothService.getInstance().sendOrder(A1CmdBuilder.DelCards(MyApplication.mCode, cardList.get(delPosition).getValue()));
            }
            // A msg broadcast whose delCards extra is missing or empty is ignored here.
            if (intent.getAction().equals(A1MsgHandle.msg)) {
                if(!(intent.getStringExtra("delCards")==null
                        ||"".equals(intent.getStringExtra("delCards")))){
                    Logger.d("=====删除卡回复:"+ intent.getStringExtra("delCards"));
                    // Any reply other than "error" counts as the lock having deleted the card.
                    // Only then is the server binding removed, and delBind stops the loading when
                    // its request finishes. The success toast appears before the server answers.
                    if(!(intent.getStringExtra("delCards").equals("error"))){
                        delBind(lockBean.getDid(),cardList.get(delPosition).getName(),cardList.get(delPosition).getValue(),delPosition);
                        ToastUtil.showToast(context, getString(R.string.del_card_success));
                    }else {
                        stopLoading();
                        ToastUtil.showToast(context, getString(R.string.del_card_fail));
                    }

                }

            }
        }
    };

    /**
     * Starts the Bluetooth half of a delete. It shows the loading indicator, puts the service in
     * A1 mode with add-device mode off, then connects to the lock's MAC. No command is sent here;
     * results come back through handler and the receiver.
     */
    void delCard(){
        showLoading(getString(R.string.deling_card));
        BluetoothService.getInstance().setDevTypeA1();
        BluetoothService.isAddDevModle = false;
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manager);
        context = this;
        // Must come before initData, whose refresh listener and later calls read lockBean.
        lockBean= (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(A1MsgHandle.msg);
        filter.addAction(BluetoothService.link_status);
        filter.addAction(A1MsgHandle.times);
        // Because the receiver is registered in onStart and removed in onStop, lock replies that
        // arrive while the activity is stopped are not handled.
        registerAppReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so a card added in A1AddCardActivity appears
        // without a manual refresh.
        getBind(lockBean.getDid());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering is wrapped because it throws when the receiver is not registered. The
        // error is only logged.
        try {
            unregisterReceiver(receiver);
        }catch (Exception e){
            Logger.d("========="+e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent =new Intent();
        Bundle bundle =new Bundle();
        switch (v.getId()) {
            case R.id.tv_add_card:
            case R.id.rl_right:
                // The lock is passed under the same "lock" key that this activity reads in
                // onCreate.
                intent.setClass(this,A1AddCardActivity.class);
                bundle.putSerializable("lock",lockBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 请求服务器获取门锁已绑定的门卡列表
     */
    private void getBind(String did) {
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        map.put("bindType", "2");
        JSONObject s = new JSONObject(map);
        Logger.d("s:" + s.toString());
        // The request body holds did and bindType 2. The token and member id from preferences are
        // appended to the URL, not put in the body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.getBind + token + "&mid=" + member, s,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The refresh indicator is ended on both success and error.
                        lv_card.complete();
                        AddBind addBind = new Gson().fromJson(response.toString(), AddBind.class);
                        Logger.d("=====查询门卡列表:" + response.toString());
                        // An isSuccess value of 1 means success. Any other value passes the error
                        // code to Util.getError, and the list keeps its current rows.
                        if (addBind.getIsSuccess() == 1) {
                            // The list is cleared and refilled in place rather than replaced,
                            // because the adapter holds this same object.
                            if (cardList.size() != 0) {
                                cardList.clear();
                            }
                            if (addBind.getData() != null) {
                                if (addBind.getData().size() != 0) {
                                    cardList.addAll(addBind.getData());
                                    ll_empty.setVisibility(View.GONE);
                                    lv_card.setVisibility(View.VISIBLE);
                                } else {
                                    ll_empty.setVisibility(View.VISIBLE);
                                    lv_card.setVisibility(View.GONE);
                                }
                            } else {
                                ll_empty.setVisibility(View.VISIBLE);
                                lv_card.setVisibility(View.GONE);
                            }
                            // Selection flags are reset so that no row shows as selected after a
                            // reload.
                            for (int i = 0; i < cardList.size(); i++) {
                                cardList.get(i).setSelect(false);
                            }
                            cardListAdapter.notifyDataSetChanged();
                            // List visibility is set again from the final size. For example, with
                            // 3 cards the list shows and the empty view stays hidden as set above.
                            if (cardList.size() == 0) {
                                lv_card.setVisibility(View.GONE);

                            } else {
                                lv_card.setVisibility(View.VISIBLE);
                            }
                            if (cardListAdapter != null) {
                                cardListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Util.getError(addBind.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                lv_card.complete();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /*编辑卡*/
    final void editBind(String did,String oldName,String oldValue,String name,String value,int position) {
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        map.put("oldName", oldName);
        map.put("oldValue", oldValue);
        map.put("name", name);
        map.put("value", value);
        map.put("bindType", "2");
        JSONObject s = new JSONObject(map);
        Logger.d("s:" + s.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.editBind + token + "&mid=" + member, s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Responses addBind = new Gson().fromJson(response.toString(), Responses.class);
                Logger.d("=====查询门卡列表:" + response.toString());
                if (addBind.getIsSuccess() == 1) {
                    // Only the name is updated locally, at position. This relies on the list not
                    // having been reloaded since the dialog opened.
                    cardList.get(position).setName(name);
                    if (cardListAdapter != null) {
                        cardListAdapter.notifyDataSetChanged();
                    }
                    for (int i = 0; i < cardList.size(); i++) {
                        cardList.get(i).setSelect(false);
                    }
                    cardListAdapter.notifyDataSetChanged();
                } else {
                    Util.getError(addBind.getErrorCode().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    /*删除卡*/
    private void delBind(String did,String name,String value,int position) {
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> map = new HashMap<>();
        map.put("did", did);
        map.put("oldName", name);
        map.put("oldValue", value);
        map.put("bindType", "2");
        JSONObject s = new JSONObject(map);
        Logger.d("s:" + s.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.delBind + token + "&mid=" + member, s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading started in delCard ends here on any server answer, whether success
                // or failure.
                stopLoading();
                Responses addBind = new Gson().fromJson(response.toString(), Responses.class);
                Logger.d("=====删除门卡成功:" + response.toString());
                if (addBind.getIsSuccess() == 1) {
                    // The row is removed locally on every confirmed success, with or without data.
                    cardList.remove(position);
                    // Removing the last card switches to the empty view. For example, with 1 card
                    // at position 0 the list becomes empty and the list view hides. The adapter is
                    // only notified when rows remain.
                    if (cardList.size() == 0) {
                        lv_card.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        for (int i = 0; i < cardList.size(); i++) {
                            cardList.get(i).setSelect(false);
                        }
                        cardListAdapter.notifyDataSetChanged();
                        lv_card.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the row stays in the list even though the lock has already
                    // deleted the card.
                    Util.getError(addBind.getErrorCode().toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=========" + error.getMessage());
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.request_fail));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }




}
