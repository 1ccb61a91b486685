/*
 * Binds the views of BoxSettingActivity's layout to the activity's fields and routes clicks on
 * seven of them to the activity's single onAboutClick handler. The constructor looks up every view
 * by id, casting it to the field's widget type. Clickable views are also kept in this object's own
 * fields so that they can be detached later. unbind must be called once, after binding: it nulls
 * every activity field, removes each click listener and marks the binding as cleared.
 */
package com.calretor.xiaosuo.lock.box.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class BoxSettingActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; unbind sets it to null, which is how a second unbind call
     * is detected.
     */
    private BoxSettingActivity target;

    /**
     * Each clickable view is held here, apart from the activity's field, so unbind can still
     * remove its listener after the activity fields are nulled.
     */
    private View rlLeftView;
    private View settingBoxRlSilentView;
    private View settingBoxLightTimeView;
    private View settingBoxRlCleanPwdView;
    private View settingBoxRlSyncTimeView;
    private View settingBoxLlFirmwareUpgradeView;
    private View settingBoxRlDelView;

    /**
     * Binds against the window's decor view, so the ids are searched in the whole content of the
     * activity's window.
     */
    public BoxSettingActivity_ViewBinding(BoxSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Views are looked up under source; the order of lookups does not matter, but every id must
     * exist or the constructor throws before binding finishes.
     */
    public BoxSettingActivity_ViewBinding(final BoxSettingActivity target, View source) {
        this.target = target;

        target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
        // Clickable views are found as plain Views first so one lookup serves both the cast to the
        // field's type and the listener registration; the message names both the field and the
        // method for the error thrown if the id is missing.
        View view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onAboutClick'");
        target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
        rlLeftView = view;
        // The debouncing listener ignores further clicks that arrive before it re-enables itself,
        // so a fast double tap reaches onAboutClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        // Views bound only to fields get no listener and need no entry in the clickable-view
        // fields.
        target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
        target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.settingBoxImgSilent = Utils.findRequiredViewAsType(source, R.id.setting_box_img_silent, "field 'settingBoxImgSilent'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.setting_box_rl_silent, "field 'settingBoxRlSilent' and method 'onAboutClick'");
        target.settingBoxRlSilent = Utils.castView(view, R.id.setting_box_rl_silent, "field 'settingBoxRlSilent'", RelativeLayout.class);
        settingBoxRlSilentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable setting row shares onAboutClick, which has to tell them apart by
                // the View it receives.
                target.onAboutClick(p0);
            }
        });
        target.settingBoxLlSilent = Utils.findRequiredViewAsType(source, R.id.setting_box_ll_silent, "field 'settingBoxLlSilent'", LinearLayout.class);
        target.settingBoxLlLightTime = Utils.findRequiredViewAsType(source, R.id.setting_box_ll_light_time, "field 'settingBoxLlLightTime'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.setting_box_light_time, "field 'settingBoxLightTime' and method 'onAboutClick'");
        target.settingBoxLightTime = Utils.castView(view, R.id.setting_box_light_time, "field 'settingBoxLightTime'", ImageView.class);
        settingBoxLightTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        target.settingBoxLightTimeTextView = Utils.findRequiredViewAsType(source, R.id.setting_box_light_time_tv, "field 'settingBoxLightTimeTextView'", TextView.class);
        target.settingBoxLightSb = Utils.findRequiredViewAsType(source, R.id.setting_box_light_sb, "field 'settingBoxLightSb'", SeekBar.class);
        target.settingBoxLightSbLl = Utils.findRequiredViewAsType(source, R.id.setting_box_light_sb_ll, "field 'settingBoxLightSbLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.setting_box_rl_clean_pwd, "field 'settingBoxRlCleanPwd' and method 'onAboutClick'");
        target.settingBoxRlCleanPwd = Utils.castView(view, R.id.setting_box_rl_clean_pwd, "field 'settingBoxRlCleanPwd'", RelativeLayout.class);
        settingBoxRlCleanPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        target.functionLinearCleanPwd = Utils.findRequiredViewAsType(source, R.id.setting_box_ll_clean_pwd, "field 'functionLinearCleanPwd'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.setting_box_rl_sync_time, "field 'settingBoxRlSyncTime' and method 'onAboutClick'");
        target.settingBoxRlSyncTime = Utils.castView(view, R.id.setting_box_rl_sync_time, "field 'settingBoxRlSyncTime'", RelativeLayout.class);
        settingBoxRlSyncTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        target.settingBoxLlSyncTime = Utils.findRequiredViewAsType(source, R.id.setting_box_ll_sync_time, "field 'settingBoxLlSyncTime'", LinearLayout.class);
        // The firmware-upgrade entry is bound as a LinearLayout, unlike the other clickable rows
        // which are RelativeLayouts, so the layout must use that type for this id or castView
        // throws.
        view = Utils.findRequiredView(source, R.id.setting_box_ll_firmware_upgrade, "field 'settingBoxLlFirmwareUpgrade' and method 'onAboutClick'");
        target.settingBoxLlFirmwareUpgrade = Utils.castView(view, R.id.setting_box_ll_firmware_upgrade, "field 'settingBoxLlFirmwareUpgrade'", LinearLayout.class);
        settingBoxLlFirmwareUpgradeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_box_rl_del, "field 'settingBoxRlDel' and method 'onAboutClick'");
        target.settingBoxRlDel = Utils.castView(view, R.id.setting_box_rl_del, "field 'settingBoxRlDel'", RelativeLayout.class);
        settingBoxRlDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        target.settingBoxLlDel = Utils.findRequiredViewAsType(source, R.id.setting_box_ll_del, "field 'settingBoxLlDel'", LinearLayout.class);
    }

    /**
     * Releases the activity's view references and detaches listeners so the views no longer call
     * back into the activity.
     */
    @Override
    public void unbind() {
        BoxSettingActivity target = this.target;
        // Guards against a double unbind, which would otherwise hit null view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field work so the guard above trips on any later call.
        this.target = null;

        target.imgLeft = null;
        target.rlLeft = null;
        target.imgRight = null;
        target.rlRight = null;
        target.tvTitle = null;
        target.settingBoxImgSilent = null;
        target.settingBoxRlSilent = null;
        target.settingBoxLlSilent = null;
        target.settingBoxLlLightTime = null;
        target.settingBoxLightTime = null;
        target.settingBoxLightTimeTextView = null;
        target.settingBoxLightSb = null;
        target.settingBoxLightSbLl = null;
        target.settingBoxRlCleanPwd = null;
        target.functionLinearCleanPwd = null;
        target.settingBoxRlSyncTime = null;
        target.settingBoxLlSyncTime = null;
        target.settingBoxLlFirmwareUpgrade = null;
        target.settingBoxRlDel = null;
        target.settingBoxLlDel = null;

        // Passing null removes the debouncing listener; the held view is then dropped so this
        // object keeps no reference to the layout.
        rlLeftView.setOnClickListener(null);
        rlLeftView = null;
        settingBoxRlSilentView.setOnClickListener(null);
        settingBoxRlSilentView = null;
        settingBoxLightTimeView.setOnClickListener(null);
        settingBoxLightTimeView = null;
        settingBoxRlCleanPwdView.setOnClickListener(null);
        settingBoxRlCleanPwdView = null;
        settingBoxRlSyncTimeView.setOnClickListener(null);
        settingBoxRlSyncTimeView = null;
        settingBoxLlFirmwareUpgradeView.setOnClickListener(null);
        settingBoxLlFirmwareUpgradeView = null;
        settingBoxRlDelView.setOnClickListener(null);
        settingBoxRlDelView = null;
    }
}
