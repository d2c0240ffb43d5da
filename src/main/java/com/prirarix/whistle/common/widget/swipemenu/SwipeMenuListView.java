/*
 * Routes touches in dispatchTouchEvent. The row under the finger gets ACTION_DOWN; once the finger
 * has gone sideways further than the touch slop and further than it went vertically, the list is
 * sent a cancel and the rest of the gesture goes to that row's onSwipe alone. A touch outside the
 * row whose menu is open only closes that menu and is swallowed until it ends. Rows report
 * themselves as openedLayout when they open, and setAdapter wraps any plain adapter in
 * MenuAdapter.
 */
package com.prirarix.whistle.common.widget.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.swipemenu.SwipeMenuAdapter;
import app.swipemenu.SwipeMenuCreator;
import app.swipemenu.SwipeMenuItem;

/**
 * A ListView whose rows open a menu of buttons when swiped sideways. menuCreator builds each
 * row's menu; a click on a button reaches onMenuItemClickListener with the row position.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the row's menu open after the click. */
        boolean onMenuItemClick(int position, boolean right, SwipeMenu menu, SwipeMenuItem item);
    }

    /** The adapter every row goes through: it wraps the caller's adapter in swipe rows. */
    public static class MenuAdapter extends SwipeMenuAdapter {
        /**
         * Link back to the list the rows belong to.
         */
        public final SwipeMenuListView listView;

        public MenuAdapter(SwipeMenuListView listView, ListAdapter adapter) {
            super(listView.getContext(), adapter);
            this.listView = listView;
        }
    }

    public SwipeMenuCreator menuCreator;
    public boolean swipeEnabled = true;
    public OnMenuItemClickListener onMenuItemClickListener;
    /** The row whose menu is open, or null. */
    public SwipeMenuLayout openedLayout;

    public SwipeMenuLayout touchLayout;
    public boolean swiping;
    public boolean blockGesture;
    public float downX;
    public float downY;
    public int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // An adapter that already is a MenuAdapter is not wrapped twice; null passes through
        // unwrapped.
        if (adapter != null && !(adapter instanceof MenuAdapter)) {
            adapter = new MenuAdapter(this, adapter);
        }
        super.setAdapter(adapter);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /** Closes the menu of the row at this adapter position, when that row is on screen. */
    public void closeMenu(int position) {
        // Adapter positions leave out headers, while child indices start at the first visible row:
        // position 5 with one header and first visible 3 is child 3. A row off screen gives null,
        // which fails the instanceof check.
        View child = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isOpen()) {
            ((SwipeMenuLayout) child).closeMenu();
        }
    }

    public void closeOpenMenu() { if (openedLayout != null && openedLayout.isOpen()) { openedLayout.closeMenu(); } }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                downX = ev.getX();
                downY = ev.getY();
                // pointToPosition counts headers just as getFirstVisiblePosition does, so their
                // difference is the child index.
                int position = pointToPosition((int) downX, (int) downY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // A touch outside the open row only closes that row.
                if (openedLayout != null && openedLayout.isOpen() && openedLayout != touchLayout) {
                    openedLayout.closeMenu();
                    openedLayout = null;
                    blockGesture = true;
                    // The list never sees this gesture, up to its end, so the touch does not also
                    // press or click the touched row.
                    return true;
                }
                blockGesture = false;
                if (touchLayout != null) {
                    // The row records where the drag starts. It gets no moves until the swipe is
                    // recognised, so its first offset already includes the slop crossed.
                    touchLayout.onSwipe(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (blockGesture) {
                    return true;
                }
                if (!swiping && swipeEnabled && touchLayout != null && touchLayout.swipeEnabled) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // Only a mainly horizontal move beyond the slop starts a swipe; a vertical one
                    // leaves the gesture to the list.
                    if (dx > touchSlop && dx > dy) {
                        swiping = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // The cancel ends the list's own handling of the gesture, such as a
                        // pressed row or a scroll, before the row takes it over.
                        super.dispatchTouchEvent(cancel);
                        // The copy made by obtain is recycled once dispatched.
                        cancel.recycle();
                    }
                }
                if (swiping) {
                    touchLayout.onSwipe(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (blockGesture) {
                    blockGesture = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    touchLayout.onSwipe(ev);
                    // Consuming the release keeps the list from treating the end of a swipe as a
                    // click on the row.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
