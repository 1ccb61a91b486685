/*
 * Static helpers that show one custom-layout AlertDialog at a time: a success notice, a failure
 * prompt, a password check and a title-plus-tips confirmation. Each show method first dismisses
 * the previous dialog, inflates its layout and shows it with a transparent window background. It
 * then wires the buttons to close the dialog before calling the supplied callback. All of them
 * share the single static dialog field, so showing one replaces any other, and onDestroy dismisses
 * the dialog and drops it.
 */
package com.calretor.xiaosuo.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.util.ToastUtil;

public class DialogBuilder {
    /**
     * Last builder used. showCommonTipsDialog creates a local builder instead and leaves this
     * field unchanged.
     */
    static AlertDialog.Builder builder;
    /**
     * The one dialog currently managed. Click handlers read this field when clicked, not when they
     * are created.
     */
    private static Dialog dialog;
    /**
     * Shows a single-button dialog. tv_complete closes it and calls onOk, and onCancel is never
     * called here.
     */
    public static void showAddSuccessDialog(final Activity activity, final onClickCallback onClickCallback) {
        dismiss();
        builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_success, null);
        builder.setView(view);
        dialog = builder.show();
        Window dialogWindow = dialog.getWindow();
        // Replaces the default window background with transparency, so the inflated layout's own
        // background defines the visible shape.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        TextView tvComplete = view.findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(onClickCallback!=null){
                    onClickCallback.onOk();
                }

            }
        });
    }


    /**
     * 通用提示 内容可修改
     * @param tip 内容
     */
    public static void showAddFailedDialog(final Activity activity, String tip,final onClickCallback onClickCallback) {
        dismiss();
        builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_failed, null);
        builder.setView(view);
        dialog = builder.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        TextView tvTips = view.findViewById(R.id.tv_dialog_1);
        // An empty or null tip keeps the text from the layout.
        if(!TextUtils.isEmpty(tip)){
            tvTips.setText(tip);
        }
        TextView tvLeft = view.findViewById(R.id.tv_dialog_left);
        // The left button maps to onCancel and the right button to onOk. Both close the dialog
        // before calling back.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(onClickCallback!=null){
                    onClickCallback.onCancel();
                }

            }
        });
        TextView tvRight = view.findViewById(R.id.tv_dialog_right);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(onClickCallback!=null){
                    onClickCallback.onOk();
                }

            }
        });
    }

    public static void showCheckPwdDialog(final Activity activity, final onCheckPwdCallback onClickCallback) {
        dismiss();
        builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_check_pwd, null);
        builder.setView(view);
        dialog = builder.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        final EditText edPwd = view.findViewById(R.id.check_pwd_et);
        TextView tvLeft = view.findViewById(R.id.check_pwd_cancel);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(onClickCallback!=null){
                    onClickCallback.onCancel();
                }

            }
        });
        final TextView tvRight = view.findViewById(R.id.check_pwd_ok);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so an entry of only spaces counts as empty and just shows a
                // toast, leaving the dialog open. Otherwise the trimmed text goes to onOk, for
                // example "ab12" from " ab12 ".
                String pwdStr = edPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwdStr)) {
                    ToastUtil.showToast(activity, activity.getString(R.string.check_pwd_dialog_toas_tips));
                    return;
                }
                dialog.dismiss();
                if(onClickCallback!=null){
                    onClickCallback.onOk(pwdStr);
                }
            }
        });
    }

    /**
     * Result of showCheckPwdDialog. onOk carries the trimmed, non-empty entry.
     */
    public interface onCheckPwdCallback {
        void onCancel();

        void onOk(String pwd);
    }

    /**
     * Two-button result. showAddSuccessDialog only ever calls onOk.
     */
    public interface onClickCallback {
        void onCancel();

        void onOk();
    }

    /**
     * @param tvTitle  标题
     * @param tvTips   内容
     */
    public static void showCommonTipsDialog(final Activity activity, String tvTitle, String tvTips, final onClickCallback onClickCallback) {
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_gateway_unbind, null);
        builder.setView(view);
        dialog = builder.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        TextView tvTitleView = view.findViewById(R.id.dialog_tv_title);
        // An empty or null title or tip keeps the layout's default text. Cancel and OK both close
        // the dialog before calling back.
        if (!TextUtils.isEmpty(tvTitle)) {
            tvTitleView.setText(tvTitle);
        }
        TextView tvTipsView = view.findViewById(R.id.dialog_tv_tips);
        if (!TextUtils.isEmpty(tvTips)) {
            tvTipsView.setText(tvTips);
        }
        TextView tvCancelView = view.findViewById(R.id.dialog_tv_cancel);
        tvCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onCancel();
                }

            }
        });
        TextView tvOkView = view.findViewById(R.id.dialog_tv_ok);
        tvOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onOk();
                }

            }
        });
    }


    /**
     * Does nothing when there is no dialog or it is already hidden.
     */
    private static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * A dialog holds the context it was built with. Clearing the static reference stops the field
     * from keeping that Activity reachable after it is destroyed.
     */
    public static void onDestroy() {
        dismiss();
        if (dialog != null) {
            dialog = null;
        }
    }

}
