/*
 * Binds the bound-lock screen's views onto GatewayOprActivity's fields and sends clicks on the
 * back button, add button and empty-view text to its onViewClicked. The one-argument constructor
 * searches from the window's decor view. ButterKnife's Utils throws if any required view is
 * missing or has the wrong type. The View fields keep the clickable views so unbind can detach
 * their listeners. Call unbind at most once, because a second call throws.
 */
package com.calretor.xiaosuo.gateway.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class GatewayOprActivity_ViewBinding implements Unbinder {
  private GatewayOprActivity target;

  /**
   * Holds the add button view so its listener can be cleared in unbind.
   */
  private View view2131165371;

  /**
   * Holds the back button view so its listener can be cleared in unbind.
   */
  private View view2131165372;

  private View view2131165596;

  public GatewayOprActivity_ViewBinding(GatewayOprActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GatewayOprActivity_ViewBinding(final GatewayOprActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.gateway_bind_list_back, "field 'gatewayBindListBack' and method 'onViewClicked'");
    target.gatewayBindListBack = Utils.castView(view, R.id.gateway_bind_list_back, "field 'gatewayBindListBack'", ImageView.class);
    view2131165372 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks on the back button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gateway_bind_list_add_device, "field 'gatewayBindListAddDevice' and method 'onViewClicked'");
    target.gatewayBindListAddDevice = Utils.castView(view, R.id.gateway_bind_list_add_device, "field 'gatewayBindListAddDevice'", ImageView.class);
    view2131165371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The recycler view and empty layout have no listener, so no extra view reference is needed
    // for them.
    target.gatewayOprBindRv = Utils.findRequiredViewAsType(source, R.id.gateway_opr_bind_rv, "field 'gatewayOprBindRv'", RecyclerView.class);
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
    GatewayOprActivity target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gatewayBindListBack = null;
    target.gatewayBindListAddDevice = null;
    target.gatewayOprBindRv = null;
    target.mainTvAddDevice = null;
    target.llEmpty = null;

    // Listeners are detached through the stored views, since the target's fields are null by now.
    view2131165372.setOnClickListener(null);
    view2131165372 = null;
    view2131165371.setOnClickListener(null);
    view2131165371 = null;
    view2131165596.setOnClickListener(null);
    view2131165596 = null;
  }
}
