/*
 * Shows one level of an organisation tree as a selectable list for one authority, with one row per
 * organisation, user, ad hoc group or label. createContentView builds the list and its check-all
 * header and calls requestData, which either reuses a tree cached in the shared OrgDataCache maps
 * or fetches one according to pageType; apiCallback passes the result to showList. showList swaps
 * in the shared bean instances, builds the row maps and counts selected rows. The check listeners
 * toggle selection on those shared beans, keep the counters in step with the header box, and
 * broadcast an update action. authority, parentOrg and pageType must be set before the view is
 * created.
 */
package app.contact.select;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.base.LoadingFragment;
import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.OrgTreeLookupResultType;
import app.api.OrgTreeResultType;
import app.api.ServerApi;
import app.data.store.OrgDataCache;
import app.util.LocalBroadcasts;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.CheckBtnResID;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectUserFragment extends LoadingFragment {
    public static final int[] ITEM_LAYOUT_IDS = {R.layout.item_list_fm};
    public static final String[] ITEM_KEYS = {"name", "head", "show_arrow", "onItemClick",
            "isSelected", "checkBoxClick",
            "showOrgText", "OrgText", "isTeacher"};
    /**
     * Parallel to ITEM_KEYS: the key at index i is bound to the view at index i. So "isSelected"
     * and "checkBoxClick" both go to cb_item, "showOrgText" and "OrgText" both go to tv_item_desc,
     * and "isTeacher" goes to tv_item_name, next to the name text.
     */
    public static final int[] ITEM_VIEW_IDS = {R.id.tv_item_name, R.id.iv_item_head,
            R.id.iv_item_right, R.id.ll_item, R.id.cb_item, R.id.cb_item,
            R.id.tv_item_desc, R.id.tv_item_desc, R.id.tv_item_name};
    /**
     * One map per row, keyed by ITEM_KEYS; showList rebuilds it, and the adapter reads it
     * directly, so changes show only after notifyDataSetChanged.
     */
    public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    public SelectUserActivity activity;
    public ListView listView;
    public NoticeListAdapter adapter;

    public View rootView;
    public View headerView;
    /**
     * Check-all box in the list header. showList also reads its state: while it is checked, every
     * row is counted as selected.
     */
    public CheckBox cbChild;
    /**
     * Counters of selected rows at this level. Orgs, ad hoc groups and labels all go into
     * selectedOrgCount. The header box is checked when the two counters add up to items.size().
     */
    public int selectedOrgCount;
    public int selectedUserCount;
    /**
     * Shared maps from OrgDataCache. orgTreeMap caches one tree per org-and-authority key, and the
     * other maps hold the single bean instances whose selection flags every level uses.
     */
    public Map<String, OrgTreeBean> orgTreeMap;
    public Map<String, OrgUserBean> userMap;
    public Map<String, OrgInfoBean> orgMap;
    public Map<String, AuthAdhocBean> adhocMap;
    public Map<String, AuthLabelBean> labelMap;
    public OrgTreeBean orgTree;
    public List<OrgInfoBean> orgs;
    public List<OrgUserBean> users;
    public List<AuthAdhocBean> adhocs;
    public List<AuthLabelBean> labels;
    public AuthorityListBean.Authority authority;
    /**
     * Set by whoever creates the fragment, before the view exists; OrgEnterClickListener does this
     * for child levels.
     */
    public OrgInfoBean parentOrg;
    public int pageType;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        // The cast assumes the host is always a SelectUserActivity; addCrumb on it is used to
        // drill into child orgs.
        activity = (SelectUserActivity) getActivity();

        listView = (ListView) rootView.findViewById(R.id.lv_list);

        // 将全选添加到第一个item
        headerView = View.inflate(activity, R.layout.item_list_check_all, null);
        cbChild = (CheckBox) headerView.findViewById(R.id.cb_item_check_all);
        // The header starts checked if the parent org is selected itself or through its own
        // parent, so parentOrg and authority must already be non-null here.
        cbChild.setChecked(parentOrg.isSelectedFrom(authority) || parentOrg.isParentSelectedFrom(authority));
        // Both paths reach the same handler: the row click calls cbChild.performClick, which runs
        // CheckAllParentListener.
        headerView.setOnClickListener(new SelectAllClickListener(this));
        cbChild.setOnClickListener(new CheckAllParentListener(this));
        // 默认隐藏选择框,从而隐藏分组列表头部
        headerView.setVisibility(View.GONE);
        // Added before setAdapter, which older platform versions require for header views.
        listView.addHeaderView(headerView);

        // The adapter looks up keys and view ids by layout id; there is only one row layout, so
        // both maps have a single entry.
        Map<Integer, String[]> itemKeys = new HashMap<Integer, String[]>();
        itemKeys.put(ITEM_LAYOUT_IDS[0], ITEM_KEYS);
        Map<Integer, int[]> itemViewIds = new HashMap<Integer, int[]>();
        itemViewIds.put(ITEM_LAYOUT_IDS[0], ITEM_VIEW_IDS);
        adapter = new NoticeListAdapter(activity, items, ITEM_LAYOUT_IDS, itemKeys,
                itemViewIds, ImageLoaderUtils.defaultOptions);
        // Handles the values the adapter cannot bind by itself: heads, three-state check icons and
        // the teacher flag.
        adapter.viewBinder = new ItemViewBinder();
        listView.setAdapter(adapter);

        // Fetched before requestData runs, because requestData reads orgTreeMap straight away.
        OrgDataCache orgDataCache = application.getOrgDataCache();
        orgTreeMap = orgDataCache.getOrgTreeMap();
        userMap = orgDataCache.getOrgUserMap();
        orgMap = orgDataCache.getOrgInfoMap();
        adhocMap = orgDataCache.getAuthAdhocMap();
        labelMap = orgDataCache.getAuthLabelMap();

        // Without a network no request is made here; the onRetry handler below lets the user try
        // again later.
        if (WhistleUtils.checkNetworkSilently(activity, loadingView)) {
            requestData();
        }
        AnanLoadingView.LoadingListener listener = new AnanLoadingView.LoadingListener() {
            @Override
            public void onRetry(View view) {
                if (WhistleUtils.checkNetworkWithToast(activity, loadingView)) {
                    requestData();
                }
            }

            @Override
            public void onEmptyClick(View view) {
            }

            @Override
            public void onActionClick(View view) {
            }
        };
        // If there is no loadingView, no retry handler is set.
        if (loadingView != null) {
            loadingView.listener = listener;
        }
        return rootView;
    }

    /**
     * Either fetches the tree for this level or shows the cached one. A fetch ends in apiCallback,
     * which calls showList; the cache path calls showList directly.
     */
    public final void requestData() {
        showLoadingText(1);

        // 如果父节点没有选择，已选择子节点的数量为0，或map没有保存数据，则需要请求数据
        int selectedUserCount = parentOrg.getSelectedChildUserCount(authority.getAuthority_id());
        int selectedOrgCount = parentOrg.getSelectedChildOrgCount(authority.getAuthority_id());
        boolean hasSelectedChild = selectedUserCount + selectedOrgCount > 0;

        // 如果当前组织可以被选择,而用户自己和子节点都没有选中
        if (parentOrg.isCanChecked() && !parentOrg.isSelectedFrom(authority)
                && !hasSelectedChild || !orgTreeMap.containsKey(OrgDataCache.buildOrgAuthKey(parentOrg, authority))) {
            // The condition above groups as (selectable, unselected, no selected children) OR (no
            // cached tree), because && binds tighter than ||. For example, a cached tree for a
            // selectable org with nothing selected is fetched again, while a cached tree whose org
            // has a selected child is reused. Any pageType not listed sends no request, so
            // showList is never called.
            switch (pageType) {
                // Requests the top-level tree using only the authority id, parsed as
                // OrgTreeResultType.
                case 101: {
                    ServerApi serverApi = ServerApi.getInstance();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("authority_id", authority.getAuthority_id());
                    Type type = new OrgTreeResultType(serverApi).getType();
                    AsyncTaskExecutor.execute(new HttpTask(100033, "m=authority&a=getUsrAuthorityList", params,
                            apiCallback, type, HttpRequest.HttpMethod.POST));
                    break;
                }
                // Used for levels opened by OrgEnterClickListener: fetches the children of
                // parentOrg, filtered by the authority's receiver label, and parses them as
                // OrgTreeLookupResultType.
                case 102: {
                    ServerApi serverApi = ServerApi.getInstance();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("parent_id", parentOrg.getOrganization_id());
                    params.put("recv_user_lable", authority.getRecv_user_lable());
                    Type type = new OrgTreeLookupResultType(serverApi).getType();
                    AsyncTaskExecutor.execute(new HttpTask(100034, "m=authority&a=getAuthorityOrgInfo", params,
                            apiCallback, type, HttpRequest.HttpMethod.POST));
                    break;
                }
                case 103:
                    // Looks up parentOrg itself through the server API helper.
                    ServerApi.getInstance().getOrgInfo(parentOrg.getOrganization_id(),
                            apiCallback);
                    break;
                case 104:
                    // Keyed on the current user's identity rather than on parentOrg.
                    ServerApi.getInstance().getClassInfo(application.getCurrentUser()
                            .getIdentity(), apiCallback);
                    break;
                default:
                    break;
            }
        } else {
            // Reuses the cached tree; showList stores it back under the same key.
            orgTree = orgTreeMap.get(OrgDataCache.buildOrgAuthKey(parentOrg, authority));
            showList();
        }
    }

    /**
     * Needs orgTree and its four lists to be non-null, because size() is called on each of them.
     */
    public final void showList() {
        // Cleared first so that a retry or a second call does not add duplicate rows.
        items.clear();

        orgs = orgTree.getOrg();
        users = orgTree.getUser();
        adhocs = orgTree.getAdhoc();
        labels = orgTree.getLabel();
        if (application.getCurrentUser().isTeacher() &&
                pageType == 104) {
            // Records whether this tree has any orgs, only for a teacher on pageType 104.
            application.setHasClassAuth(orgs != null && orgs.size() > 0);
        }
        // When all four lists are empty, the error view is shown and the method returns early. The
        // header is not made visible, the counters are not reset and the tree is not cached.
        if (orgs.size() <= 0 && users.size() <= 0 && adhocs.size() <= 0 && labels.size() <= 0) {
            showLoadingError(0, true, R.string.number_list_is_empty,
                    R.drawable.icon_connect_book_or_search_result_empty);
            return;
        }

        // Reset before the recount, because the check listeners only add to or subtract from these
        // values.
        selectedOrgCount = 0;
        selectedUserCount = 0;
        if (orgs.size() > 0) {
            for (int i = 0; i < orgs.size(); i++) {
                OrgInfoBean org = orgs.get(i);
                // Replaces the org with the cached instance so all levels share one selection
                // state. orgs.set also writes it back into the tree, so the cached tree holds the
                // shared beans. The key comes from buildOrgRecvKey, not from the tree key
                // buildOrgAuthKey.
                if (orgMap.containsKey(OrgDataCache
                        .buildOrgRecvKey(org, authority))) {
                    org = orgMap.get(OrgDataCache.buildOrgRecvKey(
                            org, authority));
                    orgs.set(i, org);
                }
                // Links the org to parentOrg for this authority only when it has no link yet, so
                // an existing link is kept.
                if (org.getParentInfo(authority) == null) {
                    org.addParentInfo(authority, parentOrg);
                }
                // An org with an empty auth list gets this authority.
                if (org.getAuth().size() <= 0) {
                    org.getAuth().add(authority);
                }
                if (org.isSelectedFrom(authority) || cbChild.isChecked()) {
                    ++selectedOrgCount;
                }
                Map<String, Object> item = new HashMap<String, Object>();
                item.put(ITEM_KEYS[0], org.getName());
                // The org bean is stored under both the head key and the isSelected key, so
                // ItemViewBinder can draw the head and the check icon from it.
                item.put(ITEM_KEYS[1], org);
                item.put(ITEM_KEYS[2], true);
                // Org rows drill into a child level when tapped, while the check icon has its own
                // listener.
                item.put(ITEM_KEYS[3], new OrgEnterClickListener(org));
                item.put(ITEM_KEYS[4], org);
                item.put(ITEM_KEYS[5], new OrgCheckClickListener(org));
                List<OrgInfoBean> orgPath = org.getOrgPath();
                String text = "";
                if (orgPath != null && orgPath.size() > 1) {
                    // Orgs need more than one path entry and take position 2 from the end, whereas
                    // users below need one entry and take position 1. The description line is
                    // shown only when the resulting text is not empty.
                    OrgInfoBean tempOrg = (OrgInfoBean) StringHelper.listElementFromEnd(orgPath, 2);
                    text = tempOrg.getName();
                }
                boolean isShowOrgText = !TextUtils.isEmpty(text);
                item.put(ITEM_KEYS[6], isShowOrgText);
                item.put(ITEM_KEYS[7], text);
                item.put(ITEM_KEYS[8], false);
                items.add(item);
            }
        }

        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                OrgUserBean user = users.get(i);
                // Users are looked up by user id alone, with no authority in the key, unlike orgs.
                if (userMap.containsKey(user.getUser_id())) {
                    user = userMap.get(user.getUser_id());
                    users.set(i, user);
                }
                if (user.getParentInfo(authority) == null) {
                    user.addParentInfo(authority, parentOrg);
                }
                if (user.isSelectedFrom(authority) || cbChild.isChecked()) {
                    ++selectedUserCount;
                }
                Map<String, Object> item = new HashMap<String, Object>();
                item.put(ITEM_KEYS[0], user.getName());
                item.put(ITEM_KEYS[1], user);
                item.put(ITEM_KEYS[2], false);
                // User rows show no arrow, and tapping the row clicks the row's check icon instead
                // of drilling in.
                item.put(ITEM_KEYS[3], userClickListener);
                item.put(ITEM_KEYS[4], user);
                item.put(ITEM_KEYS[5], new UserCheckClickListener(user));
                List<OrgInfoBean> orgPath = user.getOrgPath();
                String text = "";
                if (orgPath != null && orgPath.size() > 0) {
                    OrgInfoBean tempOrg = (OrgInfoBean) StringHelper.listElementFromEnd(orgPath, 1);
                    text = tempOrg.getName();
                }
                boolean isShowOrgText = !TextUtils.isEmpty(text);
                item.put(ITEM_KEYS[6], isShowOrgText);
                item.put(ITEM_KEYS[7], text);
                // A true value makes ItemViewBinder add the teacher flag next to the name.
                item.put(ITEM_KEYS[8], user.isTeacher());
                items.add(item);
            }
        }

        // Ad hoc groups get no parent link and no path text, and they count toward
        // selectedOrgCount.
        if (adhocs.size() > 0) {
            for (int i = 0; i < adhocs.size(); i++) {
                AuthAdhocBean adhoc = adhocs.get(i);
                if (adhocMap.containsKey(adhoc.getId())) {
                    adhoc = adhocMap.get(adhoc.getId());
                    adhocs.set(i, adhoc);
                }
                if (adhoc.isSelectedFrom(authority) || cbChild.isChecked()) {
                    ++selectedOrgCount;
                }
                Map<String, Object> item = new HashMap<String, Object>();
                item.put(ITEM_KEYS[0], adhoc.getName());
                item.put(ITEM_KEYS[1], adhoc);
                item.put(ITEM_KEYS[2], false);
                item.put(ITEM_KEYS[3], userClickListener);
                item.put(ITEM_KEYS[4], adhoc);
                item.put(ITEM_KEYS[5], new AdhocCheckClickListener(adhoc));
                item.put(ITEM_KEYS[6], false);
                item.put(ITEM_KEYS[7], "");
                item.put(ITEM_KEYS[8], false);
                items.add(item);
            }
        }

        if (labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                AuthLabelBean label = labels.get(i);
                if (labelMap.containsKey(label.getId())) {
                    label = labelMap.get(label.getId());
                    labels.set(i, label);
                }
                // Labels also count toward selectedOrgCount.
                if (label.isSelectedFrom(authority) || cbChild.isChecked()) {
                    ++selectedOrgCount;
                }
                Map<String, Object> item = new HashMap<String, Object>();
                item.put(ITEM_KEYS[0], label.getName());
                item.put(ITEM_KEYS[1], label);
                item.put(ITEM_KEYS[2], false);
                item.put(ITEM_KEYS[3], userClickListener);
                item.put(ITEM_KEYS[4], label);
                item.put(ITEM_KEYS[5], new LabelCheckClickListener(label));
                item.put(ITEM_KEYS[6], false);
                item.put(ITEM_KEYS[7], "");
                item.put(ITEM_KEYS[8], false);
                items.add(item);
            }
        }


        // Checked only when every row was counted. For example, 3 orgs and 2 users with 4 selected
        // gives 5 != 4, so the box is unchecked; if the header was already checked, all 5 were
        // counted and it stays checked.
        cbChild.setChecked(items.size() == selectedUserCount + selectedOrgCount);
        // Cached so that returning to this level can skip the network, unless requestData's
        // condition asks for a fresh fetch.
        orgTreeMap.put(OrgDataCache.buildOrgAuthKey(parentOrg, authority), orgTree);

        // The header appears only once a non-empty list has been built.
        headerView.setVisibility(View.VISIBLE);
        loadingView.hide();
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles each value by its view id and its runtime type, because several keys share a view.
     * It returns true for the cases it handles and false for the rest, such as the name string.
     */
    public class ItemViewBinder implements NoticeListAdapter.ViewBinder {

        @Override
        public boolean setViewValue(View view, Object data, Object dataSource) {
            // tv_item_name receives both the name String and the isTeacher Boolean; the Boolean
            // check picks out only the flag.
            if (view.getId() == R.id.tv_item_name && data instanceof Boolean) {
                TextView textView = (TextView) view;
                boolean isTeacher = (boolean) data;
                if (isTeacher) {
                    textView.setCompoundDrawablePadding((int) activity.getResources()
                            .getDimension(R.dimen.padding_flag_teacher));
                    Drawable drawable = activity.getResources()
                            .getDrawable(R.drawable.icon_flag_teacher);
                    // setCompoundDrawables uses the drawable's own bounds, so without setBounds
                    // the icon would have no size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    // Both branches set the padding and the drawables, so the view always matches
                    // the current row's flag.
                    textView.setCompoundDrawablePadding(0);
                    textView.setCompoundDrawables(null, null, null, null);
                }
                return true;
            } else if (view.getId() == R.id.iv_item_head
                    && data instanceof OrgInfoBean) {
                ((CustomHeadView) view).setOrgInfo(((OrgInfoBean) data));
                return true;
            } else if (view.getId() == R.id.iv_item_head
                    && data instanceof OrgUserBean) {
                ((CustomHeadView) view).setUserInfo((UserBean) data);
                return true;
            } else if (view.getId() == R.id.iv_item_head
                    && (data instanceof AuthAdhocBean || data instanceof AuthLabelBean)) {
                ((CustomHeadView) view).setNameAndBackground(((BaseBean)data).getName(), R.drawable.custom_head_bg_org);
                return true;
            }
            else if (view.getId() == R.id.cb_item && data instanceof OrgInfoBean) {
                // cb_item receives both the bean and the click listener; only the bean reaches
                // these branches. The view is made visible each time.
                view.setVisibility(View.VISIBLE);
                CheckBtnResID checkBtnResID = CheckBtnResID.UNCHECKED;
                OrgInfoBean org = (OrgInfoBean) data;
                // Three states. The box is checked when the org or its parent is selected, partly
                // checked when any child user or org is selected under this authority (for example
                // 0 users and 2 orgs), and unchecked otherwise.
                if (org.isSelectedFrom(authority) || org
                        .isParentSelectedFrom(authority)) {
                    checkBtnResID = CheckBtnResID.CHECKED;
                } else {
                    int selectedUserCount = org
                            .getSelectedChildUserCount(authority
                                    .getAuthority_id());
                    int selectedOrgCount = org
                            .getSelectedChildOrgCount(authority
                                    .getAuthority_id());
                    if (selectedUserCount + selectedOrgCount != 0) {
                        checkBtnResID = CheckBtnResID.CHECKED_PART;
                    }
                }
                ((ImageView) view).setImageResource(checkBtnResID.getResId());
                return true;
            } else if (view.getId() == R.id.cb_item
                    && data instanceof OrgUserBean) {
                view.setVisibility(View.VISIBLE);
                OrgUserBean user = (OrgUserBean) data;
                // Users have two states but count parent selection; ad hoc groups and labels below
                // only look at their own flag.
                boolean checked = user.isSelectedFrom(authority)
                        || user.isParentSelectedFrom(authority);
                CheckBtnResID checkBtnResID = checked ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
                ((ImageView) view).setImageResource(checkBtnResID.getResId());
                return true;
            } else if (view.getId() == R.id.cb_item
                    && data instanceof AuthAdhocBean) {
                view.setVisibility(View.VISIBLE);
                AuthAdhocBean adhoc = (AuthAdhocBean) data;
                CheckBtnResID checkBtnResID = adhoc.isSelectedFrom(authority) ?
                        CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
                ((ImageView) view).setImageResource(checkBtnResID.getResId());
                return true;
            } else if (view.getId() == R.id.cb_item
                    && data instanceof AuthLabelBean) {
                view.setVisibility(View.VISIBLE);
                AuthLabelBean label = (AuthLabelBean) data;
                CheckBtnResID checkBtnResID = label.isSelectedFrom(authority) ?
                        CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
                ((ImageView) view).setImageResource(checkBtnResID.getResId());
                return true;
            }
            return false;
        }
    }

    /**
     * Opens a child level for the org: the new fragment shares the authority, uses the org as its
     * parent, and is pushed as a crumb with pageType 102. The fields are set before addCrumb
     * because createContentView reads them.
     */
    public class OrgEnterClickListener implements View.OnClickListener {
        public OrgInfoBean org;

        public OrgEnterClickListener(OrgInfoBean org) {
            this.org = org;
        }

        @Override
        public void onClick(View v) {
            SelectUserFragment fragment = new SelectUserFragment();
            fragment.authority = authority;
            fragment.parentOrg = org;
            fragment.pageType = 102;
            activity.addCrumb(org.getName(), fragment);
        }
    }

    /**
     * The clicked view is the row's ll_item, so findViewById finds that row's check icon, and
     * performClick runs the row's own check listener.
     */
    public View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.findViewById(R.id.cb_item).performClick();
        }
    };

    public class OrgCheckClickListener implements View.OnClickListener {
        public OrgInfoBean org;

        public OrgCheckClickListener(OrgInfoBean org) {
            this.org = org;
        }

        @Override
        public void onClick(View v) {
            // newValue is true only when neither the org nor its parent is selected. For example,
            // own=true gives false, and parent=true also gives false: the own flag is cleared, but
            // the icon stays checked because the parent is still selected.
            boolean newValue = !org.isSelectedFrom(authority)
                    && !org.isParentSelectedFrom(authority);
            org.setSelectedFrom(authority, newValue);
            boolean checked = org.isSelectedFrom(authority) || org
                    .isParentSelectedFrom(authority);
            CheckBtnResID checkBtnResID = checked ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
            ((ImageView) v).setImageResource(checkBtnResID.getResId());
            // Clearing any row unchecks the header.
            if (!newValue && cbChild != null && cbChild.isChecked()) {
                cbChild.setChecked(false);
            }
            // The counters are only maintained while the header exists.
            if (cbChild != null) {
                if (newValue) {
                    ++selectedOrgCount;
                } else {
                    --selectedOrgCount;
                }
                // A row selected through its parent forces the header back on; otherwise the
                // header turns on only when this click completes the set.
                if (org.isParentSelectedFrom(authority)) {
                    cbChild.setChecked(true);
                } else if (items.size() == selectedUserCount
                        + selectedOrgCount) {
                    cbChild.setChecked(true);
                }
            }
            // Broadcast after each toggle so receivers of this action can refresh the selection
            // elsewhere.
            LocalBroadcasts.sendAction("com.prirarix.whistle.update_selected_user");
        }
    }

    public class UserCheckClickListener implements View.OnClickListener {
        public OrgUserBean user;

        public UserCheckClickListener(OrgUserBean user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            // Same toggle rule as for orgs: a user selected through a parent is set to false.
            boolean newValue = !user.isSelectedFrom(authority)
                    && !user.isParentSelectedFrom(authority);
            user.setSelectedFrom(authority, newValue);
            boolean checked = user.isSelectedFrom(authority) || user
                    .isParentSelectedFrom(authority);
            CheckBtnResID checkBtnResID = checked ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
            ((ImageView) v).setImageResource(checkBtnResID.getResId());
            if (!newValue && cbChild != null && cbChild.isChecked()) {
                cbChild.setChecked(false);
            }
            if (cbChild != null) {
                if (newValue) {
                    ++selectedUserCount;
                } else {
                    --selectedUserCount;
                }
                if (false == user.isParentSelectedFrom(authority)) {
                    if (items.size() == selectedUserCount
                            + selectedOrgCount) {
                        cbChild.setChecked(true);
                    }
                } else {
                    cbChild.setChecked(true);
                }
            }
            LocalBroadcasts.sendAction("com.prirarix.whistle.update_selected_user");
        }
    }

    public class AdhocCheckClickListener implements View.OnClickListener {
        public AuthAdhocBean adhoc;

        public AdhocCheckClickListener(AuthAdhocBean adhoc) {
            this.adhoc = adhoc;
        }

        @Override
        public void onClick(View v) {
            // Ad hoc groups have no parent selection, so this is a plain toggle of the group's own
            // flag.
            boolean newValue = !adhoc.isSelectedFrom(authority);
            adhoc.setSelectedFrom(authority, newValue);
            boolean checked = adhoc.isSelectedFrom(authority);
            CheckBtnResID checkBtnResID = checked ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
            ((ImageView) v).setImageResource(checkBtnResID.getResId());
            if (!newValue && cbChild != null && cbChild.isChecked()) {
                cbChild.setChecked(false);
            }
            if (cbChild != null) {
                if (newValue) {
                    ++selectedOrgCount;
                } else {
                    --selectedOrgCount;
                }
                if (items.size() == selectedUserCount
                        + selectedOrgCount) {
                    cbChild.setChecked(true);
                }
            }
            LocalBroadcasts.sendAction("com.prirarix.whistle.update_selected_user");
        }
    }

    public class LabelCheckClickListener implements View.OnClickListener {
        public AuthLabelBean label;

        public LabelCheckClickListener(AuthLabelBean label) {
            this.label = label;
        }

        @Override
        public void onClick(View v) {
            // Labels also toggle only their own flag.
            boolean newValue = !label.isSelectedFrom(authority);
            label.setSelectedFrom(authority, newValue);
            boolean checked = label.isSelectedFrom(authority);
            CheckBtnResID checkBtnResID = checked ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
            ((ImageView) v).setImageResource(checkBtnResID.getResId());
            if (!newValue && cbChild != null && cbChild.isChecked()) {
                cbChild.setChecked(false);
            }
            if (cbChild != null) {
                if (newValue) {
                    ++selectedOrgCount;
                } else {
                    --selectedOrgCount;
                }
                if (items.size() == selectedUserCount
                        + selectedOrgCount) {
                    cbChild.setChecked(true);
                }
            }
            LocalBroadcasts.sendAction("com.prirarix.whistle.update_selected_user");
        }
    }

    /**
     * Shared by every request in requestData. On failure it shows loading state 2 and toasts the
     * server message, leaving the list as it was. On success it casts the data to OrgTreeBean
     * whatever the pageType, so every request type must produce one.
     */
    public ApiCallback apiCallback = new ApiCallback() {
        @Override
        public void onResponse(HttpTask task) {
            // The task result is expected to be a DataObject for every request that uses this
            // callback.
            DataObject dataObject = (DataObject) task.result;
            if (!dataObject.isOk()) {
            	showLoadingText(2);
                CustomToast.prepare(dataObject.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            orgTree = (OrgTreeBean) dataObject.getData();

            showList();
        }
    };

}
