package app.search.adapter;

import android.content.Context;

import app.recycler.adapter.RecyclerAdapter;
import app.search.model.SearchItem;
import app.search.view.item.DividerItemDelegate;
import app.search.view.item.HistoryItemDelegate;
import app.search.view.item.NoticeItemDelegate;
import app.search.view.item.ServiceItemDelegate;
import app.search.view.item.TitleItemDelegate;

import java.util.List;

/**
 * Each binder's matches() checks one itemType value, so every row type maps to exactly one layout.
 */
public class SearchAdapter extends RecyclerAdapter<SearchItem> {
    public SearchAdapter(Context context, List<SearchItem> list) {
        super(context, list);
        addBinder(new ServiceItemDelegate());
        addBinder(new NoticeItemDelegate());
        addBinder(new HistoryItemDelegate());
        addBinder(new DividerItemDelegate());
        addBinder(new TitleItemDelegate());
    }
}
