/*
 * Shows a bottom-anchored dialog that fills the window, lists the seven weekdays as checkable rows
 * and reports the chosen days as a flag string. The constructor inflates the layout, wires the
 * list and both buttons and builds the dialog at once, so the instance can be shown right away.
 * setData fills the rows from a flag string. The confirm button closes the dialog, then passes the
 * adapter's selection to the registered callback.
 */
package com.calretor.xiaosuo.view;

import android.app.Activity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.SelWeekAdapter;
import com.calretor.xiaosuo.bean.SelItem;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectWeekDialog {

    /**
     * Created once by createDialog during construction and reused for every later show and
     * dismiss.
     */
    private BaseDialog dialog;
    private SelWeekAdapter selWeekAdapter;

    private SelectAddressCallBack selectAddressCallBack;
    private Activity activity;

    public SelectWeekDialog(Activity activity) {
        this.activity = activity;
        intiView(activity);
    }

    /**
     * Does nothing if the dialog is already visible, so repeated calls do not show it again.
     */
    public void showSelDialog() {
        if (dialog != null && !dialog.isShowing()) {

            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Day flags such as "0000000", one character per day starting with Sunday; "1" marks a checked day.
     *
     * @param data the day flags
     */
    public void setData(String data) {
        // Null or empty input keeps the rows already shown. Until the first non-empty call the
        // list stays empty, because the adapter starts with null data.
        if (TextUtils.isEmpty(data)) return;
        selWeekAdapter.setNewData(getData(data));
    }

    private void intiView(final Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_sel_week, null);

        TextView itemView = (TextView) contentView.findViewById(R.id.sel_week_cancel);
        TextView confirmView = (TextView) contentView.findViewById(R.id.sel_week_ok);
        RecyclerView weekRv = (RecyclerView) contentView.findViewById(R.id.sel_week_rv);
        weekRv.setLayoutManager(new LinearLayoutManager(activity));
        weekRv.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        selWeekAdapter = new SelWeekAdapter(null);
        weekRv.setAdapter(selWeekAdapter);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Appends one extra "0" to whatever flag string the adapter returns before the
                // string goes to the callback.
                String sel = selWeekAdapter.getSel() + "0";

                // Runs after the dialog is dismissed; setSelectAddressCallBack must be called
                // before confirm is tapped or this throws.
                selectAddressCallBack.onWeekSel(sel);

            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        createDialog(activity, contentView);

    }

    /**
     * Builds a fresh list of seven unchecked rows in Sunday-to-Saturday order, then checks row i
     * when character i of data is '1'. data needs at least seven characters or charAt throws.
     * Characters after the seventh are ignored, and any character other than '1' leaves that day
     * unchecked. Example: "1000001" checks Sunday and Saturday only.
     */
    private List<SelItem> getData(String data) {
        List<SelItem> list = new ArrayList<>();
        list.add(new SelItem(activity.getString(R.string.sund), false));
        list.add(new SelItem(activity.getString(R.string.mond), false));
        list.add(new SelItem(activity.getString(R.string.tusd), false));
        list.add(new SelItem(activity.getString(R.string.wend), false));
        list.add(new SelItem(activity.getString(R.string.thrd), false));
        list.add(new SelItem(activity.getString(R.string.frid), false));
        list.add(new SelItem(activity.getString(R.string.satd), false));
        Logger.d("======sel dialog week=" + data);
        for (int i = 0; i < 7; i++) {
            if (("" + data.charAt(i)).equals("1")) {
                list.get(i).setCheck(true);
            } else {
                list.get(i).setCheck(false);
            }
        }
        return list;
    }

    private void createDialog(Activity context, View contentView) {
        dialog = new BaseDialog(context, R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Clearing the decor padding, together with MATCH_PARENT width and height, lets the
        // content fill the window up to the screen edges.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.getWindow().setWindowAnimations(R.style.picker_view_slide_anim);

    }


    public interface SelectAddressCallBack {
        void onWeekSel(String week);
    }

    public void setSelectAddressCallBack(SelectAddressCallBack selectAddressCallBack) {
        this.selectAddressCallBack = selectAddressCallBack;
    }
}
