/*
 * Wires GlockRecordActivity to its layout. The constructor looks up seven views by id, stores them
 * in the activity's fields, and routes clicks on the back, search, time and class-filter views to
 * the activity's onClick. unbind reverses this by clearing the fields and the four click
 * listeners, and it may run only once per binding.
 */
package com.calretor.xiaosuo.lock.glock.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;
import com.hankkin.library.RefreshSwipeMenuListView;

public class GlockRecordActivity_ViewBinding implements Unbinder {
    private GlockRecordActivity target;

    private View imgBackView;
    private View imgSearchView;
    private View linearTimeView;
    private View llClassFilterView;

    public GlockRecordActivity_ViewBinding(GlockRecordActivity activity) {
        // Uses the window's decor view as the root, so the content view must already be set when
        // this runs.
        this(activity, activity.getWindow().getDecorView());
    }

    public GlockRecordActivity_ViewBinding(final GlockRecordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string is what appears in that error.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        // Kept so unbind can detach the listener later.
        imgBackView = view;
        // DebouncingOnClickListener drops clicks that follow another click too closely, so a
        // double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_search, "field 'imgSearch' and method 'onClick'");
        target.imgSearch = Utils.castView(view, R.id.img_search, "field 'imgSearch'", ImageView.class);
        imgSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_time, "field 'linearTime' and method 'onClick'");
        target.linearTime = Utils.castView(view, R.id.linear_time, "field 'linearTime'", LinearLayout.class);
        linearTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Views without a click handler are looked up and cast in one step and are not stored in
        // this binding.
        target.recordClassFilter = Utils.findRequiredViewAsType(source, R.id.record_class_filter, "field 'recordClassFilter'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_class_filter, "field 'llClassFilter' and method 'onClick'");
        target.llClassFilter = Utils.castView(view, R.id.ll_class_filter, "field 'llClassFilter'", LinearLayout.class);
        llClassFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.lvRecord = Utils.findRequiredViewAsType(source, R.id.lv_record, "field 'lvRecord'", RefreshSwipeMenuListView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GlockRecordActivity target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.imgSearch = null;
        target.linearTime = null;
        target.recordClassFilter = null;
        target.llClassFilter = null;
        target.lvRecord = null;
        target.llEmpty = null;

        // Clearing the listeners drops the anonymous listeners that hold a reference to the
        // activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        imgSearchView.setOnClickListener(null);
        imgSearchView = null;
        linearTimeView.setOnClickListener(null);
        linearTimeView = null;
        llClassFilterView.setOnClickListener(null);
        llClassFilterView = null;
    }
}
