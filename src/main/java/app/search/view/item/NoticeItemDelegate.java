/*
 * Binds notice rows (itemType 3), showing the title with the alias highlighted, a source label and
 * a chat-style time.
 */
package app.search.view.item;

import android.text.TextUtils;

import app.recycler.CommonViewHolder;
import app.ui.multiadapter.delegate.ItemBinder;
import app.search.model.SearchItem;
import app.util.DateUtils;
import app.util.ViewUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import notice.ui.NoticeUtils;

public class NoticeItemDelegate implements ItemBinder {

    @Override
    public boolean matches(Object item, int position) {
        return 3 == ((SearchItem) item).itemType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_notice;
    }

    @Override
    public void onBind(CommonViewHolder holder, Object item, int position) {
        SearchItem searchItem = (SearchItem) item;
        // alias is the text that highlightKeyword marks inside title.
        holder.setText(R.id.tv_notice_title, ViewUtils.highlightKeyword(holder.context, searchItem.title, searchItem.alias));

        // App notices show the sending app's name when it is known
        String typeName = 4 == searchItem.sourceType ?
                (!TextUtils.isEmpty(searchItem.appJson) ?
                        WhistleUtils.gson.fromJson(searchItem.appJson, AppBean.class).getApp_name() :
                        NoticeUtils.getTypeName(searchItem.sourceType)) :
                NoticeUtils.getTypeName(searchItem.sourceType);

        // Example: sourceType 4 with appJson set shows the app's name from the parsed AppBean.
        // sourceType 4 without appJson, or any other sourceType, uses NoticeUtils.getTypeName
        // instead.
        holder.setTextString(R.id.tv_notice_type, typeName);
        // The raw timestamp is passed straight to formatChatTime, which produces the displayed
        // text.
        holder.setTextString(R.id.tv_datetime, DateUtils.formatChatTime(searchItem.timestamp));
    }
}
