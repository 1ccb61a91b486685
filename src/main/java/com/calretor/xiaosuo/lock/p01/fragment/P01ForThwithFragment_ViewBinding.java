/*
 * Finds the create button in the fragment's view, assigns it to the fragment's field and routes
 * its debounced clicks to onAboutClick; unbind undoes both and may be called only once.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01ForThwithFragment_ViewBinding implements Unbinder {
  private P01ForThwithFragment target;

  private View createView;

  @UiThread
  public P01ForThwithFragment_ViewBinding(final P01ForThwithFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming this field and method if the layout
    // lacks the id.
    view = Utils.findRequiredView(source, R.id.p01_temp_one_create, "field 'p01TempOneCreate' and method 'onAboutClick'");
    target.p01TempOneCreate = Utils.castView(view, R.id.p01_temp_one_create, "field 'p01TempOneCreate'", TextView.class);
    createView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    P01ForThwithFragment target = this.target;
    // A repeated unbind fails here rather than touching the already cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.p01TempOneCreate = null;

    createView.setOnClickListener(null);
    createView = null;
  }
}
