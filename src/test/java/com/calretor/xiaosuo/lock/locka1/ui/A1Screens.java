package com.calretor.xiaosuo.lock.locka1.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaosuo.BlePhone;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.activity.main.MainActivity;
import com.calretor.xiaosuo.stub.lock.A1Lock;
import com.calretor.xiaosuo.stub.server.LockAdd2Api;
import com.calretor.xiaosuo.stub.server.Tables;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests of the A1 lock's screens (not a test itself). */
final class A1Screens {

    private A1Screens() {
    }

    /** An A1 lock in reach, added by {@code me} (it knows their user number), and their row of it on the server as the add left it. */
    static A1Lock lock(Tables.Member me, String mac, String did) {
        BlePhone.prepare();
        A1Lock lock = new A1Lock(mac, "A1-" + mac.substring(12));
        lock.key = "8899aabbccddeeff";
        lock.adminPwd = "246810";
        lock.users.add(LockAdd2Api.mcode(me));
        lock.advertise();
        TestApp.server().tables.insert("devices", "mid", me.mid, "did", did, "dname", lock.name, "dtype", 11,
                "dmac", lock.mac, "mcode", LockAdd2Api.mcode(me), "dbtauthkey", lock.key, "dauth", lock.adminPwd,
                "misdefault", 1, "mdrole", 0, "dnormalopen", 0, "dmute", 0);
        return lock;
    }

    static Map<String, Object> row(String did) {
        return TestApp.server().tables.find("devices", "did", did);
    }

    /** The screen the main screen starts from {@code view} (a drawer row, or the gear) for lock {@code did}. */
    static <T extends Activity> ActivityController<T> from(int view, Class<T> screen, String did) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        BlePhone.run(() -> MainActivity.lockBean != null && did.equals(MainActivity.lockBean.getDid()));
        main.get().findViewById(view).performClick();
        return next(main, screen);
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

    /** Opens row {@code position}'s menu, taps its first button (delete) and confirms. */
    static void delete(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_dialog_right).performClick();
    }

    /** The name on each row of a list. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    static boolean toast(int text) {
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }
}
