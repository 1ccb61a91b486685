/*
 * Binds the views of a fragment's inflated layout into that fragment's fields, wires its clickable
 * views, and undoes both on unbind. The constructor looks up each view by resource id, casts it to
 * the field's widget type and assigns it. Fifteen of those views also get a debounced click
 * listener that forwards to the fragment's single onViewClicked(View) handler, and each of those
 * views is also kept in a private field here. unbind must run once, after the constructor: it
 * nulls the fragment's fields and detaches every listener recorded here.
 */
package com.calretor.xiaosuo.lock.p01.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

/**
 * Implements Unbinder so the fragment can release all its view references through one call; an
 * instance serves one bind, done by the constructor, and one unbind.
 */
public class P01AuthUserLoopFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private P01AuthUserLoopFragment target;

  /**
   * Views that received a click listener are kept here because unbind nulls the fragment's own
   * fields before it detaches the listeners, so it cannot reach the views through the fragment.
   */
  private View authAddLimitWorkTimeLlView;
  private View p01AuthAddStartTimeLlView;
  private View p01AuthAddStopTimeLlView;
  private View p01AuthAddSendPwdSwitchView;
  private View p01AuthAddFingerJianView;
  private View p01AuthAddFingerAddView;
  private View p01AuthAddFingerSwitchView;
  private View p01AuthAddPwdJianView;
  private View p01AuthAddPwdAddView;
  private View p01AuthAddPwdSwitchView;
  private View p01AuthAddCardJianView;
  private View p01AuthAddCardAddView;
  private View p01AuthAddCardSwitchView;
  private View p01AuthAddUserSwitchView;
  private View p01AuthAddBtnView;

  public P01AuthUserLoopFragment_ViewBinding(final P01AuthUserLoopFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view: it is found once, then cast into the
    // fragment field and also stored in the matching private field, so the field and the listener
    // refer to the same view.
    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent from the
    // layout or the view has another type, so a layout edit that drops or retypes a view fails at
    // bind time instead of leaving a null field.
    target.p01AuthAddAccount = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_account, "field 'p01AuthAddAccount'", EditText.class);
    // The description names both the field and the method, so a missing-view error points at both
    // bindings that depend on this id.
    view = Utils.findRequiredView(source, R.id.auth_add_limit_work_time_ll, "field 'authAddLimitWorkTimeLl' and method 'onViewClicked'");
    target.authAddLimitWorkTimeLl = Utils.castView(view, R.id.auth_add_limit_work_time_ll, "field 'authAddLimitWorkTimeLl'", LinearLayout.class);
    authAddLimitWorkTimeLlView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the previous one, so a quick double tap calls onViewClicked once. The listener captures the
    // final target parameter, so it keeps the fragment reachable until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls this same handler, and the passed view is the only way the
        // handler can tell which one fired.
        target.onViewClicked(p0);
      }
    });
    target.p01AuthAddLoop = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_loop, "field 'p01AuthAddLoop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_start_time_ll, "field 'p01AuthAddStartTimeLl' and method 'onViewClicked'");
    target.p01AuthAddStartTimeLl = Utils.castView(view, R.id.p01_auth_add_start_time_ll, "field 'p01AuthAddStartTimeLl'", LinearLayout.class);
    p01AuthAddStartTimeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthAddStartTime = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_start_time, "field 'p01AuthAddStartTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_stop_time_ll, "field 'p01AuthAddStopTimeLl' and method 'onViewClicked'");
    target.p01AuthAddStopTimeLl = Utils.castView(view, R.id.p01_auth_add_stop_time_ll, "field 'p01AuthAddStopTimeLl'", LinearLayout.class);
    p01AuthAddStopTimeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthAddStopTime = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_stop_time, "field 'p01AuthAddStopTime'", TextView.class);
    // This container, like the other views bound without a listener, is only assigned, so it has
    // no private view field and unbind only nulls the fragment's reference.
    target.authAddTimeLl = Utils.findRequiredViewAsType(source, R.id.auth_add_time_ll, "field 'authAddTimeLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_send_pwd_switch, "field 'p01AuthAddSendPwdSwitch' and method 'onViewClicked'");
    target.p01AuthAddSendPwdSwitch = Utils.castView(view, R.id.p01_auth_add_send_pwd_switch, "field 'p01AuthAddSendPwdSwitch'", ImageView.class);
    p01AuthAddSendPwdSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The Jian and Add views beside each count label, and the switch after them, are all bound to
    // the same handler; the count TextView between them gets no listener.
    view = Utils.findRequiredView(source, R.id.p01_auth_add_finger_jian, "field 'p01AuthAddFingerJian' and method 'onViewClicked'");
    target.p01AuthAddFingerJian = Utils.castView(view, R.id.p01_auth_add_finger_jian, "field 'p01AuthAddFingerJian'", TextView.class);
    p01AuthAddFingerJianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthAddFingerCountTv = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_finger_count_tv, "field 'p01AuthAddFingerCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_finger_add, "field 'p01AuthAddFingerAdd' and method 'onViewClicked'");
    target.p01AuthAddFingerAdd = Utils.castView(view, R.id.p01_auth_add_finger_add, "field 'p01AuthAddFingerAdd'", TextView.class);
    p01AuthAddFingerAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthAddFingerLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_finger_ll, "field 'p01AuthAddFingerLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_finger_switch, "field 'p01AuthAddFingerSwitch' and method 'onViewClicked'");
    target.p01AuthAddFingerSwitch = Utils.castView(view, R.id.p01_auth_add_finger_switch, "field 'p01AuthAddFingerSwitch'", ImageView.class);
    p01AuthAddFingerSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_auth_add_pwd_jian, "field 'p01AuthAddPwdJian' and method 'onViewClicked'");
    target.p01AuthAddPwdJian = Utils.castView(view, R.id.p01_auth_add_pwd_jian, "field 'p01AuthAddPwdJian'", TextView.class);
    p01AuthAddPwdJianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthAddPwdCount = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_pwd_count, "field 'p01AuthAddPwdCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_pwd_add, "field 'p01AuthAddPwdAdd' and method 'onViewClicked'");
    target.p01AuthAddPwdAdd = Utils.castView(view, R.id.p01_auth_add_pwd_add, "field 'p01AuthAddPwdAdd'", TextView.class);
    p01AuthAddPwdAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthAddPwdLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_pwd_ll, "field 'p01AuthAddPwdLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_pwd_switch, "field 'p01AuthAddPwdSwitch' and method 'onViewClicked'");
    target.p01AuthAddPwdSwitch = Utils.castView(view, R.id.p01_auth_add_pwd_switch, "field 'p01AuthAddPwdSwitch'", ImageView.class);
    p01AuthAddPwdSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_auth_add_card_jian, "field 'p01AuthAddCardJian' and method 'onViewClicked'");
    target.p01AuthAddCardJian = Utils.castView(view, R.id.p01_auth_add_card_jian, "field 'p01AuthAddCardJian'", TextView.class);
    p01AuthAddCardJianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthAddCardCount = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_card_count, "field 'p01AuthAddCardCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_card_add, "field 'p01AuthAddCardAdd' and method 'onViewClicked'");
    target.p01AuthAddCardAdd = Utils.castView(view, R.id.p01_auth_add_card_add, "field 'p01AuthAddCardAdd'", TextView.class);
    p01AuthAddCardAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthAddCardLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_card_ll, "field 'p01AuthAddCardLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_card_switch, "field 'p01AuthAddCardSwitch' and method 'onViewClicked'");
    target.p01AuthAddCardSwitch = Utils.castView(view, R.id.p01_auth_add_card_switch, "field 'p01AuthAddCardSwitch'", ImageView.class);
    p01AuthAddCardSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_auth_add_user_switch, "field 'p01AuthAddUserSwitch' and method 'onViewClicked'");
    target.p01AuthAddUserSwitch = Utils.castView(view, R.id.p01_auth_add_user_switch, "field 'p01AuthAddUserSwitch'", ImageView.class);
    p01AuthAddUserSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.p01AuthAddUserSwitchLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_user_switch_ll, "field 'p01AuthAddUserSwitchLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_btn, "field 'p01AuthAddBtn' and method 'onViewClicked'");
    target.p01AuthAddBtn = Utils.castView(view, R.id.p01_auth_add_btn, "field 'p01AuthAddBtn'", TextView.class);
    p01AuthAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The confirm button goes through the same handler as the count and switch controls, so
        // submission is also told apart by the clicked view.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so the nulling below still has the
    // fragment while this binding already counts as cleared.
    P01AuthUserLoopFragment target = this.target;
    // A second unbind call fails here with a clear message instead of a NullPointerException on
    // the listener fields, which the first call has already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's view references lets the destroyed view hierarchy be collected while
    // the fragment object itself lives on, for example on the back stack.
    target.p01AuthAddAccount = null;
    target.authAddLimitWorkTimeLl = null;
    target.p01AuthAddLoop = null;
    target.p01AuthAddStartTimeLl = null;
    target.p01AuthAddStartTime = null;
    target.p01AuthAddStopTimeLl = null;
    target.p01AuthAddStopTime = null;
    target.authAddTimeLl = null;
    target.p01AuthAddSendPwdSwitch = null;
    target.p01AuthAddFingerJian = null;
    target.p01AuthAddFingerCountTv = null;
    target.p01AuthAddFingerAdd = null;
    target.p01AuthAddFingerLl = null;
    target.p01AuthAddFingerSwitch = null;
    target.p01AuthAddPwdJian = null;
    target.p01AuthAddPwdCount = null;
    target.p01AuthAddPwdAdd = null;
    target.p01AuthAddPwdLl = null;
    target.p01AuthAddPwdSwitch = null;
    target.p01AuthAddCardJian = null;
    target.p01AuthAddCardCount = null;
    target.p01AuthAddCardAdd = null;
    target.p01AuthAddCardLl = null;
    target.p01AuthAddCardSwitch = null;
    target.p01AuthAddUserSwitch = null;
    target.p01AuthAddUserSwitchLl = null;
    target.p01AuthAddBtn = null;

    // Removing the listener cuts the link from the view to the anonymous listener that holds the
    // fragment; nulling the field then drops this binding's own hold on the view.
    authAddLimitWorkTimeLlView.setOnClickListener(null);
    authAddLimitWorkTimeLlView = null;
    p01AuthAddStartTimeLlView.setOnClickListener(null);
    p01AuthAddStartTimeLlView = null;
    p01AuthAddStopTimeLlView.setOnClickListener(null);
    p01AuthAddStopTimeLlView = null;
    p01AuthAddSendPwdSwitchView.setOnClickListener(null);
    p01AuthAddSendPwdSwitchView = null;
    p01AuthAddFingerJianView.setOnClickListener(null);
    p01AuthAddFingerJianView = null;
    p01AuthAddFingerAddView.setOnClickListener(null);
    p01AuthAddFingerAddView = null;
    p01AuthAddFingerSwitchView.setOnClickListener(null);
    p01AuthAddFingerSwitchView = null;
    p01AuthAddPwdJianView.setOnClickListener(null);
    p01AuthAddPwdJianView = null;
    p01AuthAddPwdAddView.setOnClickListener(null);
    p01AuthAddPwdAddView = null;
    p01AuthAddPwdSwitchView.setOnClickListener(null);
    p01AuthAddPwdSwitchView = null;
    p01AuthAddCardJianView.setOnClickListener(null);
    p01AuthAddCardJianView = null;
    p01AuthAddCardAddView.setOnClickListener(null);
    p01AuthAddCardAddView = null;
    p01AuthAddCardSwitchView.setOnClickListener(null);
    p01AuthAddCardSwitchView = null;
    p01AuthAddUserSwitchView.setOnClickListener(null);
    p01AuthAddUserSwitchView = null;
    p01AuthAddBtnView.setOnClickListener(null);
    p01AuthAddBtnView = null;
  }
}
