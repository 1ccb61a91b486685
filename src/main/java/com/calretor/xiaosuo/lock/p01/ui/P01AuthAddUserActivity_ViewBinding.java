/*
 * Binds P01AuthAddUserActivity's ten view fields, including the four tab labels and the ViewPager,
 * from the layout by id, and sends clicks on rl_left to onViewClicked. The tab labels get their
 * listeners in the activity's initData, not here. unbind clears all ten fields and the back
 * listener.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class P01AuthAddUserActivity_ViewBinding implements Unbinder {
  private P01AuthAddUserActivity target;

  private View rlLeftClick;

  public P01AuthAddUserActivity_ViewBinding(P01AuthAddUserActivity target) {
    // Searches ids under the window's decor view, so the whole activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  public P01AuthAddUserActivity_ViewBinding(final P01AuthAddUserActivity target, View source) {
    this.target = target;

    View view;
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    // rl_left is the only view bound to a method here; findRequiredView throws with a message
    // naming the field and onViewClicked if it is absent.
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftClick = view;
    // The debouncing listener guards against rapid repeated taps calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.p01AddAuthLimit = Utils.findRequiredViewAsType(source, R.id.p01_add_auth_limit, "field 'p01AddAuthLimit'", TextView.class);
    target.p01AddAuthForever = Utils.findRequiredViewAsType(source, R.id.p01_add_auth_forever, "field 'p01AddAuthForever'", TextView.class);
    target.p01AddAuthOnce = Utils.findRequiredViewAsType(source, R.id.p01_add_auth_once, "field 'p01AddAuthOnce'", TextView.class);
    target.p01AddAuthLoop = Utils.findRequiredViewAsType(source, R.id.p01_add_auth_loop, "field 'p01AddAuthLoop'", TextView.class);
    // A missing pager id throws here, before the activity's initData can set the adapter.
    target.p01AdminAddVp = Utils.findRequiredViewAsType(source, R.id.p01_admin_add_vp, "field 'p01AdminAddVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    P01AuthAddUserActivity target = this.target;
    // unbind may run only once; the cleared target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.tvTitle = null;
    target.p01AddAuthLimit = null;
    target.p01AddAuthForever = null;
    target.p01AddAuthOnce = null;
    target.p01AddAuthLoop = null;
    target.p01AdminAddVp = null;

    // The saved rl_left view lets its listener be removed after the activity's references are
    // already null.
    rlLeftClick.setOnClickListener(null);
    rlLeftClick = null;
  }
}
