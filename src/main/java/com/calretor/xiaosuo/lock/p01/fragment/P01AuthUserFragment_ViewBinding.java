/*
 * Binds the views of the user-authorization form to fields of a P01AuthUserFragment and routes
 * their clicks back to it, using the ButterKnife library. The constructor looks up every view by
 * id in the given root view, casts it to its declared widget type and stores it on the fragment.
 * For the 14 clickable views it also installs a debouncing click listener that calls the
 * fragment's onViewClicked with the clicked view. unbind undoes all of this exactly once, so the
 * constructor must have run first and unbind may not be called twice.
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

public class P01AuthUserFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is set to null by unbind, and unbind uses that null to detect a
   * second call.
   */
  private P01AuthUserFragment target;

  /**
   * This field and the 13 like it below keep each clickable view so that unbind can detach its
   * listener. The fragment's own fields are nulled first, so it cannot be used for this.
   */
  private View startTimeLlClick;

  private View stopTimeLlClick;

  private View sendPwdSwitchClick;

  private View fingerJianClick;

  private View fingerAddClick;

  private View fingerSwitchClick;

  private View pwdJianClick;

  private View pwdAddClick;

  private View pwdSwitchClick;

  private View cardJianClick;

  private View cardAddClick;

  private View cardSwitchClick;

  private View userSwitchClick;

  private View addBtnClick;

  /**
   * The source is the inflated root view to search by id. Any lookup that finds no view, or a view
   * of the wrong class, throws at once, so a layout change that drops or retypes one of these ids
   * fails here rather than at the first click.
   */
  public P01AuthUserFragment_ViewBinding(P01AuthUserFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the cast in one call. The quoted description
    // names the field in the exception message if the id is missing.
    target.p01AuthAddAccount = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_account, "field 'p01AuthAddAccount'", EditText.class);
    View view;
    // Clickable views are found with findRequiredView and cast in a separate step. The untyped
    // reference can then be kept for the listener and cleared in unbind.
    view = Utils.findRequiredView(source, R.id.p01_auth_add_start_time_ll, "field 'p01AuthAddStartTimeLl' and method 'onViewClicked'");
    target.p01AuthAddStartTimeLl = Utils.castView(view, R.id.p01_auth_add_start_time_ll, "field 'p01AuthAddStartTimeLl'", LinearLayout.class);
    // The view is recorded before its listener is set. unbind relies on every one of the 14 click
    // fields being non-null, and calls setOnClickListener(null) on each without a check.
    startTimeLlClick = view;
    // DebouncingOnClickListener drops a click that arrives before its previous click has been
    // released on the main thread. This keeps a double tap on, for example, the add button from
    // running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every listener calls the same onViewClicked and passes the clicked view. The fragment
        // must therefore tell the 14 sources apart, for example by view id, and a new clickable
        // view needs a matching branch there.
        target.onViewClicked(clicked);
      }
    });
    target.p01AuthAddStartTime = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_start_time, "field 'p01AuthAddStartTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_stop_time_ll, "field 'p01AuthAddStopTimeLl' and method 'onViewClicked'");
    target.p01AuthAddStopTimeLl = Utils.castView(view, R.id.p01_auth_add_stop_time_ll, "field 'p01AuthAddStopTimeLl'", LinearLayout.class);
    stopTimeLlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.p01AuthAddStopTime = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_stop_time, "field 'p01AuthAddStopTime'", TextView.class);
    // The time row container is bound only as a field and gets no listener. Only its two inner
    // rows, start and stop, react to clicks.
    target.authAddTimeLl = Utils.findRequiredViewAsType(source, R.id.auth_add_time_ll, "field 'authAddTimeLl'", LinearLayout.class);
    // The switch is bound as an ImageView, not a toggle widget. Any on/off state must be kept by
    // the fragment's click handling, not by this view.
    view = Utils.findRequiredView(source, R.id.p01_auth_add_send_pwd_switch, "field 'p01AuthAddSendPwdSwitch' and method 'onViewClicked'");
    target.p01AuthAddSendPwdSwitch = Utils.castView(view, R.id.p01_auth_add_send_pwd_switch, "field 'p01AuthAddSendPwdSwitch'", ImageView.class);
    sendPwdSwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_auth_add_finger_jian, "field 'p01AuthAddFingerJian' and method 'onViewClicked'");
    target.p01AuthAddFingerJian = Utils.castView(view, R.id.p01_auth_add_finger_jian, "field 'p01AuthAddFingerJian'", TextView.class);
    fingerJianClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.p01AuthAddFingerCountTv = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_finger_count_tv, "field 'p01AuthAddFingerCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_finger_add, "field 'p01AuthAddFingerAdd' and method 'onViewClicked'");
    target.p01AuthAddFingerAdd = Utils.castView(view, R.id.p01_auth_add_finger_add, "field 'p01AuthAddFingerAdd'", TextView.class);
    fingerAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The finger, password and card sections each follow the same pattern: a minus-side button, a
    // count label, an add button, a container and a switch. Only the count label and container get
    // no listener.
    target.p01AuthAddFingerLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_finger_ll, "field 'p01AuthAddFingerLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_finger_switch, "field 'p01AuthAddFingerSwitch' and method 'onViewClicked'");
    target.p01AuthAddFingerSwitch = Utils.castView(view, R.id.p01_auth_add_finger_switch, "field 'p01AuthAddFingerSwitch'", ImageView.class);
    fingerSwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_auth_add_pwd_jian, "field 'p01AuthAddPwdJian' and method 'onViewClicked'");
    target.p01AuthAddPwdJian = Utils.castView(view, R.id.p01_auth_add_pwd_jian, "field 'p01AuthAddPwdJian'", TextView.class);
    pwdJianClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.p01AuthAddPwdCount = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_pwd_count, "field 'p01AuthAddPwdCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_pwd_add, "field 'p01AuthAddPwdAdd' and method 'onViewClicked'");
    target.p01AuthAddPwdAdd = Utils.castView(view, R.id.p01_auth_add_pwd_add, "field 'p01AuthAddPwdAdd'", TextView.class);
    pwdAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.p01AuthAddPwdLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_pwd_ll, "field 'p01AuthAddPwdLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_pwd_switch, "field 'p01AuthAddPwdSwitch' and method 'onViewClicked'");
    target.p01AuthAddPwdSwitch = Utils.castView(view, R.id.p01_auth_add_pwd_switch, "field 'p01AuthAddPwdSwitch'", ImageView.class);
    pwdSwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_auth_add_card_jian, "field 'p01AuthAddCardJian' and method 'onViewClicked'");
    target.p01AuthAddCardJian = Utils.castView(view, R.id.p01_auth_add_card_jian, "field 'p01AuthAddCardJian'", TextView.class);
    cardJianClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.p01AuthAddCardCount = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_card_count, "field 'p01AuthAddCardCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_card_add, "field 'p01AuthAddCardAdd' and method 'onViewClicked'");
    target.p01AuthAddCardAdd = Utils.castView(view, R.id.p01_auth_add_card_add, "field 'p01AuthAddCardAdd'", TextView.class);
    cardAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.p01AuthAddCardLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_card_ll, "field 'p01AuthAddCardLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.p01_auth_add_card_switch, "field 'p01AuthAddCardSwitch' and method 'onViewClicked'");
    target.p01AuthAddCardSwitch = Utils.castView(view, R.id.p01_auth_add_card_switch, "field 'p01AuthAddCardSwitch'", ImageView.class);
    cardSwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_auth_add_user_switch, "field 'p01AuthAddUserSwitch' and method 'onViewClicked'");
    target.p01AuthAddUserSwitch = Utils.castView(view, R.id.p01_auth_add_user_switch, "field 'p01AuthAddUserSwitch'", ImageView.class);
    userSwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.p01AuthAddUserSwitchLl = Utils.findRequiredViewAsType(source, R.id.p01_auth_add_user_switch_ll, "field 'p01AuthAddUserSwitchLl'", LinearLayout.class);
    // The last binding; after it, all 25 fragment fields are set and all 14 listeners are in
    // place.
    view = Utils.findRequiredView(source, R.id.p01_auth_add_btn, "field 'p01AuthAddBtn' and method 'onViewClicked'");
    target.p01AuthAddBtn = Utils.castView(view, R.id.p01_auth_add_btn, "field 'p01AuthAddBtn'", TextView.class);
    addBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local so that the field can be cleared right away while the fields
    // below are still reached through the local.
    P01AuthUserFragment target = this.target;
    // A second call finds target already null and throws. Unbinding is one-shot, and callers must
    // not call it again, for example from both onDestroyView and a later teardown path.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means that even if a later step throws, a repeat call
    // still fails fast instead of half-clearing again.
    this.target = null;

    // Nulling all 25 view fields stops the fragment from holding the old view tree after its views
    // are destroyed. Any code that touches these fields after unbind sees null.
    target.p01AuthAddAccount = null;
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

    // Each listener captures the fragment through the constructor's target parameter. Removing it
    // breaks the link from the view back to the fragment, and a late click can no longer reach
    // onViewClicked on an unbound fragment.
    startTimeLlClick.setOnClickListener(null);
    startTimeLlClick = null;
    stopTimeLlClick.setOnClickListener(null);
    stopTimeLlClick = null;
    sendPwdSwitchClick.setOnClickListener(null);
    sendPwdSwitchClick = null;
    fingerJianClick.setOnClickListener(null);
    fingerJianClick = null;
    fingerAddClick.setOnClickListener(null);
    fingerAddClick = null;
    fingerSwitchClick.setOnClickListener(null);
    fingerSwitchClick = null;
    pwdJianClick.setOnClickListener(null);
    pwdJianClick = null;
    pwdAddClick.setOnClickListener(null);
    pwdAddClick = null;
    pwdSwitchClick.setOnClickListener(null);
    pwdSwitchClick = null;
    cardJianClick.setOnClickListener(null);
    cardJianClick = null;
    cardAddClick.setOnClickListener(null);
    cardAddClick = null;
    cardSwitchClick.setOnClickListener(null);
    cardSwitchClick = null;
    userSwitchClick.setOnClickListener(null);
    userSwitchClick = null;
    // The add button is cleared last. After this, the binding holds no references, and the object
    // cannot be rebound, since a new binding needs the constructor again.
    addBtnClick.setOnClickListener(null);
    addBtnClick = null;
  }
}
