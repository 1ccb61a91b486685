/*
 * Deletes a queue of passwords, fingerprints and cards from the lock one Bluetooth command at a
 * time, then clears the server's list. delExpirePwdCardFinger stores the three lists in static
 * fields, resets the indexes and sends the first command. Each reply arrives as an intent at
 * handleA1delExpirePwdCardFinger, which sends the next item. Passwords go first, then
 * fingerprints, then cards, and after the last one clearExpiredBind posts to the server. All state
 * is static, so only one run can be in progress, and delExpirePwdCardFinger has to be called
 * before replies are handled.
 */
package com.calretor.xiaosuo.lock.locka1;

import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.bean.DelMsg;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.ble.BluetoothService;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.Util;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class A1Service {


    /**
     * The lists are held by reference from the last delExpirePwdCardFinger call, so changing them
     * elsewhere changes what gets deleted.
     */
    private static List<DelMsg.DataBean.PassBean> passBeanList = new ArrayList<>();
    private static List<DelMsg.DataBean.FingerBean> fingerBeanList = new ArrayList<>();
    private static List<DelMsg.DataBean.CardBean> cardBeanList = new ArrayList<>();

    /**
     * Position of the item whose reply is awaited in each list; reset to 0 when a run starts and
     * when a list is finished.
     */
    private static int passwordindex = 0;
    private static int fingerindex = 0;
    private static int cardindex = 0;

    /**
     * Only the first non-empty list gets a command here. When all three are empty nothing is sent
     * and clearExpiredBind is not called; a null list throws on size().
     */
    public static void delExpirePwdCardFinger(List<DelMsg.DataBean.PassBean> beanList,
                                              List<DelMsg.DataBean.FingerBean> lock, List<DelMsg.DataBean.CardBean> cards) {

        passwordindex = 0;
        fingerindex = 0;
        cardindex = 0;

        passBeanList = beanList;
        fingerBeanList = lock;
        cardBeanList = cards;

        if (passBeanList.size() != 0) {
            Logger.d("=========开始删除密码");
            BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanLockPsw(passBeanList.get(passwordindex).getValue(), MyApplication.mCode));
        } else if (fingerBeanList.size() != 0) {
            Logger.d("=========开始删除指纹");
            BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanFingerLock(fingerBeanList.get(fingerindex).getValue(), MyApplication.mCode));
        } else if (cardBeanList.size() != 0) {
            Logger.d("=========开始删除卡");
            BluetoothService.getInstance().sendOrder(A1CmdBuilder.DelCards(MyApplication.mCode, cardBeanList.get(cardindex).getValue()));
        } else
            Logger.d("=========没有要删除的东西");
    }


    /**
     * Each extra counts as a reply whenever it is non-null and non-empty, so an "error" result
     * advances the chain just like success.
     */
    public static void handleA1delExpirePwdCardFinger(MainActivity activity, String did, Intent intent) {

        if (intent.getStringExtra("delPsw") != null && !"".equals(intent.getStringExtra("delPsw"))) {
            Logger.d("==========删除密码返回" + intent.getStringExtra("delPsw"));
            // With three passwords, the first reply moves the index to 1 and sends item 1. The
            // third reply makes it 3, equal to the size, so the index resets and fingerprints,
            // then cards, then the server call are tried in that order.
            passwordindex++;
            if (passwordindex != passBeanList.size()) {
                BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanLockPsw(passBeanList.get(passwordindex).getValue(), MyApplication.mCode));
            } else {
                passwordindex = 0;
                if (fingerBeanList.size() != 0) {
                    Logger.d("=========删除指纹开始");

                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanFingerLock(fingerBeanList.get(0).getValue(), MyApplication.mCode));
                } else if (cardBeanList.size() != 0) {
                    Logger.d("=========删除门卡开始");
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.DelCards(MyApplication.mCode, cardBeanList.get(0).getValue()));
                } else {
                    clearExpiredBind(activity, did);
                }
            }
        }
        // Same stepping as for passwords, but finishing here hands over to cards or straight to
        // the server call.
        if (intent.getStringExtra("delFinger") != null && !"".equals(intent.getStringExtra("delFinger"))) {
            Logger.d("=========删除指纹返回" + intent.getStringExtra("delFinger"));
            fingerindex++;
            if (fingerindex != fingerBeanList.size()) {
                BluetoothService.getInstance().sendOrder(A1CmdBuilder.CleanFingerLock(fingerBeanList.get(fingerindex).getValue(), MyApplication.mCode));
            } else {
                fingerindex = 0;
                if (cardBeanList.size() != 0) {
                    Logger.d("=========删除门卡开始");
                    BluetoothService.getInstance().sendOrder(A1CmdBuilder.DelCards(MyApplication.mCode, cardBeanList.get(0).getValue()));
                } else {
                    clearExpiredBind(activity, did);
                }
            }
        }

        // Cards are the last list, so finishing them always ends in clearExpiredBind.
        if (intent.getStringExtra("delCards") != null && !"".equals(intent.getStringExtra("delCards"))) {
            Logger.d("=========删除卡返回" + intent.getStringExtra("delCards"));
            cardindex++;
            if (cardindex != cardBeanList.size()) {
                BluetoothService.getInstance().sendOrder(A1CmdBuilder.DelCards(MyApplication.mCode, cardBeanList.get(cardindex).getValue()));
            } else {
                cardindex = 0;
                clearExpiredBind(activity, did);
            }
        }

    }

    /**
     * Posts the device id as JSON, with the token and member id read from shared preferences
     * placed in the URL. On success it asks activity.boxServer to fetch the expired list again. On
     * a server error it shows the error code through Util.getError, and on a network error it only
     * logs.
     */
    public static void clearExpiredBind(MainActivity activity, String did) {
        String member = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, Object> map = new HashMap<>();
        map.put("did", did);
        JSONObject object = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url.clearExpiredBind + token + "&mid=" + member, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("LockModle=======清空需要删除的信息列表:" + response.toString());
                        Gson gson = new Gson();
                        Responses responses = gson.fromJson(response.toString(), Responses.class);
                        if (responses.getIsSuccess() == 1) {
                            activity.boxServer.getExpiredBind(did);
                        } else {
                            Util.getError(responses.getErrorCode().toString());
                            Logger.d("=====" + responses.getErrorCode().toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("=====" + error.getMessage());
            }
        });
        // The request is tagged with the activity's REQUEST_TAG so it can be found in Volley's
        // queue by that tag.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, activity.REQUEST_TAG);
    }


}
