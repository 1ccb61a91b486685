// Stand-in for the swipe-menu list library's API used by this app: a small replacement written
// for this app, not the library maker's code.
package com.hankkin.library;

import android.content.Context;

/** One button of a row's menu: its background image and size in pixels. */
public class SwipeMenuItem {

    private int backgroundResource;
    private int width;
    private int height;

    /** The context is not needed: the list makes the button views. */
    public SwipeMenuItem(Context context) {
    }

    public void setBackBackgroundResource(int resId) {
        this.backgroundResource = resId;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
