/*
 * Looks up the fragment's list and refresh views by id in the inflated layout and clears them
 * again on unbind. ButterKnife.bind in the fragment creates this object, and the fragment's
 * onDestroyView calls its unbind.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01TempRecordFragment_ViewBinding implements Unbinder {
    private P01TempRecordFragment target;

    @UiThread
    public P01TempRecordFragment_ViewBinding(P01TempRecordFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view has another type; the message names the
        // field.
        target.p01TempRecordRv = Utils.findRequiredViewAsType(source, R.id.p01_temp_record_rv, "field 'p01TempRecordRv'", RecyclerView.class);
        target.p01TempRecordRefresh = Utils.findRequiredViewAsType(source, R.id.p01_temp_record_refresh, "field 'p01TempRecordRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        P01TempRecordFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.p01TempRecordRv = null;
        target.p01TempRecordRefresh = null;
    }
}
