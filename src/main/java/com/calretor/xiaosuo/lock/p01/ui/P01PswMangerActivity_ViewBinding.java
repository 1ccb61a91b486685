/*
 * Connects the password list screen's layout to the activity's fields when constructed and undoes
 * it in unbind. Three views get listeners, and they all feed the same onViewClicked, so that
 * method must branch on the view it is given. The click views are also held here because unbind
 * nulls the activity's fields before it detaches the listeners. Once target has been cleared, a
 * second unbind throws.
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

/**
 * Binds the views of P01PswMangerActivity by id and routes clicks on pwd_manger_add_tv, rl_left
 * and rl_right to onViewClicked. unbind() reverses this.
 */
public class P01PswMangerActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private P01PswMangerActivity target;

  private View rlLeftClickView;
  private View rlRightClickView;
  /**
   * Same view as target.pwdMangerAddTv, kept so its listener can still be removed after that field
   * is nulled.
   */
  private View addTvClickView;

  /**
   * Looks views up in the decor view, so it must run after setContentView.
   */
  public P01PswMangerActivity_ViewBinding(P01PswMangerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are resolved from source in the order below. A missing id or a wrong view type throws at
   * that point, and fields assigned before the failure stay set.
   */
  public P01PswMangerActivity_ViewBinding(final P01PswMangerActivity target, View source) {
    this.target = target;

    View view;
    // The ids mix camelCase (p01PwdLv, imgLeft, imgRight, tvTitle) and snake_case (rl_left,
    // ll_empty); each must match the layout exactly.
    target.p01PwdLv = Utils.findRequiredViewAsType(source, R.id.p01PwdLv, "field 'p01PwdLv'", RefreshSwipeMenuListView.class);
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.imgLeft, "field 'imgLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.imgRight, "field 'imgRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
    target.rlRight = Utils.castView(view, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    rlRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.pwd_manger_add_tv, "field 'pwdMangerAddTv' and method 'onViewClicked'");
    target.pwdMangerAddTv = Utils.castView(view, R.id.pwd_manger_add_tv, "field 'pwdMangerAddTv'", TextView.class);
    addTvClickView = view;
    // The debouncing listener ignores a second tap until the main thread has handled the first, so
    // a double tap does not start the add action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    P01PswMangerActivity target = this.target;
    // Throws instead of returning quietly, so a repeated unbind shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.p01PwdLv = null;
    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.tvTitle = null;
    target.llEmpty = null;
    target.pwdMangerAddTv = null;

    // Listeners are removed through the views cached here, because the activity's fields were
    // nulled above; this frees the anonymous classes' reference to the activity.
    rlLeftClickView.setOnClickListener(null);
    rlLeftClickView = null;
    rlRightClickView.setOnClickListener(null);
    rlRightClickView = null;
    addTvClickView.setOnClickListener(null);
    addTvClickView = null;
  }
}
