/*
 * Shows a bottom-anchored dialog that fills the window, lists devices offered for transfer and has
 * a cancel button that closes it. The constructor builds the list and the dialog right away. Rows
 * appear only through updateData, because the adapter starts with null data. This dialog never
 * calls AcceptLockCallBack itself; setAcceptLockCallBack hands the callback to the adapter, which
 * links row actions to the caller.
 */
package com.calretor.xiaosuo.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.P01AcceptDeviceAdapter;
import com.calretor.xiaosuo.bean.P01TransferDevice;

import java.util.ArrayList;
import java.util.List;

public class TransferAcceptDialog {
    private BaseDialog dialog;
    private AcceptLockCallBack acceptLockCallBack;
    private P01AcceptDeviceAdapter acceptDeviceAdapter;
    List<P01TransferDevice.DataBean> tfList = new ArrayList<>();

    public TransferAcceptDialog(Activity activity, List<P01TransferDevice.DataBean> list) {
        this.tfList = list;

        intiView(activity);
    }

    private void intiView(final Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_transfer_accept, null);
        TextView cancelView = (TextView) contentView.findViewById(R.id.dialog_tf_cancel);
        RecyclerView tfRecyclerView = (RecyclerView) contentView.findViewById(R.id.dialog_tf_rv);


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setRv(tfRecyclerView, activity);
        createDialog(activity, contentView);
    }

    private void setRv(RecyclerView recyclerView, final Activity activity) {

        acceptDeviceAdapter = new P01AcceptDeviceAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        recyclerView.setAdapter(acceptDeviceAdapter);
    }

    /**
     * Replaces every row the adapter shows with the given list.
     */
    public void updateData(List<P01TransferDevice.DataBean> list) {
        acceptDeviceAdapter.setNewData(list);
    }

    private void createDialog(Activity context, View contentView) {
        dialog = new BaseDialog(context, R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Zero decor padding plus MATCH_PARENT size lets the content reach the screen edges, and
        // the slide animation is applied as the window opens and closes.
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

    /**
     * Shows the dialog only if it is not already visible, so repeated calls have no effect.
     */
    public void showAcceptDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface AcceptLockCallBack {
        void onAcceptLock(P01TransferDevice.DataBean bean);

        void onNotAccept(P01TransferDevice.DataBean bean);
    }

    public void setAcceptLockCallBack(AcceptLockCallBack acceptLockCallBack) {
        this.acceptLockCallBack = acceptLockCallBack;

        // The adapter is created in the constructor, so this can be called at any time after
        // construction. Calling it again replaces the callback held by both the dialog and the
        // adapter.
        acceptDeviceAdapter.setCallback(acceptLockCallBack);
    }
}
