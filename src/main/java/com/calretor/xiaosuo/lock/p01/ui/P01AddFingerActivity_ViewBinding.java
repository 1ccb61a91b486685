/*
 * Wires P01AddFingerActivity's annotated fields and click handler to the views of its layout. The
 * two-argument constructor finds each required view by id, casts it to the field's type and
 * assigns it on the activity. For the back area and the add button it keeps the view and sets a
 * debouncing listener that forwards to onViewClicked. unbind clears the fields and listeners and
 * may run only once.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01AddFingerActivity_ViewBinding implements Unbinder {
  private P01AddFingerActivity target;

  private View rlLeftView;

  private View p01AddFingerBtnView;

  public P01AddFingerActivity_ViewBinding(P01AddFingerActivity target) {
    // Takes the activity's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public P01AddFingerActivity_ViewBinding(final P01AddFingerActivity target, View source) {
    this.target = target;

    View view;
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftView = view;
    // The debouncing listener ignores a tap that follows right after another, so a fast double tap
    // gives one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_add_finger_btn, "field 'p01AddFingerBtn' and method 'onViewClicked'");
    target.p01AddFingerBtn = Utils.castView(view, R.id.p01_add_finger_btn, "field 'p01AddFingerBtn'", TextView.class);
    p01AddFingerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    P01AddFingerActivity target = this.target;
    // Calling unbind a second time throws, since target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.p01AddFingerBtn = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // forwarding callbacks.
    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
    p01AddFingerBtnView.setOnClickListener(null);
    p01AddFingerBtnView = null;
  }
}
