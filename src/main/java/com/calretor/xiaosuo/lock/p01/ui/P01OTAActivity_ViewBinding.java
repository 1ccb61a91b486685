/*
 * Wires P01OTAActivity's bound fields and click handler to its views. The constructors look up
 * each required view by id, cast it to the field's type and assign it onto the activity. The two
 * clickable views get debounced listeners that forward to onViewClicked, and their View references
 * are kept so unbind can detach those listeners. unbind clears every bound field and listener, and
 * a second call is refused.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01OTAActivity_ViewBinding implements Unbinder {
  private P01OTAActivity target;

  private View rlLeftView;
  private View otaBtnView;

  public P01OTAActivity_ViewBinding(P01OTAActivity target) {
    // Uses the window's decor view as the root, so binding only finds views after setContentView
    // has run, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public P01OTAActivity_ViewBinding(final P01OTAActivity target, View source) {
    this.target = target;

    View view;
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    // Fetched as a plain View first and cast separately because the same reference also receives
    // the click listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftView = view;
    // The debouncing listener suppresses clicks that arrive in quick succession, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.otaName = Utils.findRequiredViewAsType(source, R.id.ota_name, "field 'otaName'", TextView.class);
    target.otaSize = Utils.findRequiredViewAsType(source, R.id.ota_size, "field 'otaSize'", TextView.class);
    target.otaSendPack = Utils.findRequiredViewAsType(source, R.id.ota_send_pack, "field 'otaSendPack'", TextView.class);
    target.otaProgressBar = Utils.findRequiredViewAsType(source, R.id.ota_progressBar, "field 'otaProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ota_btn, "field 'otaBtn' and method 'onViewClicked'");
    target.otaBtn = Utils.castView(view, R.id.ota_btn, "field 'otaBtn'", Button.class);
    otaBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    P01OTAActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.otaName = null;
    target.otaSize = null;
    target.otaSendPack = null;
    target.otaProgressBar = null;
    target.otaBtn = null;

    // Detaching the listeners drops the anonymous classes that capture the activity, so the views
    // no longer reference it.
    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
    otaBtnView.setOnClickListener(null);
    otaBtnView = null;
  }
}
