/*
 * Connects CPLockSendPwdActivity to its layout. The constructor looks up each view by id, stores
 * it in the activity's fields, and gives the seven clickable ones a listener that calls
 * onAboutClick. References to those seven views are kept here so unbind can clear their listeners,
 * after it has nulled the activity's fields. It is created by ButterKnife.bind in the activity's
 * onCreate, after setContentView, and unbind may run only once.
 */
package com.calretor.xiaosuo.lock.cp.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class CPLockSendPwdActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private CPLockSendPwdActivity target;

  /**
   * Each of these ClickView fields keeps one clickable view so unbind can remove its listener
   * after the activity's own field has been nulled.
   */
  private View rlLeftClickView;

  private View onceClickView;

  private View hourClickView;

  private View dayClickView;

  private View clearClickView;

  private View shearEmailClickView;

  private View shearMsgClickView;

  public CPLockSendPwdActivity_ViewBinding(CPLockSendPwdActivity target) {
    // Binds against the window's decor view, so every id looked up below must be in the content
    // set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public CPLockSendPwdActivity_ViewBinding(final CPLockSendPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    // Clickable views are first found as a plain View and then cast, so the same reference can
    // take the listener and be kept for unbind.
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onAboutClick'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftClickView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until a runnable it posts
    // re-enables it, so a quick double tap runs onAboutClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    // imgRight, rlRight and tvTitle are bound without listeners, so taps on them never reach
    // onAboutClick.
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cp_sendkey_once, "field 'cpSendkeyOnce' and method 'onAboutClick'");
    target.cpSendkeyOnce = Utils.castView(view, R.id.cp_sendkey_once, "field 'cpSendkeyOnce'", TextView.class);
    onceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cp_sendkey_hour, "field 'cpSendkeyHour' and method 'onAboutClick'");
    target.cpSendkeyHour = Utils.castView(view, R.id.cp_sendkey_hour, "field 'cpSendkeyHour'", TextView.class);
    hourClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cp_sendkey_day, "field 'cpSendkeyDay' and method 'onAboutClick'");
    target.cpSendkeyDay = Utils.castView(view, R.id.cp_sendkey_day, "field 'cpSendkeyDay'", TextView.class);
    dayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cp_sendkey_clear, "field 'cpSendkeyClear' and method 'onAboutClick'");
    target.cpSendkeyClear = Utils.castView(view, R.id.cp_sendkey_clear, "field 'cpSendkeyClear'", TextView.class);
    clearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    // The pager and password field get no listeners; the activity uses them in setVpPosition,
    // sendMsg and sendEmail.
    target.cpSendkeyVp = Utils.findRequiredViewAsType(source, R.id.cp_sendkey_vp, "field 'cpSendkeyVp'", ViewPager.class);
    target.cpSendkeyPwded = Utils.findRequiredViewAsType(source, R.id.cp_sendkey_pwded, "field 'cpSendkeyPwded'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cp_sendkey_shear_email, "field 'cpSendkeyShearEmail' and method 'onAboutClick'");
    target.cpSendkeyShearEmail = Utils.castView(view, R.id.cp_sendkey_shear_email, "field 'cpSendkeyShearEmail'", ImageView.class);
    shearEmailClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cp_sendkey_shear_msg, "field 'cpSendkeyShearMsg' and method 'onAboutClick'");
    target.cpSendkeyShearMsg = Utils.castView(view, R.id.cp_sendkey_shear_msg, "field 'cpSendkeyShearMsg'", ImageView.class);
    shearMsgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    target.cpSendkeyShearLl = Utils.findRequiredViewAsType(source, R.id.cp_sendkey_shear_ll, "field 'cpSendkeyShearLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CPLockSendPwdActivity target = this.target;
    // A second call throws IllegalStateException because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call fails the guard above.
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout's views.
    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.tvTitle = null;
    target.cpSendkeyOnce = null;
    target.cpSendkeyHour = null;
    target.cpSendkeyDay = null;
    target.cpSendkeyClear = null;
    target.cpSendkeyVp = null;
    target.cpSendkeyPwded = null;
    target.cpSendkeyShearEmail = null;
    target.cpSendkeyShearMsg = null;
    target.cpSendkeyShearLl = null;

    // Listeners are removed from the kept views so they no longer call into the activity, and then
    // the references are dropped.
    rlLeftClickView.setOnClickListener(null);
    rlLeftClickView = null;
    onceClickView.setOnClickListener(null);
    onceClickView = null;
    hourClickView.setOnClickListener(null);
    hourClickView = null;
    dayClickView.setOnClickListener(null);
    dayClickView = null;
    clearClickView.setOnClickListener(null);
    clearClickView = null;
    shearEmailClickView.setOnClickListener(null);
    shearEmailClickView = null;
    shearMsgClickView.setOnClickListener(null);
    shearMsgClickView = null;
  }
}
