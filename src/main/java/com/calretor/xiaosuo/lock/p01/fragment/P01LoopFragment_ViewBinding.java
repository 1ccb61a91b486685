/*
 * Wires P01LoopFragment to its inflated layout. Each required view is looked up by id, cast and
 * stored in the fragment's field, and the four clickable views route clicks to onViewClicked
 * through debouncing listeners. unbind undoes all of this, and a second call throws
 * IllegalStateException.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01LoopFragment_ViewBinding implements Unbinder {
    private P01LoopFragment target;

    /**
     * Kept so unbind can remove the listeners after the fragment's fields are cleared.
     */
    private View viewStartTime;
    private View viewEndTime;
    private View viewWeek;
    private View viewLoopCreate;

    public P01LoopFragment_ViewBinding(final P01LoopFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView uses the description string in its error when the id is absent from the
        // layout.
        view = Utils.findRequiredView(source, R.id.p01_temp_start_time, "field 'p01TempStartTime' and method 'onViewClicked'");
        target.p01TempStartTime = Utils.castView(view, R.id.p01_temp_start_time, "field 'p01TempStartTime'", TextView.class);
        viewStartTime = view;
        // The debouncing listener passes the clicked view on, so onViewClicked can branch on its
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.p01_temp_end_time, "field 'p01TempEndTime' and method 'onViewClicked'");
        target.p01TempEndTime = Utils.castView(view, R.id.p01_temp_end_time, "field 'p01TempEndTime'", TextView.class);
        viewEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvWeek only shows the chosen option and gets no listener; clicks on the week row come
        // through p01_temp_week.
        target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
        view = Utils.findRequiredView(source, R.id.p01_temp_week, "field 'p01TempWeek' and method 'onViewClicked'");
        target.p01TempWeek = Utils.castView(view, R.id.p01_temp_week, "field 'p01TempWeek'", LinearLayout.class);
        viewWeek = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.p01_temp_loop_create, "field 'p01TempLoopCreate' and method 'onViewClicked'");
        target.p01TempLoopCreate = Utils.castView(view, R.id.p01_temp_loop_create, "field 'p01TempLoopCreate'", TextView.class);
        viewLoopCreate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        P01LoopFragment target = this.target;
        // A null target means unbind already ran, so repeated calls fail here instead of touching
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.p01TempStartTime = null;
        target.p01TempEndTime = null;
        target.tvWeek = null;
        target.p01TempWeek = null;
        target.p01TempLoopCreate = null;

        // Removing each listener drops the listener's reference to the fragment.
        viewStartTime.setOnClickListener(null);
        viewStartTime = null;
        viewEndTime.setOnClickListener(null);
        viewEndTime = null;
        viewWeek.setOnClickListener(null);
        viewWeek = null;
        viewLoopCreate.setOnClickListener(null);
        viewLoopCreate = null;
    }
}
