/*
 * Makes header and footer rows of a wrapped adapter span the full width of a GridLayoutManager.
 * Every other position goes to an optional fallback lookup, or takes one span. The wrapper is
 * fetched from the holder on each call, so a replaced wrapper is picked up.
 */
package app.recycler;

import androidx.recyclerview.widget.GridLayoutManager;

import app.ui.headerfooter.HeaderFooterAdapter;

public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final HeaderAdapterHolder adapter;
    public final GridLayoutManager manager;
    /**
     * May be null, in which case every body item takes one span.
     */
    public final GridLayoutManager.SpanSizeLookup fallbackLookup;

    public HeaderSpanSizeLookup(HeaderAdapterHolder adapter, GridLayoutManager manager, GridLayoutManager.SpanSizeLookup lookup) {
        super();
        this.adapter = adapter;
        this.manager = manager;
        this.fallbackLookup = lookup;
    }

    @Override
    public int getSpanSize(int position) {
        HeaderFooterAdapter<?> wrapper = this.adapter.getWrapper();
        // The view type is used as a key into the header and footer collections; a type found in
        // neither is a body item. With 3 spans, a header returns 3.
        int itemViewType = wrapper.getItemViewType(position);
        // header and footer items take the whole row
        return wrapper.headerViews.get(itemViewType) != null ? this.manager.getSpanCount()
                : wrapper.footerViews.get(itemViewType) != null ? this.manager.getSpanCount()
                : (this.fallbackLookup != null ? this.fallbackLookup.getSpanSize(position) : 1);
    }
}
