/*
 * Rebuilds everything on each refresh(): it drops all children, asks adapterCallback for the count
 * and for each cell view, and puts the cells into new horizontal rows whose children share the
 * width by weight.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lays the cells adapterCallback gives out in rows of numColumns equal cells; refresh() builds
 * them again.
 */
public class GridAdapterLayout extends LinearLayout {

    public interface AdapterCallback {
        int getCount();

        View getView(GridAdapterLayout parent, int position);
    }

    public AdapterCallback adapterCallback;
    public int numColumns = 4;

    public GridAdapterLayout(Context context) {
        this(context, null);
    }

    public GridAdapterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void refresh() {
        removeAllViews();
        if (adapterCallback == null) {
            return;
        }
        int count = adapterCallback.getCount();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A row starts at every multiple of numColumns, e.g. positions 0, 4 and 8 for 4
            // columns; numColumns must be above zero or the % throws.
            if (i % numColumns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(adapterCallback.getView(this, i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // The last row keeps its cells the width of the others.
        if (row != null) {
            // e.g. 10 cells in 4 columns leave 10 % 4 = 2 in the last row, so i runs over 2 and 3
            // and adds two blank cells; a full last row gives 0 and adds none.
            for (int i = count % numColumns; i > 0 && i < numColumns; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 1, 1f));
            }
        }
    }
}
