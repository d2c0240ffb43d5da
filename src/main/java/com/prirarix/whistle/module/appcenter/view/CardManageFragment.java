/*
 * Loads and shows the user's home cards in two groups: apps already added and apps that can still
 * be added. loadCardList fetches the added list and then the not-added list in one chain, filling
 * addedApps and notAddedApps, and refreshList turns both into row maps for the adapter. Row
 * buttons use CardToggleClickListener, whose callbacks edit the same lists and call refreshList
 * again. sortIndex, derived from the added list, is the sort value handed to the next card added,
 * and every change sets sortChanged, which onDestroy broadcasts.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.ReceiptListOnSubscribe;
import app.api.UncollectCardOnSubscribe;
import app.appcenter.listener.DebouncedClickListener;
import app.center.ui.CardManageItemBinder;
import app.common.base.LoadingFragment;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.storage.MiscUtilsKt;
import app.util.AnalyticsUtils;
import app.util.LocalBroadcasts;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

public class CardManageFragment extends LoadingFragment {
    public FanrRefreshListView listView;
    /**
     * Row data for NoticeListAdapter; refreshList clears and refills it in place, so the adapter
     * keeps the same list object.
     */
    public List<Map<String, Object>> itemList = null;
    public View emptyView;
    /**
     * Public because the toggle callbacks and CardManageActivity read or change these lists
     * directly.
     */
    public List<AppBean> addedApps = new ArrayList<AppBean>();
    public List<AppBean> notAddedApps = new ArrayList<AppBean>();
    public NoticeListAdapter adapter = null;
    public BroadcastReceiver receiver;
    public CardManageActivity cardManageActivity;
    public final static int DEFAULT_SORT = 0;
    /**
     * One below the sort value of the entry StringHelper.listElementFromEnd picks from addedApps
     * with offset 1; passed to addCard and to the card preview.
     */
    public int sortIndex = 0;
    /**
     * Index 0 is the card row layout, index 1 the row that refreshList inserts between the added
     * and the not-added apps.
     */
    public int[] layoutIds = {R.layout.item_card_manage, R.layout.item_card_manage_more};
    /**
     * keys[2] and keys[3], the toggle listener and the added flag, sit at the positions where
     * viewIds lists btn_card_add twice, so that one button receives both.
     */
    public String[] keys = new String[]{"IMAGE_HEAD_PATH", "card_name", "btn_card_add", "card_add_status", "item_click", "item_divider"};
    public int viewIds[] = new int[]{R.id.card_icon, R.id.card_name, R.id.btn_card_add, R.id.btn_card_add, R.id.container, R.id.v_item_divider };
    /**
     * Set whenever the card set or its order changes here or in the toggle callbacks, and read in
     * onDestroy.
     */
    public boolean sortChanged;

    public CardManageFragment() {
        super();
        // Either broadcast reloads both lists without an offline toast and marks the card set as
        // changed.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.prirarix.whistle.action_card_add_state_changed")) {
                    loadCardList(false);
                    sortChanged = true;
                }
                if (intent.getAction().equals("com.prirarix.whistle.action_receive_card_sort_edit")) {
                    loadCardList(false);
                    sortChanged = true;
                }
            }
        };
    }

    @Override
    public View createContentView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate.inflate(R.layout.fragment_card_manage_layout, null);
        listView = (FanrRefreshListView) view.findViewById(R.id.service_lv);

        View headView = LayoutInflater.from(activity).inflate(R.layout.head_vew_card_manage, null);
        emptyView = headView.findViewById(R.id.head_empty_view);

        // The header carries emptyView, which refreshList shows while no app is added.
        listView.addHeaderView(headView);
        Map<Integer, String[]> layout2keys = new HashMap<>();
        Map<Integer, int[]> layout2ids = new HashMap<>();
        layout2keys.put(layoutIds[0], keys);
        // The more row gets empty key and id arrays, so nothing in it is bound from its map.
        layout2keys.put(layoutIds[1], new String[]{});
        layout2ids.put(layoutIds[0], viewIds);
        layout2ids.put(layoutIds[1], new int[]{});
        itemList = new ArrayList<Map<String, Object>>();

        adapter = new NoticeListAdapter(activity, itemList, layoutIds, layout2keys, layout2ids,
                ImageLoaderUtils.roundHeadOptions);
        adapter.viewBinder = new CardManageItemBinder(this);
        listView.setAdapter(adapter);
        // Loaded only after the adapter is set, since the chain ends in refreshList, which
        // notifies the adapter.
        loadCardList(false);
        return view;
    }

    public void loadCardList(final boolean isTip) {
        // When offline nothing is fetched and both lists keep their old contents; isTip only
        // decides whether a toast appears.
        if (!WhistleUtils.checkNetworkSilently(activity, cardManageActivity.getAnanLoadingView())) {
            if (isTip) {
                CustomToast.showResource(activity, R.string.network_Unavailable);
            }
            return;
        }
        cardManageActivity.dismissLoadingView();
        showLoadingText(1);
        // The not-added request is created inside flatMap, so it starts only after the added-list
        // reply has arrived, whether or not that reply was OK.
        rx.Observable.create(new ReceiptListOnSubscribe()).flatMap(new Func1<Object, rx.Observable<?>>() {

            @Override
            public rx.Observable<?> call(Object t) {
                DataObject dataObject = (DataObject) t;
                if (dataObject.isOk()) {
                    CardListResultBean resultBean = (CardListResultBean) dataObject.getData();
                    List<AppBean> list_data = resultBean.getList_data();
                    // A non-empty reply replaces addedApps and marks each entry added; an empty
                    // one only clears the list and leaves sortIndex as it was.
                    if (!MiscUtilsKt.isListEmpty(list_data)) {
                        addedApps.clear();
                        for (AppBean appBean : list_data) {
                            appBean.setIsAddCard(true);
                            addedApps.add(appBean);
                        }
                        AppBean lastBean = (AppBean) StringHelper.listElementFromEnd(addedApps, 1);
                        // Example: if the picked entry has sort 10, sortIndex becomes 9, and the
                        // next card added is sent with sort 9.
                        sortIndex = lastBean.getSort() - 1;
                    } else {
                        addedApps.clear();
                    }
                    if (loadingView != null) {
                        showContent();
                    }
                } else {
                    // A failed first reply leaves addedApps unchanged but still moves on to the
                    // second request.
                    CustomToast.showMessage(activity, dataObject.getMsg());
                }

                return rx.Observable.create(new UncollectCardOnSubscribe());
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                DataObject dataObject = (DataObject) object;
                if (dataObject.isOk()) {
                    CardListResultBean resultBean = (CardListResultBean) dataObject.getData();
                    List<AppBean> list_data = resultBean.getList_data();
                    // notAddedApps is replaced in full; refreshList runs only here, so a failed
                    // second reply leaves the rows unchanged even if addedApps was updated.
                    notAddedApps.clear();
                    notAddedApps.addAll(list_data);
                    refreshList(CardManageFragment.this);
                } else {
                    CustomToast.showMessage(activity, dataObject.getMsg());
                }
            }
        });
    }

    /**
     * Static and given the fragment so the toggle callbacks can call it too. Example: added [A, B]
     * and not-added [C] give rows A, B (last), the more row, then C (last), with the sort button
     * enabled; added [A] alone gives row A with the button disabled and no more row.
     */
    public static void refreshList(CardManageFragment fragment) {
        // With both lists empty the sort button is made invisible, keeping its space, and loading
        // text state 0 replaces the rows.
        if (MiscUtilsKt.isListEmpty(fragment.addedApps) && MiscUtilsKt.isListEmpty(fragment.notAddedApps)) {
            fragment.cardManageActivity.rightView.setVisibility(View.INVISIBLE);
            fragment.showLoadingText(0);
        } else {
            fragment.cardManageActivity.rightView.setVisibility(View.VISIBLE);
            fragment.showContent();
            fragment.itemList.clear();
            if (!MiscUtilsKt.isListEmpty(fragment.addedApps)) {
                for (int i = 0; i < fragment.addedApps.size(); i++) {
                    AppBean appBean = fragment.addedApps.get(i);
                    // Only the last row of each group is flagged, and that flag is stored under
                    // the item_divider key.
                    if (i == fragment.addedApps.size() - 1) { // 最后一条
                        fragment.itemList.add(fragment.buildItemMap(appBean, true));
                    } else {
                        fragment.itemList.add(fragment.buildItemMap(appBean, false));
                    }
                }
            }
            // Sorting needs at least two added cards, so with one or none the button stays
            // disabled.
            if (fragment.addedApps.size() > 1) {
                fragment.cardManageActivity.setRightViewEnable(true);
            } else {
                fragment.cardManageActivity.setRightViewEnable(false);
            }
            // The more row is added only when there is at least one app left to add.
            if (!MiscUtilsKt.isListEmpty(fragment.notAddedApps)) {
                HashMap<String, Object> moreItem = new HashMap<String, Object>();
                moreItem.put("itemType", 1);
                fragment.itemList.add(moreItem);
            }

            if (!MiscUtilsKt.isListEmpty(fragment.notAddedApps)) {
                for (int i = 0; i < fragment.notAddedApps.size(); i++) {
                    AppBean appBean = fragment.notAddedApps.get(i);
                    if (i == fragment.notAddedApps.size() - 1) { // 最后一条
                        fragment.itemList.add(fragment.buildItemMap(appBean, true));
                    } else {
                        fragment.itemList.add(fragment.buildItemMap(appBean, false));
                    }
                }
            }
            if (MiscUtilsKt.isListEmpty(fragment.addedApps)) {
                fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    // Returns the last entry in the list whose app id matches the given bean
    public static AppBean findAppInList(CardManageFragment fragment, List<AppBean> list, AppBean bean) {
        // bean must have a non-null app id, since equals is called on it; an empty list or no
        // match returns null.
        AppBean found = null;
        for (AppBean item : list) {
            if (bean.getApp_id().equals(item.getApp_id())) {
                found = item;
            }
        }
        return found;
    }

    /**
     * Each call creates fresh click handlers for the bean, so rebuilt rows never share listeners.
     * The preview click reads sortIndex when tapped, not when the row was built.
     */
    public final Map<String, Object> buildItemMap(final AppBean bean, boolean isLast) {
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put(keys[0], bean.getIcon());
        itemMap.put(keys[1], bean.getApp_name());
        itemMap.put(keys[2], new CardToggleClickListener(this, 500, bean));
        itemMap.put(keys[3], bean.isAddCard());
        itemMap.put(keys[4], new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                MiscUtilsKt.showCardPreviewPopup(activity, bean, sortIndex);
                AnalyticsUtils.logEvent("024", AnalyticsUtils.buildAppParams(bean.getApp_name()));
            }
        });
        itemMap.put(keys[5], isLast);
        // itemType 0 marks a card row, and card_id carries the app id beside the six mapped keys.
        itemMap.put("itemType", 0);
        itemMap.put("card_id", bean.getApp_id());
        return itemMap;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CardManageActivity, or this cast fails.
        cardManageActivity = (CardManageActivity) activity;
        // Registering on attach, before the view exists, lets both actions arrive from the start;
        // the receiver is unregistered in onDestroy.
        LocalBroadcasts.registerReceiver(receiver,
                "com.prirarix.whistle.action_card_add_state_changed",
                "com.prirarix.whistle.action_receive_card_sort_edit");
    }

    @Override
    public void onDestroy() {
        // The _4_main action is sent once, on destroy, and only if something changed while this
        // screen was open.
        if (sortChanged) {
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_card_add_state_changed_4_main");
        }
        super.onDestroy();
        LocalBroadcasts.unregisterReceiver(receiver);
    }

}
