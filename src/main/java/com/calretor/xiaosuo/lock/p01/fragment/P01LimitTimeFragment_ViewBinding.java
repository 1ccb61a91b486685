/*
 * Binds the fragment's start-time, end-time and create TextViews and routes all three through one
 * onAboutClick, which tells them apart by view id. unbind clears the three fields and listeners
 * and may run only once.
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

public class P01LimitTimeFragment_ViewBinding implements Unbinder {
  private P01LimitTimeFragment target;

  /**
   * Kept so unbind can detach each listener after the fragment's own fields are cleared.
   */
  private View startTimeView;

  private View endTimeView;

  private View createView;

  @UiThread
  public P01LimitTimeFragment_ViewBinding(final P01LimitTimeFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView throws IllegalStateException with this description if the id is
    // missing, and castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.p01_temp_limit_start_time, "field 'p01TempLimitStartTime' and method 'onAboutClick'");
    target.p01TempLimitStartTime = Utils.castView(view, R.id.p01_temp_limit_start_time, "field 'p01TempLimitStartTime'", TextView.class);
    startTimeView = view;
    // Debounced, so a tap that follows another before clicks are re-enabled on the main thread is
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_temp_limit_end_time, "field 'p01TempLimitEndTime' and method 'onAboutClick'");
    target.p01TempLimitEndTime = Utils.castView(view, R.id.p01_temp_limit_end_time, "field 'p01TempLimitEndTime'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_temp_limit_create, "field 'p01TempLimitCreate' and method 'onAboutClick'");
    target.p01TempLimitCreate = Utils.castView(view, R.id.p01_temp_limit_create, "field 'p01TempLimitCreate'", TextView.class);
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
    P01LimitTimeFragment target = this.target;
    // A second unbind throws here rather than reaching the already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.p01TempLimitStartTime = null;
    target.p01TempLimitEndTime = null;
    target.p01TempLimitCreate = null;

    // Listeners are removed so the released views no longer call back into the fragment.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    createView.setOnClickListener(null);
    createView = null;
  }
}
