/*
 * Turns dataList into a vertical stack of rows made by createItemView. The collapsed build stops
 * at maxCount / 2 rows. If another non-null item is still waiting at that point, it marks the card
 * expandable and records where it stopped. Expanding resumes from that index up to maxCount rows,
 * and collapsing removes exactly the rows that expanding added.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirarix.whistle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表形式
 *
 */
public abstract class ListCardContentView<T> extends ExpandableCardContentView<T> {

    /**
     * Holds only the rows added on expand, so collapse can remove them and leave the first half in
     * place.
     */
    public List<View> items = new ArrayList<>();
    public LinearLayout container;
    /**
     * Read inside createContentView, so subclass constructors set it before the build.
     */
    public boolean showDividers = true;
    /**
     * The dataList index of the first non-null item left over after the collapsed build.
     */
    private int expandStart;

    public ListCardContentView(@NonNull Context context) {
        super(context);
    }

    public ListCardContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public View createContentView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container = new LinearLayout(context);
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.VERTICAL);
        // SHOW_DIVIDER_MIDDLE draws the divider between rows only, never above the first row or
        // below the last.
        if (showDividers) {
            container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            container.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_hor));
        }
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                T item = dataList.get(i);
                // Null items are skipped, and they do not count toward the row limit.
                if (item == null) {
                    continue;
                }
                // Counts rows actually added. With maxCount 8 and 5 items, rows 0 to 3 are added,
                // and at i = 4 the count is 4, which sets expandable and expandStart = 4. With
                // exactly 4 items the loop ends first, so no button appears.
                if (container.getChildCount() == maxCount / 2) {
                    expandable = true;
                    expandStart = i;
                    // The transition is set only when there are extra rows to animate on expand
                    // and collapse.
                    LayoutTransition transition = new LayoutTransition();
                    container.setLayoutTransition(transition);
                    break;
                }
                View row = createItemView(item, i);
                // A null row, which the subclass returns for an unusable item, is skipped, so its
                // index adds no row.
                if (row != null) {
                    container.addView(row);
                }
            }
        }
        return container;
    }

    @Override
    public void setExpandedLabel() {
        super.setExpandedLabel();
        // Starts reading dataList at the index where the collapsed build stopped and stops once the
        // container holds maxCount rows.
        for (int i = expandStart; i < dataList.size(); i++) {
            T item = dataList.get(i);
            if (item == null) {
                continue;
            }
            View row = createItemView(item, i);
            if (row != null) {
                container.addView(row);
                items.add(row);
                if (container.getChildCount() >= maxCount) {
                    break;
                }
            }
        }
    }

    @Override
    public void setCollapsedLabel() {
        // Calls super first so the label text changes before the rows are removed.
        super.setCollapsedLabel();
        for (View view : items) {
            container.removeView(view);
        }
        items.clear();
    }

    /**
     * 创建某个子view
     */
    public abstract View createItemView(T object, int pos);
}
