/*
 * Wires a P01SettingActivity's views to its fields and sends clicks on some of them to the
 * activity's onAboutClick handler, then undoes both on request. The constructor looks up each view
 * by resource id in a root view and stores it in the activity's package-visible field. For the
 * left header area and seven settings rows it also keeps a private reference and attaches a
 * debounced click listener. unbind reverses this: it clears the activity's fields, detaches each
 * listener through the kept references and nulls them, and may run only once per binding.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

/**
 * Implements ButterKnife's Unbinder so the activity can release its views by calling unbind.
 */
public class P01SettingActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind and is null afterwards, which is how a second unbind
     * call is detected.
     */
    private P01SettingActivity target;

    /**
     * Uses the window's decor view as the lookup root, so every id below must exist in the
     * activity's current content view.
     */
    public P01SettingActivity_ViewBinding(P01SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    //　绑定视图操作（View ～ View.OnClickListener ）View类型，监听器
    public P01SettingActivity_ViewBinding(final P01SettingActivity target, View source) {
        this.target = target;

        // view属性初始化设置
        target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'",ImageView.class);
        // view属性初始化设置和点击事件
        View view;
        // findRequiredView throws IllegalStateException, with this description in its message,
        // when the id is absent, so a layout missing any of these ids fails at bind time rather
        // than later with a null field.
        view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onAboutClick'");
        target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
        // Kept as a plain View so unbind can still detach the listener after the typed field on
        // the activity has been cleared.
        rlLeftClickView = view;
        // ButterKnife's DebouncingOnClickListener drops further clicks until the current one has
        // been dispatched, so a fast double tap calls onAboutClick once; the handler gets the
        // clicked view and must tell rows apart by its id.
        rlLeftClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        // view属性初始化设置
        target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
        // view属性初始化设置
        target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'",RelativeLayout.class);
        // view属性初始化设置
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // view属性初始化设置，点击事件...
        view = Utils.findRequiredView(source, R.id.p01_set_devinfo, "field 'p01SetDevInfo' and method 'onAboutClick'");
        // Same pattern as the left area: every settings row shares onAboutClick, so adding a row
        // means binding it here and handling its id in that method.
        target.p01SetDevInfo = Utils.castView(view, R.id.p01_set_devinfo, "field 'p01SetDevInfo'",LinearLayout.class);
        devInfoClickView = view;
        devInfoClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });

        // view属性初始化设置，点击事件...
        view = Utils.findRequiredView(source, R.id.p01_set_sytime, "field 'p01SetSytime' and method 'onAboutClick'");
        target.p01SetSytime = Utils.castView(view, R.id.p01_set_sytime, "field 'p01SetSytime'",LinearLayout.class);
        sytimeClickView = view;
        sytimeClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        // view属性初始化设置，点击事件...
        view = Utils.findRequiredView(source, R.id.p01_set_syinfo, "field 'p01SetSyinfo' and method 'onAboutClick'");
        target.p01SetSyinfo = Utils.castView(view, R.id.p01_set_syinfo, "field 'p01SetSyinfo'",LinearLayout.class);
        syinfoClickView = view;
        syinfoClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        // view属性初始化设置，点击事件...
        view = Utils.findRequiredView(source, R.id.p01_set_update_hard, "field 'p01SetUpdateHard' and method 'onAboutClick'");
        target.p01SetUpdateHard = Utils.castView(view, R.id.p01_set_update_hard, "field 'p01SetUpdateHard'",LinearLayout.class);
        updateHardClickView = view;
        updateHardClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });

        // view属性初始化设置，点击事件...
        view = Utils.findRequiredView(source, R.id.p01_set_transfer, "field 'p01SetTransfer' and method 'onAboutClick'");
        target.p01SetTransfer = Utils.castView(view, R.id.p01_set_transfer, "field 'p01SetTransfer'",LinearLayout.class);
        transferClickView = view;
        transferClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        // view属性初始化设置，点击事件...
        view = Utils.findRequiredView(source, R.id.p01_set_del, "field 'p01SetDel' and method 'onAboutClick'");
        target.p01SetDel = Utils.castView(view, R.id.p01_set_del, "field 'p01SetDel'", LinearLayout.class);
        delClickView = view;
        delClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        // view属性初始化设置，点击事件...
        view = Utils.findRequiredView(source, R.id.p01_set_remote, "field 'p01SetRemote' and method 'onAboutClick'");
        // The remote row is the last view bound; imgRight, rlRight and tvTitle above get fields
        // but no listener.
        target.p01SetRemote = Utils.castView(view, R.id.p01_set_remote, "field 'p01SetRemote'", LinearLayout.class);
        remoteClickView = view;
        remoteClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
    }

    /**
     * Reverses the constructor; afterwards the activity's view fields are null, so no code may
     * touch them after unbind.
     */
    @Override
    public void unbind() {
        P01SettingActivity target = this.target;
        // A second call fails here instead of reaching the already-nulled click views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgLeft = null;
        target.rlLeft = null;
        target.imgRight = null;
        target.rlRight = null;
        target.tvTitle = null;
        target.p01SetDevInfo = null;
        target.p01SetSytime = null;
        target.p01SetSyinfo = null;
        target.p01SetUpdateHard = null;
        target.p01SetTransfer = null;
        target.p01SetDel = null;
        target.p01SetRemote = null;

        // Each listener is removed before its reference is dropped, so the view no longer holds a
        // listener that points at the activity.
        rlLeftClickView.setOnClickListener(null);
        rlLeftClickView = null;
        devInfoClickView.setOnClickListener(null);
        devInfoClickView = null;
        sytimeClickView.setOnClickListener(null);
        sytimeClickView = null;
        syinfoClickView.setOnClickListener(null);
        syinfoClickView = null;
        updateHardClickView.setOnClickListener(null);
        updateHardClickView = null;
        transferClickView.setOnClickListener(null);
        transferClickView = null;
        delClickView.setOnClickListener(null);
        delClickView = null;
        remoteClickView.setOnClickListener(null);
        remoteClickView = null;
    }

    /**
     * Declared after the methods but set in the constructor; each is the same View object as the
     * matching typed field on the activity.
     */
    private View rlLeftClickView;
    private View devInfoClickView;
    private View sytimeClickView;
    private View syinfoClickView;
    private View updateHardClickView;
    private View transferClickView;
    private View delClickView;
    private View remoteClickView;
}
