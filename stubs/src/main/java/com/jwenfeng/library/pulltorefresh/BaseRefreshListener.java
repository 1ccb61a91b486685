// Stand-in for the pull-to-refresh layout library's API used by this app: a small replacement
// written for this app, not the library maker's code.
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    /** The content was pulled down from its top. */
    void refresh();

    /** The content was pulled up from its bottom, while loading more is on. */
    void loadMore();
}
