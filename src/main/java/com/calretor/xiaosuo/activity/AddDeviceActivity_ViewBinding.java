/*
 * Binds views from an AddDeviceActivity layout onto the activity's fields, sends clicks on six of
 * them to the activity's onViewClicked, and undoes all of this in unbind. The constructor finds
 * each view by id under a root view and casts it to the field's widget type. For each clickable
 * view it also stores the view in a private field, so that unbind can detach its listener later.
 * Binding needs the activity's layout to be present already, and unbind works only once per
 * instance.
 */
package com.calretor.xiaosuo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
    private AddDeviceActivity target;
    /**
     * These six fields hold the clickable views only so that unbind can clear their listeners.
     * imgRight and tvTitle get no listener, so they are not stored here.
     */
    private View view2131165803;
    private View view2131165807;
    private View view2131165239;
    private View view2131165237;
    private View view2131165240;
    private View view2131165238;

    /**
     * Uses the window's decor view as the search root, so every id below is looked up across the
     * whole window content, not just one subtree.
     */
    public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
        this.target = target;
        // findRequiredView throws if the id is not found under source. The description string
        // names the field and method to report in that error.
        View view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
        // castView throws if the found view is not a RelativeLayout. A changed widget type in the
        // layout therefore fails at bind time rather than at first use.
        target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
        this.view2131165803 = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before it resets, so a quick
        // double tap calls onViewClicked once. All six views call the same method, which gets the
        // clicked view as its only way to tell the sources apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Bound without a listener, so the view needs no stored reference for unbind.
        target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
        View view2 = Utils.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
        target.rlRight = Utils.castView(view2, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
        this.view2131165807 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The three layouts below follow the same find, cast, store and listen steps as rlLeft,
        // each typed as LinearLayout.
        View view3 = Utils.findRequiredView(source, R.id.add_dev_door, "field 'addDevDoor' and method 'onViewClicked'");
        target.addDevDoor = Utils.castView(view3, R.id.add_dev_door, "field 'addDevDoor'", LinearLayout.class);
        this.view2131165239 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.add_dev_box, "field 'addDevBox' and method 'onViewClicked'");
        target.addDevBox = Utils.castView(view4, R.id.add_dev_box, "field 'addDevBox'", LinearLayout.class);
        this.view2131165237 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.add_dev_glock, "field 'addDevGlock' and method 'onViewClicked'");
        target.addDevGlock = Utils.castView(view5, R.id.add_dev_glock, "field 'addDevGlock'", LinearLayout.class);
        this.view2131165240 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.add_dev_cplock, "field 'addDevCplock' and method 'onViewClicked'");
        target.addDevCplock = Utils.castView(view6, R.id.add_dev_cplock, "field 'addDevCplock'", LinearLayout.class);
        this.view2131165238 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        AddDeviceActivity target = this.target;
        // Clearing target first means a repeated unbind sees null and reaches the throw below
        // instead of nulling fields a second time.
        if (target != null) {
            this.target = null;
            target.rlLeft = null;
            target.imgRight = null;
            target.rlRight = null;
            target.tvTitle = null;
            target.addDevDoor = null;
            target.addDevBox = null;
            target.addDevGlock = null;
            target.addDevCplock = null;
            // Removing the listeners matters because each anonymous listener captures the
            // activity, and the views would otherwise keep it reachable.
            this.view2131165803.setOnClickListener(null);
            this.view2131165803 = null;
            this.view2131165807.setOnClickListener(null);
            this.view2131165807 = null;
            this.view2131165239.setOnClickListener(null);
            this.view2131165239 = null;
            this.view2131165237.setOnClickListener(null);
            this.view2131165237 = null;
            this.view2131165240.setOnClickListener(null);
            this.view2131165240 = null;
            this.view2131165238.setOnClickListener(null);
            this.view2131165238 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
