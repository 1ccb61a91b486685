// Stand-in for the swipe-menu list library's API used by this app: a small replacement written
// for this app, not the library maker's code.
package com.hankkin.library;

/** Fills in the menu of a row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
