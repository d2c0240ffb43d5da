/*
 * Binds section title rows (itemType 1), showing the item's title and showing the divider only
 * when showDivider is set.
 */
package app.search.view.item;

import app.recycler.CommonViewHolder;
import app.ui.multiadapter.delegate.ItemBinder;
import app.search.model.SearchItem;

import com.prirarix.whistle.R;

public class TitleItemDelegate implements ItemBinder {

    @Override
    public boolean matches(Object item, int position) {
        return ((SearchItem) item).itemType == 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_title;
    }

    @Override
    public void onBind(CommonViewHolder holder, Object item, int position) {
        SearchItem searchItem = (SearchItem) item;
        holder.setTextString(R.id.title, searchItem.title);
        // setVisible is called on every bind, so a recycled row never keeps a divider from an
        // earlier item.
        holder.setVisible(R.id.divider, searchItem.showDivider);
    }
}
