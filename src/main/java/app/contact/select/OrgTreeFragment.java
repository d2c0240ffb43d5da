/*
 * Builds the contact tree list from two server results: the organization tree and the current
 * user's classes. refreshData first asks for the classes, and classCallback stores them in orgList
 * before requesting the tree. dataCallback then stores orgTree and calls buildList, which turns
 * both into row maps for the adapter. Each row's keys are paired with view ids per layout through
 * the parallel key and id arrays, and a custom binder fills heads and dividers. Views are built
 * only once a real user is signed in, and the first load starts from onCreateView when the network
 * check passes.
 */
package app.contact.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.ServerApi;
import app.common.base.LoadingFragment;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.MyClassListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 构建通讯录结构树。包括组织架构信息以及班级信息。
 */
public class OrgTreeFragment extends LoadingFragment {
    public static final int NONE = 0;

    public SwipeRefreshLayout swipeLayout;
    public ListView listView;
    /**
     * Backing list of the adapter, one map per row. Each map's "itemType" lines up with the
     * position in iconIds of the layout it fills: 1 for item_list_fm rows and 2 for
     * divider_list_title headers.
     */
    public List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    /**
     * Created in initViews, so it is null until a real user has been seen.
     */
    public NoticeListAdapter adapter;
    public View contentView;

    public ApiCallback dataCallback;
    public ApiCallback classCallback;
    public View.OnClickListener myClassClickListener;

    /**
     * Passed on as "start_for" to both ClassListActivity and MyClassListActivity.
     */
    public int startFor;
    /**
     * Taken from the current user in createContentView and onRetry. buildList uses it to decide
     * whether several classes collapse into one entry.
     */
    public boolean isTeacher;

    /**
     * The user's classes from classCallback. It is null when that request fails or returns no
     * data.
     */
    public List<OrgInfoBean> orgList;
    /**
     * Set from each successful tree response. It may be null when only classes exist.
     */
    public OrgTreeBean orgTree;

    /**
     * Layout ids, not icons: index 0 is for tips, 1 for items and 2 for group headers. initViews
     * uses them as the keys of its key and view-id maps.
     */
    public int[] iconIds = new int[]{R.layout.item_list_tips, R.layout.item_list_fm, R.layout.divider_list_title};

    /**
     * 提示条目的数据键
     */
    public String[] tipKeys = new String[]{"tips", "closeClick"};
    /**
     * Parallel to tipKeys: the key at position k is bound into the view at position k.
     */
    public int[] tipViewIds = new int[]{R.id.item_list_tips_tv, R.id.item_list_tips_iv};

    /**
     * Paired index by index with itemViewIds. name goes to tv_item_name, onItemClick and groupId
     * both go to ll_item, head goes to iv_item_head, showChat and onChatClick both go to
     * iv_item_right, and isLastItem goes to the divider view.
     */
    public String[] itemKeys = new String[]{"name", "onItemClick", "groupId", "head", "showChat", "onChatClick", "isLastItem"};
    public int[] itemViewIds = new int[]{R.id.tv_item_name, R.id.ll_item, R.id.ll_item, R.id.iv_item_head, R.id.iv_item_right, R.id.iv_item_right, R.id.view_item_list_fm_divider};

    /**
     * buildList only ever passes groupKeys[0], together with a header string resource; it pairs
     * with the single id in groupViewIds.
     */
    public String[] groupKeys = new String[]{"showDivider", "title"};
    public int[] groupViewIds = new int[]{R.id.list_divider_tv_title};

    public OrgTreeFragment() {
        super();
        dataCallback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask httpTask) {
                // A non-ok response shows loading text 2. An ok response with no orgs and no
                // classes shows the empty-result page instead.
                DataObject dataObject = (DataObject) httpTask.result;
                if (dataObject.isOk()) {
                    orgTree = (OrgTreeBean) dataObject.getData();
                    // A null or empty tree and a null or empty class list count the same. Either
                    // one being non-empty is enough to go on and build the list.
                    if ((orgTree == null || orgTree.getOrg().size() == 0) && (orgList == null || orgList.size() == 0)) {
                        showLoadingError(0, true, R.string.no_related_content, R.drawable.icon_connect_book_or_search_result_empty);//没有搜索到相关内容
                        return;
                    }
                    if (startFor == 2) {
                        buildList(OrgTreeFragment.this);
                        showContent();
                        return;
                    }

                    buildList(OrgTreeFragment.this);
                    showContent();
                } else {
                    showLoadingText(2);
                }

            }
        };
        // The user's classes (我的班级), asked as MyClassListActivity asks them; then the tree.
        classCallback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask httpTask) {
                DataObject dataObject = (DataObject) httpTask.result;
                // A failed class request is not fatal. orgList becomes null and the tree is still
                // fetched, so organizations can show on their own.
                OrgTreeBean classes = dataObject.isOk() ? (OrgTreeBean) dataObject.getData() : null;
                orgList = classes == null ? null : classes.getOrg();
                // Chaining the tree request here means dataCallback always sees the orgList of the
                // same round. The tree is requested with the fixed id "-1".
                ServerApi.getInstance(activity).getOrgInfo("-1", dataCallback);
            }
        };
        // Used only by the single collapsed class row. It opens MyClassListActivity and forwards
        // startFor.
        myClassClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyClassListActivity.class);
                intent.putExtra("start_for", startFor);
                activity.startActivity(intent);
            }
        };
    }

    /**
     * 把组织架构和班级数据装配成列表行，并刷新适配器。
     */
    public static void buildList(OrgTreeFragment fragment) {
        // The spinner is stopped before the early return, so a pull-to-refresh ends even when
        // nothing is built.
        fragment.swipeLayout.setRefreshing(false);
        // Show the empty text only when all three hold: no org tree, no local class list, and
        // the class-authority flag (hasClassAuth) is off.
        if ((fragment.orgTree == null || fragment.orgTree.getOrg() == null || fragment.orgTree.getOrg().size() == 0) &&
                !fragment.application.hasClassAuth
                && (fragment.orgList == null || fragment.orgList.size() == 0)) {//如果本地无数据且无组织架构信息
            fragment.showLoadingText(0);
            return;
        }
        // Rows are rebuilt from scratch on each call, so repeated refreshes do not duplicate
        // entries.
        fragment.rows.clear();
        HashMap<String, Object> var = new HashMap<String, Object>();
        // Past the empty check, the first row is always the all-groups header (itemType 2), even
        // when only classes exist.
        StringHelper.putResourceAndInt(fragment.activity.getResources(), R.string.all_group, var, fragment.groupKeys[0], 2, "itemType");
        fragment.rows.add(var);

        if (fragment.orgTree != null) {
            List<OrgInfoBean> list = fragment.orgTree.getOrg();
            for (OrgInfoBean organization : list) {
                var = new HashMap<String, Object>();
                var.put(fragment.itemKeys[0], organization.getName());
                // Each organization row gets its own listener with a 1000 ms debounce, bound to
                // that organization.
                var.put(fragment.itemKeys[1], new OrgGroupClickListener(fragment, 1000, organization));  //点击进入下级组织

                var.put(fragment.itemKeys[2], organization.getOrganization_id());
                var.put(fragment.itemKeys[3], organization);
                var.put(fragment.itemKeys[4], R.drawable.icon_jt_right);
                var.put(fragment.itemKeys[5], null);
                // Marks only the row equal to the list's last entry. For example, with 3
                // organizations, index 2 of size 3 gives true and the others false. The binder
                // then removes the side margins of that row's divider.
                var.put(fragment.itemKeys[6], list.indexOf(organization) == list.size() - 1);
                var.put("itemType", 1);
                fragment.rows.add(var);
            }
        }

        List<OrgInfoBean> list;

        // The class section, with its header, appears only when the class list is non-empty.
        if (fragment.orgList != null && fragment.orgList.size() > 0) {
            var = new HashMap<String, Object>();
            StringHelper.putResourceAndInt(fragment.activity.getResources(), R.string.whistle_my_class, var, fragment.groupKeys[0], 2, "itemType");
            fragment.rows.add(var);
            list = fragment.orgList;
            boolean teacher = fragment.isTeacher;
            //如果是老师且有多个班级，则只显示一个“我的班级”条目，点击之后进入班级选择
            if (teacher && list.size() > 1) {
                var = new HashMap<String, Object>();
                OrgInfoBean organizationBean = new OrgInfoBean();
                organizationBean.setName("班级");
                // This single row opens the class picker instead of one class. Its groupId is null
                // and its head is a drawable id, which the binder's Integer branch handles.
                var.put(fragment.itemKeys[0], fragment.activity.getResources().getString(R.string.whistle_my_class));
                var.put(fragment.itemKeys[1], fragment.myClassClickListener);
                var.put(fragment.itemKeys[2], null);
                var.put(fragment.itemKeys[3], R.drawable.icon_head_my_class);
                var.put(fragment.itemKeys[4], R.drawable.icon_jt_right);
                var.put(fragment.itemKeys[5], null);
                var.put("itemType", 1);
                fragment.rows.add(var);
            } else {
                // A student, or a teacher with exactly one class, gets one row per class, each
                // opening ClassListActivity. These rows set no isLastItem key.
                for (OrgInfoBean organizationBean : fragment.orgList) {
                    var = new HashMap<String, Object>();
                    var.put(fragment.itemKeys[0], organizationBean.getName());
                    var.put(fragment.itemKeys[1], new OrgClassClickListener(fragment, 1000, organizationBean));
                    var.put(fragment.itemKeys[2], organizationBean.getOrganization_id());
                    var.put(fragment.itemKeys[3], organizationBean);
                    var.put(fragment.itemKeys[4], R.drawable.icon_jt_right);
                    var.put(fragment.itemKeys[5], null);
                    var.put("itemType", 1);
                    fragment.rows.add(var);
                }
            }
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // A real user is detected by identity against the shared default-user instance. Without
        // one, no list views are created and loading text 2 is shown, and onRetry later repeats
        // the check.
        contentView = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        UserBean Bean = application.getCurrentUser();
        if (Bean == UserBean.getDefaultUser()) {
            showLoadingText(2);
        } else {
            isTeacher = Bean.isTeacher();
            initViews();
        }
        return contentView;
    }

    /**
     * Wires swipe-to-refresh and maps each layout id to its keys and view ids. It then builds the
     * adapter over rows. onRetry can run it again, which replaces the adapter and binder.
     */
    public final void initViews() {
        swipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.fm_list_swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.pull_refresh_color_1, R.color.pull_refresh_color_2, R.color.pull_refresh_color_3);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        listView = (ListView) contentView.findViewById(R.id.lv_list);

        Map<Integer, String[]> keys = new HashMap<Integer, String[]>();
        keys.put(iconIds[0], tipKeys);
        keys.put(iconIds[1], itemKeys);
        keys.put(iconIds[2], groupKeys);

        Map<Integer, int[]> ids = new HashMap<Integer, int[]>();
        ids.put(iconIds[0], tipViewIds);
        ids.put(iconIds[1], itemViewIds);
        ids.put(iconIds[2], groupViewIds);

        adapter = new NoticeListAdapter(activity, rows, iconIds, keys, ids, ImageLoaderUtils.defaultOptions);
        // Returning true marks a view as handled here; false hands it back to NoticeListAdapter.
        adapter.viewBinder = new NoticeListAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, Object data2) {
                // Organization and class rows pass an OrgInfoBean as the head; the collapsed class
                // row passes an Integer drawable.
                if (view.getId() == R.id.iv_item_head
                        && data instanceof OrgInfoBean) {
                    CustomHeadView headView = (CustomHeadView) view;
                    headView.setOrgInfo((OrgInfoBean) data);
                    return true;
                }
                if (view.getId() == R.id.iv_item_head
                        && data instanceof CustomOrgListBean.GroupInfo) {
                    CustomHeadView headView = (CustomHeadView) view;
                    headView.setGroupInfo((CustomOrgListBean.GroupInfo) data);
                    return true;
                }
                if (view.getId() == R.id.iv_item_head
                        && data instanceof Integer) {
                    CustomHeadView headView = (CustomHeadView) view;
                    headView.setHeadResource((Integer) data);
                    return true;
                }

                // String data reaching ll_item, such as a String group id, is swallowed so nothing
                // is bound from it.
                if (view.getId() == R.id.ll_item
                        && data instanceof String) {
                    return true;
                }

                if (view.getId() == R.id.footer_view_civ_header && data instanceof Integer) {
                    CustomHeadView headView = (CustomHeadView) view;
                    headView.setHeadResource((Integer) data);
                    return true;
                }

                // The last organization row gets a full-width divider (margin 0). Other rows get
                // list_divider_margin on both sides, rounded by adding 0.5 before the int cast;
                // for example, 15.6 px becomes 16.
                if (view.getId() == R.id.view_item_list_fm_divider
                        && data instanceof Boolean) {
                    int padding = 0;
                    if (!(Boolean) data) {
                        padding = (int) (activity.getResources().getDimension(R.dimen.list_divider_margin) + 0.5);
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.leftMargin = padding;
                    params.rightMargin = padding;
                    view.requestLayout();
                    return true;
                }

                return false;
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Shows loading and starts the two-step chain: classes first, then the tree from inside
     * classCallback.
     */
    public void refreshData() {
        showLoading();
        ServerApi.getInstance(activity).getClassInfo(application.getCurrentUser().getIdentity(), classCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The first load starts only if the silent network check passes. Otherwise no request is
        // made here, and the retry and action callbacks below start it later.
        if (WhistleUtils.checkNetworkSilently(activity, loadingView))
            refreshData();
        AnanLoadingView.LoadingListener refreshListener = new AnanLoadingView.LoadingListener() {
            @Override
            public void onEmptyClick(View view) {

            }

            @Override
            public void onRetry(View view) {
                // Repeats createContentView's user check. Views skipped there are built here once
                // a real user exists, and the network is checked before loading.
                UserBean user = application.getCurrentUser();
                if (user == UserBean.getDefaultUser()) {
                    CustomToast.showMessage(application, "获取数据失败！");
                    return;
                }
                isTeacher = user.isTeacher();
                initViews();
                if (!WhistleUtils.checkNetworkWithToast(activity, loadingView))
                    return;
                refreshData();
            }

            @Override
            public void onActionClick(View view) {
                if (!WhistleUtils.checkNetworkSilently(activity, loadingView))
                    return;
                refreshData();
            }
        };
        // loadingView may be null, in which case no retry or action handling is attached.
        if (loadingView != null) {
            loadingView.listener = refreshListener;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
