/*
 * Searches the server for users and organizations that match the text typed into a search box, and
 * shows the hits in a list that loads more rows as the user scrolls. Pressing Enter or retrying
 * from the loading view clears the list, stores the trimmed text in searchKey and calls search.
 * search asks for up to 100 rows, starting at the number of rows already shown. The shared
 * callback ignores any response whose search string no longer matches the box. Otherwise it
 * replaces the rows for the first page and appends them for later pages. results is the same list
 * object as dataProvider.items, so the adapter sees every clear and append.
 */
package app.contact.select;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Toast;

import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.OrgTreeFilterCallback;
import app.api.OrgTreeTypeToken;
import app.api.ServerApi;
import app.common.base.LoadingFragment;
import app.common.widget.CustomToast;
import app.util.OrgTreeAdapterFactory;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistleui.AnanEditText;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgSearchFragment extends LoadingFragment implements View.OnKeyListener {
    public static final int INITIAL_OFFSET = 0;

    public SearchEditText searchEditText;
    public AnanEditText searchInput;
    /**
     * Set only by the Enter handler, from the trimmed box text, before it is copied into
     * searchKey.
     */
    public String keyword;  //搜索关键字
    public BaseAdapter adapter;
    public View containerView;
    public AnanLoadingView loadingView;
    public FanrRefreshListView resultListView;
    public List<Map<String, Object>> results;
    public Activity activity;
    public OrgTreeAdapterFactory dataProvider;
    //tree bean
    public OrgTreeBean orgTree;
    /**
     * Holds the term of the current search and is passed to buildItems for every page.
     * clearResults empties it, and so does search when the network check fails.
     */
    public String searchKey;

    /**
     * Builds the view and wires the listeners. The parent fragment must be a ContactsFragment, or
     * the cast when building dataProvider throws ClassCastException. The adapter starts from an
     * empty OrgTreeBean, so the list is empty until the first response arrives.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search, container, false);
        activity = getActivity();

        searchEditText = (SearchEditText) contentView.findViewById(R.id.fm_search_et);
        searchEditText.openListener = new SearchExpandListener(this);
        searchEditText.closeListener = new SearchCollapseListener(this);
        searchInput = searchEditText.searchEditText;
        searchInput.delayMillis = 1000L;
        searchInput.setOnKeyListener(this);
        searchInput.textListener = new SearchTextListener(this);

        loadingView = (AnanLoadingView) contentView.findViewById(R.id.loading_search);

        resultListView = (FanrRefreshListView) contentView.findViewById(R.id.lv_search_result);
        RefreshListener refreshListener = new RefreshListener(this);
        resultListView.setLoadMoreEnabled(true);
        resultListView.loadMoreListener = refreshListener;

        dataProvider = new OrgTreeAdapterFactory((ContactsFragment) getParentFragment());
        adapter = dataProvider.buildAdapter(new OrgTreeBean(), true);
        // Taken after buildAdapter so that it refers to the provider's item list, which the
        // adapter was built with.
        results = dataProvider.items;
        resultListView.setAdapter(adapter);

        loadingView.listener = new AnanLoadingView.LoadingListener() {
            @Override
            public void onRetry(View v) {
                String searchKey = searchInput.getText().toString().trim();
                // Retry reads the live box text rather than the stored searchKey, so an emptied
                // box shows a toast instead of sending a request.
                if (TextUtils.isEmpty(searchKey)) {
                    CustomToast.makeText(activity, R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing first makes results.size() zero, so search sends offset 0 and the
                    // callback treats the reply as a first page.
                    clearResults();
                    OrgSearchFragment.this.searchKey = searchKey;
                    search(searchKey);
                }
            }

            @Override
            public void onEmptyClick(View v) {

            }

            @Override
            public void onActionClick(View v) {

            }
        };

        return contentView;
    }

    /**
     * Handles the reply to every page request; search wraps it in an OrgTreeFilterCallback. A
     * failed reply, or one with no data, switches the loading view to state 2.
     */
    public ApiCallback callback = new ApiCallback() {
        @Override
        public void onResponse(HttpTask task) {
            DataObject resultData = (DataObject) task.result;
            if (resultData.isOk()) {
                OrgSearchFragment.this.loadingView.hide();
                orgTree = (OrgTreeBean) resultData.getData();
                if (orgTree == null) {
                    CustomToast.makeText(activity, R.string.network_data_get_failed, Toast.LENGTH_SHORT).show();
                    OrgSearchFragment.this.loadingView.setState(2);
                } else if (orgTree.getSearchStr().equals(searchInput.getText().toString().trim())) {
                    int org = orgTree.getOrg().size();
                    int user = orgTree.getUser().size();
                    int count = org + user;

                    // Only an empty first page shows the empty-result image. An empty later page
                    // falls through, appends nothing and marks the list as having no more rows.
                    if (orgTree.getOrg().size() == 0
                            && orgTree.getUser().size() == 0
                            && orgTree.getOffset() == 0) {

                        OrgSearchFragment.this.loadingView.setStateWithImage(0, R.string.empty_no_search_results, R.drawable.icon_connect_book_or_search_result_empty);
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    // Offset 0 marks a first page, so the earlier rows are replaced rather than
                    // added to.
                    if (orgTree.getOffset() == 0) {
                        results.clear();
                    }

                    results.addAll(dataProvider.buildItems(orgTree, searchKey));
                    adapter.notifyDataSetChanged();

                    // The page limit is 100. For example, 60 orgs plus 40 users is 100, so more
                    // rows may exist and load-more stays active. A page of 37 is the last one, so
                    // the no-more footer is shown.
                    if (count == 100) {
                        resultListView.finishLoadMore();
                    } else {
                        resultListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    }
                }
            } else {
                OrgSearchFragment.this.loadingView.setState(2);
            }
        }
    };

    /**
     * Search remote data and bind data to resultView
     */
    public void search(String searchKey) {
        // Returns before sending anything when there is no network. The offset is the current row
        // count: 0 right after clearResults, 100 when load-more runs after one full page. The
        // limit of 100 must match the count check in callback.
        if (!WhistleUtils.checkNetworkWithToastOnly(activity)) {
            this.searchKey = "";
            return;
        }

        loadingView.setState(1);
        ServerApi serverApi = ServerApi.getInstance(activity);
        int offset = results.size();
        HashMap<String, String> params = new HashMap<>();
        params.put("search", searchKey);
        params.put("range", "user");
        params.put("offset", "" + offset);
        params.put("limit", "100");
        OrgTreeFilterCallback filterCallback = new OrgTreeFilterCallback(serverApi, 100, searchKey, offset, callback);
        Type type = new OrgTreeTypeToken(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100003, "m=orginfo&a=searchUsrOrOrgInfo", params, filterCallback, type, HttpRequest.HttpMethod.GET));
    }

    /**
     * Besides emptying the list, marks it as having no more rows, so load-more does not fire on
     * the empty list before the next search.
     */
    public final void clearResults() {
        searchKey = "";
        loadingView.hide();
        if (results != null) {
            results.clear();
            adapter.notifyDataSetChanged();
        }

        resultListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
    }

    /**
     * Does nothing until containerView is set. When results are shown, the container fills its
     * parent; otherwise it wraps its content and the list is hidden.
     */
    public void updateLayout(boolean isShowingResult) {
        if (containerView == null) return;
        resultListView.setVisibility(isShowingResult ? View.VISIBLE : View.GONE);
        containerView.getLayoutParams().height = isShowingResult ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        containerView.requestLayout();
    }

    /**
     * Acts only on Enter with ACTION_DOWN, so the key-up of the same press does not start a second
     * search. It always returns false, so the key event still reaches other handlers.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        CustomToast.makeText(activity, R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager inputMethodManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard before the new search starts.
                        if (inputMethodManager.isActive()) {
                            inputMethodManager.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0);
                        }
                        clearResults();
                        searchKey = keyword;
                        search(searchKey);
                    }
                }
                break;
        }

        return false;
    }
}
