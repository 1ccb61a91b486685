/*
 * Connects a MainActivity's views to its fields and sends clicks on thirteen of them to its one
 * onViewClicked handler. The two-argument constructor finds each view by id under a source view
 * and casts it to the field's type. For each clickable view it also keeps the View in a private
 * field and attaches a DebouncingOnClickListener. unbind undoes this: it nulls all twenty bound
 * fields on the activity, then removes and drops each stored click listener. The one-argument
 * constructor searches the window's decor view, so the activity's layout must already be set.
 */
package com.calretor.xiaosuo.activity.main;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.view.ImageViewPlus;
import com.calretor.xiaosuo.view.MyViewPage;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and that is how a second
   * unbind call is detected.
   */
  private MainActivity target;

  /**
   * Each of these thirteen fields holds one clicked view, so unbind can remove its listener later.
   * Each field is assigned by exactly one lookup in the constructor.
   */
  private View view2131165422;

  private View view2131165435;

  private View view2131165438;

  private View view2131165889;

  private View view2131165517;

  private View view2131165521;

  private View view2131165523;

  private View view2131165526;

  private View view2131165516;

  private View view2131165525;

  private View view2131165519;

  private View view2131165518;

  private View view2131165922;

  public MainActivity_ViewBinding(MainActivity target) {
    // Lookups cover the whole window hierarchy, so every required id must be present in the
    // inflated layout, or the first missing one fails.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup. It holds the found view just long enough to cast it into
    // the activity field and to store it for listener removal.
    View view;
    // The description string is only used in the exception message when R.id.img_head is not found
    // under source.
    view = Utils.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onViewClicked'");
    // castView checks that the found view is an ImageViewPlus and fails with the field description
    // if it is not.
    target.imgHead = Utils.castView(view, R.id.img_head, "field 'imgHead'", ImageViewPlus.class);
    view2131165422 = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // debounced, so a quick double tap reaches onViewClicked once. The handler gets the view
    // itself and can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_search_device, "field 'imgSearchDevice' and method 'onViewClicked'");
    target.imgSearchDevice = Utils.castView(view, R.id.img_search_device, "field 'imgSearchDevice'", ImageView.class);
    view2131165435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_to_setting, "field 'imgToSetting' and method 'onViewClicked'");
    target.imgToSetting = Utils.castView(view, R.id.img_to_setting, "field 'imgToSetting'", ImageView.class);
    view2131165438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one call. They are not kept in a private
    // field, because unbind only has to null them on the target.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_device, "field 'tvAddDevice' and method 'onViewClicked'");
    target.tvAddDevice = Utils.castView(view, R.id.tv_add_device, "field 'tvAddDevice'", TextView.class);
    view2131165889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.lock_ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.lock_viewpage, "field 'viewPager'", MyViewPage.class);
    target.myDoorLockHead = Utils.findRequiredViewAsType(source, R.id.my_door_lock_head, "field 'myDoorLockHead'", ImageViewPlus.class);
    target.myDoorLockNickname = Utils.findRequiredViewAsType(source, R.id.my_door_lock_nickname, "field 'myDoorLockNickname'", TextView.class);
    target.myDoorLockPhone = Utils.findRequiredViewAsType(source, R.id.my_door_lock_phone, "field 'myDoorLockPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_account, "field 'llAccount' and method 'onViewClicked'");
    target.llAccount = Utils.castView(view, R.id.ll_account, "field 'llAccount'", LinearLayout.class);
    view2131165517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Field llMain is bound to id ll_devlist. The field name and the id differ, so look up this
    // row by its id.
    view = Utils.findRequiredView(source, R.id.ll_devlist, "field 'llMain' and method 'onViewClicked'");
    target.llMain = Utils.castView(view, R.id.ll_devlist, "field 'llMain'", LinearLayout.class);
    view2131165521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gateway_list, "field 'llGatewayList' and method 'onViewClicked'");
    target.llGatewayList = Utils.castView(view, R.id.ll_gateway_list, "field 'llGatewayList'", LinearLayout.class);
    view2131165523 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message_center, "field 'llMessageCenter' and method 'onViewClicked'");
    target.llMessageCenter = Utils.castView(view, R.id.ll_message_center, "field 'llMessageCenter'", LinearLayout.class);
    view2131165526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_us, "field 'llAboutUs' and method 'onViewClicked'");
    target.llAboutUs = Utils.castView(view, R.id.ll_about_us, "field 'llAboutUs'", LinearLayout.class);
    view2131165516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_instruction, "field 'llInstruction' and method 'onViewClicked'");
    target.llInstruction = Utils.castView(view, R.id.ll_instruction, "field 'llInstruction'", LinearLayout.class);
    view2131165525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_password, "field 'llChangePassword' and method 'onViewClicked'");
    target.llChangePassword = Utils.castView(view, R.id.ll_change_password, "field 'llChangePassword'", LinearLayout.class);
    view2131165519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_lau, "field 'llChangeLau' and method 'onViewClicked'");
    target.llChangeLau = Utils.castView(view, R.id.ll_change_lau, "field 'llChangeLau'", LinearLayout.class);
    view2131165518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_log_out, "field 'tvLogOut' and method 'onViewClicked'");
    target.tvLogOut = Utils.castView(view, R.id.tv_log_out, "field 'tvLogOut'", TextView.class);
    view2131165922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // If any lookup throws partway through, the fields assigned before it stay set on the activity
    // and no binding object is returned.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and cleared first, so a repeated unbind fails on the null
    // check instead of clearing twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views. Later code in the activity
    // that reads them gets null.
    target.imgHead = null;
    target.imgSearchDevice = null;
    target.imgToSetting = null;
    target.tvName = null;
    target.tvAddDevice = null;
    target.llEmpty = null;
    target.viewPager = null;
    target.myDoorLockHead = null;
    target.myDoorLockNickname = null;
    target.myDoorLockPhone = null;
    target.llAccount = null;
    target.llMain = null;
    target.llGatewayList = null;
    target.llMessageCenter = null;
    target.llAboutUs = null;
    target.llInstruction = null;
    target.llChangePassword = null;
    target.llChangeLau = null;
    target.tvLogOut = null;
    target.drawerLayout = null;

    // Each listener is an anonymous class that captures target. Removing it before the reference
    // is dropped stops a view that outlives the activity from keeping the activity reachable.
    view2131165422.setOnClickListener(null);
    view2131165422 = null;
    view2131165435.setOnClickListener(null);
    view2131165435 = null;
    view2131165438.setOnClickListener(null);
    view2131165438 = null;
    view2131165889.setOnClickListener(null);
    view2131165889 = null;
    view2131165517.setOnClickListener(null);
    view2131165517 = null;
    view2131165521.setOnClickListener(null);
    view2131165521 = null;
    view2131165523.setOnClickListener(null);
    view2131165523 = null;
    view2131165526.setOnClickListener(null);
    view2131165526 = null;
    view2131165516.setOnClickListener(null);
    view2131165516 = null;
    view2131165525.setOnClickListener(null);
    view2131165525 = null;
    view2131165519.setOnClickListener(null);
    view2131165519 = null;
    view2131165518.setOnClickListener(null);
    view2131165518 = null;
    view2131165922.setOnClickListener(null);
    view2131165922 = null;
  }
}
