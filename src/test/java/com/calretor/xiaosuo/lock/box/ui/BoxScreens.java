package com.calretor.xiaosuo.lock.box.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.calretor.xiaosuo.stub.lock.BoxLock;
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

/** Shared by the tests of the box's screens (not a test itself). */
final class BoxScreens {

    private BoxScreens() {
    }

    /** An A3 box in reach, added by its owner (it has the owner's password). */
    static BoxLock box(String mac) {
        BlePhone.prepare();
        BoxLock box = new BoxLock(mac, "BOX-" + mac.substring(12));
        box.key = "16180339";
        box.advertise();
        return box;
    }

    /** {@code member}'s row of the box on the server, as its owner's. */
    static Map<String, Object> row(Tables.Member member, BoxLock box, String did) {
        return TestApp.server().tables.insert("devices", "mid", member.mid, "did", did, "dname", box.name,
                "dtype", 13, "dmac", box.mac, "mcode", "", "dbtauthkey", box.key,
                "misdefault", 1, "mdrole", 0, "dnormalopen", 0, "dmute", 0, "dlockswitch", 0);
    }

    /** The screen as the main screen's menu starts it, with the lock the lock list gave under "lock". */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Map<String, Object> row) {
        Gson gson = new Gson();
        Bundle bundle = new Bundle();
        bundle.putSerializable("lock", gson.fromJson(gson.toJson(row), NetDeviceBean.DataBean.class));
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle)).setup();
    }

    /** The settings of box {@code did}, from the gear of the main screen (which they report back to). */
    static ActivityController<BoxSettingActivity> settings(String did) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        BlePhone.run(() -> MainActivity.lockBean != null && did.equals(MainActivity.lockBean.getDid()));
        main.get().findViewById(R.id.img_to_setting).performClick();
        return next(main, BoxSettingActivity.class);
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

    /** The name on each row of a list. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    /** Whether the message was shown (since the test began, or since ShadowToast.reset()). */
    static boolean toast(int text) {
        return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(text));
    }
}
