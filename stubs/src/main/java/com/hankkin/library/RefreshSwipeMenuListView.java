// Stand-in for the swipe-menu list library's API used by this app: a small replacement written
// for this app, not the library maker's code.
package com.hankkin.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down from its top and gives each row a menu.
 * <ul>
 * <li>Pulling down by more than 60dp while the first row is at the top calls onRefresh; the list
 * stays refreshing, and will not start another, until complete() is called.</li>
 * <li>With a menu creator set, each row carries its menu buttons at its right, hidden until the
 * row is swiped to the left or long-pressed. A tap on a button calls the OnMenuItemClickListener
 * with the row's position and the button's index, then closes the menu.</li>
 * </ul>
 */
public class RefreshSwipeMenuListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();

        /**
         * This stub never calls this, whatever mode is set, while the library calls it when the
         * list is pulled up at its end with loading of more rows turned on.
         */
        void onLoadMore();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final float pullDistance;
    private OnRefreshListener onRefreshListener;
    private OnMenuItemClickListener onMenuItemClickListener;
    private SwipeMenuCreator menuCreator;
    private boolean refreshing;
    private int openPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private boolean downAtTop;

    public RefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public RefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pullDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuCreator == null) {
                    return false;
                }
                setOpenPosition(openPosition == position ? INVALID_POSITION : position);
                return true;
            }
        });
    }

    /** 0, the only mode this app sets: pull down to refresh; no loading of more rows. */
    public void setListViewMode(int mode) {
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /** Ends the refresh that a pull started. */
    public void complete() {
        // This stub only clears the flag, while the library also hides its refresh header, which
        // this stub never draws.
        refreshing = false;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downAtTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // This stub acts only when the finger is lifted, so neither a refresh header nor
                // the menu follows the drag as it does in the library.
                if (downAtTop && dy > pullDistance && dy > Math.abs(dx)) {
                    startRefresh();
                } else if (menuCreator != null && -dx > pullDistance && -dx > Math.abs(dy)) {
                    setOpenPosition(pointToPosition((int) downX, (int) downY));
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        if (refreshing || onRefreshListener == null) {
            return;
        }
        refreshing = true;
        onRefreshListener.onRefresh();
    }

    private void setOpenPosition(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).setMenuOpen(((MenuRow) child).position == openPosition);
            }
        }
    }

    /** A row: the adapter's own view, and to its right the menu buttons. */
    private final class MenuRow extends LinearLayout {
        private final LinearLayout menuLayout;
        private View content;
        private int position;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(HORIZONTAL);
            menuLayout.setVisibility(GONE);
            final SwipeMenu menu = new SwipeMenu();
            menuCreator.create(menu);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                // This stub shows each menu item by its background alone, while the library also
                // draws the item's title and icon.
                View button = new View(context);
                button.setBackgroundResource(item.getBackgroundResource());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int clicked = position;
                        setOpenPosition(INVALID_POSITION);
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(clicked, menu, index);
                        }
                    }
                });
                LayoutParams params = new LayoutParams(item.getWidth(), item.getHeight());
                params.gravity = android.view.Gravity.CENTER_VERTICAL;
                menuLayout.addView(button, params);
            }
            addView(menuLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setContent(View view) {
            if (content == view) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            ViewGroup.LayoutParams own = view.getLayoutParams();
            addView(content, 0, new LayoutParams(0, own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        void setMenuOpen(boolean open) {
            menuLayout.setVisibility(open ? VISIBLE : GONE);
        }
    }

    /** Hands everything to the app's adapter and puts each of its rows into a MenuRow. */
    private final class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View recycled = convertView instanceof MenuRow ? ((MenuRow) convertView).content : convertView;
            if (menuCreator == null) {
                return adapter.getView(position, recycled, parent);
            }
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.setContent(adapter.getView(position, recycled, row));
            row.position = position;
            row.setMenuOpen(position == openPosition);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
