/*
 * Wires GlockSettingActivity's views: the constructor finds the back row, title and delete row
 * under the source view, stores them in the activity's fields, and sends clicks on the back and
 * delete rows to onViewClicked through debouncing listeners. The two clickable views are also kept
 * here so unbind can remove their listeners after clearing the activity's fields.
 */
package com.calretor.xiaosuo.lock.glock.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class GlockSettingActivity_ViewBinding implements Unbinder {
  private GlockSettingActivity target;

  private View rlLeftView;
  private View glockSettingDelDevView;

  public GlockSettingActivity_ViewBinding(GlockSettingActivity target) {
    // The one-argument form uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public GlockSettingActivity_ViewBinding(final GlockSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, naming the field and method in the message;
    // the raw view is kept so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.glock_setting_del_dev, "field 'glockSettingDelDev' and method 'onViewClicked'");
    target.glockSettingDelDev = Utils.castView(view, R.id.glock_setting_del_dev, "field 'glockSettingDelDev'", LinearLayout.class);
    glockSettingDelDevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GlockSettingActivity target = this.target;
    // target is nulled just below, so a second unbind fails here instead of touching already
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLeft = null;
    target.tvTitle = null;
    target.glockSettingDelDev = null;

    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
    glockSettingDelDevView.setOnClickListener(null);
    glockSettingDelDevView = null;
  }
}
