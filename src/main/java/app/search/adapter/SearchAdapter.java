/*
 * List adapter for search results that registers five item binders: service, notice, history,
 * divider and title. Each binder claims its rows by matching SearchItem.itemType and supplies its
 * own layout.
 */
package app.search.adapter;

import android.content.Context;

import app.ui.multiadapter.MultiItemAdapter;
import app.search.model.SearchItem;
import app.search.view.item.DividerItemDelegate;
import app.search.view.item.HistoryItemDelegate;
import app.search.view.item.NoticeItemDelegate;
import app.search.view.item.ServiceItemDelegate;
import app.search.view.item.TitleItemDelegate;

import java.util.List;

public class SearchAdapter extends MultiItemAdapter<SearchItem> {
    public SearchAdapter(Context context, List<SearchItem> list) {
        super(context, list);
        // The five binders test the distinct values 2, 3, 4, 0 and 1, so at most one binder
        // matches any row.
        addItemViewDelegate(new ServiceItemDelegate());
        addItemViewDelegate(new NoticeItemDelegate());
        addItemViewDelegate(new HistoryItemDelegate());
        addItemViewDelegate(new DividerItemDelegate());
        addItemViewDelegate(new TitleItemDelegate());
    }
}
