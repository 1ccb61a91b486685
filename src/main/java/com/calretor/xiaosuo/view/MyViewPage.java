package com.calretor.xiaosuo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's pager of locks. Paging by swipe is on until setCanScroll(false), which
 * MainActivity calls while an open attempt runs.
 */
public class MyViewPage extends ViewPager {
    private boolean canScroll = true;

    public MyViewPage(Context context) {
        super(context);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While swiping is off the children still get their touches.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While swiping is off the touch is taken here, so the page stays where it is.
        return !canScroll || super.onTouchEvent(ev);
    }

    /**
     * false blocks swiping between the pages; setCurrentItem still works.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
