/*
 * Attaches the record screen's nine views to the activity at construction and releases them in
 * unbind. Four of them forward clicks to the activity. The rest are plain references the activity
 * fills itself, among them the swipe refresh layout and the RecyclerView. The four click views are
 * cached in this object so unbind can detach their listeners after clearing the activity's fields.
 * Only one unbind is allowed, because the null target makes another call throw.
 */
package com.calretor.xiaosuo.lock.p01.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

/**
 * Binds the views of P01RecordActivity by id. img_back, img_search, p01_record_open_type_rl and
 * p01_record_time_rl call onViewClicked, which switches on the view id. unbind() reverses this.
 */
public class P01RecordActivity_ViewBinding implements Unbinder {
  /**
   * The only ownership check: unbind nulls it, and a null here means the bindings were already
   * cleared.
   */
  private P01RecordActivity target;

  /**
   * These four fields hold the same view objects as the matching activity fields. Listener removal
   * in unbind uses them, because by then the activity's fields are already null.
   */
  private View imgBackClickView;
  private View imgSearchClickView;
  private View openTypeRlClickView;
  private View timeRlClickView;

  /**
   * Looks views up in the decor view, so it must run after setContentView.
   */
  public P01RecordActivity_ViewBinding(P01RecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Passing a source other than the decor view, such as a separately inflated root, runs the same
   * binding on that tree. Every lookup is required: a missing id or a view of another class throws
   * IllegalStateException, and fields bound before it stay set.
   */
  public P01RecordActivity_ViewBinding(final P01RecordActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is looked up once, cast into its field and reused for the listener, so
    // the field and the listener sit on the same object.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackClickView = view;
    // After one click is handled, further clicks on any debounced view are dropped until the main
    // thread runs its next queued task, so a double tap on back fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_search, "field 'imgSearch' and method 'onViewClicked'");
    target.imgSearch = Utils.castView(view, R.id.img_search, "field 'imgSearch'", ImageView.class);
    imgSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.p01_record_open_type_rl, "field 'p01RecordOpenTypeRl' and method 'onViewClicked'");
    target.p01RecordOpenTypeRl = Utils.castView(view, R.id.p01_record_open_type_rl, "field 'p01RecordOpenTypeRl'", RelativeLayout.class);
    openTypeRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These five views are bound by type only and get no listener; the activity sets their
    // content.
    target.p01RecordOpenDate = Utils.findRequiredViewAsType(source, R.id.p01_record_open_date, "field 'p01RecordOpenDate'", TextView.class);
    target.p01RecordRefresh = Utils.findRequiredViewAsType(source, R.id.p01_record_refresh, "field 'p01RecordRefresh'", SwipeRefreshLayout.class);
    target.p01RecordRv = Utils.findRequiredViewAsType(source, R.id.p01_record_rv, "field 'p01RecordRv'", RecyclerView.class);
    target.p01RecordOpenType = Utils.findRequiredViewAsType(source, R.id.p01_record_open_type, "field 'p01RecordOpenType'", TextView.class);
    target.p01RecordTimeSortImg = Utils.findRequiredViewAsType(source, R.id.p01_record_time_sort_img, "field 'p01RecordTimeSortImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.p01_record_time_rl, "field 'p01RecordTimeRl' and method 'onViewClicked'");
    target.p01RecordTimeRl = Utils.castView(view, R.id.p01_record_time_rl, "field 'p01RecordTimeRl'", RelativeLayout.class);
    timeRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    P01RecordActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here rather than null the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.imgSearch = null;
    target.p01RecordOpenTypeRl = null;
    target.p01RecordOpenDate = null;
    target.p01RecordRefresh = null;
    target.p01RecordRv = null;
    target.p01RecordOpenType = null;
    target.p01RecordTimeSortImg = null;
    target.p01RecordTimeRl = null;

    // Each cached view loses its listener and the cache is cleared, so the views no longer keep
    // the activity reachable through the captured target.
    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;
    imgSearchClickView.setOnClickListener(null);
    imgSearchClickView = null;
    openTypeRlClickView.setOnClickListener(null);
    openTypeRlClickView = null;
    timeRlClickView.setOnClickListener(null);
    timeRlClickView = null;
  }
}
