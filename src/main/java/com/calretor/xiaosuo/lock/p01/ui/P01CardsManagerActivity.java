/*
 * Lists the door cards bound to one lock and lets the user add, rename or delete them. The card
 * list is fetched from the server on every resume into a static list that the adapter shares, and
 * it is refilled in place and sorted. A rename is a single server call. A delete first sends a
 * command to the lock over BLE, and only when the lock's success broadcast arrives does it remove
 * the record on the server. The row chosen in a dialog is stored in positions, and the later
 * asynchronous callbacks read it back.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.P01CardAdapter;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.bean.P01Pwd;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.ble.ConnectBleTask;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.calretor.xiaosuo.net.P01Url;
import com.calretor.xiaosuo.util.DialogUtil;
import com.calretor.xiaosuo.util.GsonUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.util.Util;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hankkin.library.SwipeMenuCreator;
import com.hankkin.library.SwipeMenuItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class P01CardsManagerActivity extends BaseActivity {
    /**
     * Static, so its contents outlive the activity and are visible to other classes. The adapter
     * holds this same object, so it is cleared and refilled in place and never replaced.
     */
    public static List<P01Pwd.DataBean> cardsList = new ArrayList<>();
    @BindView(R.id.tv_add_card)
    TextView tvAddCard;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.lv_card)
    RefreshSwipeMenuListView lvCard;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private P01CardAdapter cardsAdapter;
    /**
     * Row index stored by showEdt and showDel and read later by the delete broadcast and by the
     * rename success callback.
     */
    private int positions;
    Context context;
    NetDeviceBean.DataBean lockBean;
    /**
     * The most cards a member with a non-zero mdrole may hold, read from the lock's dsharefunction
     * JSON; it is 0 when that is absent or unreadable.
     */
    private int limitCount = 0;
    /**
     * Passed to ConnectBleTask.connectDevice; what 10 and 20 end loading and show a toast, and any
     * other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.no_scan));
                    break;
                case 20:
                    stopLoading();
                    ToastUtil.showToast(context, getString(R.string.del_card_fail));
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p01_card_list);
        ButterKnife.bind(this);
        context = this;
        // The lock extra is required, because later code uses lockBean without a null check.
        lockBean = (NetDeviceBean.DataBean) getIntent().getSerializableExtra("lock");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver stays registered when the screen is paused without being stopped, so it is
        // removed first to avoid a second registration.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.d("=========" + e.getMessage());
        }
        // Listens for the connection status, a write timeout, and the two outcomes of the card
        // delete command.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothService.link_status);
        filter.addAction(BluetoothService.writeTimeoutAction);
        filter.addAction("P01_DEL_ZMK_FAIL");
        filter.addAction("P01_DEL_ZMK_SUCCESS");
        registerAppReceiver(receiver, filter);
        // Refetched on each resume, so a card added on the add screen appears when the user comes
        // back.
        getBind(lockBean.getDid());
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothService.link_status)) {
                // The connect task is stopped on any status update. A status of "true" needs
                // nothing more, and any other value ends the loading state as a disconnect.
                ConnectBleTask.stopConnectTask();
                String stat = intent.getStringExtra("status");
                switch (stat) {
                    case "true":
                        break;
                    default:
                        stopLoading();
                        ToastUtil.showToast(P01CardsManagerActivity.this, getString(R.string.ble_state_disconnect));
                        break;
                }
            }
            if (intent.getAction().equals(BluetoothService.writeTimeoutAction)) {
                // On a write timeout the link is dropped, the task is stopped, and the delete is
                // reported as failed.
                BluetoothService.getInstance().disconnectPeripheral();
                ConnectBleTask.stopConnectTask();
                stopLoading();
                ToastUtil.showToast(P01CardsManagerActivity.this, getString(R.string.del_card_fail));
            }
            if (intent.getAction().equals("P01_DEL_ZMK_FAIL")) {
                ConnectBleTask.stopConnect();
                stopLoading();
                ToastUtil.showToast(context, getString(R.string.del_card_fail));
            }
            if (intent.getAction().equals("P01_DEL_ZMK_SUCCESS")) {
                ConnectBleTask.stopConnect();
                // The server record is removed only after the lock confirms the delete, using the
                // row that showDel stored.
                delBind(cardsList.get(positions), positions);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        stopLoading();
        // Pairs with the registration in onResume; stopConnect also drops any pending BLE
        // connection.
        unregisterReceiver(receiver);
        ConnectBleTask.stopConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.rl_left, R.id.rl_right, R.id.tv_add_card})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            // The title bar's right button and the empty state's add button both open the add
            // screen.
            case R.id.rl_right:
                toAddZMK();
                break;
            case R.id.tv_add_card:
                toAddZMK();
                break;
        }
    }

    private void initView() {
        tvTitle.setText(R.string.gate_card_management);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.manage_add);
        // Because the list is static, it may still hold cards from an earlier visit; getBind sets
        // the final visibility once data arrives.
        if (cardsList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        }
        lvCard.setListViewMode(0);
        lvCard.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more only end the indicator; the real reload happens in
                // onResume.
                lvCard.complete();
            }

            @Override
            public void onLoadMore() {
                lvCard.complete();
            }
        });
        cardsAdapter = new P01CardAdapter(cardsList, context);
        lvCard.setAdapter(cardsAdapter);
        // The order of addMenuItem fixes the index given to the click listener: 0 is the delete
        // item and 1 is the edit item.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem openItem = new SwipeMenuItem(P01CardsManagerActivity.this);
            openItem.setBackBackgroundResource(R.mipmap.slide_del);
            openItem.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            openItem.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            menu.addMenuItem(openItem);

            SwipeMenuItem editItem = new SwipeMenuItem(this);
            editItem.setWidth((int) getResources().getDimension(R.dimen.dp_50));
            editItem.setHeight((int) getResources().getDimension(R.dimen.dp_50));
            editItem.setBackBackgroundResource(R.mipmap.modify);
            menu.addMenuItem(editItem);
        };
        lvCard.setMenuCreator(creator);
        lvCard.setOnMenuItemClickListener((i, menu, index) -> {
            switch (index) {
                case 1:
                    showEdt(i);
                    break;
                case 0:
                    // Only delete needs Bluetooth, because rename goes to the server alone.
                    if (!isBleEnable()) {
                        return;
                    }
                    showDel(i);
                    break;
            }
        });
    }

    private void initData() {
        limitCount = getCanAddCount(lockBean, "card");
    }

    /**
     * 添加zmk卡
     */
    void toAddZMK() {
        // Example: with limitCount 5 and 5 cards, size is 0 and the add is blocked, but only when
        // mdrole is non-zero; mdrole 0 is never limited.
        int size = limitCount - cardsList.size();
        if (lockBean.getMdrole() != 0 && size <= 0) {
            ToastUtil.showToast(context, getString(R.string.add_zmk_limit_card));
        } else {
            Intent intent = new Intent(context, P01AddCardsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("lock", lockBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Returns the integer under the type key. For example, {"card":3} gives 3, while an empty
     * string, malformed JSON or a missing key gives 0, since getInt's exception is caught.
     */
    private int getCanAddCount(NetDeviceBean.DataBean bean, String type) {
        if (TextUtils.isEmpty(bean.getDsharefunction())) {
            return 0;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(bean.getDsharefunction());
                return jsonObject.getInt(type);
            } catch (Exception e) {
                Logger.d("===========解析json错误" + e.getMessage());
            }
            return 0;
        }
    }

    private void showEdt(int i) {
        positions = i;
        // The dialog builder hands back the dialog, its text field, and the cancel and confirm
        // views, and the listeners are wired to those views here.
        DialogUtil.showModifyNameDialog(this, null, null, null, (dialog, text, view, view1) -> {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    String name = text.getText().toString();
                    // Only an exactly empty name is rejected, and the dialog is already dismissed
                    // in both branches.
                    if (!"".equals(name)) {
                        dialog.dismiss();
                        // The server call identifies the card by its id, while the local update on
                        // success uses positions.
                        edBind(cardsList.get(i).getId(), name);
                    } else {
                        ToastUtil.showToast(context, getString(R.string.name_not_empty));
                    }
                }
            });
        });
    }

    private void showDel(int i) {
        positions = i;
        DialogUtil.showSelectionDialog(this, R.mipmap.common_icon_delete, getString(R.string.sure_to_del), "", getString(R.string.no), getString(R.string.yes), (dialog, view, view1) -> {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showLoading(getString(R.string.deling_card));
                    // The delete command is built from the lock's auth key, the member number and
                    // the card's bind number before connecting. Its result comes back as one of
                    // the P01_DEL_ZMK broadcasts handled by receiver.
                    P01MsgHandle.cleanEncryStr();
                    P01MsgHandle.delZMK(lockBean.getDbtauthkey(), lockBean.getMdnum(), cardsList.get(i).getBindnum());
                    connectDevice();
                }
            });
        });
    }

    public void connectDevice() {
        // The device type is set to P01 before connecting by MAC, and connection failures are
        // reported to handler.
        BluetoothService.getInstance().setDevTypeP01();
        ConnectBleTask.connectDevice(lockBean.getDmac(), handler);
    }

    public void getBind(String id) {
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        // The URL is the getBind base, the lock id, "/02" and the query. The token and member id
        // come from preferences and are empty strings when unset.
        String url = P01Url.getBind + id + "/02?token="
                + token + "&mid=" + mid;
        Logger.d("getBindurl====" + url);
        OkGo.<String>get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("getBind====" + response.body());
                        P01Pwd responses = GsonUtils.fromJson(response.body(), P01Pwd.class);
                        if (responses.getIsSuccess() == 1) {
                            // Clearing and adding keeps the same list object, so the adapter sees
                            // the new rows.
                            if (cardsList.size() != 0) {
                                cardsList.clear();
                            }
                            if (responses.getData() != null) {
                                cardsList.addAll(responses.getData());
                            }
                            if (cardsList.size() == 0) {
                                lvCard.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                            } else {
                                lvCard.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);
                            }
                            if (cardsAdapter != null) {
                                // Sorts ascending by bindaddtime using its own compareTo, so the
                                // order is oldest first only if those values compare
                                // chronologically.
                                sortByTime(cardsList);
                                cardsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // When the server reports failure, the error code is passed on and the
                            // local list is left untouched.
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // No toast is shown once the screen is closing.
                        if (!isFinishing()) {
                            Logger.d("======" + response.getException().getMessage());
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                        }
                    }
                });
    }

    void sortByTime(List<P01Pwd.DataBean> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<P01Pwd.DataBean>() {
            @Override
            public int compare(P01Pwd.DataBean o1, P01Pwd.DataBean o2) {
                return o1.getBindaddtime().compareTo(o2.getBindaddtime());
            }
        });
    }

    public void edBind(int id, final String changeName) {
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        Map<String, Object> params = new HashMap<>();
        // The request body is {"id": card id, "bindnote": new name}.
        params.put("id", id);
        params.put("bindnote", changeName);
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("edBind====" + jsonObject.toString());
        // The token is appended directly after the editBind constant, followed by "&mid=".
        String url = P01Url.editBind
                + token + "&mid=" + mid;
        Logger.d("edBindurl====" + url);
        OkGo.<String>put(url)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("editDevice====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            // The row is updated by the stored index, not found again by id.
                            cardsList.get(positions).setBindnote(changeName);
                            if (cardsAdapter != null) {
                                cardsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Util.getError(responses.getErrorCode().toString());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (!isFinishing()) {
                            Logger.d("===== " + response.getException().getMessage());
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                        }

                    }
                });
    }

    /**
     * The parameter positions hides the field of the same name; the receiver passes the field's
     * value in.
     */
    public void delBind(P01Pwd.DataBean bean, final int positions) {
        String token = SharePrefUtil.getString("token", "");
        String mid = SharePrefUtil.getString("member", "");
        Map<String, Object> params = new HashMap<>();
        // The request body carries only the card id, sent as JSON on a DELETE request.
        params.put("id", bean.getId());
        JSONObject jsonObject = new JSONObject(params);
        Logger.d("delBind====" + jsonObject.toString());
        String url = P01Url.delBind
                + token + "&mid=" + mid;
        Logger.d("delBindurl====" + url);
        OkGo.<String>delete(url)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d("delDevice back====" + response.body());
                        Responses responses = GsonUtils.fromJson(response.body(), Responses.class);
                        // Loading ends on any server reply, whether success or failure.
                        stopLoading();
                        if (responses.getIsSuccess() == 1) {
                            ToastUtil.showToast(context, getString(R.string.del_card_success));
                            if (responses.getData() != null) {
                                // The row is removed locally only when the response carries data;
                                // otherwise it stays until the next getBind.
                                cardsList.remove(positions);
                            }
                            if (cardsAdapter != null) {
                                cardsAdapter.notifyDataSetChanged();
                            }
                            if (cardsList.size() == 0) {
                                lvCard.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                            } else {
                                lvCard.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);
                            }
                        } else {
                            Util.getError(responses.getErrorCode().toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (!isFinishing()) {
                            // Loading is left running when the screen is finishing, and onStop
                            // stops it there.
                            ToastUtil.showToast(context, getString(R.string.request_fail));
                            stopLoading();
                        }

                    }
                });
    }


}
