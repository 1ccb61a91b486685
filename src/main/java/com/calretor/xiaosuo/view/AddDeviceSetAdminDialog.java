/*
 * Shows a bottom-anchored, full-screen dialog with its own digit keypad for entering a box admin
 * password, and reports the result through EdPwdCallback. The constructor builds the view and
 * dialog once; showDialog then clears the entry, sets the labels and callback and shows it, so one
 * instance can be shown again and again. Keypad taps append to or trim the pwd string, which is
 * mirrored into a field the user cannot edit directly. The right button validates pwd and passes
 * it on; the left button cancels.
 */
package com.calretor.xiaosuo.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.util.ToastUtil;
import com.orhanobut.logger.Logger;

public class AddDeviceSetAdminDialog {

    private Dialog dialog;
    private TextView tv_dialog_left;
    private TextView tv_dialog_right;
    private EditText et_modify;
    private TextView num1, num2, num3, num4, numOk; //数字按钮
    private ImageView delImg;

    private TextView tv_modify;
    /**
     * Digits entered so far and the real source of the password; et_modify only displays it.
     * showDialog resets it to empty.
     */
    private String pwd = "";
    /**
     * Receives the confirm and cancel results. It is package-private, set by showDialog or
     * setEdPwdCallback, and may be null.
     */
    EdPwdCallback edPwdCallback;

    /**
     * Builds the whole view and dialog eagerly, so showDialog can be called right after
     * construction.
     */
    public AddDeviceSetAdminDialog(Activity mContext) {

        intiView(mContext);
    }


    public void intiView(Activity activity) {

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_keybort, null);
        tv_modify = view.findViewById(R.id.tv_modify);
        et_modify = view.findViewById(R.id.et_modify);
        et_modify.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_modify.setHint(activity.getString(R.string.dev_add_box_admin_tips));
        tv_dialog_left = view.findViewById(R.id.tv_dialog_left);
        tv_dialog_right = view.findViewById(R.id.tv_dialog_right);

        num1 = (TextView) view.findViewById(R.id.pop_num1);
        num2 = (TextView) view.findViewById(R.id.pop_num2);
        num3 = (TextView) view.findViewById(R.id.pop_num3);
        num4 = (TextView) view.findViewById(R.id.pop_num4);
        numOk = (TextView) view.findViewById(R.id.pop_num_ok);
        delImg = (ImageView) view.findViewById(R.id.pop_del);
        delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("======box 管理密码  pwd.length()==" + pwd.length());
                // Removes the last digit, so "123" becomes "12". On an empty entry it only logs.
                // Moving the selection keeps the caret at the end of the shown text.
                if (pwd != null && pwd.length() > 0) {
                    pwd = pwd.substring(0, pwd.length() - 1);
                    et_modify.setText(pwd);
                    et_modify.setSelection(pwd.length());
                } else {
                    Logger.d("======box pwd空");
                }

            }
        });

        num1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Caps the entry at six digits, so further presses are ignored. The other digit
                // buttons repeat this logic with their own digit.
                if (pwd.length() == 6) {
                    return;
                }
                pwd = pwd + "1";
                et_modify.setText(pwd);
                et_modify.setSelection(pwd.length());
            }
        });
        num2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pwd.length() == 6) {
                    return;
                }
                pwd = pwd + "2";
                et_modify.setText(pwd);
                et_modify.setSelection(pwd.length());
            }
        });
        num3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pwd.length() == 6) {
                    return;
                }
                pwd = pwd + "3";
                et_modify.setText(pwd);
                et_modify.setSelection(pwd.length());
            }
        });
        num4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pwd.length() == 6) {
                    return;
                }
                pwd = pwd + "4";
                et_modify.setText(pwd);
                et_modify.setSelection(pwd.length());
            }
        });

        // Consumes every touch on the field so it cannot be tapped into for editing. Its text
        // changes only through the keypad buttons.
        et_modify.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tv_dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Accepts only 4 to 6 digits. The six-digit cap already keeps the upper bound, so
                // in practice this rejects short entries such as "123".
                if (pwd.length() < 4 || pwd.length() > 6) {
                    ToastUtil.showToast(activity, activity.getString(R.string.psw_box_not_rights));
                } else {
                    // The entry "1234" is refused with its own toast and the dialog stays open for
                    // another try. An entry such as "1123" passes both checks.
                    if (pwd.equals("1234")) {
                        ToastUtil.showToast(activity, activity.getString(R.string.no_1234));
                        return;
                    }
                    // The dialog is closed before the callback runs, so the callback starts with
                    // this dialog already hidden.
                    dismiss();
                    if (edPwdCallback != null) {
                        edPwdCallback.pwd(pwd);
                    }
                }
            }
        });
        tv_dialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does no input check; it closes first and then notifies.
                dismiss();
                if (edPwdCallback != null) {
                    edPwdCallback.cancel();
                }

            }
        });

        createDialog(activity, view);

    }

    /**
     * Android requires window features to be requested before content is added, so
     * requestWindowFeature must come before setContentView. Zero decor padding and MATCH_PARENT
     * for both sizes let the layout span the screen edge to edge, anchored at the bottom.
     */
    private void createDialog(Activity activity, View view) {
        dialog = new BaseDialog(activity, R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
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
     * Clears any earlier entry, replaces the callback and shows the dialog only if it is not
     * already visible. A null tip or label leaves the text the view already has. Because the views
     * are reused, that text may come from an earlier call.
     */
    public void showDialog(String tip, String cancelTip, String okTip, EdPwdCallback callback) {
        pwd = "";
        et_modify.setText(pwd);
        edPwdCallback = callback;
        if (cancelTip != null) {
            tv_dialog_left.setText(cancelTip);
        }
        if (okTip != null) {
            tv_dialog_right.setText(okTip);
        }
        if (tip != null) {
            tv_modify.setText(tip);
        }
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Does nothing when the dialog is not showing, so it may be called repeatedly.
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * showDialog overwrites this value, so a callback set here before showDialog is replaced.
     */
    public void setEdPwdCallback(EdPwdCallback edPwdCallback) {
        this.edPwdCallback = edPwdCallback;
    }

    /**
     * pwd receives a confirmed entry of 4 to 6 characters, each from 1 to 4 and never "1234".
     * cancel is called when the left button is pressed.
     */
    public interface EdPwdCallback {
        void pwd(String pwd);

        void cancel();
    }
}
