/*
 * Binds the account field and submit button of the one-time grant fragment and routes debounced
 * clicks on the button to its no-argument onViewClicked. unbind may be called once; it clears both
 * fields and removes the listener, so the button no longer holds the fragment.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01AuthUserOnceFragment_ViewBinding implements Unbinder {
  private P01AuthUserOnceFragment target;

  private View p01AuthAddBtnView;

  public P01AuthUserOnceFragment_ViewBinding(final P01AuthUserOnceFragment target, View source) {
    this.target = target;

    View view;
    target.p01AuthAddAccount = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_account, "field 'p01AuthAddAccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_btn, "field 'p01AuthAddBtn' and method 'onViewClicked'");
    target.p01AuthAddBtn = Utils.castView(view, R.id.p01_auth_add_btn, "field 'p01AuthAddBtn'", TextView.class);
    p01AuthAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, since the button is the only view here that has a
        // listener.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    P01AuthUserOnceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.p01AuthAddAccount = null;
    target.p01AuthAddBtn = null;

    p01AuthAddBtnView.setOnClickListener(null);
    p01AuthAddBtnView = null;
  }
}
