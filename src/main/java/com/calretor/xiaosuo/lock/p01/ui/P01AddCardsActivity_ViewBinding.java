/*
 * Wires P01AddCardsActivity's annotated fields and click handler to the views in its layout. The
 * two-argument constructor finds each required view by id, casts it and stores it in the
 * activity's field. For the back area and the add button it also keeps the view and attaches a
 * debouncing listener that forwards to onViewClicked. unbind undoes all of this and may run only
 * once.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01AddCardsActivity_ViewBinding implements Unbinder {
  private P01AddCardsActivity target;

  private View rlLeftView;

  private View p01AddCardBtnView;

  public P01AddCardsActivity_ViewBinding(P01AddCardsActivity target) {
    // Uses the activity's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public P01AddCardsActivity_ViewBinding(final P01AddCardsActivity target, View source) {
    this.target = target;

    View view;
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftView = view;
    // The debouncing listener drops a tap that comes right after another one, so a quick double
    // tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_add_card_btn, "field 'p01AddCardBtn' and method 'onViewClicked'");
    target.p01AddCardBtn = Utils.castView(view, R.id.p01_add_card_btn, "field 'p01AddCardBtn'", TextView.class);
    p01AddCardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    P01AddCardsActivity target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.p01AddCardBtn = null;

    // Detaching the listeners lets the views stop holding the activity through the forwarding
    // callbacks.
    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
    p01AddCardBtnView.setOnClickListener(null);
    p01AddCardBtnView = null;
  }
}
