/*
 * A ViewPager whose swiping can be switched off with setScroll. Because isScroll starts false,
 * swiping stays disabled until setScroll(true) is called.
 */
package com.calretor.xiaosuo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean isScroll;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 拦截
     *
     * @param ev 触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, never intercepting lets child views still receive their touches.
        if (isScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    /**
     * 接受
     *
     * @param ev 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, returning true consumes the event without paging, so it is not
        // passed up to the parent.
        if (isScroll) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    /**
     * 设置false时 禁止左右滑动
     */
    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
