/*
 * Receives notice when a WheelView's scrolling starts and when it finishes.
 */
package com.calretor.xiaosuo.view.wheel;

public interface OnWheelScrollListener {

    public void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
