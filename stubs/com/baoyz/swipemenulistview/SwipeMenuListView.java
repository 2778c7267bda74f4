// Stand-in for the baoyz SwipeMenuListView library: a ListView whose rows show their menu buttons
// (made by the SwipeMenuCreator) when swiped to the left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener onMenuItemClick;
    private OnSwipeListener onSwipe;
    private OnMenuStateChangeListener onMenuState;
    private final int slop;
    private float downX, downY, startX;
    private Row touched, opened;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator c) {
        creator = c;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        onMenuItemClick = l;
    }

    public void setOnSwipeListener(OnSwipeListener l) {
        onSwipe = l;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener l) {
        onMenuState = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        opened = null;
        super.setAdapter(adapter == null ? null : new Wrapper(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touched = v instanceof Row ? (Row) v : null;
                // a touch outside the open menu closes it
                if (opened != null && (opened != touched || downX < v.getWidth() - opened.menuWidth)) setOpen(opened, false);
                startX = touched == null ? 0 : touched.content.getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && touched != null && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && swipeEnabled(touched.position)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (onSwipe != null) onSwipe.onSwipeStart(touched.position);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touched.slide(startX + dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (onSwipe != null) onSwipe.onSwipeEnd(touched.position);
                    setOpen(touched, touched.content.getTranslationX() < -touched.menuWidth / 2f);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean swipeEnabled(int position) {
        ListAdapter a = ((Wrapper) getAdapter()).a;
        return !(a instanceof BaseSwipListAdapter) || ((BaseSwipListAdapter) a).getSwipEnableByPosition(position);
    }

    private void setOpen(Row row, boolean open) {
        // The row jumps straight to its open or shut place; the baoyz library's SwipeMenuLayout
        // animates opening and closing with a scroller.
        row.slide(open ? -row.menuWidth : 0);
        boolean was = opened == row;
        if (open) opened = row;
        else if (was) opened = null;
        if (onMenuState != null && was != open) {
            if (open) onMenuState.onMenuOpen(row.position);
            else onMenuState.onMenuClose(row.position);
        }
    }

    /** One row: the adapter's view over its menu buttons, slid left to show them. */
    private class Row extends FrameLayout {
        final View content;
        final LinearLayout menuView;
        final SwipeMenu menu = new SwipeMenu();
        int menuWidth, position;

        Row(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            menuView = new LinearLayout(getContext());
            // The creator gets a fresh menu that carries no view type; the baoyz library sets the
            // row's item view type on the SwipeMenu first, so a creator can build different menus
            // for different row types.
            if (creator != null) creator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView b = new TextView(getContext());
                b.setGravity(Gravity.CENTER);
                if (item.background != 0) b.setBackgroundResource(item.background);
                b.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
                b.setText(item.title);
                if (item.titleSize > 0) b.setTextSize(item.titleSize);
                b.setTextColor(item.titleColor);
                final int index = i;
                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClick == null || !onMenuItemClick.onMenuItemClick(position, menu, index)) {
                            setOpen(Row.this, false);
                        }
                    }
                });
                menuView.addView(b, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
            menuView.setVisibility(INVISIBLE);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void slide(float x) {
            x = Math.max(-menuWidth, Math.min(0, x));
            content.setTranslationX(x);
            menuView.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
        }
    }

    /** Hands the adapter's rows out wrapped in Rows. */
    private class Wrapper extends BaseAdapter {
        final ListAdapter a;

        Wrapper(ListAdapter a) {
            this.a = a;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver o) {
            a.registerDataSetObserver(o);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver o) {
            a.unregisterDataSetObserver(o);
        }

        @Override
        public int getCount() {
            return a.getCount();
        }

        @Override
        public Object getItem(int position) {
            return a.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return a.getItemId(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return a.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return a.isEnabled(position);
        }

        @Override
        public int getItemViewType(int position) {
            return a.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return a.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            View content = a.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
                row = new Row(content);
            }
            if (opened == row) opened = null;
            row.slide(0);
            row.position = position;
            return row;
        }
    }
}
