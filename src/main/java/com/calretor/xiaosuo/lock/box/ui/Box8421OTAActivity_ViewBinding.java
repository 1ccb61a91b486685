/*
 * Looks up the activity's views by id in a source view, which is the window's decor view by
 * default, and stores them in the activity's package-visible fields. Clicks on the back area and
 * the update button are routed to onViewClicked through debouncing listeners. The two clicked
 * views are kept so that unbind can detach their listeners. unbind clears every field and may be
 * called only once per binding.
 */
package com.calretor.xiaosuo.lock.box.ui;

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

public class Box8421OTAActivity_ViewBinding implements Unbinder {
  private Box8421OTAActivity target;

  private View rlLeftListenedView;

  private View otaBtnListenedView;

  public Box8421OTAActivity_ViewBinding(Box8421OTAActivity target) {
    // With no explicit source view, the whole window's decor view is searched, so it must already
    // hold the inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public Box8421OTAActivity_ViewBinding(final Box8421OTAActivity target, View source) {
    this.target = target;

    // The description string names the field in the error that ButterKnife raises when the id is
    // missing or the view has another type.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    // Kept so that unbind can remove this listener without looking the view up again.
    rlLeftListenedView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the activity's
    // handler.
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
    otaBtnListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Box8421OTAActivity target = this.target;
    // A second unbind call fails here, because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind hits the check above.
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

    // Removing the listeners stops the views from holding a reference to the activity through the
    // anonymous click handlers.
    rlLeftListenedView.setOnClickListener(null);
    rlLeftListenedView = null;
    otaBtnListenedView.setOnClickListener(null);
    otaBtnListenedView = null;
  }
}
