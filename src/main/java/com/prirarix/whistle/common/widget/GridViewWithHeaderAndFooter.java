package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView that shows footer rows under its items, each footer spanning the whole width. A
 * subclass registers a footer by adding a FixedViewInfo (its view wrapped in a FullWidthLayout) to
 * footerViewInfos before setAdapter; setAdapter then wraps the adapter in a HeaderFooterAdapter,
 * which pads the last item row with empty cells and gives each footer a full row.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /** A footer: its view, the full-width container shown in the grid, its data and whether it can be selected. */
    public static class FixedViewInfo {
        public View view;
        public ViewGroup viewContainer;
        public Object data;
        public boolean isSelectable;

        public FixedViewInfo(Object data) {
            this.data = data;
        }
    }

    public ArrayList<FixedViewInfo> footerViewInfos = new ArrayList<>();

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (footerViewInfos.size() > 0 && adapter != null && !(adapter instanceof HeaderFooterAdapter)) {
            HeaderFooterAdapter wrapper = new HeaderFooterAdapter(footerViewInfos, adapter);
            int columns = getNumColumns();
            if (columns > 1) {
                wrapper.numColumns = columns;
            }
            super.setAdapter(wrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        int columns = getNumColumns();
        if (adapter instanceof HeaderFooterAdapter && columns > 0 && ((HeaderFooterAdapter) adapter).numColumns != columns) {
            ((HeaderFooterAdapter) adapter).numColumns = columns;
            ((HeaderFooterAdapter) adapter).dataSetObservable.notifyChanged();
        }
    }

    /** Container of a footer: as wide as the grid's content, whatever the column width. */
    public class FullWidthLayout extends FrameLayout {

        public FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            int targetWidth = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.EXACTLY : MeasureSpec.getMode(widthMeasureSpec));
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Positions: the wrapped adapter's items, empty cells up to the end of their last row, then one
     * row of numColumns cells per footer (the footer's container in the first cell, empty cells of
     * the same height after it).
     */
    public static class HeaderFooterAdapter implements WrapperListAdapter {
        public final ArrayList<FixedViewInfo> footerViewInfos;
        public final ListAdapter adapter;
        public int numColumns = 1;
        public final DataSetObservable dataSetObservable = new DataSetObservable();

        public HeaderFooterAdapter(ArrayList<FixedViewInfo> footerViewInfos, ListAdapter adapter) {
            this.footerViewInfos = footerViewInfos;
            this.adapter = adapter;
        }

        public int adapterCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        /** Item count rounded up to whole rows. */
        public int paddedCount() {
            int count = adapterCount();
            return (count + numColumns - 1) / numColumns * numColumns;
        }

        @Override
        public int getCount() {
            return paddedCount() + footerViewInfos.size() * numColumns;
        }

        @Override
        public Object getItem(int position) {
            if (position < adapterCount()) {
                return adapter.getItem(position);
            }
            int footer = position - paddedCount();
            if (footer >= 0 && footer % numColumns == 0) {
                return footerViewInfos.get(footer / numColumns).data;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapterCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapterCount()) {
                return adapter.getView(position, convertView, parent);
            }
            int footer = position - paddedCount();
            if (footer >= 0 && footer % numColumns == 0) {
                return footerViewInfos.get(footer / numColumns).viewContainer;
            }
            // An empty cell: as high as its row's footer, or as the last item, and invisible.
            View cell = new View(parent.getContext());
            int height = 0;
            if (footer >= 0) {
                ViewGroup container = footerViewInfos.get(footer / numColumns).viewContainer;
                height = container.getMeasuredHeight();
            } else if (adapterCount() > 0 && parent.getChildCount() > 0) {
                height = parent.getChildAt(parent.getChildCount() - 1).getHeight();
            }
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setVisibility(View.INVISIBLE);
            return cell;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < adapterCount()) {
                return adapter.getItemViewType(position);
            }
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public int getViewTypeCount() {
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapterCount() == 0 && footerViewInfos.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < adapterCount()) {
                return adapter.isEnabled(position);
            }
            int footer = position - paddedCount();
            return footer >= 0 && footer % numColumns == 0 && footerViewInfos.get(footer / numColumns).isSelectable;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            dataSetObservable.registerObserver(observer);
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
    }
}
