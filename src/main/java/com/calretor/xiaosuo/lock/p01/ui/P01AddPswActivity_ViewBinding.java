/*
 * Binds P01AddPswActivity's seven view fields from the layout by id and routes clicks on rl_left
 * and p01_add_pwd_btn to its onViewClicked; unbind reverses every assignment.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01AddPswActivity_ViewBinding implements Unbinder {
  private P01AddPswActivity target;

  private View rlLeftClick;
  private View p01AddPwdBtnClick;

  public P01AddPswActivity_ViewBinding(P01AddPswActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public P01AddPswActivity_ViewBinding(final P01AddPswActivity target, View source) {
    this.target = target;

    View view;
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    // findRequiredView throws if the id is missing, with a message naming both the field and the
    // click method that depend on it.
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    // The clickable view is kept so unbind can remove its listener after the activity's fields are
    // cleared.
    rlLeftClick = view;
    // The debouncing listener guards against rapid repeated taps reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.p01AddPwdEd1 = Utils.findRequiredViewAsType(source, R.id.p01_add_pwd_ed1, "field 'p01AddPwdEd1'", EditText.class);
    target.p01AddPwdEd2 = Utils.findRequiredViewAsType(source, R.id.p01_add_pwd_ed2, "field 'p01AddPwdEd2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.p01_add_pwd_btn, "field 'p01AddPwdBtn' and method 'onViewClicked'");
    target.p01AddPwdBtn = Utils.castView(view, R.id.p01_add_pwd_btn, "field 'p01AddPwdBtn'", TextView.class);
    p01AddPwdBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    P01AddPswActivity target = this.target;
    // A second unbind is an error, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.p01AddPwdEd1 = null;
    target.p01AddPwdEd2 = null;
    target.p01AddPwdBtn = null;

    rlLeftClick.setOnClickListener(null);
    rlLeftClick = null;
    p01AddPwdBtnClick.setOnClickListener(null);
    p01AddPwdBtnClick = null;
  }
}
