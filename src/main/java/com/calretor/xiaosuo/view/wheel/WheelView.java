/*
 * Paints the adapter's item views itself, row by row, without ever holding them as children:
 * onDraw asks for a view per row, sizes it to one row and draws it at that row's offset. Touch
 * input feeds doScroll, which keeps scrollingOffset under one row by moving currentItem a row at a
 * time. On release, settle animates the remaining distance through doScroll as well, and
 * finishScrolling then resets the offset. currentItem, scrollingOffset and the drag flag are
 * shared by the touch, animation and drawing paths.
 */
package com.calretor.xiaosuo.view.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the items of a WheelViewAdapter. visibleItems rows share the view's height;
 * the current item sits in the middle row, between two lines. Dragging moves the items; on release
 * the wheel goes on by the fling's speed and comes to rest on the nearest item. A cyclic wheel
 * wraps from the last item to the first; otherwise the rows before the first and after the last
 * item are empty items.
 * <p>
 * Changing listeners hear every change of the current item, scrolling listeners the start and the
 * end of each drag, and clicking listeners a tap on a row, with that row's item index.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /** How far a fling carries on: its speed in px/s times this, in seconds. */
    private static final float FLING_SECONDS = 0.25f;
    /**
     * Settle time is two milliseconds per pixel of travel, held between these bounds: 30 px gives
     * 150 ms, 200 px gives 400 ms and 500 px gives 600 ms.
     */
    private static final int MIN_SETTLE_MS = 150;
    private static final int MAX_SETTLE_MS = 600;

    private WheelViewAdapter viewAdapter;
    /**
     * Index into the adapter's items, brought back into 0..count-1 by setCurrentItem, doScroll and
     * onDataChanged whenever the adapter has items.
     */
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic;

    /** Pixels the items are drawn below their resting place; less than one row while dragging. */
    private int scrollingOffset;
    /**
     * Set once a drag passes the touch slop, or when a touch stops a settle, and cleared by
     * finishScrolling; while it is false, moves are ignored and an up event counts as a tap.
     */
    private boolean isScrollingPerformed;
    private float downY;
    /**
     * lastY advances only by the whole pixels already passed to doScroll, so fractions of a pixel
     * build up across moves instead of being lost.
     */
    private float lastY;
    private VelocityTracker velocityTracker;
    /**
     * The last settle animation; setCurrentItem cancels it, and a new touch stops it if it is
     * still running.
     */
    private ValueAnimator settleAnimator;

    private final int touchSlop;
    /**
     * Row height used before layout has given the view a height, and per row in onMeasure's wanted
     * height.
     */
    private final int defaultItemHeight;
    private final Paint linePaint = new Paint();
    /** The item views, kept per row so each row reuses its view. */
    private final SparseArray<View> rowViews = new SparseArray<>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    /**
     * Registered only with the current adapter; both callbacks just re-check currentItem and
     * redraw.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 this gives 80 px per row.
        defaultItemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * density);
        linePaint.setColor(Color.parseColor("#E0E0E0"));
        // The lines are at least one pixel wide even at densities below 1.
        linePaint.setStrokeWidth(Math.max(1f, density));
    }

    // ---------------------------------------------------------------- settings

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Unregistering from the old adapter stops its changes from reaching this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Views made by the old adapter are dropped, so every row asks the new adapter for a fresh
        // view on the next draw.
        rowViews.clear();
        onDataChanged();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setVisibleItems(int count) {
        // A count under 1 becomes 1, so getItemHeight never divides by zero.
        visibleItems = Math.max(1, count);
        rowViews.clear();
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Makes index the current item, at once. A cyclic wheel wraps an index outside the items; any
     * other wheel takes the nearest item.
     */
    public void setCurrentItem(int index) {
        // Cancelling runs the animator's end listener, so a settle in progress ends through
        // finishScrolling before the jump.
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        // The offset is reset even when there are no items, so the wheel redraws at rest.
        scrollingOffset = 0;
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // With 10 items, index 12 becomes 2 on a cyclic wheel and 9 otherwise; index -1 becomes 9
        // or 0.
        changeCurrentItem(isCyclic ? wrap(index, count) : Math.max(0, Math.min(count - 1, index)));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    // ---------------------------------------------------------------- state

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // The double modulo maps negative indexes as well: wrap(-1, 10) is (-1 + 10) % 10 = 9, and
        // wrap(23, 10) is 3. count must be above zero.
        return ((index % count) + count) % count;
    }

    private int getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is 0 and the default row height is used; after layout the inner
        // height is split evenly, rounded down, with a floor of 1. For example, 400 px over 5 rows
        // gives 80.
        return height > 0 ? Math.max(1, height / visibleItems) : defaultItemHeight;
    }

    private void onDataChanged() {
        int count = getItemsCount();
        // Only a current item past the new end is moved: a cyclic wheel wraps it (12 of 10 items
        // becomes 2), others take the last item. An empty adapter leaves currentItem as it is.
        if (count > 0 && currentItem >= count) {
            changeCurrentItem(isCyclic ? wrap(currentItem, count) : count - 1);
        }
        invalidate();
    }

    private void changeCurrentItem(int newItem) {
        int oldItem = currentItem;
        // Equal values are not reported, so listeners only hear real changes.
        if (newItem == oldItem) {
            return;
        }
        currentItem = newItem;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldItem, newItem);
        }
    }

    /**
     * Moves the items down by delta pixels (up if negative), taking the current item along with
     * every whole row passed. A wheel that is not cyclic stops at its first and last items.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // With rows of 80, an offset of 30 and a delta of 100, the offset becomes 130: rows is 1,
        // remainder is 50, and the current item moves back one, since dragging down shows earlier
        // items. Integer division truncates toward zero, so the remainder keeps the offset's sign:
        // -130 gives rows -1 and remainder -50.
        int rows = scrollingOffset / itemHeight;
        int remainder = scrollingOffset - rows * itemHeight;
        int newItem = currentItem - rows;
        if (isCyclic) {
            newItem = wrap(newItem, count);
        } else {
            // At the first item the offset may not go positive, because there is nothing above to
            // show; at the last item it may not go negative; drag beyond that is dropped. With a
            // single item both checks apply and the remainder becomes 0.
            if (newItem <= 0) {
                newItem = 0;
                remainder = Math.min(remainder, 0);
            }
            if (newItem >= count - 1) {
                newItem = count - 1;
                remainder = Math.max(remainder, 0);
            }
        }
        scrollingOffset = remainder;
        changeCurrentItem(newItem);
        invalidate();
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still returns true, so the gesture is consumed without moving the wheel.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event, including the down, goes to the tracker so the release velocity covers the
        // whole gesture.
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null && settleAnimator.isRunning()) {
                    // a touch stops the wheel where it is, and the drag goes on from there
                    settleAnimator.removeAllListeners();
                    // Because its listeners were removed on the line before, this cancel does not
                    // reach finishScrolling: scrollingOffset keeps its partial row, and no finish
                    // is reported.
                    settleAnimator.cancel();
                    isScrollingPerformed = true;
                }
                downY = event.getY();
                lastY = downY;
                if (getParent() != null) {
                    // Keeps ancestor views from taking over the gesture once it moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag only begins once the finger is more than touchSlop from where it went
                // down; smaller movement ends as a tap.
                if (!isScrollingPerformed && Math.abs(event.getY() - downY) > touchSlop) {
                    startScrolling();
                }
                if (isScrollingPerformed) {
                    int delta = (int) (event.getY() - lastY);
                    if (delta != 0) {
                        lastY += delta;
                        doScroll(delta);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isScrollingPerformed) {
                    // Units of 1000 give pixels per second, as settle expects.
                    velocityTracker.computeCurrentVelocity(1000);
                    settle(velocityTracker.getYVelocity());
                } else {
                    onTap(event.getY());
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    // A cancelled drag settles on the nearest item, with no fling.
                    settle(0);
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void startScrolling() {
        isScrollingPerformed = true;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    private void finishScrolling() {
        // Zeroing the offset puts the current item exactly in the middle row, whatever part of a
        // row remained.
        isScrollingPerformed = false;
        scrollingOffset = 0;
        invalidate();
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Carries the wheel on by the fling and brings it to rest with an item in the middle row.
     */
    private void settle(float velocityY) {
        int itemHeight = getItemHeight();
        // With rows of 80, an offset of 20 and a speed of 1000 px/s, the target is 20 + 250 = 270.
        // That rounds to 3 rows, or 240, giving a distance of 220 and a duration of 440 ms.
        float target = scrollingOffset + velocityY * FLING_SECONDS;
        int targetOffset = Math.round(target / itemHeight) * itemHeight;
        final int distance = targetOffset - scrollingOffset;
        if (distance == 0) {
            finishScrolling();
            return;
        }
        int duration = Math.max(MIN_SETTLE_MS, Math.min(MAX_SETTLE_MS, Math.abs(distance) * 2));
        settleAnimator = ValueAnimator.ofInt(0, distance);
        settleAnimator.setDuration(duration);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The part of the distance already passed on, so each frame hands doScroll only the
            // difference since the last frame.
            private int done;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                doScroll(value - done);
                done = value;
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs both when the animation completes and when setCurrentItem cancels it.
                finishScrolling();
            }
        });
        settleAnimator.start();
    }

    private void onTap(float y) {
        int itemHeight = getItemHeight();
        float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Rows are counted from the middle of the padded area: with rows of 80 and a centre at
        // 200, a tap at y 290 gives round(1.125) = 1, the item after the current one.
        int row = Math.round((y - center) / itemHeight);
        int index = currentItem + row;
        int count = getItemsCount();
        if (isCyclic) {
            index = wrap(index, count);
        } else if (index < 0 || index >= count) {
            // On a wheel that is not cyclic, a tap on an empty row past either end reports
            // nothing.
            return;
        }
        for (OnWheelClickedListener listener : clickingListeners) {
            listener.onItemClicked(this, index);
        }
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for visibleItems rows of the default height plus padding; resolveSize lets the
        // parent's spec cap or fix that height.
        int wanted = defaultItemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int centerTop = center - itemHeight / 2;

        if (count > 0 && width > 0) {
            // Goes one row further than the visible rows on each side, so a row partly scrolled in
            // at either edge is drawn too: 5 visible rows draw offsets -3 to 3.
            int half = visibleItems / 2 + 1;
            for (int row = -half; row <= half; row++) {
                int top = centerTop + row * itemHeight + scrollingOffset;
                // Rows wholly outside the view are skipped, and no view is requested for them.
                if (top + itemHeight < 0 || top > getHeight()) {
                    continue;
                }
                View view = getRowView(row, currentItem + row, count);
                if (view == null) {
                    continue;
                }
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                // Each view is laid out at the origin and moved into place by translating the
                // canvas, since it is never attached as a child.
                view.layout(0, 0, width, itemHeight);
                int save = canvas.save();
                canvas.translate(left, top);
                view.draw(canvas);
                canvas.restoreToCount(save);
            }
        }

        // The lines are drawn after the items so they lie on top, and they are drawn even when
        // there are no items.
        canvas.drawLine(left, centerTop, left + width, centerTop, linePaint);
        canvas.drawLine(left, centerTop + itemHeight, left + width, centerTop + itemHeight, linePaint);
    }

    /**
     * On a wheel that is not cyclic, rows beyond either end get empty items. Whatever view is
     * returned is stored back for that row, null included.
     */
    private View getRowView(int row, int index, int count) {
        View convertView = rowViews.get(row);
        View view;
        if (isCyclic) {
            view = viewAdapter.getItem(wrap(index, count), convertView, null);
        } else if (index >= 0 && index < count) {
            view = viewAdapter.getItem(index, convertView, null);
        } else {
            view = viewAdapter.getEmptyItem(convertView, null);
        }
        rowViews.put(row, view);
        return view;
    }
}
