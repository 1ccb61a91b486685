/*
 * Connects the views of a gateway lock-binding screen to fields of P01GateWayBindLockActivity and
 * sends clicks on four of them to the activity's onViewClicked. The constructor looks up each
 * required view by id under the source view, casts it to the field's type and stores it on the
 * target. The four clickable views are also kept here so that unbind can detach their listeners.
 * unbind works once: it clears the target's nine view fields and the four listeners, and a second
 * call throws.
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

public class P01GateWayBindLockActivity_ViewBinding implements Unbinder {
  private P01GateWayBindLockActivity target;

  private View backView;

  private View okView;

  private View abImgView;

  private View disImgView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set,
   * or the required-view lookups fail.
   */
  public P01GateWayBindLockActivity_ViewBinding(P01GateWayBindLockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent under source, and the description string names the
   * field and method in that error message.
   */
  public P01GateWayBindLockActivity_ViewBinding(final P01GateWayBindLockActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.gateway_bind_add_back, "field 'gatewayBindAddBack' and method 'onViewClicked'");
    target.gatewayBindAddBack = Utils.castView(view, R.id.gateway_bind_add_back, "field 'gatewayBindAddBack'", ImageView.class);
    backView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before they reach doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same method with the clicked view, so onViewClicked must
        // tell them apart, for example by view id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gateway_bind_add_ok, "field 'gatewayBindAddOk' and method 'onViewClicked'");
    target.gatewayBindAddOk = Utils.castView(view, R.id.gateway_bind_add_ok, "field 'gatewayBindAddOk'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click binding are found and cast in one call and are not kept here, because
    // unbind has no listener to remove from them.
    target.gatewayBindAddLoadingLl = Utils.findRequiredViewAsType(source, R.id.gateway_bind_add_loading_ll, "field 'gatewayBindAddLoadingLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.gateway_bind_add_ab_img, "field 'gatewayBindAddAbImg' and method 'onViewClicked'");
    target.gatewayBindAddAbImg = Utils.castView(view, R.id.gateway_bind_add_ab_img, "field 'gatewayBindAddAbImg'", ImageView.class);
    abImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gatewayAbRv = Utils.findRequiredViewAsType(source, R.id.gateway_ab_rv, "field 'gatewayAbRv'", RecyclerView.class);
    target.gatewayBindAddAbll = Utils.findRequiredViewAsType(source, R.id.gateway_bind_add_abll, "field 'gatewayBindAddAbll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.gateway_bind_add_dis_img, "field 'gatewayBindAddDisImg' and method 'onViewClicked'");
    target.gatewayBindAddDisImg = Utils.castView(view, R.id.gateway_bind_add_dis_img, "field 'gatewayBindAddDisImg'", ImageView.class);
    disImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gatewayDisRv = Utils.findRequiredViewAsType(source, R.id.gateway_dis_rv, "field 'gatewayDisRv'", RecyclerView.class);
    target.gatewayBindAddDisll = Utils.findRequiredViewAsType(source, R.id.gateway_bind_add_disll, "field 'gatewayBindAddDisll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    P01GateWayBindLockActivity target = this.target;
    // The target is nulled before anything else is cleared, so a repeated unbind sees null and
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gatewayBindAddBack = null;
    target.gatewayBindAddOk = null;
    target.gatewayBindAddLoadingLl = null;
    target.gatewayBindAddAbImg = null;
    target.gatewayAbRv = null;
    target.gatewayBindAddAbll = null;
    target.gatewayBindAddDisImg = null;
    target.gatewayDisRv = null;
    target.gatewayBindAddDisll = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which capture
    // the activity.
    backView.setOnClickListener(null);
    backView = null;
    okView.setOnClickListener(null);
    okView = null;
    abImgView.setOnClickListener(null);
    abImgView = null;
    disImgView.setOnClickListener(null);
    disImgView = null;
  }
}
