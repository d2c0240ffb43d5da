/*
 * Binds the recent-search row (itemType 4). It parses a JSON list of keywords from the item's
 * title and fills a flow layout with one styled, clickable TextView chip per keyword. Each chip
 * searches for its keyword when clicked. Finally it wires the clear-history button to a handler
 * that asks for confirmation first; both handlers get the debounce value 365.
 */
package app.search.view.item;

import android.app.Application;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import app.recycler.CommonViewHolder;
import app.ui.multiadapter.delegate.ItemBinder;
import app.search.model.SearchItem;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistleui.FlowLayout;

import java.lang.reflect.Type;
import java.util.List;

public class HistoryItemDelegate implements ItemBinder {

    @Override
    public boolean matches(Object item, int position) {
        return ((SearchItem) item).itemType == 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_history;
    }

    @Override
    public void onBind(CommonViewHolder holder, Object item, int position) {
        SearchItem searchItem = (SearchItem) item;
        FlowLayout flowRecentSearch = (FlowLayout) holder.findView(R.id.recent_search_fll);
        // Old chips are removed first, because a recycled holder would otherwise keep the chips
        // from its previous bind next to the new ones.
        flowRecentSearch.removeAllViews();
        flowRecentSearch.limitLines = true;

        // A history item's title holds the recent keywords as a JSON list
        Type type = new SearchHistoryTypeToken(this).getType();
        // The title must hold a JSON array of strings; for example, ["math","library"] gives two
        // chips in that order.
        List<String> searchHistoryList = (List<String>) WhistleUtils.gson.fromJson(searchItem.title, type);
        for (String keyword : searchHistoryList) {
            // Chips are created with the application context rather than the holder's context.
            Application context = WhistleApplication.instance;
            TextView itemView = new TextView(context);
            // Each chip is as wide as its text.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            itemView.setTextColor(context.getResources().getColor(R.color.text_color_66));
            itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_bg_recent_search_item));
            // A text size of 12 dip scales with screen density.
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);

            // Margins of 8 dp at the sides and 6 dp above and below space the chips apart. The
            // padding below adds 18 dp on each side inside every chip.
            layoutParams.setMargins(
                    MiscUtilsKt.dpToPx(context, 8.0f),
                    MiscUtilsKt.dpToPx(context, 6.0f),
                    MiscUtilsKt.dpToPx(context, 8.0f),
                    MiscUtilsKt.dpToPx(context, 6.0f)
            );
            itemView.setPadding(
                    MiscUtilsKt.dpToPx(context, 18.0f),
                    MiscUtilsKt.dpToPx(context, 6.0f),
                    MiscUtilsKt.dpToPx(context, 18.0f),
                    MiscUtilsKt.dpToPx(context, 6.0f)
            );
            itemView.setLayoutParams(layoutParams);
            itemView.setText(keyword);
            // 365 goes to the debounce superclass of the click listener.
            itemView.setOnClickListener(new HistoryItemClickListener(this, 365, holder, keyword));
            flowRecentSearch.addView(itemView);
        }
        // The button is rebound on every bind, so it always refers to the current holder.
        holder.setOnClickListener(R.id.btn_clear_history, new ClearHistoryDelegate(this, 365, holder));
    }
}
