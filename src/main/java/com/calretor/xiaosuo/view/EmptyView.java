/*
 * A FrameLayout that inflates the empty_view layout into itself when constructed and lets callers
 * set the tip text shown in it.
 */
package com.calretor.xiaosuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;

public class EmptyView extends FrameLayout {
    public Context mContext;
    private View emptyView;
    protected TextView emptyTipsTv;

    public EmptyView(Context context) {
        // Each constructor chains to the three-argument one, so the content is inflated exactly
        // once.
        this(context,null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        intiView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    void intiView() {
        // Inflating with a null parent ignores the layout root's layout_ attributes. addView then
        // gives the root FrameLayout's default parameters.
        emptyView = inflate(mContext, R.layout.empty_view, null);
        emptyTipsTv = emptyView.findViewById(R.id.empty_tv);
        addView(emptyView);
    }

    /**
     * Works any time after construction, since the constructor looks up the text view.
     */
    public void setEmptyTips(String tips){
        emptyTipsTv.setText(tips);
    }

}
