// Stand-in for the pull-to-refresh layout library's API used by this app: a small replacement
// written for this app, not the library maker's code.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.jwenfeng.library.pulltorefresh.util.DisplayUtil;

/**
 * Wraps one scrolling child. Pulling it down by more than 60dp while it is at its top calls
 * refresh(), which stays running, and will not start again, until finishRefresh(). Pulling it up
 * by as much at its bottom calls loadMore() while loading more is on.
 */
public class PullToRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final int pullDistance;
    private BaseRefreshListener refreshListener;
    private boolean canLoadMore = true;
    private boolean refreshing;
    private float downY;
    private boolean dragging;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = DisplayUtil.dp2Px(context, 60);
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean pullsDown(float dy) {
        View content = content();
        return dy > 0 && (content == null || !content.canScrollVertically(-1));
    }

    private boolean pullsUp(float dy) {
        View content = content();
        return canLoadMore && dy < 0 && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && (pullsDown(dy) || pullsUp(dy))) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                dragging = false;
                if (refreshListener == null || refreshing) {
                    break;
                }
                if (dy > pullDistance && pullsDown(dy)) {
                    refreshing = true;
                    refreshListener.refresh();
                } else if (-dy > pullDistance && pullsUp(dy)) {
                    refreshListener.loadMore();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
