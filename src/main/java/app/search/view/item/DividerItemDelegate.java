/*
 * Binds divider rows (itemType 0). It reads the divider's top margin in dp from the item's title
 * and applies it to the view's grid layout params.
 */
package app.search.view.item;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.recycler.CommonViewHolder;
import app.ui.multiadapter.delegate.ItemBinder;
import app.search.model.SearchItem;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;

public class DividerItemDelegate implements ItemBinder {

    @Override
    public boolean matches(Object item, int position) {
        return ((SearchItem) item).itemType == 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_divider;
    }

    @Override
    public void onBind(CommonViewHolder holder, Object item, int position) {
        SearchItem searchItem = (SearchItem) item;
        View divider = holder.findView(R.id.divider);
        // The cast to GridLayoutManager.LayoutParams needs the list to use a grid layout manager.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.findView(R.id.divider).getLayoutParams();
        // A divider's title holds its top margin in dp
        int dp = Integer.valueOf(TextUtils.isEmpty(searchItem.title) ? "0" : searchItem.title);
        // Example: the title "12" becomes a 12 dp top margin, converted to pixels. An empty title
        // gives 0, and text that is not a number makes Integer.valueOf throw NumberFormatException
        // before this line.
        layoutParams.setMargins(0, MiscUtilsKt.dpToPx(WhistleApplication.instance, dp), 0, 0);
        // Setting the params back is what makes the new margin take effect.
        divider.setLayoutParams(layoutParams);
    }
}
