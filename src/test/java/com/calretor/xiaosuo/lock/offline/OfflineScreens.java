package com.calretor.xiaosuo.lock.offline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.TestApp;
import com.calretor.xiaosuo.bean.NetDeviceBean;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Shared by the offline lock's screen tests. */
final class OfflineScreens {

    private OfflineScreens() {
    }

    /** A "devices" row as the app holds it after listDevice. */
    static NetDeviceBean.DataBean bean(Map<String, Object> row) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(row), NetDeviceBean.DataBean.class);
    }

    /** Taps yes in the selection dialog on screen. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
    }

    /**
     * For each tab {tab view id, fragment class, type, duration or null}: opens the tab, types the
     * duration, gets the password (confirming the clear code), and checks that the screen shows the
     * one the server computed and kept for the lock.
     */
    static void eachTabShowsItsPassword(FragmentActivity a, String did, Object[][] tabs) {
        TextView shown = a.findViewById(R.id.edt_psw);
        for (Object[] tab : tabs) {
            a.findViewById((Integer) tab[0]).performClick();
            TestApp.waitFor(() -> true);
            View page = page(a, (Class<?>) tab[1]);
            if (tab[3] != null) ((EditText) page.findViewById(R.id.edt_hour)).setText((String) tab[3]);
            int before = kept(did).size();
            page.findViewById(R.id.ib_get_psw).performClick();
            if (tab[2].equals(33)) confirm();
            TestApp.waitFor(() -> kept(did).size() > before
                    && shown.getText().toString().equals(kept(did).get(before).get("password")));
            assertEquals(tab[2], kept(did).get(before).get("type"));
            assertEquals(tab[3], kept(did).get(before).get("duration"));
        }
    }

    static List<Map<String, Object>> kept(String did) {
        return TestApp.server().tables.where("tempPasswords", "did", did);
    }

    /** The view of the tab {@code type} that the screen shows. */
    static View page(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type && f.getView() != null) return f.getView();
        }
        throw new AssertionError(type + " is not shown");
    }
}
