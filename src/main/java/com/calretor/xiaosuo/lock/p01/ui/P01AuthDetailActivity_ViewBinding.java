/*
 * Connects the authorization detail screen's layout to its activity. On construction it finds each
 * required view under a root view and stores it in the matching field of the activity. For
 * seventeen of those views it also installs a debouncing click listener that passes the clicked
 * view to the activity's single onViewClicked method. The clickable views are kept in this
 * object's own fields so unbind can later detach their listeners. Construction must happen before
 * the activity reads any of these fields, and unbind may run only once; after it, all 33 activity
 * fields set here are null again.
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

/**
 * Implements ButterKnife's Unbinder so the owner can release the bindings, both the activity's
 * view fields and the click listeners, when the screen is torn down.
 */
public class P01AuthDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set in the constructor and cleared at the start of unbind, and
   * a null value here is what marks the bindings as already released.
   */
  private P01AuthDetailActivity target;

  /**
   * Views that received a click listener, kept so unbind can reset each listener to null. The
   * activity's own fields would not be enough, because the start-time row is bound for clicks only
   * and has no activity field.
   */
  private View rlLeftClickView;
  private View authAddLimitWorkTimeClickView;
  private View p01AuthEdStopTimeLlClickView;
  private View p01AuthEdSendPwdSwitchClickView;
  private View p01AuthEdFingerJianClickView;
  private View p01AuthEdFingerAddClickView;
  private View p01AuthEdFingerSwitchClickView;
  private View p01AuthEdPwdJianClickView;
  private View p01AuthEdPwdAddClickView;
  private View p01AuthEdPwdSwitchClickView;
  private View p01AuthEdCardJianClickView;
  private View p01AuthEdCardAddClickView;
  private View p01AuthEdCardSwitchClickView;
  private View p01AuthEdUserSwitchClickView;
  private View authEdSaveClickView;
  private View authEdDelClickView;
  private View p01AuthEdStartTimeLlClickView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity window. The activity's content view must already be set, or the required lookups
   * below fail.
   */
  public P01AuthDetailActivity_ViewBinding(P01AuthDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException if the id is absent from the layout, and its
   * message carries the quoted description naming the field or method. A layout change that drops
   * an id therefore fails at bind time rather than later as a null field.
   */
  public P01AuthDetailActivity_ViewBinding(final P01AuthDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step. A view whose class is not ImageView also
    // fails with an exception.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    // For views that also take clicks, finding and casting are split so the raw View can be kept.
    // The local variable is reused for each such view, and the same instance is stored both in the
    // activity field and in the matching click-view field.
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftClickView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // has run on the main thread, so a fast double tap calls onViewClicked once. Every listener in
    // this constructor forwards to that same method, so it must tell sources apart by the view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rlRight and imgRight are bound as plain fields with no listener, so clicks on the right-hand
    // header area are not routed through this binding.
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.p01AuthEdAccountTv = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_account_tv, "field 'p01AuthEdAccountTv'", TextView.class);
    target.p01AuthEdSenderTv = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_sender_tv, "field 'p01AuthEdSenderTv'", TextView.class);
    target.p01AuthEdSendTimeTv = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_send_time_tv, "field 'p01AuthEdSendTimeTv'", TextView.class);
    target.p01AuthEdLoop = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_loop, "field 'p01AuthEdLoop'", TextView.class);
    // The work-time-limit row is clickable and is also exposed to the activity as a LinearLayout
    // field.
    view = Utils.findRequiredView(source, R.id.auth_add_limit_work_time_ll, "field 'authAddLimitWorkTimeLl' and method 'onViewClicked'");
    target.authAddLimitWorkTimeLl = Utils.castView(view, R.id.auth_add_limit_work_time_ll, "field 'authAddLimitWorkTimeLl'", LinearLayout.class);
    authAddLimitWorkTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The start and stop time texts are plain fields. The stop-time row gets its listener just
    // below, while the start-time row's listener is attached only at the end of the constructor.
    target.p01AuthEdStartTime = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_start_time, "field 'p01AuthEdStartTime'", TextView.class);
    target.p01AuthEdStopTime = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_stop_time, "field 'p01AuthEdStopTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_stop_time_ll, "field 'p01AuthEdStopTimeLl' and method 'onViewClicked'");
    target.p01AuthEdStopTimeLl = Utils.castView(view, R.id.p01_auth_ed_stop_time_ll, "field 'p01AuthEdStopTimeLl'", LinearLayout.class);
    p01AuthEdStopTimeLlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthEdTimeLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_time_ll, "field 'p01AuthEdTimeLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_send_pwd_switch, "field 'p01AuthEdSendPwdSwitch' and method 'onViewClicked'");
    target.p01AuthEdSendPwdSwitch = Utils.castView(view, R.id.p01_auth_ed_send_pwd_switch, "field 'p01AuthEdSendPwdSwitch'", ImageView.class);
    p01AuthEdSendPwdSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The finger, password and card groups follow the same pattern: a clickable jian view, a count
    // text, a clickable add view, a container layout and a clickable switch image. Every clickable
    // view in the three groups reports to onViewClicked.
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_finger_jian, "field 'p01AuthEdFingerJian' and method 'onViewClicked'");
    target.p01AuthEdFingerJian = Utils.castView(view, R.id.p01_auth_ed_finger_jian, "field 'p01AuthEdFingerJian'", TextView.class);
    p01AuthEdFingerJianClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthEdFingerCountTv = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_finger_count_tv, "field 'p01AuthEdFingerCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_finger_add, "field 'p01AuthEdFingerAdd' and method 'onViewClicked'");
    target.p01AuthEdFingerAdd = Utils.castView(view, R.id.p01_auth_ed_finger_add, "field 'p01AuthEdFingerAdd'", TextView.class);
    p01AuthEdFingerAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthEdFingerLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_finger_ll, "field 'p01AuthEdFingerLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_finger_switch, "field 'p01AuthEdFingerSwitch' and method 'onViewClicked'");
    target.p01AuthEdFingerSwitch = Utils.castView(view, R.id.p01_auth_ed_finger_switch, "field 'p01AuthEdFingerSwitch'", ImageView.class);
    p01AuthEdFingerSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_pwd_jian, "field 'p01AuthEdPwdJian' and method 'onViewClicked'");
    target.p01AuthEdPwdJian = Utils.castView(view, R.id.p01_auth_ed_pwd_jian, "field 'p01AuthEdPwdJian'", TextView.class);
    p01AuthEdPwdJianClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthEdPwdCount = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_pwd_count, "field 'p01AuthEdPwdCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_pwd_add, "field 'p01AuthEdPwdAdd' and method 'onViewClicked'");
    target.p01AuthEdPwdAdd = Utils.castView(view, R.id.p01_auth_ed_pwd_add, "field 'p01AuthEdPwdAdd'", TextView.class);
    p01AuthEdPwdAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthEdPwdLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_pwd_ll, "field 'p01AuthEdPwdLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_pwd_switch, "field 'p01AuthEdPwdSwitch' and method 'onViewClicked'");
    target.p01AuthEdPwdSwitch = Utils.castView(view, R.id.p01_auth_ed_pwd_switch, "field 'p01AuthEdPwdSwitch'", ImageView.class);
    p01AuthEdPwdSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_card_jian, "field 'p01AuthEdCardJian' and method 'onViewClicked'");
    target.p01AuthEdCardJian = Utils.castView(view, R.id.p01_auth_ed_card_jian, "field 'p01AuthEdCardJian'", TextView.class);
    p01AuthEdCardJianClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthEdCardCount = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_card_count, "field 'p01AuthEdCardCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_card_add, "field 'p01AuthEdCardAdd' and method 'onViewClicked'");
    target.p01AuthEdCardAdd = Utils.castView(view, R.id.p01_auth_ed_card_add, "field 'p01AuthEdCardAdd'", TextView.class);
    p01AuthEdCardAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthEdCardLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_card_ll, "field 'p01AuthEdCardLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_card_switch, "field 'p01AuthEdCardSwitch' and method 'onViewClicked'");
    target.p01AuthEdCardSwitch = Utils.castView(view, R.id.p01_auth_ed_card_switch, "field 'p01AuthEdCardSwitch'", ImageView.class);
    p01AuthEdCardSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The user switch image is clickable, while its containing row is bound as a plain field only.
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_user_switch, "field 'p01AuthEdUserSwitch' and method 'onViewClicked'");
    target.p01AuthEdUserSwitch = Utils.castView(view, R.id.p01_auth_ed_user_switch, "field 'p01AuthEdUserSwitch'", ImageView.class);
    p01AuthEdUserSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthEdUserSwitchLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_ed_user_switch_ll, "field 'p01AuthEdUserSwitchLl'", LinearLayout.class);
    // Save and delete are TextViews used as buttons; both go through the same shared click
    // handler.
    view = Utils.findRequiredView(source, R.id.auth_ed_save, "field 'authEdSave' and method 'onViewClicked'");
    target.authEdSave = Utils.castView(view, R.id.auth_ed_save, "field 'authEdSave'", TextView.class);
    authEdSaveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_ed_del, "field 'authEdDel' and method 'onViewClicked'");
    target.authEdDel = Utils.castView(view, R.id.auth_ed_del, "field 'authEdDel'", TextView.class);
    authEdDelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description mentions only the method, so this row gets no field on the activity. Its
    // view is reachable afterwards only through p01AuthEdStartTimeLlClickView, which unbind uses
    // to detach the listener.
    view = Utils.findRequiredView(source, R.id.p01_auth_ed_start_time_ll, "method 'onViewClicked'");
    p01AuthEdStartTimeLlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the activity's view fields first, then removes each click listener. Removing the
   * listeners matters because each anonymous listener captures the final target, so a view left
   * holding one would keep the activity reachable.
   */
  @Override
  public void unbind() {
    P01AuthDetailActivity target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled before anything else, so even if a later step fails, this binding
    // already counts as released.
    this.target = null;

    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.p01AuthEdAccountTv = null;
    target.p01AuthEdSenderTv = null;
    target.p01AuthEdSendTimeTv = null;
    target.p01AuthEdLoop = null;
    target.authAddLimitWorkTimeLl = null;
    target.p01AuthEdStartTime = null;
    target.p01AuthEdStopTime = null;
    target.p01AuthEdStopTimeLl = null;
    target.p01AuthEdTimeLl = null;
    target.p01AuthEdSendPwdSwitch = null;
    target.p01AuthEdFingerJian = null;
    target.p01AuthEdFingerCountTv = null;
    target.p01AuthEdFingerAdd = null;
    target.p01AuthEdFingerLl = null;
    target.p01AuthEdFingerSwitch = null;
    target.p01AuthEdPwdJian = null;
    target.p01AuthEdPwdCount = null;
    target.p01AuthEdPwdAdd = null;
    target.p01AuthEdPwdLl = null;
    target.p01AuthEdPwdSwitch = null;
    target.p01AuthEdCardJian = null;
    target.p01AuthEdCardCount = null;
    target.p01AuthEdCardAdd = null;
    target.p01AuthEdCardLl = null;
    target.p01AuthEdCardSwitch = null;
    target.p01AuthEdUserSwitch = null;
    target.p01AuthEdUserSwitchLl = null;
    target.authEdSave = null;
    target.authEdDel = null;

    // None of these click-view fields can be null on a first unbind, because the constructor
    // either assigned all seventeen or threw before the object existed.
    rlLeftClickView.setOnClickListener(null);
    rlLeftClickView = null;
    authAddLimitWorkTimeClickView.setOnClickListener(null);
    authAddLimitWorkTimeClickView = null;
    p01AuthEdStopTimeLlClickView.setOnClickListener(null);
    p01AuthEdStopTimeLlClickView = null;
    p01AuthEdSendPwdSwitchClickView.setOnClickListener(null);
    p01AuthEdSendPwdSwitchClickView = null;
    p01AuthEdFingerJianClickView.setOnClickListener(null);
    p01AuthEdFingerJianClickView = null;
    p01AuthEdFingerAddClickView.setOnClickListener(null);
    p01AuthEdFingerAddClickView = null;
    p01AuthEdFingerSwitchClickView.setOnClickListener(null);
    p01AuthEdFingerSwitchClickView = null;
    p01AuthEdPwdJianClickView.setOnClickListener(null);
    p01AuthEdPwdJianClickView = null;
    p01AuthEdPwdAddClickView.setOnClickListener(null);
    p01AuthEdPwdAddClickView = null;
    p01AuthEdPwdSwitchClickView.setOnClickListener(null);
    p01AuthEdPwdSwitchClickView = null;
    p01AuthEdCardJianClickView.setOnClickListener(null);
    p01AuthEdCardJianClickView = null;
    p01AuthEdCardAddClickView.setOnClickListener(null);
    p01AuthEdCardAddClickView = null;
    p01AuthEdCardSwitchClickView.setOnClickListener(null);
    p01AuthEdCardSwitchClickView = null;
    p01AuthEdUserSwitchClickView.setOnClickListener(null);
    p01AuthEdUserSwitchClickView = null;
    authEdSaveClickView.setOnClickListener(null);
    authEdSaveClickView = null;
    authEdDelClickView.setOnClickListener(null);
    authEdDelClickView = null;
    // The start-time row's listener is the only one with no matching activity field to clear
    // above.
    p01AuthEdStartTimeLlClickView.setOnClickListener(null);
    p01AuthEdStartTimeLlClickView = null;
  }
}
