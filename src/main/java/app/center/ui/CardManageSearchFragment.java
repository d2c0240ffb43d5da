/*
 * Searches locally, with no network call: searchApps filters the added and not-added lists of the
 * activity's card manage fragment and rebuilds two parallel lists, beans (the cards) and results
 * (the adapter's row maps). createContentView wires up the search box. Its open listener expands
 * the list and container, and its close listener collapses them and clears both lists. The text,
 * key and retry listeners each receive this fragment. onAttach must run before any search, since
 * searchApps and the row clicks read cardManageActivity.
 */
package app.center.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.appcenter.listener.DebouncedClickListener;
import app.common.base.LoadingFragment;
import app.common.widget.NoticeListAdapter;
import app.storage.MiscUtilsKt;
import app.util.ViewUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.CardManageActivity;
import com.prirarix.whistleui.AnanEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Search box of the card management screen: finds, by name, the cards the screen lists (added and
 * not added), each row with the button that adds or removes that card. Opening the box lets the
 * results fill the screen; closing it shrinks it back and clears them.
 */
public class CardManageSearchFragment extends LoadingFragment {
    /**
     * There is one row layout; keyMap and viewMap tie it to itemKeys and viewIds.
     */
    public int[] layoutIds = {R.layout.item_card_manage};
    /** The card rows' keys: index 2 holds the add/remove click, index 3 the added-card flag. */
    public String[] itemKeys = {"IMAGE_HEAD_PATH", "card_name", "btn_card_add", "card_add_status", "item_click", "item_divider"};
    /**
     * Pairs with itemKeys by index, so btn_card_add appears twice: once for its click listener and
     * once for the added flag.
     */
    public int[] viewIds = {R.id.card_icon, R.id.card_name, R.id.btn_card_add, R.id.btn_card_add, R.id.container, R.id.v_item_divider};
    /**
     * The adapter is handed these row maps directly, so every change must be followed by
     * notifyDataSetChanged.
     */
    public List<Map<String, Object>> results = new ArrayList<>();
    /** The cards shown, in the order of results. */
    public List<AppBean> beans = new ArrayList<>();
    public NoticeListAdapter resultAdapter;
    public ListView resultList;
    public SearchEditText searchEditText;
    public AnanEditText searchInput;
    public AnanLoadingView searchLoadingView;
    public String keyword = "";
    /** The frame of the activity this fragment sits in; it grows to the whole screen while searching. */
    public FrameLayout container;
    /**
     * Optional hooks, called after the fragment has handled open or close itself; null is allowed.
     */
    public SearchEditText.OnSearchOpenListener searchStartListener;
    public SearchEditText.OnSearchCloseListener searchEndListener;
    public CardManageActivity cardManageActivity;

    /** The row of the card with this app id, or null. */
    public static Map findItemByAppIdKey(CardManageSearchFragment fragment, String appId) {
        for (Map<String, Object> item : fragment.results) {
            if (appId != null && appId.equals(item.get("app_id"))) {
                return item;
            }
        }
        return null;
    }

    /** The shown card with this app id, or null. */
    public static AppBean findItemByAppId(CardManageSearchFragment fragment, String appId) {
        // Same scan over beans; since beans and results share order, the match here and the one in
        // findItemByAppIdKey are the same card.
        for (AppBean bean : fragment.beans) {
            if (appId != null && appId.equals(bean.getApp_id())) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to any other activity.
        cardManageActivity = (CardManageActivity) activity;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_common, parent, false);
        searchEditText = (SearchEditText) root.findViewById(R.id.fm_search_et);
        searchInput = searchEditText.searchEditText;
        resultList = (ListView) root.findViewById(R.id.fm_search_lv_result);
        searchLoadingView = (AnanLoadingView) root.findViewById(R.id.fm_search_loading);
        // Keyed by layout id, so the adapter can look up which keys go to which views for each row
        // layout.
        Map<Integer, String[]> keyMap = new HashMap<>();
        Map<Integer, int[]> viewMap = new HashMap<>();
        keyMap.put(layoutIds[0], itemKeys);
        viewMap.put(layoutIds[0], viewIds);
        resultAdapter = new NoticeListAdapter(activity, results, layoutIds, keyMap, viewMap,
                ImageLoaderUtils.roundHeadOptions);
        resultAdapter.viewBinder = new CardManageItemBinder(null);
        resultList.setAdapter(resultAdapter);
        searchEditText.openListener = new SearchEditText.OnSearchOpenListener() {
            @Override
            public void onOpen() {
                setSearchOpen(true);
                if (searchStartListener != null) {
                    searchStartListener.onOpen();
                }
            }
        };
        searchEditText.closeListener = new SearchEditText.OnSearchCloseListener() {
            @Override
            public void onClose() {
                // Closing also clears the keyword, rows and beans, so reopening starts from an
                // empty list.
                setSearchOpen(false);
                searchLoadingView.hide();
                keyword = "";
                results.clear();
                beans.clear();
                resultAdapter.notifyDataSetChanged();
                if (searchEndListener != null) {
                    searchEndListener.onClose();
                }
            }
        };
        // Each of these listeners receives this fragment and works on its fields.
        searchInput.textListener = new SearchTextWatcher(this);
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        searchLoadingView.listener = new SearchRetryListener(this);
        return root;
    }

    public void setSearchOpen(boolean open) {
        resultList.setVisibility(open ? View.VISIBLE : View.GONE);
        // While container is null, only the list's visibility changes.
        if (container != null) {
            // MATCH_PARENT while open lets the results fill the screen; WRAP_CONTENT shrinks the
            // frame back to its content.
            container.getLayoutParams().height = open
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            // The params are changed in place, so a layout pass must be requested for the new
            // height to take effect.
            container.requestLayout();
        }
    }

    /** Shows the cards of the management list whose name holds the keyword, ignoring case. */
    public void searchApps(String toSearch) {
        // Both lists are cleared together so that results and beans stay in step, index for index.
        results.clear();
        beans.clear();
        // term keeps the user's case for highlighting; query is the lowercased form used for
        // matching.
        String term = toSearch == null ? "" : toSearch.trim();
        // Lowercasing both sides with the same default locale makes the match ignore case: query
        // "ma" matches a card named "Mail".
        String query = term.toLowerCase(Locale.getDefault());
        List<AppBean> cards = new ArrayList<>();
        // Added cards come before not-added ones, and results keep that order. If the activity or
        // its fragment is missing, nothing is found.
        if (cardManageActivity != null && cardManageActivity.cardManageFragment != null) {
            cards.addAll(cardManageActivity.cardManageFragment.addedApps);
            cards.addAll(cardManageActivity.cardManageFragment.notAddedApps);
        }
        // An empty or blank query matches nothing, so the empty state shows instead of every card.
        if (query.length() > 0) {
            for (AppBean card : cards) {
                String name = card.getApp_name();
                // Cards with no name are skipped.
                if (name != null && name.toLowerCase(Locale.getDefault()).contains(query)) {
                    beans.add(card);
                }
            }
        }
        for (int i = 0; i < beans.size(); i++) {
            final AppBean card = beans.get(i);
            Map<String, Object> item = new HashMap<>();
            item.put(itemKeys[0], card.getIcon());
            item.put(itemKeys[1], ViewUtils.highlightKeywordDefaultColor(card.getApp_name(), term));
            // Gets the same 500 that the row click's DebouncedClickListener gets below.
            item.put(itemKeys[2], new AddCardClickListener(this, 500, card));
            item.put(itemKeys[3], card.isAddCard());
            item.put(itemKeys[4], new DebouncedClickListener(500) {
                @Override
                public void onClickAction(View v) {
                    // sortIndex is read at click time, not when the row was built.
                    MiscUtilsKt.showCardPreviewPopup(activity, card, cardManageActivity.cardManageFragment.sortIndex);
                }
            });
            // True only for the last row: with three cards, only index 2 gets true.
            item.put(itemKeys[5], i == beans.size() - 1);
            // app_id sits outside itemKeys and is what findItemByAppIdKey matches on.
            item.put("app_id", card.getApp_id());
            results.add(item);
        }
        // With no match, the loading view shows the empty-state picture and text; otherwise it is
        // hidden so the list shows.
        if (beans.isEmpty()) {
            searchLoadingView.setStateWithImage(AnanLoadingView.STATE_EMPTY, R.string.search_results_empty,
                    R.drawable.icon_connect_book_or_search_result_empty);
        } else {
            searchLoadingView.hide();
        }
        resultAdapter.notifyDataSetChanged();
    }
}
