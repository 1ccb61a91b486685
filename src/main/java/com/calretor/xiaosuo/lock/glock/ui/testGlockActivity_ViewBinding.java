/*
 * Wires testGlockActivity's views: the constructor finds the three status TextViews and four
 * Buttons under the source view, stores them in the activity's fields, and routes clicks on the
 * connect, close, open and finish buttons to onAboutClick through debouncing listeners. The four
 * button views are also kept in this object, so unbind can detach their listeners after clearing
 * the activity's fields.
 */
package com.calretor.xiaosuo.lock.glock.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class testGlockActivity_ViewBinding implements Unbinder {
  private testGlockActivity target;

  private View glockConnectView;
  private View glockCloseView;
  private View glockOpenlockView;
  private View glockFinishView;

  public testGlockActivity_ViewBinding(testGlockActivity target) {
    // Uses the activity window's decor view as the root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  public testGlockActivity_ViewBinding(final testGlockActivity target, View source) {
    this.target = target;

    View view;
    // Text-only views are found and cast in one step; a missing id or a wrong view type throws,
    // naming the field in the message.
    target.glockName = Utils.findRequiredViewAsType(source, R.id.glock_name, "field 'glockName'", TextView.class);
    target.glockConnectState = Utils.findRequiredViewAsType(source, R.id.glock_connect_state, "field 'glockConnectState'", TextView.class);
    target.glockPower = Utils.findRequiredViewAsType(source, R.id.glock_power, "field 'glockPower'", TextView.class);
    view = Utils.findRequiredView(source, R.id.glock_connect, "field 'glockConnect' and method 'onAboutClick'");
    target.glockConnect = Utils.castView(view, R.id.glock_connect, "field 'glockConnect'", Button.class);
    glockConnectView = view;
    // DebouncingOnClickListener drops repeat clicks delivered before its flag resets on the next
    // main-loop pass, so a fast double tap reaches onAboutClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.glock_close, "field 'glockClose' and method 'onAboutClick'");
    target.glockClose = Utils.castView(view, R.id.glock_close, "field 'glockClose'", Button.class);
    glockCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.glock_openlock, "field 'glockOpenlock' and method 'onAboutClick'");
    target.glockOpenlock = Utils.castView(view, R.id.glock_openlock, "field 'glockOpenlock'", Button.class);
    glockOpenlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.glock_finish, "field 'glockFinish' and method 'onAboutClick'");
    target.glockFinish = Utils.castView(view, R.id.glock_finish, "field 'glockFinish'", Button.class);
    glockFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    testGlockActivity target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind throws here instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.glockName = null;
    target.glockConnectState = null;
    target.glockPower = null;
    target.glockConnect = null;
    target.glockClose = null;
    target.glockOpenlock = null;
    target.glockFinish = null;

    // Listeners are removed through the kept views, because the activity's button fields were
    // nulled just above.
    glockConnectView.setOnClickListener(null);
    glockConnectView = null;
    glockCloseView.setOnClickListener(null);
    glockCloseView = null;
    glockOpenlockView.setOnClickListener(null);
    glockOpenlockView = null;
    glockFinishView.setOnClickListener(null);
    glockFinishView = null;
  }
}
