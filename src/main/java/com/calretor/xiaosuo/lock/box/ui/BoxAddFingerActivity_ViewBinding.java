/*
 * Finds the fingerprint screen's back area, enter button and centre layout in a source view and
 * assigns them to the activity. Clicks on the first two go through debouncing listeners to the
 * activity's onClick. unbind clears the fields and detaches both listeners, and can run only once.
 */
package com.calretor.xiaosuo.lock.box.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class BoxAddFingerActivity_ViewBinding implements Unbinder {
  private BoxAddFingerActivity target;

  private View rlLeftListenedView;

  private View imgEnterListenedView;

  public BoxAddFingerActivity_ViewBinding(BoxAddFingerActivity target) {
    // By default the whole window's decor view is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public BoxAddFingerActivity_ViewBinding(final BoxAddFingerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onClick'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_enter, "field 'imgEnter' and method 'onClick'");
    target.imgEnter = Utils.castView(view, R.id.img_enter, "field 'imgEnter'", ImageButton.class);
    imgEnterListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No click listener is set here; this view is only resized, in the activity's initData.
    target.rlCenter = Utils.findRequiredViewAsType(source, R.id.rl_center, "field 'rlCenter'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BoxAddFingerActivity target = this.target;
    // A repeated unbind throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLeft = null;
    target.imgEnter = null;
    target.rlCenter = null;

    rlLeftListenedView.setOnClickListener(null);
    rlLeftListenedView = null;
    imgEnterListenedView.setOnClickListener(null);
    imgEnterListenedView = null;
  }
}
