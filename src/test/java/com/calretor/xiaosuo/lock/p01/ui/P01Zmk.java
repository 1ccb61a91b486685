package com.calretor.xiaosuo.lock.p01.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.stub.lock.P01Lock;
import com.calretor.xiaosuo.stub.server.Tables;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests of the P01 code, fingerprint, card and record screens (not a test itself). */
final class P01Zmk {

    private P01Zmk() {
    }

    /** A P01 lock in reach, set up by its owner: its key, and the owner's authorisation in slot 00. */
    static P01Lock lock(String mac) {
        BlePhone.prepare();
        P01Lock lock = new P01Lock(mac, "P01-" + mac.substring(12));
        lock.key = "31415926";
        lock.users.put("00", "80ffff" + "ffffffffff" + "ffffffffff" + "00");
        lock.advertise();
        return lock;
    }

    /** {@code member}'s row of the lock on the server, as its owner's (slot 00, role 0), no gateway. */
    static Map<String, Object> row(Tables.Member member, P01Lock lock, String did) {
        return TestApp.server().tables.insert("devices", "mid", member.mid, "did", did, "dname", lock.name,
                "dtype", "01", "dmac", lock.mac, "mcode", "", "dbtauthkey", lock.key, "mdnum", "00",
                "misdefault", 1, "mdrole", 0, "dnormalopen", 0, "gwdevstate", "0");
    }

    /** The screen as the main screen's menu starts it: the lock, as the lock list gave it, under "lock". */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Map<String, Object> row) {
        Gson gson = new Gson();
        Bundle bundle = new Bundle();
        bundle.putSerializable("lock", gson.fromJson(gson.toJson(row), NetDeviceBean.DataBean.class));
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle)).setup();
    }

    /** The screen {@code from} started (which goes to the background), on the screen. */
    static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> screen) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        from.pause().stop();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Back on {@code screen} once the one on top of it closed. */
    static void back(ActivityController<?> top, ActivityController<?> screen) {
        BlePhone.run(() -> top.get().isFinishing());
        top.pause().stop().destroy();
        screen.restart().resume();
    }

    /** Taps a view; ButterKnife takes the next tap once this one is through (the looper idled). */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the latest toast says {@code text} (in the screen's language). */
    static boolean toast(Activity screen, int text) {
        return screen.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Whether the loading dialog shows {@code text}. */
    static boolean loading(Activity screen, int text) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_msg);
        return msg != null && msg.getText().toString().equals(screen.getString(text));
    }

    /** The text of each row of a list. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    /** Opens row {@code position}'s menu and taps its button {@code index} (0 delete, 1 rename). */
    static void menu(ListView list, int position, int index) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
    }

    /** Confirms the dialog showing; a rename dialog gets {@code name} typed in first. */
    static void confirm(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        EditText et = d.findViewById(R.id.modify_name_et);
        if (et != null) {
            et.setText(name);
            d.findViewById(R.id.modify_name_modify).performClick();
        } else {
            d.findViewById(R.id.tv_dialog_right).performClick();
        }
    }
}
