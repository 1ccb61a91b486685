// Stand-in for the swipe-menu list library's API used by this app: a small replacement written
// for this app, not the library maker's code.
package com.hankkin.library;

import java.util.ArrayList;
import java.util.List;

/** The buttons of one row's menu, in the order they were added. */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
