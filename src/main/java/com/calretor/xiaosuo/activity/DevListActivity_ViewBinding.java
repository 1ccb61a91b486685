/*
 * Binds the views of a DevListActivity layout onto the activity's fields and routes clicks on four
 * of them to the activity's onClick, then clears everything in unbind. The constructor finds,
 * casts and assigns each view by id, and it stores the clickable ones so their listeners can be
 * removed later. The layout must already be set when binding runs, and unbind may be called only
 * once per instance.
 */
package com.calretor.xiaosuo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;
import com.hankkin.library.RefreshSwipeMenuListView;

public class DevListActivity_ViewBinding implements Unbinder {
    private DevListActivity target;
    /**
     * References to the four clickable views, kept only so that unbind can detach their listeners.
     * The top bar, the list and the empty-state layout are bound without listeners.
     */
    private View view2131165592;
    private View view2131165593;
    private View view2131165591;
    private View view2131165596;

    /**
     * Searches the whole window through the decor view, so the activity's content view must be
     * inflated before this runs.
     */
    public DevListActivity_ViewBinding(DevListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DevListActivity_ViewBinding(final DevListActivity target, View source) {
        this.target = target;
        // A missing id throws here, and the description names both the field and the onClick
        // method in the error message.
        View view = Utils.findRequiredView(source, R.id.main_img_back, "field 'mainImgBack' and method 'onClick'");
        target.mainImgBack = Utils.castView(view, R.id.main_img_back, "field 'mainImgBack'", ImageView.class);
        this.view2131165592 = view;
        // Debouncing collapses rapid repeat taps into one onClick call. onClick receives the
        // tapped view and must tell the four sources apart from it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.main_img_search_main, "field 'mainImgSearchMain' and method 'onClick'");
        target.mainImgSearchMain = Utils.castView(view2, R.id.main_img_search_main, "field 'mainImgSearchMain'", ImageView.class);
        this.view2131165593 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.main_img_add_device, "field 'mainImgAddDevice' and method 'onClick'");
        target.mainImgAddDevice = Utils.castView(view3, R.id.main_img_add_device, "field 'mainImgAddDevice'", ImageView.class);
        this.view2131165591 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mainLinearTop = Utils.findRequiredViewAsType(source, R.id.main_linear_top, "field 'mainLinearTop'", LinearLayout.class);
        // The list field is typed as the library's RefreshSwipeMenuListView, and the cast fails at
        // bind time if the layout declares a different class there.
        target.mainDevList = Utils.findRequiredViewAsType(source, R.id.main_dev_list, "field 'mainDevList'", RefreshSwipeMenuListView.class);
        View view4 = Utils.findRequiredView(source, R.id.main_tv_add_device, "field 'mainTvAddDevice' and method 'onClick'");
        target.mainTvAddDevice = Utils.castView(view4, R.id.main_tv_add_device, "field 'mainTvAddDevice'", TextView.class);
        this.view2131165596 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // mainLlEmpty is only bound here, and the activity decides how it is shown.
        target.mainLlEmpty = Utils.findRequiredViewAsType(source, R.id.main_ll_empty, "field 'mainLlEmpty'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        DevListActivity target = this.target;
        // Setting target to null before clearing fields makes a second unbind call fall through to
        // the IllegalStateException.
        if (target != null) {
            this.target = null;
            target.mainImgBack = null;
            target.mainImgSearchMain = null;
            target.mainImgAddDevice = null;
            target.mainLinearTop = null;
            target.mainDevList = null;
            target.mainTvAddDevice = null;
            target.mainLlEmpty = null;
            // Listeners are cleared because each one captures the activity through target;
            // afterwards the stored view references are dropped.
            this.view2131165592.setOnClickListener(null);
            this.view2131165592 = null;
            this.view2131165593.setOnClickListener(null);
            this.view2131165593 = null;
            this.view2131165591.setOnClickListener(null);
            this.view2131165591 = null;
            this.view2131165596.setOnClickListener(null);
            this.view2131165596 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
