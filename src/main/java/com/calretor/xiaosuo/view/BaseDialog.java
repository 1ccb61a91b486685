package com.calretor.xiaosuo.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's plain dialog: screens give it their own content view, and most pass
 * R.style.MyDialogStyle as the theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
