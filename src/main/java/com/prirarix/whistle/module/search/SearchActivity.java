/*
 * Runs keyword search over apps and notices and shows either the recent search history or grouped
 * results in a four-column grid. One list, results, backs the adapter, so each display method
 * rebuilds it in place and then notifies the adapter. search starts an Rx chain built on the
 * presenter and records the keyword in stored history. showResults takes the app and notice lists,
 * rebuilds the grid from them and clears the searching flag. The input, key, clear, back, reload
 * and item-click listeners are all built around this activity.
 */
package com.prirarix.whistle.module.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.MiscUtilsKt;
import app.api.OpeningOnSubscribe;
import app.common.base.PresenterHolder;
import app.database.LocalPrefs;
import app.search.SearchActivityBinder;
import app.search.SearchBackClickListener;
import app.search.SearchClearClickListener;
import app.search.SearchInputListener;
import app.search.SearchKeyListener;
import app.search.SearchReloadListener;
import app.search.SearchSpanSizeLookup;
import app.search.SearchTextWatcher;
import app.search.adapter.SearchAdapter;
import app.search.model.SearchItem;
import app.search.task.AppListMapFunc;
import app.search.task.SearchQueryTypeToken;
import app.search.task.SearchSortAction;
import app.search.task.SearchResultsTask;
import app.search.view.SearchView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistleui.AnanEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class SearchActivity extends IphoneTitleBarActivity implements SearchView {
    /**
     * Shared with the adapter from onCreate on, so it is cleared and refilled rather than
     * replaced. Every change must be followed by a notify call.
     */
    public List<SearchItem> results = new ArrayList<>();
    /**
     * Holds the latest non-empty app list and notice list under the keys key_app_list and
     * key_notice_list. An empty list removes its key.
     */
    public Map<String, List<SearchItem>> resultMap = new HashMap<>();
    public SearchAdapter resultAdapter;
    public AnanEditText searchEditText;
    public View cancelButton;
    public View cleanButton;
    /**
     * Last keyword passed to search, set even when that search is skipped. showResults copies it
     * into each item's alias.
     */
    public String keyword;
    public AnanLoadingView loadingView;
    /**
     * True from the start of a query until showResults runs.
     */
    public boolean searching;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_search);
        hideIphoneTitleBar();
        searchEditText = findViewById(R.id.item_search_et);
        cancelButton = findViewById(R.id.btn_search_cancel);
        cleanButton = findViewById(R.id.item_search_clean_btn);

        RecyclerView recyclerView = findViewById(R.id.act_search_rv_result);
        loadingView = findViewById(R.id.fm_search_loading);
        resultAdapter = new SearchAdapter(this, results);
        // Four spans per row. SearchSpanSizeLookup decides how many spans each item takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new SearchSpanSizeLookup(this));
        recyclerView.setAdapter(resultAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);

        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.textListener = new SearchInputListener(this);
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        cleanButton.setOnClickListener(new SearchClearClickListener(this));
        cancelButton.setOnClickListener(new SearchBackClickListener(this));
        loadingView.listener = new SearchReloadListener(this);
        resultAdapter.itemClickCallback = new SearchActivityBinder(this);
        // Runs after the adapter is attached, so history rows can be shown straight away.
        loadSearchHistory();
    }

    @Override
    public PresenterHolder initPresenter() {
        return new SearchResultsTask<>();
    }

    /**
     * Header rows use itemType 1 and carry their text in title.
     */
    public final SearchItem makeHeaderItem(String msg) {
        SearchItem headerItem = new SearchItem();
        headerItem.itemType = 1;
        headerItem.title = msg;
        return headerItem;
    }

    /**
     * Reads the stored history JSON as a raw string and hands it to showSearchHistory through the
     * presenter's view. With nothing stored, the empty default leaves the list unchanged.
     */
    public final void loadSearchHistory() {
        PresenterHolder presenter = (SearchResultsTask) mPresenter;
        String history = LocalPrefs.getString("key_recent_search_history_list", "");
        ((SearchView) presenter.view).showSearchHistory(history);
    }

    @Override
    public void showSearchHistory(String history) {
        if (TextUtils.isEmpty(history)) {
            return;
        }
        // History replaces whatever the list held: a header plus one itemType 4 row built from the
        // whole stored string, which the adapter is left to render.
        results.clear();
        results.add(makeHeaderItem(getString(R.string.search_history)));
        SearchItem searchHistoryItem = new SearchItem(history);
        searchHistoryItem.itemType = 4;
        results.add(searchHistoryItem);
        resultAdapter.notifyDataSetChanged();
    }

    public void search(String keyword) {
        this.keyword = keyword;
        // Only shows a toast when offline; the search still goes ahead.
        WhistleUtils.checkNetworkWithToastOnly(this);
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Only one query runs at a time; the flag is cleared only in showResults, so a
        // result that never arrives leaves later searches blocked.
        if (searching) {
            return;
        }
        // State 1 is set on the loading view before the query starts. showResults later hides the
        // view or sets another state.
        loadingView.setState(1);
        searching = true;
        SearchResultsTask<SearchView> presenter = (SearchResultsTask) mPresenter;
        // The chain is built from OpeningOnSubscribe and AppListMapFunc and subscribed by
        // SearchSortAction, each given the presenter or the keyword. The call returns without
        // waiting, so the history update below runs straight after.
        Observable.create(new OpeningOnSubscribe(keyword)).flatMap(new AppListMapFunc(presenter, keyword))
                .subscribe(new SearchSortAction(presenter, keyword));
        String json = LocalPrefs.getString("key_recent_search_history_list", "");
        Type type = new SearchQueryTypeToken(presenter).getType();
        List<String> history = WhistleUtils.gson.fromJson(json, type);
        // A null parse result starts an empty history list.
        if (history == null) {
            history = new ArrayList<>();
        }
        String existing = null;
        // Finds an equal entry so the keyword is moved, not duplicated. With [b, a, c], searching
        // a gives [a, b, c].
        for (String item : history) {
            if (item.equals(keyword)) {
                existing = item;
            }
        }
        if (existing != null) {
            history.remove(existing);
        }
        history.add(0, keyword);
        // keep at most 18 recent keywords, newest first
        List<String> recent = history.size() > 18 ? history.subList(0, 18) : history;
        // With 19 entries after the insert, only the first 18 are written back, dropping the
        // oldest.
        LocalPrefs.putString("key_recent_search_history_list", WhistleUtils.gson.toJson(recent));
    }

    @Override
    public void showResults(List<SearchItem> appList, List<SearchItem> noticeList) {
        // Each list either replaces its map entry or, when empty, removes it, so an empty answer
        // clears stale results from an earlier query.
        resultMap.remove("key_app_list");
        if (!MiscUtilsKt.isListEmpty(appList)) {
            resultMap.put("key_app_list", appList);
        }
        resultMap.remove("key_notice_list");
        if (!MiscUtilsKt.isListEmpty(noticeList)) {
            resultMap.put("key_notice_list", noticeList);
        }
        results.clear();
        List<SearchItem> resultAppList = resultMap.get("key_app_list");
        List<SearchItem> resultNoticeList = resultMap.get("key_notice_list");
        // With no results, the loading view gets state 4 when offline, otherwise state 0 with the
        // empty-results text and image.
        if (MiscUtilsKt.isListEmpty(resultAppList) && MiscUtilsKt.isListEmpty(resultNoticeList)) {
            if (!WhistleUtils.isNetworkAvailable(this)) {
                loadingView.setState(4);
            } else {
                loadingView.setStateWithImage(0, R.string.search_results_empty, R.drawable.icon_app_or_file_empty);
            }
            searching = false;
            resultAdapter.notifyDataSetChanged();
        } else {
            if (!MiscUtilsKt.isListEmpty(resultAppList)) {
                // The section header carries the count: three apps give the app label followed by
                // (3).
                results.add(makeHeaderItem(getString(R.string.core_search_app) + "(" + resultAppList.size() + ")"));
                results.addAll(resultAppList);
            }
            if (!MiscUtilsKt.isListEmpty(resultNoticeList)) {
                // A spacer row with itemType 0 goes before the notice section. Its title is 0 when
                // no app section precedes it and 12 otherwise.
                SearchItem middleItem = new SearchItem();
                middleItem.itemType = 0;
                middleItem.title = MiscUtilsKt.isListEmpty(resultAppList) ? "0" : "12";
                results.add(middleItem);
                SearchItem headerItem = makeHeaderItem(getString(R.string.core_search_notification) + "(" + resultNoticeList.size() + ")");
                headerItem.showDivider = true;
                results.add(headerItem);
                results.addAll(resultNoticeList);
            }
            // Headers and the spacer also get the keyword as alias, since the loop covers the
            // whole list.
            for (SearchItem item : results) {
                item.alias = keyword;
            }
            searching = false;
            loadingView.setVisibility(View.GONE);
            resultAdapter.notifyDataSetChanged();
        }
    }
}
