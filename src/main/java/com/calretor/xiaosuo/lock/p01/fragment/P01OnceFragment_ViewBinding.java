/*
 * Binds P01OnceFragment's create button: it is looked up by id, stored in p01TempOneCreate, and
 * its clicks are sent to onAboutClick through a debouncing listener. unbind clears both the field
 * and the listener, and throws if it is called twice.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01OnceFragment_ViewBinding implements Unbinder {
    private P01OnceFragment target;

    private View viewOneCreate;

    public P01OnceFragment_ViewBinding(final P01OnceFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.p01_temp_one_create, "field 'p01TempOneCreate' and method 'onAboutClick'");
        target.p01TempOneCreate = Utils.castView(view, R.id.p01_temp_one_create, "field 'p01TempOneCreate'", TextView.class);
        viewOneCreate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        P01OnceFragment target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.p01TempOneCreate = null;

        viewOneCreate.setOnClickListener(null);
        viewOneCreate = null;
    }
}
