/*
 * Shows one notice group passed in as JSON through the intent: its name, a member count, and a
 * grid of up to 18 member cells loaded from the server, followed by "add" and "delete" cells.
 * onCreate parses the group, wires the views and the adapter over dataList, then calls
 * loadGroupMembers if the network is up; loadGroupMembers rebuilds dataList in its callback and
 * refreshes the adapter. topClickListener opens the full member list, the name editor and the
 * notice publisher. A rename sets groupChanged, and finish then returns result code 12 to the
 * caller.
 */
package com.prirarix.whistle.module.contact.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.contact.select.ShowCustomOrgPopupListener;
import app.contact.select.NoticeGroupItemChildClickListener;
import app.contact.select.OpenNoticeGroupListClickListener;
import app.contact.select.OpenSelectUserClickListener;
import app.input.ContentInputLauncher;
import app.api.HttpTask;
import app.api.AsyncTaskExecutor;
import app.api.OrgTreeTreeResultType;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.appcenter.listener.DebouncedClickListener;
import app.util.AppLog;
import app.common.widget.NoticeListAdapter;

import com.google.gson.JsonSyntaxException;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.WholeHeightGridView;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoticeGroupDetailActivity extends SwipeBackActivity {

    public static final String TAG = NoticeGroupDetailActivity.class.getSimpleName();

    public NoticeListAdapter adapter;
    public ImageView moreButton;
    public TextView allMemberText;
    public TextView groupNameText;
    public WholeHeightGridView memberGrid;
    public CustomOrgListBean.GroupInfo groupInfo;
    /**
     * itemLayout, itemKeys and itemViewIds are handed to the adapter together, with the key and
     * view-id arrays both filed under the single layout id, so each key lines up by index with the
     * view id it fills.
     */
    public int[] itemLayout = new int[]{R.layout.item_gridview_custom_org_detail};
    public String[] itemKeys = new String[]{"name", "head", "onclick"};
    public int[] itemViewIds = new int[]{R.id.tv_item_gv_name, R.id.iv_item_gv_head, R.id.rl_item};
    /**
     * Owned jointly with the adapter: loadGroupMembers clears and refills this same list instance
     * and then calls notifyDataSetChanged, so it must never be replaced by a new list.
     */
    public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    /**
     * Set only by GroupNameResultListener after a successful rename and read only in finish.
     */
    public boolean groupChanged;
    public View allMemberView;

    /**
     * One listener for the three views wired in onCreate, routed by view id; ids not matched by a
     * case do nothing.
     */
    public View.OnClickListener topClickListener = new DebouncedClickListener(1000) {
        @Override
        public void onClickAction(View v) {
            switch (v.getId()) {
                case R.id.notice_group_detail_ll_all_member:
                    Intent allMemberIntent = new Intent(NoticeGroupDetailActivity.this, NoticeGroupListActivity.class);
                    allMemberIntent.putExtra("notice_group_id", groupInfo.getGroup_id());
                    allMemberIntent.putExtra("notice_group_is_del_mode", 3002);
                    // The reply is handled in onActivityResult, which ignores this request code
                    // and reloads only when the result code is 10 and the isMemberChanged extra is
                    // true.
                    startActivityForResult(allMemberIntent, 1);
                    break;
                case R.id.ll_chat_group_name:
                        // The editor opens prefilled with the current name, capped at 24
                        // characters, and its reply goes to GroupNameResultListener, which updates
                        // the name only on RESULT_OK.
                        ContentInputLauncher launchBuilder = new ContentInputLauncher(NoticeGroupDetailActivity.this);
                        launchBuilder.title = "组名称";
                        launchBuilder.hintText =  getString(R.string.custom_group_name_hint);
                        launchBuilder.actionName = getString(R.string.finish);
                        launchBuilder.groupId = groupInfo.getGroup_id();
                        launchBuilder.maxLength = 24;
                        launchBuilder.content = groupNameText.getText().toString();
                        launchBuilder.requestCode = 1014;
                        launchBuilder.canCommitNull = 1;
                        launchBuilder.resultListener = new GroupNameResultListener();
                        launchBuilder.applyExtras();
                        launchBuilder.startForResult();
                    break;
                case R.id.act_notice_group_detail_btn_notice:
                    Intent gotoNotice = new Intent(NoticeGroupDetailActivity.this, NoticePublishActivity.class);
                    gotoNotice.putExtra("FROM_CUSTOM_ORG", true);
                    gotoNotice.putExtra("groupId", groupInfo.getGroup_id());
                    gotoNotice.putExtra("groupName", groupInfo.getRawGroup_name());
                    startActivity(gotoNotice);
                    break;
            }
        };
    };
    /**
     * Given to org cells so every cell has a click action for the "onclick" key while org cells do
     * nothing, unlike user cells, which open a profile card.
     */
    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        };
    };

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        moreButton = new ImageView(this);
        moreButton.setImageResource(R.drawable.group_detail_more_sel);
        moreButton.setScaleType(ImageView.ScaleType.CENTER);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeGroupDetailActivity activity = NoticeGroupDetailActivity.this;
                View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_custom_group_more, null);
                // The popup wraps its content; focusable true plus a background drawable
                // lets a tap outside or Back dismiss the popup.
                PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupView.findViewById(R.id.delete_group).setOnClickListener(new ShowCustomOrgPopupListener(activity, popupWindow));
                ViewGroup titleContainer = activity.titleContainer;
                // The x offset equals the title container's width, which moves the popup from the
                // anchor's left edge to its right edge, below the title bar.
                popupWindow.showAsDropDown(titleContainer, titleContainer.getWidth(), 0);
            }
        });
        return moreButton;
    }

    @Override
    public void finish() {
        // Without a rename the result is left as the activity already had it, so callers only see
        // 12 when the name changed.
        if (groupChanged) {
            setResult(12);
        }
        super.finish();
    }
    
    /**
     * Called from onCreate, from the retry and action callbacks of the loading view, and after the
     * member list reports changes; each call fetches only the first page (offset 0, limit 18).
     */
    public final void loadGroupMembers() {
        setLoadingViewState(1);
        ApiCallback callback = new ApiCallback(getAnanLoadingView()) {
            @Override
            public void onSuccess(HttpTask task) {
                // The casts rely on the response being parsed with the OrgTreeTreeResultType type
                // built below.
                DataObject dataObj = (DataObject) task.result;
                OrgTreeBean treeBean = (OrgTreeBean) dataObj.getData();
                // Clearing first keeps repeated loads from stacking duplicate cells.
                dataList.clear();
                List<OrgInfoBean> orgList = treeBean.getOrg();
                // Orgs are added before users, so org cells always lead the grid.
                if (orgList != null && orgList.size() != 0) {
                    OrgInfoBean org;
                    for (Iterator<OrgInfoBean> it = orgList.iterator(); it.hasNext();) {
                        org = it.next();
                        Map<String, Object> groupItem = new HashMap<String, Object>();
                        groupItem.put(itemKeys[0], org.getName());
                        groupItem.put(itemKeys[1], org);
                        groupItem.put(itemKeys[2], emptyClickListener);
                        dataList.add(groupItem);
                    }
                }
                List<OrgUserBean> orgUserList = treeBean.getUser();
                if (orgUserList != null && orgUserList.size() != 0) {
                    for (Iterator<OrgUserBean> it2 = orgUserList.iterator(); it2.hasNext();) {
                        UserBean user = (UserBean) it2.next();
                        Map<String, Object> groupItem = new HashMap<String, Object>();
                        groupItem.put(itemKeys[0], user.getName());
                        groupItem.put(itemKeys[1], user);
                        groupItem.put(itemKeys[2], new MemberClickListener(NoticeGroupDetailActivity.this, user));
                        dataList.add(groupItem);
                    }
                }
                // Trailing grid cells: "add" always, "delete" only when members exist
                Map<String, Object> groupItem = new HashMap<String, Object>();
                groupItem.put(itemKeys[0], getString(R.string.add));
                groupItem.put(itemKeys[1], R.drawable.icon_custom_add);
                groupItem.put(itemKeys[2], new OpenSelectUserClickListener(NoticeGroupDetailActivity.this));
                dataList.add(groupItem);
                // The "add" cell is already in the list, so a size above 1 means at least one org
                // or user was added: an empty group gives size 1 and shows only "add", while one
                // user gives size 2 and appends "delete".
                if (dataList.size() > 1) {
                    groupItem = new HashMap<String, Object>();
                    groupItem.put(itemKeys[0], getString(R.string.delete));
                    groupItem.put(itemKeys[1], R.drawable.icon_custom_remove);
                    groupItem.put(itemKeys[2], new OpenNoticeGroupListClickListener(NoticeGroupDetailActivity.this));
                    dataList.add(groupItem);
                }
                // The count comes from the server totals, not from the list, so a group of 30
                // reads 30 even though at most 18 cells are shown.
                allMemberText
                        .setText(getString(R.string.all_member_with_count, treeBean.getOrgCount() + treeBean.getUserCount()));
                // With zero orgs and zero users the all-member row is disabled, since there is
                // nothing to list.
                allMemberView.setEnabled((treeBean.getOrgCount() + treeBean.getUserCount() == 0 ? false : true));
                adapter.notifyDataSetChanged();
                dismissLoadingView();
            }
        };
        ServerApi serverApi = ServerApi.getInstance();
        String groupId = groupInfo.getGroup_id();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("group_id", groupId);
        params.put("offset", "0");
        // Caps the grid; the full member list is reached through the all-member row instead.
        params.put("limit", "18");
        Type type = new OrgTreeTreeResultType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100039, "m=authority&a=getAuthCustomGroupInfoLimit", params, callback, type,
                HttpRequest.HttpMethod.GET));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than 10 is passed on to super without a reload.
        if (resultCode == 10) {
            if (data.getExtras().getBoolean("isMemberChanged")) {
                loadGroupMembers();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_group_detail);
        setIphoneTitle(R.string.custom_org_detail_title);
        // A missing or unparsable JSON string leaves groupInfo null; a parse error is only logged.
        String groupJsonstr = getIntent().getStringExtra("notice_group_json");
        if (!TextUtils.isEmpty(groupJsonstr)) {
            try {
                groupInfo = WhistleUtils.gson.fromJson(groupJsonstr, CustomOrgListBean.GroupInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                AppLog.error(TAG, "notice group json parser error : " + groupJsonstr);
            }
        }
        if (groupInfo == null) {
            // In this branch no views or listeners are wired and no request is made, so the screen
            // shows only the error state.
            setLoadingViewState(2, R.string.error_notice_group_json);
        } else {
            groupNameText = (TextView) findViewById(R.id.tv_chat_group_name);
            // These values come from the intent JSON and show until the server reply replaces the
            // count.
            groupNameText.setText(groupInfo.getGroup_name());
            allMemberText = (TextView) findViewById(R.id.notice_group_detail_tv_all);
            allMemberText.setText(
                    getString(R.string.all_member_with_count, groupInfo.getOrg_count() + groupInfo.getUser_count()));
            memberGrid = (WholeHeightGridView) findViewById(R.id.act_user_group_detail_gv);
            allMemberView = findViewById(R.id.notice_group_detail_ll_all_member);
            allMemberView.setOnClickListener(topClickListener);
            findViewById(R.id.ll_chat_group_name).setOnClickListener(topClickListener);
            findViewById(R.id.act_notice_group_detail_btn_notice).setOnClickListener(topClickListener);
            Map<Integer, String[]> itemDetailKeysMap = new HashMap<Integer, String[]>();
            itemDetailKeysMap.put(Integer.valueOf(itemLayout[0]), itemKeys);
            Map<Integer, int[]> itemDetailIdsMap = new HashMap<Integer, int[]>();
            itemDetailIdsMap.put(Integer.valueOf(itemLayout[0]), itemViewIds);
            // headOptionsExif is the image option set the adapter receives for the cell images.
            adapter = new NoticeListAdapter(this, dataList, itemLayout, itemDetailKeysMap,
                    itemDetailIdsMap, ImageLoaderUtils.headOptionsExif);
            // The adapter's viewBinder is a NoticeGroupItemChildClickListener built with this
            // activity.
            adapter.viewBinder = new NoticeGroupItemChildClickListener(this);
            memberGrid.setAdapter(adapter);
            AnanLoadingView ananViews = getAnanLoadingView();
            boolean netSuccess = WhistleUtils.isNetworkAvailable(this);
            // Offline, the loading view is put into state 4 and no request is sent; the retry
            // callback below checks the network again before loading.
            if (!netSuccess) {
                ananViews.setState(4);
            }
            if (netSuccess) {
                loadGroupMembers();
            }
            // Retry loads only after checkNetworkWithToast passes, the action click loads without
            // that check, and an empty click does nothing.
            setLoadingViewListener(new AnanLoadingView.LoadingListener() {
                @Override
                public void onEmptyClick(View view) {
                }

                @Override
                public void onRetry(View view) {
                    if (WhistleUtils.checkNetworkWithToast(NoticeGroupDetailActivity.this, getAnanLoadingView())) {
                        loadGroupMembers();
                    }
                }

                @Override
                public void onActionClick(View view) {
                    loadGroupMembers();
                }
            });
        }
    }

    /**
     * On RESULT_OK it copies the "groupName" extra into groupInfo and the title label and sets
     * groupChanged so finish reports the change; it always returns false.
     */
    public class GroupNameResultListener implements PreferenceManager.OnActivityResultListener {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK) {
                groupInfo.setGroup_name(data.getExtras().getString("groupName"));
                groupNameText.setText(groupInfo.getGroup_name());
                groupChanged = true;
            }
            return false;
        }
    }
    
    /**
     * Bound per user cell in loadGroupMembers; a click opens the personal info card for the
     * UserBean captured when the grid was built.
     */
    public class MemberClickListener implements View.OnClickListener {

        public UserBean user;
        public Context context;
        
        public MemberClickListener(Context context, UserBean user) {
            this.user = user;
            this.context = context;
        }
                @Override
        public void onClick(View arg0) {
            WhistleUtils.showPersonalInfoCard(context, user);
        }
    }

    
}
