/*
 * Handles a tap on a MultiItemAdapter row by treating the adapter's click callback as a
 * SearchActivityBinder and opening the tapped search result. The position is read at click time
 * and indexes the search activity's resultAdapter items. Applications launch through an
 * AppLauncherClickListener. For notices, the first notice decoded from the item is opened by its
 * link.
 */
package app.ui.multiadapter;

import android.view.View;

import app.appcenter.listener.AppLauncherClickListener;
import notice.ui.NoticeUtils;
import app.recycler.CommonViewHolder;
import app.search.NoticeListTypeToken;
import app.search.SearchActivityBinder;
import app.search.model.SearchItem;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.dlut_notice.bean.DlutNoticeContentBean;

import java.lang.reflect.Type;
import java.util.List;

public class ItemClickListener implements View.OnClickListener {

    public final MultiItemAdapter adapter;
    public final CommonViewHolder holder;

    public ItemClickListener(MultiItemAdapter adapter, CommonViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickCallback != null) {
            int position = holder.getAdapterPosition();
            // getAdapterPosition is negative when the holder has no current adapter position, for
            // example after its item was removed, and such taps are ignored.
            if (position < 0) {
                return;
            }
            SearchActivityBinder binder = (SearchActivityBinder) adapter.itemClickCallback;
            // The keyboard is hidden before either kind of result is opened.
            WhistleUtils.hideSoftInput(binder.activity);
            SearchItem item = binder.activity.resultAdapter.items.get(position);
            int type = item.itemType;
            // 2: 应用，3: 通知
            if (2 == type) {
                AppBean bean = WhistleUtils.gson.fromJson(item.appJson, AppBean.class);
                new AppLauncherClickListener(binder.activity, bean).onClick(v);
            } else if (3 == type) {
                String noticeJson = item.summary;
                Type listType = new NoticeListTypeToken(binder).getType();
                // The summary holds a JSON list of notices; an empty list opens nothing.
                List list = (List) WhistleUtils.gson.fromJson(noticeJson, listType);
                if (!MiscUtilsKt.isListEmpty(list)) {
                    DlutNoticeContentBean bean = (DlutNoticeContentBean) list.get(0);
                    NoticeUtils.openNoticeLink(WhistleApplication.instance, bean);
                }
            }
        }
    }
}
