/*
 * Keeps the wheel's position as two values: currentItem, and scrollingOffset, the pixels left over
 * from it. Subclasses draw from them and supply the scroller, the item size and the length. Finger
 * moves in onTouchEvent and the scroller's steps (through ScrollerCallback) both end in doScroll,
 * which turns whole items of offset into a new currentItem via setCurrentItem. An animated
 * setCurrentItem only asks the scroller to move, so the change arrives later through doScroll;
 * without animation the item changes at once and changingListeners hear the old and new index. The
 * adapter's observer keeps currentItem inside the item count whenever the data change.
 */
package com.prirarix.whistle.common.widget.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.wheel.scroll.WheelChangedListener;
import app.wheel.scroll.WheelClickListener;
import app.wheel.scroll.WheelScrollListener;
import app.wheel.scroll.WheelScroller;
import app.wheel.scroll.adapter.AbstractWheelTextAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A spinner wheel: the adapter's items in a column (or row) that turns under the finger, flings
 * and settles on one item, currentItem. Cyclic wheels wrap from the last item to the first.
 */
public abstract class AbstractWheel extends View {

    /** Takes the scroller's steps: each one moves the wheel by a distance in pixels. */
    public class ScrollerCallback implements WheelScroller.Listener {
        public final AbstractWheel wheel;

        public ScrollerCallback(AbstractWheel wheel) {
            this.wheel = wheel;
        }

        public void onScroll(int distance) {
            wheel.doScroll(distance);
        }
    }

    public AbstractWheelTextAdapter viewAdapter;
    /**
     * Index of the item in the center; setCurrentItem and invalidateWheel keep it within
     * 0..count-1 while there are items.
     */
    public int currentItem;
    public boolean cyclic;
    /**
     * Rows the wheel measures and draws around the current item; 5 unless changed.
     */
    public int visibleItems = 5;
    public boolean isScrollingPerformed;
    /** Pixels the wheel stands off the current item while turning. */
    public int scrollingOffset;
    public WheelScroller scroller;
    /**
     * Last finger coordinate along the axis that produced a move, as read through the scroller's
     * getEventPosition.
     */
    public float lastTouchedPosition;
    /**
     * Set by the first move of a gesture; a gesture that never moved counts as a tap on ACTION_UP.
     */
    public boolean dragging;

    public List<WheelChangedListener> changingListeners = new LinkedList<WheelChangedListener>();
    public List<WheelScrollListener> scrollingListeners = new LinkedList<WheelScrollListener>();
    public List<WheelClickListener> clickingListeners = new LinkedList<WheelClickListener>();

    /**
     * onInvalidated also drops the partial scroll offset, while onChanged keeps it; both clamp
     * currentItem to the new count.
     */
    public DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs inside the superclass constructor, so the subclass's createScroller is called
        // before the subclass's own field initializers and constructor body.
        scroller = createScroller(new ScrollerCallback(this));
    }

    public abstract WheelScroller createScroller(WheelScroller.Listener listener);

    /** Size of one item along the wheel, in pixels. */
    public abstract int getItemDimension();

    public int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the shown adapter triggers
     * redraws. It then resets the offset and clamps currentItem for the new count.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    /** Redraws after the items changed; the current item is kept inside the new count. */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            scrollingOffset = 0;
        }
        int count = getItemsCount();
        // Example: the items shrink from 10 to 4 with currentItem 7, so setCurrentItem(3) moves it
        // and notifies the listeners. With no items, currentItem is left as it was.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1, false);
        }
        invalidate();
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // A cyclic wheel wraps the index: with 10 items, -3 becomes 7 and 12 becomes 2. Other
        // wheels ignore an index out of range.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        // Setting the same item again notifies no one and stops no scroll.
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (cyclic) {
                // Picks the shorter way round on a cyclic wheel. Example: 10 items, from 1 to 9:
                // the direct way is 8 items and the other is 10 + 1 - 9 = 2, so itemsToScroll
                // becomes -2. The scroller then moves +2 items of pixels, back through 0 to 9.
                int other = count + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (other < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? other : -other;
                }
            }
            // A positive pixel distance brings lower indices to the center in doScroll, hence the
            // minus sign; currentItem changes only as the scroller's steps arrive.
            scroller.setScrollingParams(-itemsToScroll * getItemDimension(), 0);
            return;
        }
        // Also reached from doScroll, which saves its offset before the call and restores the
        // remainder after it.
        scrollingOffset = 0;
        int old = currentItem;
        currentItem = index;
        for (WheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    /** Moves the wheel by distance pixels; every whole item passed changes currentItem. */
    public void doScroll(int distance) {
        // The distance is added even when the wheel has no items or no size yet.
        scrollingOffset += distance;
        int itemDimension = getItemDimension();
        int count = getItemsCount();
        if (itemDimension <= 0 || count == 0) {
            return;
        }
        // Whole items passed, truncated toward zero; a positive offset brings earlier items to the
        // center.
        int passed = scrollingOffset / itemDimension;
        int pos = currentItem - passed;
        int fix = scrollingOffset % itemDimension;
        // A remainder of more than half an item counts as one more item. Example: item 40 px,
        // offset 70: passed is 1 and fix is 30 > 20, so pos moves one further, passed becomes 2
        // and the offset left is 70 - 80 = -10.
        if (Math.abs(fix) <= itemDimension / 2) {
            fix = 0;
        }
        if (cyclic) {
            if (fix > 0) {
                pos--;
                passed++;
            } else if (fix < 0) {
                pos++;
                passed--;
            }
            while (pos < 0) {
                pos += count;
            }
            pos %= count;
        } else if (pos < 0) {
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        } else if (pos > 0 && fix > 0) {
            pos--;
            passed++;
        } else if (pos < count - 1 && fix < 0) {
            pos++;
            passed--;
        }
        // setCurrentItem(..., false) zeroes scrollingOffset, so the offset is saved first and the
        // remainder computed from the saved value.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        }
        scrollingOffset = offset - passed * itemDimension;
        if (!cyclic) {
            // The ends hold: no more than half an item of pull past the first or last item.
            int half = itemDimension / 2;
            if (currentItem == 0 && scrollingOffset > half) {
                scrollingOffset = half;
            } else if (currentItem == count - 1 && scrollingOffset < -half) {
                scrollingOffset = -half;
            }
        }
        invalidate();
    }

    /** Called by the scroller once a turn has settled. */
    public void onScrollingEnded() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the events to other views while the wheel is disabled or has no
        // items.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        float position = scroller.getEventPosition(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastTouchedPosition = position;
                dragging = false;
                // Stops a fling still running and drops the scroller's pending messages, so the
                // finger takes over from a moving wheel.
                scroller.scroller.forceFinished(true);
                scroller.scrollHandler.removeMessages(0);
                scroller.scrollHandler.removeMessages(1);
                break;
            case MotionEvent.ACTION_MOVE:
                // Truncated to whole pixels, and lastTouchedPosition moves only when at least one
                // pixel was passed, so slow sub-pixel moves still add up.
                int distance = (int) (position - lastTouchedPosition);
                if (distance != 0) {
                    if (!dragging) {
                        dragging = true;
                        scroller.notifyScrollingStarted();
                    }
                    doScroll(distance);
                    lastTouchedPosition = position;
                }
                break;
            default:
                break;
        }
        // The gesture detector sees every event; only an ACTION_UP or ACTION_CANCEL that it does
        // not consume ends the gesture here.
        if (!scroller.gestureDetector.onTouchEvent(event)
                && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Item offset of the tap from the center, rounded half away from zero. Example:
                // length 200, item 40, tap at 170: (170 - 100) / 40 = 1.75, plus 0.5 gives 2.25,
                // so the item two after the current one is reported; a tap at 110 gives 0.75, the
                // current item.
                int items = (int) ((position - getLength() / 2f) / getItemDimension() + (position > getLength() / 2f ? 0.5f : -0.5f));
                int index = currentItem + items;
                for (WheelClickListener listener : clickingListeners) {
                    listener.onItemClicked(this, index);
                }
            }
            // Hands the end of the gesture to the scroller, after telling it that scrolling
            // started, on a tap as well.
            scroller.notifyScrollingStarted();
            scroller.onScrollFinished();
        }
        return true;
    }

    /** Length of the wheel along its axis, in pixels. */
    public abstract int getLength();
}
