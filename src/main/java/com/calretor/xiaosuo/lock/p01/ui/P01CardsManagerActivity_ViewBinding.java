/*
 * Wires the cards screen's layout into the activity's fields when constructed and tears that
 * wiring down in unbind, one bind per instance. The constructor writes view references straight
 * into the activity. It also keeps the three clickable views in its own fields, because unbind
 * nulls the activity's fields before it detaches their listeners. All three listeners call the
 * same onViewClicked, which must tell the views apart by the view it receives. A second unbind
 * throws, since the first clears target.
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
import com.hankkin.library.RefreshSwipeMenuListView;

/**
 * Binds the views of P01CardsManagerActivity by id and routes clicks on rl_left, rl_right and
 * tv_add_card to onViewClicked. unbind() reverses this.
 */
public class P01CardsManagerActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses that as its already-cleared flag.
   */
  private P01CardsManagerActivity target;

  /**
   * Same object as target.tvAddCard, kept here so its listener can still be removed after unbind
   * has nulled that field.
   */
  private View tvAddCardClickView;
  private View rlLeftClickView;
  private View rlRightClickView;

  /**
   * Looks views up in the decor view, so it must run after setContentView.
   */
  public P01CardsManagerActivity_ViewBinding(P01CardsManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view tree holding these ids, not only the decor view. findRequiredView
   * throws when an id is missing, and the cast throws when the view has another class, so a layout
   * mismatch fails here at bind time rather than on first use.
   */
  public P01CardsManagerActivity_ViewBinding(final P01CardsManagerActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message, naming the field and method
    // tied to the id.
    view = Utils.findRequiredView(source, R.id.tv_add_card, "field 'tvAddCard' and method 'onViewClicked'");
    target.tvAddCard = Utils.castView(view, R.id.tv_add_card, "field 'tvAddCard'", TextView.class);
    tvAddCardClickView = view;
    // After one click is handled, the debouncing listener drops further clicks until the main
    // thread runs its next posted task, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in one call.
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.lvCard = Utils.findRequiredViewAsType(source, R.id.lv_card, "field 'lvCard'", RefreshSwipeMenuListView.class);
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_right, "field 'rlRight' and method 'onViewClicked'");
    target.rlRight = Utils.castView(view, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    rlRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    P01CardsManagerActivity target = this.target;
    // Clearing target before anything else makes any later unbind fail here instead of touching
    // fields already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddCard = null;
    target.llEmpty = null;
    target.lvCard = null;
    target.imgLeft = null;
    target.rlLeft = null;
    target.imgRight = null;
    target.rlRight = null;
    target.tvTitle = null;

    // Detaching the listeners drops the anonymous classes' hold on the activity through the
    // captured final target.
    tvAddCardClickView.setOnClickListener(null);
    tvAddCardClickView = null;
    rlLeftClickView.setOnClickListener(null);
    rlLeftClickView = null;
    rlRightClickView.setOnClickListener(null);
    rlRightClickView = null;
  }
}
