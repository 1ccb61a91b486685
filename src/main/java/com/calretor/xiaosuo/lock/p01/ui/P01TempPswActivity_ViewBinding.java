/*
 * Binds P01TempPswActivity's views from a root view into its fields and sends clicks on the back
 * area, history area, email icon and SMS icon to onViewClicked. Each clickable view is also kept
 * in a private field so unbind can detach its listener; the tab labels, text box and pager get
 * fields only, since the activity attaches its own tab listeners in initData. unbind nulls all
 * thirteen view fields and the four click references, and throws if called twice.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01TempPswActivity_ViewBinding implements Unbinder {
  private P01TempPswActivity target;

  /**
   * Resolves views against the window's decor view, so the activity's content view must be set
   * before this runs.
   */
  public P01TempPswActivity_ViewBinding(P01TempPswActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public P01TempPswActivity_ViewBinding(final P01TempPswActivity target, View source) {
    this.target = target;

    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    View view;
    // A missing id throws IllegalStateException here with this description, so layout ids and
    // field bindings must stay in sync.
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftClickView = view;
    // Debounced, so a quick double tap on any bound view reaches onViewClicked once; the switch
    // there picks the action by the clicked view's id.
    rlLeftClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
    target.rlRight = Utils.castView(view, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    rlRightClickView = view;
    rlRightClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The four tab labels are bound in page order, but their click handling is set up by the
    // activity, not here.
    target.p01TempPwdOnce = Utils.findRequiredViewAsType(source, R.id.p01_temp_pwd_once, "field 'p01TempPwdOnce'", TextView.class);
    target.p01TempPwdOntime = Utils.findRequiredViewAsType(source, R.id.p01_temp_pwd_ontime, "field 'p01TempPwdOntime'", TextView.class);
    target.p01TempPwdLimit = Utils.findRequiredViewAsType(source, R.id.p01_temp_pwd_limit, "field 'p01TempPwdLimit'", TextView.class);
    target.p01TempPwdClean = Utils.findRequiredViewAsType(source, R.id.p01_temp_pwd_clean, "field 'p01TempPwdClean'", TextView.class);
    target.p01TempPwdEd = Utils.findRequiredViewAsType(source, R.id.p01_temp_pwd_ed, "field 'p01TempPwdEd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.p01_temp_pwd_img_email, "field 'p01TempPwdImgEmail' and method 'onViewClicked'");
    target.p01TempPwdImgEmail = Utils.castView(view, R.id.p01_temp_pwd_img_email, "field 'p01TempPwdImgEmail'", ImageView.class);
    imgEmailClickView = view;
    imgEmailClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_temp_pwd_img_msg, "field 'p01TempPwdImgMsg' and method 'onViewClicked'");
    target.p01TempPwdImgMsg = Utils.castView(view, R.id.p01_temp_pwd_img_msg, "field 'p01TempPwdImgMsg'", ImageView.class);
    imgMsgClickView = view;
    imgMsgClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager is only bound here; the activity's initData sets its adapter and height, so it
    // must run after binding.
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    P01TempPswActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.tvTitle = null;
    target.p01TempPwdOnce = null;
    target.p01TempPwdOntime = null;
    target.p01TempPwdLimit = null;
    target.p01TempPwdClean = null;
    target.p01TempPwdEd = null;
    target.p01TempPwdImgEmail = null;
    target.p01TempPwdImgMsg = null;
    target.vp = null;

    // Detaching listeners means the views no longer hold a reference to the activity once the
    // binding is gone.
    rlLeftClickView.setOnClickListener(null);
    rlLeftClickView = null;
    rlRightClickView.setOnClickListener(null);
    rlRightClickView = null;
    imgEmailClickView.setOnClickListener(null);
    imgEmailClickView = null;
    imgMsgClickView.setOnClickListener(null);
    imgMsgClickView = null;
  }

  private View rlLeftClickView;
  private View rlRightClickView;
  private View imgEmailClickView;
  private View imgMsgClickView;
}
