/*
 * Wires GatewayAddActivity's fields to its layout views and sends clicks on the left header area
 * to onViewClicked. The constructor finds each of the five views by id and fails if a required one
 * is missing. unbind nulls the fields and removes the click listener, and it can run only once.
 */
package com.calretor.xiaosuo.gateway.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class GatewayAddActivity_ViewBinding implements Unbinder {
  private GatewayAddActivity target;

  private View rlLeftView;

  /**
   * Uses the window's decor view as the root, so the layout must already be set, as onCreate does
   * before ButterKnife.bind.
   */
  public GatewayAddActivity_ViewBinding(GatewayAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GatewayAddActivity_ViewBinding(final GatewayAddActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.gatewayAddRv = Utils.findRequiredViewAsType(source, R.id.gateway_add_rv, "field 'gatewayAddRv'", RecyclerView.class);
    target.gatewayAddRefresh = Utils.findRequiredViewAsType(source, R.id.gateway_add_refresh, "field 'gatewayAddRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    GatewayAddActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLeft = null;
    target.rlRight = null;
    target.tvTitle = null;
    target.gatewayAddRv = null;
    target.gatewayAddRefresh = null;

    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
  }
}
