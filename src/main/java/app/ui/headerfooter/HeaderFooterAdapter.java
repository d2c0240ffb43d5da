/*
 * Wraps another RecyclerView adapter, placing header views before its items and footer views after
 * them. Header and footer view types are the keys of their sparse arrays. onCreateViewHolder
 * checks those keys before asking the wrapped adapter, so they must not collide with the wrapped
 * adapter's own types. Inner positions are shifted by the header count before they are passed on.
 * Grid layouts get a HeaderSpanSizeLookup, and staggered layouts give headers and footers full
 * span.
 */
package app.ui.headerfooter;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.recycler.CommonViewHolder;
import app.recycler.HeaderAdapterHolder;
import app.recycler.HeaderSpanSizeLookup;

public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerView.Adapter wrappedAdapter;

    public SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    public SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public HeaderFooterAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    public final boolean isHeader(int position) {
        return position < getHeadersCount();
    }

    public final boolean isFooter(int position) {
        return position >= getHeadersCount() + getInnerItemCount();
    }

    public final int getInnerItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 5 inner items and 1 footer give a count of 8: positions 0–1 are
        // headers, 2–6 map to inner 0–4, and 7 is footer index 0.
        return getHeadersCount() + footerViews.size() + getInnerItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return headerViews.keyAt(position);
        }
        if (isFooter(position)) {

            return footerViews.keyAt(position - getHeadersCount()
                    - getInnerItemCount());
        }
        return wrappedAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);

        /* 将getSpanSizeLookup 复制过去 */
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The layout manager is read at attach time, so it must be set on the RecyclerView before
        // this adapter for the grid branch to apply.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup =
                    gridLayoutManager.getSpanSizeLookup();
            // The previous lookup is handed to HeaderSpanSizeLookup together with a holder that
            // returns this wrapper.
            gridLayoutManager.setSpanSizeLookup(
                    new HeaderSpanSizeLookup(
                            new HeaderAdapterHolder() {
                                @Override
                                public HeaderFooterAdapter<?> getWrapper() {
                                    return HeaderFooterAdapter.this;
                                }
                            },
                            gridLayoutManager, spanSizeLookup));
            //重新设置计算规则
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Header and footer holders wrap ready-made views from the arrays, so there is nothing to
        // bind.
        if (isHeader(i)) {
            return;
        }
        if (isFooter(i)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(viewHolder, i - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (headerViews.get(i) != null) {
            return new CommonViewHolder(
                    viewGroup.getContext(),
                    headerViews.get(i));
        } else if (footerViews.get(i) != null) {
            return new CommonViewHolder(
                    viewGroup.getContext(),
                    footerViews.get(i));
        }
        return wrappedAdapter.onCreateViewHolder(viewGroup, i);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every holder, including the header and footer ones built here, is passed to the wrapped
        // adapter first.
        wrappedAdapter.onViewAttachedToWindow(holder);

        int position = holder.getLayoutPosition();
        if (isHeader(position) || isFooter(position)) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                /* 头部和底部占满一行 */
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }
}
