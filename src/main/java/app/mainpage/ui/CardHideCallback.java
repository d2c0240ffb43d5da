/*
 * Handles the server reply to a hide-card request for one app id. On success it drops the matching
 * row from the fragment's card list and redraws the adapter. It then removes the app from the
 * shared card cache in two places: the map keyed by card URL and the cached app list. Each of the
 * two is written back to local preferences as JSON. Status 60082 shows a string resource and
 * reloads the whole card list, and any other failure shows a toast.
 */
package app.mainpage.ui;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;
import app.data.store.CardDataCache;
import app.database.LocalPrefs;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 隐藏卡片的Callback回调。
 */
class CardHideCallback extends ApiCallback {
    private final MainFragment fragment;
    private final String appId;

    CardHideCallback(MainFragment fragment, String appId) {
        this.fragment = fragment;
        this.appId = appId;
    }

    @Override
    public void onResponse(HttpTask r) {
        MainFragment fragment = this.fragment;
        String id = appId;

        // The task result is cast straight to DataObject, so this callback expects that type as
        // the reply.
        DataObject obj = (DataObject) r.result;
        if (obj.isOk()) {
            //找到对应应用，从列表中移除
            Iterator<Map<String, Object>> iterator = fragment.dataList.iterator();
            Map<String, Object> next = null;
            AppBean appBean = null;
            // Linear scan that stops at the first row whose AppBean, stored under cardKeys[0], has
            // the hidden id; `next` keeps that row so it can be removed after the loop.
            while (iterator.hasNext()) {
                next = iterator.next();
                AppBean bean = (AppBean) next.get(fragment.cardKeys[0]);
                if (bean.getApp_id().equals(id)) {
                    appBean = bean;
                    break;
                }
            }
            // With no matching row nothing is removed, and the cache and stored preferences are
            // left unchanged.
            if (appBean == null) {
                return;
            }
            // The row is removed by object after the loop has ended, so the iterator is not used
            // again.
            fragment.dataList.remove(next);
            fragment.adapter.notifyDataSetChanged();

            //更新缓存
            CardDataCache cache = fragment.appContext.cardDataCache;
            String cardUrl = appBean.getCard_url();
            if (cache.cardDataMap.containsKey(cardUrl)) {
                cache.cardDataMap.remove(cardUrl);
            }

            // The whole remaining map is written back even when the URL was not present, so the
            // stored JSON matches the in-memory map.
            LocalPrefs.putString("key_card_data_list", WhistleUtils.gson.toJson(cache.cardDataMap));


            // 更新卡片列表
            List<AppBean> listData = cache.cardListResult.getList_data();
            // Entries are matched by app id rather than by object identity with the bean found in
            // the row.
            if (listData != null && listData.size() > 0) {
                AppBean found = null;
                for (AppBean item : listData) {
                    if (item.getApp_id().equals(appBean.getApp_id())) {
                        found = item;
                        break;
                    }
                }
                // The app list is written back only when an entry was actually removed.
                if (found != null) {
                    listData.remove(found);
                    LocalPrefs.putString(
                            "key_card_app_list",
                            WhistleUtils.gson.toJson(cache.cardListResult));
                }
            }
        } else if (obj.getStatus() == 60082) {
            // Shows the string resource and then reloads the card list from scratch instead of
            // editing rows locally.
            CustomToast.showResource(fragment.context, R.string.app_data_not_synchronous);
            MainFragment.loadCardList(fragment);
        } else {
            CustomToast.showMessage(fragment.activity, "隐藏卡片失败！");
        }
    }
}
