/*
 * Builds the root page of contact selection as one ListView. Its rows are maps in dataList, drawn
 * by a NoticeListAdapter that picks one of four layouts and copies each map value to the view
 * whose id sits at the same index as its key. refreshList sends the authority request, and per the
 * note on loadData its response handler calls loadData. loadData either clears dataList and starts
 * OrgLoadTask or shows the empty state. Authority and org rows push a SelectUserFragment through
 * the activity's crumb bar. Group checkboxes toggle entries in the session's shared group map, and
 * the recent-contacts row and a local broadcast keep the checked marks in step.
 */
package app.contact.select;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import app.api.ServerApi;
import app.appcenter.listener.DebouncedClickListener;
import app.common.base.LoadingFragment;
import app.util.LocalBroadcasts;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.utils.CheckBtnResID;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.RecentContactsView;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact-selection page that lists default orgs, managed authorities and groups; group checks are
 * kept in the shared selection manager's map, so they outlive this fragment.
 */
public class SelectUserRootFragment extends LoadingFragment {
	/**
	 * Row layouts in the order the adapter receives them; dataBind and viewBind are keyed by these
	 * ids, so each layout needs an entry in both.
	 */
	public static final int[] LAYOUT_IDS = {R.layout.item_list_tips, R.layout.item_list_fm, R.layout.divider_list_title,
									R.layout.item_list_recent_contacts};// 布局索引

	/**
	 * Keys pair by position with ITEM_VIEW_IDS: "showCheckBox", "isSelected" and "checkBoxClick"
	 * all bind to cb_item, and "show_arrow" and "groupListClick" both bind to iv_item_right.
	 */
	public static final String[] ITEM_KEYS = {"name", "head", "show_arrow", "onItemClick", "showCheckBox", "isSelected",
									   "checkBoxClick", "showFlag", "flag", "groupListClick"};// 布局1
	/**
	 * Ten ids for the ten ITEM_KEYS. Inserting a key means inserting its id at the same index, or
	 * every later key binds to the wrong view.
	 */
	public static final int[] ITEM_VIEW_IDS = {R.id.tv_item_name, R.id.iv_item_head, R.id.iv_item_right, R.id.ll_item,
									R.id.cb_item, R.id.cb_item, R.id.cb_item, R.id.tv_item_desc, R.id.tv_item_desc,
									R.id.iv_item_right};

	// 布局2
	public static final String[] DIVIDER_KEYS = {"showDivider", "title"};
	/**
	 * Has one id for two keys, so only the first key, "showDivider", gets a view here.
	 */
	public static final int[] DIVIDER_VIEW_IDS = {R.id.list_divider_tv_title};
	/**
	 * The value under this key goes to rc_item_contacts; ItemBinder takes it only when it is a
	 * RecentContactsView.OnContactSelectedListener, such as recentContactsCallback.
	 */
	public static final String[] RECENT_CONTACTS_KEYS = {"itemCheckedChanged"};
	public static final int[] RECENT_CONTACTS_VIEW_IDS = {R.id.rc_item_contacts};

	public SelectUserActivity selectUserActivity;
	public View rootView;
	public ListView listView;
	public NoticeListAdapter adapter;
	public RecentContactsView recentContactsView;

	public List<OrgInfoBean> defaultOrgList; // 默认组织列表
	public AuthorityListBean authorityBean;
	public List<AuthorityListBean.Authority> authorityList; // 管理权限列表
	/**
	 * Group rows; recentContactsCallback redraws the list only when this is non-empty.
	 */
	public List<CustomOrgListBean.GroupInfo> groupList;

	public Map<String, CustomOrgListBean.GroupInfo> selectedGroupMap; // 已选中的群组

	public List<OrgInfoBean> searchOrgList;
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * Tip layout keys and view ids, paired by index like the static tables. Unlike those, they are
	 * instance fields, read when createContentView fills the bind maps.
	 */
	public String[] tipKeys = {"tips", "closeClick"};
	public int[] tipViewIds = {R.id.item_list_tips_tv, R.id.item_list_tips_iv};
	public boolean showTips = true;
	public boolean tipsShown = false;

	@Override
	public android.view.View createContentView(android.view.LayoutInflater inflater, android.view
			.ViewGroup container, android.os.Bundle saveInst) {
		// The host must be a SelectUserActivity, or this cast throws; the click listeners below
		// call its crumb and summary methods.
		selectUserActivity = (SelectUserActivity) getActivity();
		rootView = inflater.inflate(
				R.layout.fragment_list, container, false);

		// Holds the shared map rather than a copy, so toggles here are seen by the activity and
		// other pages.
		selectedGroupMap = application.getSessionManager().getGroupInfoMap();

		listView = (ListView) rootView.findViewById(R.id.lv_list);
		// Both maps are keyed by layout id; a layout missing from either has no binding table for
		// its rows.
		Map<Integer, String[]> dataBind = new HashMap<Integer, String[]>();
		dataBind.put(LAYOUT_IDS[0], tipKeys);
		dataBind.put(LAYOUT_IDS[1], ITEM_KEYS);
		dataBind.put(LAYOUT_IDS[2], DIVIDER_KEYS);
		dataBind.put(LAYOUT_IDS[3], RECENT_CONTACTS_KEYS);

		Map<Integer, int[]> viewBind = new HashMap<Integer, int[]>();
		viewBind.put(LAYOUT_IDS[0], tipViewIds);
		viewBind.put(LAYOUT_IDS[1], ITEM_VIEW_IDS);
		viewBind.put(LAYOUT_IDS[2], DIVIDER_VIEW_IDS);
		viewBind.put(LAYOUT_IDS[3], RECENT_CONTACTS_VIEW_IDS);

		// The adapter keeps dataList by reference; code that changes rows must change this same
		// list and then notify the adapter.
		adapter = new NoticeListAdapter(selectUserActivity, dataList, LAYOUT_IDS, dataBind, viewBind, ImageLoaderUtils.defaultOptions);
		// Custom binder for head, checkbox and arrow views that the default binding cannot handle.
		adapter.viewBinder = new ItemBinder();
		listView.setAdapter(adapter);
		// The first load starts right away, before the broadcast receiver is registered.
		refreshList();

		// Matched by the unregister in onDestroy; an action string changed in one place must be
		// changed in all.
		LocalBroadcasts.registerReceiver(updateReceiver, "com.prirarix.whistle.update_selected_user_from_search");

		// Retry uses the toast network check, so a retry without network tells the user, while
		// refreshList's own check stays quiet. With network, refreshList checks again before it
		// loads.
		AnanLoadingView.LoadingListener loadingListener = new AnanLoadingView.LoadingListener() {

			@Override
			public void onRetry(View v) {
				if (!WhistleUtils.checkNetworkWithToast(selectUserActivity, loadingView)) {
					return;
				}

				refreshList();
			}

			@Override
			public void onActionClick(View v) {

			}

			@Override
			public void onEmptyClick(View v) {

			}
		};
		// loadingView may be absent, in which case retry clicks have no listener.
		if (loadingView != null) {
			loadingView.listener = loadingListener;
		}

		return rootView;
	}

	public final void refreshList() {
		// Returns quietly with no network, leaving the current view as is.
		if (!WhistleUtils.checkNetworkSilently(selectUserActivity, loadingView)) {
			return;
		}

		// The loading state is shown only after the network check passes, so an offline refresh
		// never leaves the page stuck loading.
		showLoadingText(1);

		// The rows are built from the user's publishing authorities (AuthorityResponseHandler).
		ServerApi.getInstance().getUserAuthority(1, new AuthorityResponseHandler(SelectUserRootFragment.this));
	}

	public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, so only the search-update broadcast refreshes the
			// recent-contacts row, and only once such a row has been bound.
			if ("com.prirarix.whistle.update_selected_user_from_search".equals(intent.getAction())) {
				if (recentContactsView != null) {
					recentContactsView.refreshCheckedState(); // 刷新相关联系人
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in createContentView, so broadcasts stop reaching a
		// destroyed fragment.
		LocalBroadcasts.unregisterReceiver(updateReceiver);
	}

	/**
	 * Static so the response handler can call it. It needs authorityBean to be non-null, because
	 * getIsAuthor() is read without a check.
	 */
	public static void loadData(SelectUserRootFragment fragment) {
		// Default orgs are checked first; when they are empty, a non-empty authorityList is
		// enough. For example, no default orgs and one authority still gives true.
		boolean hasAuthList = false;
		// Either a default org list or an authority list with at least one entry is enough to load
		// rows.
		if (fragment.defaultOrgList != null && fragment.defaultOrgList.size() > 0) {
			hasAuthList = true;

		} else if (fragment.authorityList != null && fragment.authorityList.size() > 0) {
			hasAuthList = true;
		}

		if (fragment.searchOrgList != null && fragment.searchOrgList.size() > 0) {

		}

		// Reported even when neither list exists. The second flag is true only for getIsAuthor()
		// == 1, so 0 or 2 both give false.
		fragment.application.updateNoticeAuthority(hasAuthList, fragment.authorityBean.getIsAuthor() == 1);
		if (hasAuthList) {
			// Clears old rows before the reload so a refresh never shows the same rows twice.
			fragment.dataList.clear();
			// The task gets the whole fragment, not a snapshot of its lists, and starts only after
			// dataList was emptied.
			new OrgLoadTask(fragment).execute();
		} else {
			// Empty view plus a toast: with neither list, the user is told why no rows appear.
			fragment.showLoadingError(0, true, R.string.no_related_content,
					R.drawable.icon_connect_book_or_search_result_empty);
			CustomToast.showResource(fragment.selectUserActivity, R.string.auth_empty);
		}
	}

	/**
	 * Returns true when it has bound the view itself. The arrow case that takes an Integer icon
	 * falls through to false, so the default binding also runs for it.
	 */
	public class ItemBinder implements NoticeListAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data, Object textRepresentation) {
			// Each case checks both the view id and the data type, so one data type can bind
			// differently on different views. A head accepts an Integer resource, a group, an org
			// or an authority.
			if (view.getId() == R.id.iv_item_head && data instanceof Integer) {
				((CustomHeadView) view).setHeadResource(((Integer) data).intValue());
				return true;

			} else if (view.getId() == R.id.iv_item_head && data instanceof CustomOrgListBean.GroupInfo) {
				((CustomHeadView) view).setGroupInfo(((CustomOrgListBean.GroupInfo) data));
				return true;

			} else if (view.getId() == R.id.iv_item_head && data instanceof OrgInfoBean) {
				((CustomHeadView) view).setOrgInfo((OrgInfoBean) data);
				return true;

			} else if (view.getId() == R.id.iv_item_head && data instanceof AuthorityListBean.Authority) {
				CustomHeadView headView = (CustomHeadView) view;
				AuthorityListBean.Authority authority = (AuthorityListBean.Authority) data;
				// Authority heads never show the verified icon, since the flag is cleared before
				// the name is set.
				headView.setIsVerifiedIconShow(false);
				String name;
				// A null authority still gets a placeholder name instead of a blank head.
				if (authority == null) {
					name = "神秘人";
				} else {
					name = authority.getAuthority_name();
				}

				// Every authority head uses the org background with the authority name drawn on
				// it.
				headView.setNameAndBackground(name, R.drawable.custom_head_bg_org);
				return true;


			} else if (view.getId() == R.id.cb_item && data instanceof CustomOrgListBean.GroupInfo) {
				CustomOrgListBean.GroupInfo o = (CustomOrgListBean.GroupInfo) data;
				// Prefers the instance stored in the selection map, so a row shows the selection
				// made on another page even when its own bean is stale.
				CustomOrgListBean.GroupInfo e = selectedGroupMap.get(o.getGroup_id());
				o = e != null ? e : o;
				CheckBtnResID res = o.isSelected() ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
				((ImageView) view).setImageResource(res.getResId());
				return true;

			} else if (view.getId() == R.id.rc_item_contacts && data instanceof RecentContactsView.OnContactSelectedListener) {
				// Keeps the last bound recent-contacts view so later group toggles and broadcasts
				// can refresh it.
				recentContactsView = (RecentContactsView) view;
				// The listener comes from the row data, so each bind may replace it.
				recentContactsView.listener = (RecentContactsView.OnContactSelectedListener) data;
				return true;

			} else if (view.getId() == R.id.iv_item_right && data instanceof Boolean) {
				// INVISIBLE rather than GONE keeps the space the arrow takes in the row layout.
				view.setVisibility(((Boolean) data) == true ? View.VISIBLE : View.INVISIBLE);
				ImageView iv = (ImageView) view;
				// The arrow icon is set every time, because a recycled row view may still hold an
				// icon set by the Integer case below.
				iv.setImageResource(R.drawable.icon_jt_right);
				return true;

			} else if (view.getId() == R.id.iv_item_right && data instanceof Integer) {
				view.setVisibility(View.VISIBLE);
				((ImageView) view).setImageResource(((Integer) data).intValue());
			}

			return false;
		}
	}

	/**
	 * Opens a child page for one managed authority. The page gets pageType 101 and a parent org
	 * built from the authority rather than loaded from the server.
	 */
	public class AuthorityClickListener implements View.OnClickListener {
		public AuthorityListBean.Authority authority;

		public AuthorityClickListener(AuthorityListBean.Authority authority) {
			this.authority = authority;
		}

		@Override
		public void onClick(View v) {
			// The crumb bar is shown on every click, before the crumb is added.
			selectUserActivity.showCrumbBar();

			SelectUserFragment fragment = new SelectUserFragment();
			fragment.authority = authority;

			OrgInfoBean parentOrg = new OrgInfoBean();
			// The parent id is the authority id with a leading "-", so it is kept apart from real
			// org ids; for example authority "12" becomes "-12".
			parentOrg.setOrganization_id(new StringBuilder("-").append(authority.getAuthority_id()).toString());
			// The built parent is no real org, so it is never checkable.
			parentOrg.setCanChecked(false);
			fragment.parentOrg = parentOrg;

			fragment.pageType = 101;

			// The new page is handed to the activity through addCrumb, under the authority's name.
			selectUserActivity.addCrumb(authority.getAuthority_name(), fragment);
		}
	}

	/**
	 * Opens a child page for one default org with pageType 103. Unlike AuthorityClickListener, it
	 * passes the clicked org itself as the parent.
	 */
	public class OrgClickListener implements View.OnClickListener {
		public OrgInfoBean org;

		public OrgClickListener(OrgInfoBean org) {
			this.org = org;
		}

		@Override
		public void onClick(View v) {
			selectUserActivity.showCrumbBar();

			SelectUserFragment fragment = new SelectUserFragment();

			// A fixed "defaultOrg" authority tells the child page that it is browsing a default
			// org, not a managed authority.
			AuthorityListBean.Authority auth = new AuthorityListBean().new Authority();
			auth.setAuthority_id("defaultOrg");
			fragment.authority = auth;

			// Changes the shared bean, not a copy, so this org also stays uncheckable wherever
			// else it is shown.
			org.setCanChecked(false);

			fragment.parentOrg = org;
			fragment.pageType = 103;
			selectUserActivity.addCrumb(org.getName(), fragment);
		}
	}


	/**
	 * Toggles one group's selection from its checkbox. The clicked view must be the cb_item
	 * ImageView, as it is cast and redrawn directly.
	 */
	public class GroupCheckClickListener implements View.OnClickListener {
		public CustomOrgListBean.GroupInfo group;

		public GroupCheckClickListener(CustomOrgListBean.GroupInfo group) {
			this.group = group;
		}

		@Override
		public void onClick(View v) {
			// The map is keyed by group id, so toggling the same group again replaces or removes
			// its single entry.
			group.setSelected(!group.isSelected());

			// Only the clicked icon is redrawn, not the whole list; other rows read the map when
			// they are next bound.
			CheckBtnResID res = group.isSelected() ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
			((ImageView) v).setImageResource(res.getResId());

			if (group.isSelected()) {
				selectedGroupMap.put(group.getGroup_id(), group);
			} else {
				selectedGroupMap.remove(group.getGroup_id());
			}

			// The recent-contacts row may show the same selection, so it is refreshed after the
			// map changes.
			if (recentContactsView != null) {
				recentContactsView.refreshCheckedState(); // 刷新相关联系人
			}

			// Runs last, after the map is updated, so the activity's summary sees the new state.
			selectUserActivity.updateSummary();
		}
	}

	/**
	 * Row click handler. v must contain a cb_item view, or findViewById returns null and
	 * performClick throws.
	 */
	public View.OnClickListener checkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A click on the whole row is sent to the checkbox, so both go through one toggle
			// path.
			v.findViewById(R.id.cb_item).performClick();
		}
	};



	public RecentContactsView.OnContactSelectedListener recentContactsCallback = new RecentContactsView.OnContactSelectedListener() {

		@Override
		public void onContactSelected(BaseBean baseBean) {
			// This action differs from the one updateReceiver listens to, so this fragment does
			// not receive its own broadcast.
			LocalBroadcasts.sendAction("com.prirarix.whistle.update_selected_user");

			// The list is redrawn only when group rows exist, because only their checkbox state
			// hangs on the selection.
			if (groupList != null && !groupList.isEmpty()) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Opens NoticeGroupListActivity for one group, passing its id and mode 3003 as extras.
	 */
	public class NoticeGroupClickHandler extends DebouncedClickListener {
		public CustomOrgListBean.GroupInfo group;

		public NoticeGroupClickHandler(CustomOrgListBean.GroupInfo group) {
			this.group = group;
		}

		@Override
		public void onClickAction(View v) {
			Activity context = activity;
			Intent intent = new Intent(context, NoticeGroupListActivity.class);
			intent.putExtra("notice_group_id", group.getGroup_id());
			intent.putExtra("notice_group_is_del_mode", 3003);
			activity.startActivity(intent);
		}
	}

}
