package com.calretor.xiaosuo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calretor.xiaosuo.util.NetWorkUtils;

/**
 * Listens for connectivity changes (BaseActivity registers it for CONNECTIVITY_ACTION) and tells
 * its callback when the network is gone.
 */
public class NetWorkChangReceiver extends BroadcastReceiver {

    public interface NetCallback {
        void onDisConnect();
    }

    private NetCallback netCallback;

    public void setNetCallback(NetCallback netCallback) {
        this.netCallback = netCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(context) && netCallback != null) {
            netCallback.onDisConnect();
        }
    }
}
