/*
 * Binds the gateway list screen's views onto the activity's fields, sends clicks on three of them
 * to the activity's onViewClicked, and undoes all of it on unbind. The one-argument constructor
 * searches from the window's decor view. The two-argument constructor looks up each view by id,
 * and ButterKnife's Utils throws if a view is missing or has the wrong type. The View fields keep
 * the three clickable views so unbind can detach their listeners. Call unbind at most once,
 * because a second call throws.
 */
package com.calretor.xiaosuo.gateway.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class GatewayListActivity_ViewBinding implements Unbinder {
  private GatewayListActivity target;

  /**
   * Holds the back button view so unbind can still remove its click listener after the target's
   * field has been set to null.
   */
  private View view2131165380;

  private View view2131165379;

  private View view2131165596;

  public GatewayListActivity_ViewBinding(GatewayListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GatewayListActivity_ViewBinding(final GatewayListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.gateway_list_back, "field 'gatewayListBack' and method 'onViewClicked'");
    target.gatewayListBack = Utils.castView(view, R.id.gateway_list_back, "field 'gatewayListBack'", ImageView.class);
    view2131165380 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so onViewClicked runs once per burst
    // rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The search view and recycler view get no listener, so no view reference is kept for them.
    target.gatewayListSearch = Utils.findRequiredViewAsType(source, R.id.gateway_list_search, "field 'gatewayListSearch'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.gateway_list_add_device, "field 'gatewayListAddDevice' and method 'onViewClicked'");
    target.gatewayListAddDevice = Utils.castView(view, R.id.gateway_list_add_device, "field 'gatewayListAddDevice'", ImageView.class);
    view2131165379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gatewayListRv = Utils.findRequiredViewAsType(source, R.id.gateway_list_rv, "field 'gatewayListRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.main_tv_add_device, "field 'mainTvAddDevice' and method 'onViewClicked'");
    target.mainTvAddDevice = Utils.castView(view, R.id.main_tv_add_device, "field 'mainTvAddDevice'", TextView.class);
    view2131165596 = view;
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
    GatewayListActivity target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gatewayListBack = null;
    target.gatewayListSearch = null;
    target.gatewayListAddDevice = null;
    target.gatewayListRv = null;
    target.mainTvAddDevice = null;
    target.llEmpty = null;

    // Listeners are cleared through the stored views, because the target's fields were nulled just
    // above.
    view2131165380.setOnClickListener(null);
    view2131165380 = null;
    view2131165379.setOnClickListener(null);
    view2131165379 = null;
    view2131165596.setOnClickListener(null);
    view2131165596 = null;
  }
}
