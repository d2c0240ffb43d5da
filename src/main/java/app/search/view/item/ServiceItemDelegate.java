/*
 * Binds service rows (itemType 2), showing the app name with its alias highlighted and loading the
 * icon into the head image.
 */
package app.search.view.item;

import android.widget.ImageView;

import app.recycler.CommonViewHolder;
import app.ui.multiadapter.delegate.ItemBinder;
import app.search.model.SearchItem;
import app.util.ViewUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

public class ServiceItemDelegate implements ItemBinder {

    @Override
    public boolean matches(Object item, int position) {
        return ((SearchItem) item).itemType == 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_service;
    }

    @Override
    public void onBind(CommonViewHolder holder, Object item, int position) {
        SearchItem searchItem = (SearchItem) item;
        // alias is the text that highlightKeyword marks inside the title.
        holder.setText(R.id.name, ViewUtils.highlightKeyword(holder.context, searchItem.title, searchItem.alias));
        int head = R.id.head;
        String iconUrl = searchItem.iconUrl;
        ImageView imgV = (ImageView) holder.findView(head);
        // If the layout has no head image view, the lookup returns null and the icon load is
        // skipped.
        if (imgV != null) {
            // The image is loaded with the roundHeadOptions display settings and no load callback.
            ImageLoaderUtils.displayImage(imgV, iconUrl, ImageLoaderUtils.roundHeadOptions, null);
        }
    }
}
