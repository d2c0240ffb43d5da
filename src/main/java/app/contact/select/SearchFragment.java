/*
 * Searches organisations and users on the server by keyword and lists the matches 100 at a time,
 * each row with a check box. onCreateView wires the search box, list, adapter and binder, and it
 * must run before search or reset, which use the views it assigns. Pressing Enter resets and
 * searches from offset 0, while load-more calls search again using recordCount as the next offset.
 * The response callback replaces rows on the first page and appends them on later ones. It also
 * swaps in beans from the session's org and user maps, so check state lands on those shared
 * objects.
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.OrgTreeQueryCallback;
import app.api.OrgTreeSearchResultType;
import app.api.ServerApi;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.data.store.OrgDataCache;
import app.util.LocalBroadcasts;
import app.util.ViewUtils;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.CheckBtnResID;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistleui.AnanEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends Fragment implements View.OnKeyListener {
    /**
     * Created in onCreateView with id search. It is the key under which check state is read and
     * written on the beans, and it goes into buildOrgRecvKey when looking up cached orgs.
     */
    public AuthorityListBean.Authority authority;

    public String keyword;

    /**
     * 搜索
     */
    public SearchEditText searchBar;
    public AnanEditText searchEditText;

    public Activity activity;
    public FanrRefreshListView listView;
    public NoticeListAdapter adapter;

    public List<Map<String, Object>> resultItems = new ArrayList<>();
    /**
     * Number of server records, orgs plus users, received for the current keyword; it is the
     * offset of the next request, and reset sets it back to 0.
     */
    private int recordCount;
    public int[] itemLayouts = {R.layout.item_list_fm,};
    /**
     * Paired by position with itemViewIds, so the value under key i binds to view id i. cb_item
     * gets both the selection bean and the check listener, tv_item_desc gets both the visibility
     * flag and the text, and tv_item_name gets the highlighted name and the teacher Boolean that
     * SearchItemBinder renders.
     */
    public String[] itemKeys = {"name", "head", "show_arrow", "isSelected", "onItemClick", "onCheckedChange", "showUserOrg", "userOrg", "isTeacher",};
    public int[] itemViewIds = {R.id.tv_item_name, R.id.iv_item_head, R.id.iv_item_right, R.id.cb_item, R.id.ll_item, R.id.cb_item, R.id.tv_item_desc, R.id.tv_item_desc, R.id.tv_item_name,};

    /**
     * When a result is found in these session maps, the cached bean replaces the result's bean, so
     * toggles change the instance the session holds.
     */
    public Map<String, OrgInfoBean> orgMap;
    public Map<String, OrgUserBean> userMap;

    public View rootView;
    public boolean visible;
    public AnanLoadingView loadingView;

    public SearchFragment() {
        this.callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                // A response that is not ok sets the loading view to state 2 and keeps the current
                // rows.
                DataObject dataResult = (DataObject) task.result;
                if (!dataResult.isOk()) {
                    SearchFragment.this.loadingView.setState(2);
                    return;
                }

                OrgTreeBean orgTree = (OrgTreeBean) dataResult.getData();

                // Because || binds looser than &&, an empty page counts as no results only at
                // offset 0. An empty load-more page (offset 100, nothing back) falls through, adds
                // no rows, and ends paging because size is 0, not 100.
                if (orgTree == null || (orgTree.getOrg().size() == 0 && orgTree.getUser().size() == 0) && orgTree.getOffset() == 0) { // 空结果
                    SearchFragment.this.loadingView.setStateWithImage(0, R.string.search_results_empty, R.drawable.icon_connect_book_or_search_result_empty);
                    return;
                }

                SearchFragment.this.loadingView.hide();

                // 检查关键字是否已经改变。防止：搜索b返回先于搜索a时，错误的结果显示到搜索a那里
                if (!orgTree.getSearchStr().equals(searchEditText.getText().toString().trim())) {
                    return;
                }

                int size = 0;
                int orgSize = orgTree.getOrg().size();
                int userSize = orgTree.getUser().size();
                size = orgSize + userSize;
                // Counts server records, not rows, since one org may produce several rows.
                // Example: a page at offset 100 with 30 orgs and 7 users sets recordCount to 137,
                // the offset of the next load-more.
                recordCount = orgTree.getOffset() + size;

                // The first page replaces the old rows; later pages append to them.
                if (orgTree.getOffset() == SearchFragment.DEFAULT_INDEX && resultItems.size() > 0) {
                    resultItems.clear();
                }

                List<OrgInfoBean> orgInfoList = orgTree.getOrg();
                if (orgInfoList.size() != 0) {
                    for (OrgInfoBean orgInfo : orgInfoList) {
                        // 每个不同的接收端标签生成一条搜索结果
                        Map<String, AuthorityListBean.Authority> authorityMap = new HashMap<>();
                        // A label already in authorityMap is skipped, so auth labels [a, b, a]
                        // give two rows. Each row uses a clone carrying its own label, unless the
                        // session orgMap has a bean under the key built from that clone and this
                        // fragment's authority, in which case that bean is used.
                        for (AuthorityListBean.Authority authority : orgInfo.getAuth()) {
                            if (authorityMap.containsKey(authority.getRecv_user_lable())) {
                                continue;
                            }
                            authorityMap.put(authority.getRecv_user_lable(), authority);

                            OrgInfoBean orgInfoTmp = (OrgInfoBean) orgInfo.clone();
                            orgInfoTmp.setRecv_user_lable(authority.getRecv_user_lable());

                            if (orgMap.containsKey(OrgDataCache.buildOrgRecvKey(orgInfoTmp, SearchFragment.this.authority))) {
                                orgInfoTmp = orgMap.get(OrgDataCache.buildOrgRecvKey(orgInfoTmp, SearchFragment.this.authority));
                            }

                            Map<String, Object> item = new HashMap<>();

                            String superOrgName = "";
                            List<OrgInfoBean> orgPath = orgInfoTmp.getOrgPath();
                            // With at least two path entries, the name is followed by the
                            // second-from-end entry's name in parentheses; otherwise the plain
                            // name is used. Name and head come from orgInfo, while selection and
                            // the check listener use orgInfoTmp.
                            if (orgPath != null && orgPath.size() > 1) {
                                OrgInfoBean superOrg = (OrgInfoBean) StringHelper.listElementFromEnd(orgPath, 2);
                                superOrgName = superOrg.getName();
                            }

                            String org_name = (TextUtils.isEmpty(superOrgName)) ? orgInfo.getName() : orgInfo.getName() + "(" + superOrgName + ")";
                            item.put(itemKeys[0],
                                    ViewUtils.highlightKeywordDefaultColor(org_name,
                                            keyword));
                            item.put(itemKeys[1], orgInfo);
                            item.put(itemKeys[2], false);
                            // Stores the bean itself, whose check state SearchItemBinder reads for
                            // this fragment's authority.
                            item.put(itemKeys[3], orgInfoTmp);
                            item.put(itemKeys[4], new CheckItemClickListener(SearchFragment.this));
                            item.put(itemKeys[5], new OrgCheckListener(orgInfoTmp));
                            // The description line shows this authority's name, and only when that
                            // name is non-empty.
                            String show_org_name = authority.getAuthority_name();
                            item.put(itemKeys[6], !TextUtils.isEmpty(show_org_name));
                            item.put(itemKeys[7], show_org_name);
                            item.put(itemKeys[8], false);
                            resultItems.add(item);
                        }
                    }
                }

                List<OrgUserBean> orgUserBeanList = orgTree.getUser();
                if (orgUserBeanList.size() != 0) {
                    for (OrgUserBean orgUser : orgUserBeanList) {
                        OrgUserBean orgUserTmp = orgUser;
                        // A user cached in the session map under the same user_id replaces the
                        // result bean for selection. Name, head, org path and teacher flag still
                        // come from the result itself.
                        if (userMap.containsKey(orgUserTmp.getUser_id())) {
                            orgUserTmp = userMap.get(orgUserTmp.getUser_id());
                        }

                        Map<String, Object> item2 = new HashMap<>();

                        item2.put(itemKeys[0],
                                ViewUtils.highlightKeywordDefaultColor(orgUser.getName(), keyword));
                        item2.put(itemKeys[1], orgUser);
                        item2.put(itemKeys[2], false);
                        item2.put(itemKeys[3], orgUserTmp);
                        item2.put(itemKeys[4], new CheckItemToggleListener(SearchFragment.this));
                        item2.put(itemKeys[5], new UserCheckListener(orgUserTmp));
                        item2.put(itemKeys[6], true);
                        String org_name = "";
                        // For users the description line is always shown; it holds the name of the
                        // element taken from the end of the org path, or stays empty when the path
                        // is null or empty.
                        List<OrgInfoBean> presentOrg = orgUser.getOrgPath();
                        if (presentOrg != null && presentOrg.size() > 0) {
                            OrgInfoBean temp = (OrgInfoBean) StringHelper.listElementFromEnd(presentOrg, 1);
                            org_name = temp.getName();
                        }
                        item2.put(itemKeys[7], org_name);
                        item2.put(itemKeys[8], orgUser.isTeacher());

                        resultItems.add(item2);
                    }
                }

                adapter.notifyDataSetChanged();
                // A page of exactly 100 records, the requested limit, may have more behind it, so
                // loading stays open; fewer, such as 42, marks the end.
                if (size == 100) {
                    listView.finishLoadMore();
                } else {
                    listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                }
            }
        };
    }

    public ApiCallback callback;

    /**
     * Offline, the keyword is cleared and no request is sent. Otherwise the loading view goes to
     * state 1 and a GET is queued with search, offset and limit 100. Its reply reaches callback
     * through OrgTreeQueryCallback.
     */
    public void search(String searchStr) {
        if (!WhistleUtils.isNetworkConnected(activity)) {
            keyword = "";
            return;
        }

        loadingView.setState(1);
        ServerApi serverApi = ServerApi.getInstance(activity);
        // Offset is the number of server records already loaded, so load-more requests the next
        // page; reset clears that count first to start at 0.
        int offset = recordCount;
        HashMap params = new HashMap<>();
        params.put("search", searchStr);
        params.put("offset", "" + offset);
        params.put("limit", "100");
        OrgTreeQueryCallback queryCallback = new OrgTreeQueryCallback(serverApi, 100, searchStr, offset, callback);
        Type type = new OrgTreeSearchResultType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100035, "m=authority&a=searchAuthorityInfo", params, queryCallback, type, HttpRequest.HttpMethod.GET));
    }

    /**
     * Clears keyword, offset and rows so the next search starts at offset 0. It must run after
     * onCreateView, since it uses loadingView, adapter and listView.
     */
    public final void reset() {
        keyword = "";
        recordCount = 0;
        loadingView.hide();
        if (resultItems != null) {
            resultItems.clear();
            adapter.notifyDataSetChanged();
        }
        listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
    }

    public void setSearchVisible(boolean visible) {
        this.visible = visible;
        if (rootView != null) { // 视图尚未设置时只记录状态
            listView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // When visible, the root fills its parent to show the list; when hidden, it wraps its
            // remaining content.
            rootView.getLayoutParams().height = visible ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.requestLayout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        authority = new AuthorityListBean().new Authority();
        authority.setAuthority_id("search");

        activity = getActivity();

        orgMap = WhistleApplication.instance.getSessionManager().getOrgMap();
        userMap = WhistleApplication.instance.getSessionManager().getUserMap();

        searchBar = (SearchEditText) view.findViewById(R.id.fm_search_et);
        searchBar.openListener = new SearchBarExpandListener(this);
        searchBar.closeListener = new SearchBarCollapseListener(this);
        loadingView = (AnanLoadingView) view.findViewById(R.id.loading_search);

        searchEditText = searchBar.searchEditText;
        searchEditText.delayMillis = 1000L;
        searchEditText.setOnKeyListener(this);
        searchEditText.textListener = new SelectUserSearchTextListener(this);

        listView = view.findViewById(R.id.lv_search_result);
        // Only load-more paging is used, and SearchRefreshListener reruns search at the
        // recordCount offset.
        listView.pullRefreshEnabled = false;
        listView.setLoadMoreEnabled(true);
        listView.loadMoreListener = new SearchRefreshListener(this);

        // The adapter takes these maps keyed by layout id; with a single layout, each holds one
        // entry.
        Map<Integer, String[]> keys = new HashMap<>();
        keys.put(itemLayouts[0], itemKeys);
        Map<Integer, int[]> ids = new HashMap<>();
        ids.put(itemLayouts[0], itemViewIds);
        adapter = new NoticeListAdapter(activity, resultItems, itemLayouts, keys, ids, ImageLoaderUtils.defaultOptions);
        adapter.viewBinder = new SearchItemBinder(this);
        listView.setAdapter(adapter);

        loadingView.listener = new SearchActionListener(this);

        return view;
    }


    public class OrgCheckListener implements View.OnClickListener {
        public OrgInfoBean orgInfo; // 此处非原始值，关联到不同的接收端

        public OrgCheckListener(OrgInfoBean orgInfo) {
            this.orgInfo = orgInfo;
        }

        /**
         * Flips this bean's selection for the fragment's authority, redraws the check icon from
         * the new state, then broadcasts a local update action.
         */
        @Override
        public void onClick(View v) {
            orgInfo.setSelectedFrom(authority, !orgInfo.isSelectedFrom(authority));

            CheckBtnResID checkBtnResID = orgInfo.isSelectedFrom(authority) ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
            ((ImageView) v).setImageResource(checkBtnResID.getResId());

            LocalBroadcasts.sendAction("com.prirarix.whistle.update_selected_user_from_search");
        }
    }

    public class UserCheckListener implements View.OnClickListener {
        public OrgUserBean orgUser;

        public UserCheckListener(OrgUserBean orgUser) {
            this.orgUser = orgUser;
        }

        /**
         * Same toggle, icon update and broadcast as OrgCheckListener, applied to a user bean.
         */
        @Override
        public void onClick(View v) {
            orgUser.setSelectedFrom(authority, !orgUser.isSelectedFrom(authority));

            CheckBtnResID checkBtnResID = orgUser.isSelectedFrom(authority) ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
            ((ImageView) v).setImageResource(checkBtnResID.getResId());

            LocalBroadcasts.sendAction("com.prirarix.whistle.update_selected_user_from_search");
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key-down of Enter. Every path returns false, so the key event is never
        // consumed here.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String s = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                CustomToast.makeText(activity, R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT).show();
                return false;
            }
            InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), 0);
            }
            // reset blanks keyword, so keyword is set only after it. reset also zeroes
            // recordCount, so this search starts at offset 0.
            reset();

            keyword = s;
            search(s);
        }
        return false;
    }

    public static final int DEFAULT_INDEX = 0;
}
