/*
 * Binds the auth list screen's views to fields of P01AuthListActivity by looking each one up by id
 * under a root view. It also routes clicks on three of them to the activity's single onViewClicked
 * method. The binding keeps the target and the three clickable views so that unbind can null every
 * field and detach every listener. Calling unbind a second time throws.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01AuthListActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; null here means the bindings were already cleared.
   */
  private P01AuthListActivity target;

  /**
   * Kept only so unbind can detach the click listener it set on this view.
   */
  private View rlLeftView;
  private View rlRightView;
  private View tvAddUserView;

  public P01AuthListActivity_ViewBinding(P01AuthListActivity target) {
    // With only the activity given, the lookup root is the window's decor view, so the activity
    // must have set its content view before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public P01AuthListActivity_ViewBinding(final P01AuthListActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw when the id is not found under the root, and the
    // quoted text names the field in that error.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftView = view;
    // The debouncing listener keeps a rapid double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views share this handler, which tells them apart by the clicked
        // view's id.
        target.onViewClicked(p0);
      }
    });
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
    target.rlRight = Utils.castView(view, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    rlRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.p01LvHasAuthorize = Utils.findRequiredViewAsType(source, R.id.p01_lv_has_authorize, "field 'p01LvHasAuthorize'", RecyclerView.class);
    target.p01AuthListAll = Utils.findRequiredViewAsType(source, R.id.p01_auth_list_all, "field 'p01AuthListAll'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_user, "field 'tvAddUser' and method 'onViewClicked'");
    target.tvAddUser = Utils.castView(view, R.id.tv_add_user, "field 'tvAddUser'", TextView.class);
    tvAddUserView = view;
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
    P01AuthListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.tvTitle = null;
    target.p01LvHasAuthorize = null;
    target.p01AuthListAll = null;
    target.tvAddUser = null;
    target.llEmpty = null;

    // The anonymous listeners capture the activity, so they are removed here to drop those
    // references.
    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
    rlRightView.setOnClickListener(null);
    rlRightView = null;
    tvAddUserView.setOnClickListener(null);
    tvAddUserView = null;
  }
}
