package com.calretor.xiaosuo.view.wheel;

/**
 * Implemented by code that reacts to a tap on one wheel item.
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    public void onItemClicked(WheelView wheel, int itemIndex);
}
