/*
 * Links the finger manager screen's fields to views in its layout by id, and routes clicks on the
 * back area, the add icon and the add text to onViewClicked through a debouncing listener. Each
 * lookup fails with an exception naming the field when its view is missing or has the wrong type.
 * unbind clears those fields and click listeners and can run only once.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;
import com.hankkin.library.RefreshSwipeMenuListView;

public class P01FingerManagerActivity_ViewBinding implements Unbinder {
  private P01FingerManagerActivity target;

  /**
   * Holds the three clickable views so unbind can remove their listeners.
   */
  private View view2131165803;

  private View view2131165807;

  private View view2131165890;

  /**
   * Uses the window's decor view as the root in which all ids are looked up.
   */
  public P01FingerManagerActivity_ViewBinding(P01FingerManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public P01FingerManagerActivity_ViewBinding(final P01FingerManagerActivity target, View source) {
    this.target = target;

    View view;
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    view2131165803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
    target.rlRight = Utils.castView(view, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    view2131165807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lvFingerprint = Utils.findRequiredViewAsType(source, R.id.lv_fingerprint, "field 'lvFingerprint'", RefreshSwipeMenuListView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_fingerprint, "field 'tvAddFingerprint' and method 'onViewClicked'");
    target.tvAddFingerprint = Utils.castView(view, R.id.tv_add_fingerprint, "field 'tvAddFingerprint'", TextView.class);
    view2131165890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    P01FingerManagerActivity target = this.target;
    // A second call throws because the target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.tvTitle = null;
    target.lvFingerprint = null;
    target.tvAddFingerprint = null;
    target.llEmpty = null;

    // Removing the listeners drops their references to the target activity.
    view2131165803.setOnClickListener(null);
    view2131165803 = null;
    view2131165807.setOnClickListener(null);
    view2131165807 = null;
    view2131165890.setOnClickListener(null);
    view2131165890 = null;
  }
}
