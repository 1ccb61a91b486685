/*
 * Builds and shows AlertDialogs from app layouts, fills in optional texts, and hands the shown
 * dialog with its buttons or fields to a caller's callback, which wires the clicks. Each show
 * method follows the same order: inflate, look up views, set texts, show, call back, then make the
 * window background transparent. All methods write into the same static fields, so these refer to
 * the most recently shown dialog, and dimissDialog closes only that one.
 */
package com.calretor.xiaosuo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaosuo.R;

public class DialogUtil {

    /**
     * These view fields are reassigned by each show call and point into the last inflated layout;
     * each is read only within the method that just set it.
     */
    private static ImageView img_dialog;
    private static TextView tv_dialog_1;
    private static TextView tv_dialog_2;
    private static TextView tv_dialog_left;
    private static TextView tv_dialog_right;
    private static AlertDialog.Builder builder;
    /**
     * Holds the last dialog shown by any method here; dimissDialog acts on it.
     */
    private static Dialog dialog;
    private static TextView tv_modify;
    private static EditText et_modify;
    private static DialogClickListener dialogClickListener;
    private static ModifyDialogClickListener modifyDialogClickListener;
    private static ModifyAdminDialogClickListener modifyAdminDialogClickListener;
    private static UpdateClickListener updateClickListener;


    //显示对话框之一
    public static void showSelectionDialog(Activity context, int imgRes, String tv_1, String tv_2, String tv_leftStr, String tv_rightStr, DialogClickListener listener) {
        dialogClickListener = listener;
        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_selection, null);
        img_dialog = view.findViewById(R.id.img_dialog);
        tv_dialog_1 = view.findViewById(R.id.tv_dialog_1);
        tv_dialog_2 = view.findViewById(R.id.tv_dialog_2);
        tv_dialog_left = view.findViewById(R.id.tv_dialog_left);
        tv_dialog_right = view.findViewById(R.id.tv_dialog_right);
        if (imgRes == -1) {
            img_dialog.setVisibility(View.GONE);
        } else {
            img_dialog.setImageResource(imgRes);
        }
        if (tv_1 == null || "".equals(tv_1) || "null".equals(tv_1)) {
            tv_dialog_1.setVisibility(View.GONE);
        } else {
            tv_dialog_1.setText(tv_1);
        }
        if (tv_2 == null || "".equals(tv_2) || "null".equals(tv_2)) {
            tv_dialog_2.setVisibility(View.GONE);
        } else {
            tv_dialog_2.setText(tv_2);
        }

        if (tv_leftStr != null) {
            tv_dialog_left.setText(tv_leftStr);
        }
        if (tv_rightStr != null) {
            tv_dialog_right.setText(tv_rightStr);
        }
        builder.setView(view);
        dialog = builder.show();
        // The left view is passed as cancel and the right as ok in the listener's signature.
        dialogClickListener.selectionDialogClick(dialog, tv_dialog_left, tv_dialog_right);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    //显示对话框之二
    public static void showSelectionDialog1(Activity context, String tv_1,String tv_leftStr, String tv_rightStr, DialogClickListener listener) {
        dialogClickListener = listener;
        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_selection1, null);
        tv_dialog_1 = view.findViewById(R.id.tv_dialog_1);
        tv_dialog_left = view.findViewById(R.id.tv_dialog_left);
        tv_dialog_right = view.findViewById(R.id.tv_dialog_right);
        if (tv_1 == null || "".equals(tv_1) || "null".equals(tv_1)) {
            tv_dialog_1.setVisibility(View.GONE);
        } else {
            tv_dialog_1.setText(tv_1);
        }

        if (tv_leftStr != null) {
            tv_dialog_left.setText(tv_leftStr);
        }
        if (tv_rightStr != null) {
            tv_dialog_right.setText(tv_rightStr);
        }
        builder.setView(view);
        dialog = builder.show();
        dialogClickListener.selectionDialogClick(dialog, tv_dialog_left, tv_dialog_right);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    //只提示
    public static void showOnlyTipsDialog(Activity context, String tv_1, View.OnClickListener listener) {
        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_selection1, null);
        tv_dialog_1 = view.findViewById(R.id.tv_dialog_1);
        tv_dialog_left = view.findViewById(R.id.tv_dialog_left);
        tv_dialog_left.setVisibility(View.GONE);
        tv_dialog_right = view.findViewById(R.id.tv_dialog_right);
        tv_dialog_right.setText(R.string.ok);
        if (tv_1 != null) {
            tv_dialog_1.setText(tv_1);
        }
        builder.setView(view);
        dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        tv_dialog_right.setOnClickListener(listener);
    }

    //销毁临时对话框
    public static void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //显示对话框之三
    public static void showModifyDialog(Context context, String title, String leftStr, String rightStr, ModifyDialogClickListener listener) {
        modifyDialogClickListener = listener;
        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_modify, null);
        tv_modify = view.findViewById(R.id.tv_modify);
        et_modify = view.findViewById(R.id.et_modify);
        tv_dialog_left = view.findViewById(R.id.tv_dialog_left);
        tv_dialog_right = view.findViewById(R.id.tv_dialog_right);

        if (leftStr != null) {
            tv_dialog_left.setText(leftStr);
        }
        if (rightStr != null) {
            tv_dialog_right.setText(rightStr);
        }
        if (title != null) {
            tv_modify.setText(title);
        }

        builder.setView(view);
        dialog = builder.show();
        dialog.setCancelable(false); //点外部不消失
        modifyDialogClickListener.modifyDialogClick(dialog, et_modify, tv_dialog_left, tv_dialog_right);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    //显示对话框之四
    public static void showModifyNameDialog(Context context, String title, String leftStr, String rightStr, ModifyDialogClickListener listener) {
        modifyDialogClickListener = listener;
        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_modify_name, null);

        tv_modify = view.findViewById(R.id.modify_name_tv);
        et_modify = view.findViewById(R.id.modify_name_et);
        tv_dialog_left = view.findViewById(R.id.modify_name_cancel);
        tv_dialog_right = view.findViewById(R.id.modify_name_modify);

        if (leftStr != null) {
            tv_dialog_left.setText(leftStr);
        }
        if (rightStr != null) {
            tv_dialog_right.setText(rightStr);
        }
        if (title != null) {
            tv_modify.setText(title);
        }

        builder.setView(view);
        dialog = builder.show();
        modifyDialogClickListener.modifyDialogClick(dialog, et_modify, tv_dialog_left, tv_dialog_right);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    //显示对话框之五
    public static void showModifyAdminDialog(Context context, ModifyAdminDialogClickListener listener) {
        modifyAdminDialogClickListener = listener;
        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_set_modify_admin, null);
        EditText et_admin_old = view.findViewById(R.id.set_modify_et_admin_old);
        EditText et_admin_new = view.findViewById(R.id.set_modify_et_admin_new);
        TextView cancel = view.findViewById(R.id.set_modify_cancel);
        TextView modify = view.findViewById(R.id.set_modify_ok);

        builder.setView(view);
        dialog = builder.show();
        modifyAdminDialogClickListener.modifyDialogClick(dialog, et_admin_old, et_admin_new, cancel, modify);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * Called once per show, after the dialog is visible; cancel is the left view and ok is the
     * right view.
     */
    public interface DialogClickListener {
        void selectionDialogClick(Dialog dialog, TextView cancel, TextView ok);
    }

    /**
     * The same callback under the name AuthDetailActivity uses; it is passed to showSelectionDialog.
     */
    public interface OnInitSelectionDialog extends DialogClickListener {
        /**
         * Implementers provide this, and the default method below forwards every
         * selectionDialogClick call to it unchanged.
         */
        void initView(Dialog dialog, TextView cancel, TextView ok);

        @Override
        default void selectionDialogClick(Dialog dialog, TextView cancel, TextView ok) {
            initView(dialog, cancel, ok);
        }
    }

    /**
     * et is the input field, and cancel and modify are the left and right buttons.
     */
    public interface ModifyDialogClickListener {
        void modifyDialogClick(Dialog dialog, EditText et, TextView cancel, TextView modify);
    }

    /**
     * etOld and etNew are the two input fields from dialog_set_modify_admin.
     */
    public interface ModifyAdminDialogClickListener {
        void modifyDialogClick(Dialog dialog, EditText etOld,EditText etNew, TextView cancel, TextView modify);
    }

    //显示对话框之六
    public static void showAppUpdateInfoDialog(Context context, UpdateClickListener listener) {
        updateClickListener = listener;
        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_app_update, null);
        TextView mTvAppVersion = view.findViewById(R.id.app_update_version);
        TextView mTvAppContent = view.findViewById(R.id.app_update_content);
        TextView mTvCancel = view.findViewById(R.id.tv_dialog_left);
        TextView mTvUpdate = view.findViewById(R.id.tv_dialog_right);

        builder.setView(view);
        dialog = builder.show();
        updateClickListener.updateClick(dialog, mTvAppVersion, mTvAppContent, mTvCancel, mTvUpdate);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    //显示强制检测app更新对话框
    public static void showMustAppUpdateInfoDialog(Context context, UpdateClickListener listener) {
        updateClickListener = listener;
        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_app_update_must, null);
        TextView mTvAppVersion = view.findViewById(R.id.app_update_version);
        TextView mTvAppContent = view.findViewById(R.id.app_update_content);
        TextView mTvUpdate = view.findViewById(R.id.tv_dialog_right);

        builder.setView(view);
        dialog = builder.show();
        dialog.setCancelable(false);
        updateClickListener.updateClick(dialog, mTvAppVersion, mTvAppContent, null, mTvUpdate);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * cancel is null when the call comes from showMustAppUpdateInfoDialog, so implementations must
     * check it before use.
     */
    public interface UpdateClickListener {
        void updateClick(Dialog dialog, TextView version, TextView content, TextView cancel, TextView update);
    }
}
