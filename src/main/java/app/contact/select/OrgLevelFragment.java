/*
 * Shows one level of an org tree in a list. createContentView inflates the list, adds any header
 * and footer, and requests the tree for orgId when an id is set and the network is up. orgCallback
 * turns the response into an error, empty or content state, and builds the adapter through
 * OrgTreeAdapterFactory for the parent ContactsFragment. requestOrgTree can be called again to
 * reload the same org.
 */
package app.contact.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.common.base.LoadingFragment;
import app.util.OrgTreeAdapterFactory;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

@SuppressLint("UseSparseArrays")
public class OrgLevelFragment extends LoadingFragment {
    public View rootView;
    public Activity hostActivity;
    public ListView listView;
    public BaseAdapter adapter;

	/**
	 * Tree from the last successful response. A failed response leaves the earlier tree in place,
	 * and a response without data sets it to null.
	 */
	public OrgTreeBean orgTree;
	/**
	 * headerView, footerView, headerText and orgId are read only when the view is created, so they
	 * must be set before the fragment is shown.
	 */
	public View headerView = null;
	public View footerView = null;
	public String headerText = null;
	/**
	 * Org whose children are requested; the same id is sent on every requestOrgTree call.
	 */
	public String orgId = null;

    /**
     * A failed response shows loading state 2. Null data shows a toast and also state 2. A tree
     * with no orgs and no users shows the empty view.
     */
    public ApiCallback orgCallback = new ApiCallback() {
        @Override
        public void onResponse(HttpTask task) {
            @SuppressWarnings("unchecked")
            DataObject<OrgTreeBean> res = (DataObject<OrgTreeBean>) task.result;
            // Returns before orgTree is assigned, so a failed request keeps the previously loaded
            // tree.
            if (!res.isOk()) {
                showLoadingText(2);
                return;
            }

            // Content is shown before the data is checked; the null branch switches back to
            // loading state 2.
            showContent();
            orgTree = res.getData();
            if (orgTree == null) {
                CustomToast.makeText(hostActivity, R.string.network_data_get_failed, Toast.LENGTH_SHORT).show();
                showLoadingText(2);

            } else {
                // getOrg() and getUser() must both return non-null lists, as their sizes are read
                // without a check. One non-empty list is enough to build the adapter.
                if (orgTree.getOrg().size() == 0 && orgTree.getUser().size() == 0) {
                    showLoadingError(0, true, R.string.number_list_is_empty, R.drawable.icon_connect_book_or_search_result_empty);
                } else {
                	// The parent fragment has to be a ContactsFragment, or this cast will throw.
                	adapter = new OrgTreeAdapterFactory((ContactsFragment) getParentFragment()).buildAdapter(orgTree, false);
                    // The adapter is replaced on every successful response, so a retry rebuilds
                    // the list from the new tree.
                    listView.setAdapter(adapter);
                }
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_list, container, false);

        listView = (ListView) rootView.findViewById(R.id.lv_list);
        // Text given for the header builds a new header view that replaces any headerView set
        // before.
        if (!TextUtils.isEmpty(headerText)) {
			View v = View.inflate(hostActivity, R.layout.list_header_org, null);
			TextView text = ((TextView) v.findViewById(R.id.header_view_tv));
			text.setText(headerText);
			headerView = v;
		}
		// Header and footer are added before the adapter is set, as older ListView versions
		// require.
		if (headerView != null) {
			listView.addHeaderView(headerView);
		}
		if (footerView != null) {
			listView.addFooterView(footerView);
		}
		// Added after footerView, so the spacer sits below any custom footer.
		WhistleUtils.addFooterSpace(listView, hostActivity);

		// With no orgId no request is sent, and with no network none is sent either; a retry click
		// sends it later.
		if (orgId != null && WhistleUtils.checkNetworkSilently(activity, loadingView)) {
			requestOrgTree();
		}

        // Wired after the first request is sent. The listener holds this fragment so that a retry
        // can request again.
        LoadingRetryListener retryListener = new LoadingRetryListener(OrgLevelFragment.this);
        if (loadingView != null) {
            loadingView.listener = retryListener;
        }
        return rootView;
    }

	/**
	 * Always shows loading state 1 first; the result arrives later in orgCallback, which moves the
	 * view out of that state.
	 */
	public void requestOrgTree() {
		showLoadingText(1);
		ServerApi.getInstance(hostActivity).getOrgInfo(orgId, orgCallback);
	}
}
