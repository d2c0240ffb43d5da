/*
 * Shows the members of the group named by the "notice_group_id" extra, both organizations and
 * individual users, and lets the user add members through SelectUserActivity or remove them.
 * onCreate reads the mode, builds a NoticeListAdapter over items and calls loadGroupUsers, whose
 * callback rebuilds items as maps keyed by itemKeys. Removal goes through selectedItems. In delete
 * mode MemberCheckListener fills that list; in mode 3002 the swipe menu fills it. submitMembers
 * turns the list into a JSON request. finish passes the member-changed flag back to the caller,
 * and onActivityResult refreshes it from SelectUserActivity.
 */
package com.prirarix.whistle.module.contact.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.contact.select.NoticeGroupMemberViewBinder;
import app.contact.select.NoticeGroupRetryListener;
import app.contact.select.DeleteSwipeMenuCreator;
import app.contact.select.NoticeGroupBackListener;
import app.contact.select.DeleteGroupResponseHandler;
import app.api.HttpTask;
import app.api.ServerApi;
import app.api.OrgTreeDetailResultType;
import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.appcenter.listener.CallPopupClickListener;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.swipemenu.SwipeMenuItem;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeGroupListActivity extends IphoneTitleBarActivity
        implements AdapterView.OnItemClickListener{
    public static final int NO_CHANGE_RESULT = 0;
    /**
     * Row data for the adapter, holding one value per entry of itemKeys in each map; it is cleared
     * and refilled on every successful non-empty load.
     */
    public List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();

    public NoticeListAdapter adapter;
    /**
     * Derived in onCreate from mode; it switches the title-bar buttons, what a row tap does and
     * the title text.
     */
    public boolean isDeleteMode;
    /** 是否修改了群成员 */
    public boolean memberChanged;
    public String groupId;
    /** 进入模式，3001 为删除模式 */
    public int mode;
    /**
     * Placeholder stored under "has_phone_number" for organization rows, which have no user of
     * their own.
     */
    public OrgUserBean emptyUser = new OrgUserBean();
    // viewbinder 变量
    public int[] layoutIds = new int[]{ R.layout.item_list_org_tree };

    /**
     * Parallel to viewIds: the key at index i is bound to the view at viewIds[i], so both arrays
     * must keep the same length (13) and order. For example, "showCB" and "isChecked" both target
     * the row checkbox, and "call" and "has_phone_number" both target the phone icon.
     */
    public String[] itemKeys = {
            "showCB", "isChecked", "name", "head", "showArrow",
            "show_phone", "show_msg", "call", "has_phone_number", "send_msg",
            "showParentOrg", "parentOrg","isTeacher"
    };

    public int[] viewIds = new int[]{
            R.id.cb_item_org_tree, R.id.cb_item_org_tree, R.id.tv_item_org_tree_name, R.id.iv_item_org_tree_head,
            R.id.iv_item_org_tree_arrow, R.id.iv_item_org_tree_phone, R.id.iv_item_org_tree_msg, R.id.iv_item_org_tree_phone,
            R.id.iv_item_org_tree_phone, R.id.iv_item_org_tree_msg, R.id.tv_item_user_desc, R.id.tv_item_user_desc,
            R.id.tv_item_org_tree_name
    };

    public View rightView;
    /**
     * In delete mode the button deletes and starts disabled until MemberCheckListener sees a
     * selection. Otherwise it opens the user picker, whose result is handled in onActivityResult.
     * When mode is 3003 it is hidden.
     */
    @Override
    public View createRightView() {
        rightView = generateTextRightView(isDeleteMode?R.string.delete:R.string.add);
        if(isDeleteMode) {
            rightView.setEnabled(false);
        }
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDeleteMode) {
                    submitMembers(NoticeGroupListActivity.this);
                } else {
                    // 去到选择人界面
                    Intent intent = new Intent(NoticeGroupListActivity.this, SelectUserActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("JUMP_TO_SELECT_USER", 3);
                    startActivityForResult(intent, 1);
                }
            }
        });
        // 该模式下不能增加成员
        if(mode == 3003) {
            rightView.setVisibility(View.GONE);
        }
        return rightView;
    }

    @Override
    public View createLeftView() {
        if(isDeleteMode) {
            View leftView = generateTextLeftView(R.string.cancel);
            // 取消删除模式
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return leftView;
        } else {
            return generateDefaultLeftView();
        }
    }

    @Override
    public void finish() {
        // 把成员是否变化返回给上一个界面
        Intent intent = new Intent();
        // Result code 10 is set on every finish, including the cancel button, so the caller always
        // receives the flag; onActivityResult here reacts to the same code.
        intent.putExtra("isMemberChanged", memberChanged);
        setResult(10, intent);
        super.finish();
    }


    @Override
    public int getAnimType() {
        return 1;
    }

    /**
     * Inert listener that fills the call and message slots of organization rows, so every row has
     * a listener in those slots.
     */
    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 不响应
        }
    };

    /**
     * Fetches the group's org tree with GET and rebuilds items in the callback; with no network it
     * sets the loading view to state 4 and sends nothing. Non-empty data refreshes the list and
     * hides the loader, an ok but empty tree sets state 0, and a failed result sets state 2 and
     * shows a toast.
     */
    public final void loadGroupUsers() {
        setLoadingViewState(1);
        AnanLoadingView loadingView = getAnanLoadingView();
        boolean hasNetwork = WhistleUtils.isNetworkAvailable(this);
        if(!hasNetwork) {
            loadingView.setState(4);
        }
        if(!hasNetwork) {
            return;
        }
        String AID = application.getCurrentUser().getUser_id();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                DataObject result = (DataObject) task.result;
                if (result.isOk()) {
                    OrgTreeBean orgTree = (OrgTreeBean) result.getData();
                    if(orgTree != null &&
                            ( (orgTree.getOrg() != null && orgTree.getOrg().size() > 0) ||
                              (orgTree.getUser() != null && orgTree.getUser().size() > 0)
                            )
                        ) {
                        // 清空旧数据
                        items.clear();
                        // 添加机构到item中
                        List<OrgInfoBean> orgListBeans = orgTree.getOrg();
                        if(orgListBeans != null && orgListBeans.size() > 0){
                            for (OrgInfoBean org : orgListBeans) {
                                Map<String, Object> item = new HashMap<String, Object>();
                                item.put(itemKeys[0], "show_check_box");
                                item.put(itemKeys[1], selectedItems.contains(item));
                                item.put(itemKeys[2], org.getName());
                                item.put(itemKeys[3], org);
                                item.put(itemKeys[4], false);
                                item.put(itemKeys[5], false);
                                item.put(itemKeys[6], false);
                                item.put(itemKeys[7], emptyClickListener);
                                item.put(itemKeys[8], emptyUser);
                                item.put(itemKeys[9], emptyClickListener);
                                List<OrgInfoBean> orgPath = org.getOrgPath();
                                String parentOrgName = "";
                                // Organization rows name their parent with
                                // StringHelper.fromEnd(orgPath, 2), so they need a path of at
                                // least two entries; user rows below use fromEnd(orgPath, 1) and
                                // need only one. An empty name turns "showParentOrg" off.
                                if(orgPath != null && orgPath.size()>1){
                                    // 机构显示其父级机构名称
                                    parentOrgName = StringHelper.fromEnd(orgPath, 2).getName();
                                }
                                item.put(itemKeys[10], !TextUtils.isEmpty(parentOrgName));
                                item.put(itemKeys[11], parentOrgName);
                                item.put(itemKeys[12], false);
                                items.add(item);
                            }
                        }
                        // 添加用户
                        List<OrgUserBean> users = orgTree.getUser();
                        if(users != null && users.size() != 0){
                            for (OrgUserBean user : users) {
                                Map<String, Object> item = new HashMap<String, Object>();
                                item.put(itemKeys[0], "show_check_box");
                                item.put(itemKeys[1], selectedItems.contains(item));
                                item.put(itemKeys[2], user.getName());
                                item.put(itemKeys[3], user);
                                item.put(itemKeys[4], false);
                                boolean isOwner = (WhistleApplication.instance.getCurrentUserId()).equals(user.getUser_id());
                                item.put(itemKeys[5], false);
                                item.put(itemKeys[6], false);
                                // User rows get a real call popup listener and the user itself as
                                // the phone value, unlike the placeholders used for organization
                                // rows.
                                item.put(itemKeys[7], new CallPopupClickListener(user, NoticeGroupListActivity.this));
                                item.put(itemKeys[8], user);
                                item.put(itemKeys[9], new NoticeGroupBackListener(NoticeGroupListActivity.this));
                                List<OrgInfoBean> orgPath = user.getOrgPath();
                                String parentOrgName = "";
                                if(orgPath != null && orgPath.size()>0){
                                    parentOrgName = StringHelper.fromEnd(orgPath, 1).getName();
                                }
                                item.put(itemKeys[10], !TextUtils.isEmpty(parentOrgName));
                                item.put(itemKeys[11], parentOrgName);
                                item.put(itemKeys[12], user.isTeacher());
                                items.add(item);
                            }

                        }
                        // The adapter is notified only here, so the list redraws once after both
                        // loops.
                        adapter.notifyDataSetChanged();
                        dismissLoadingView();
                    } else {
                        setLoadingViewState(0);
                    }
                    // The title count uses the server's counts rather than items.size(), and
                    // updates even when the tree came back empty; for example, orgCount 3 and
                    // userCount 5 give the group_user text followed by "（8）".
                    if(!isDeleteMode && orgTree != null) {
                        int totalCount = orgTree.getOrgCount() + orgTree.getUserCount();
                        setIphoneTitle(getString(R.string.group_user) + "（" + totalCount + "）");
                    }
                } else {
                    setLoadingViewState(2);
                    CustomToast.showResource(NoticeGroupListActivity.this, R.string.network_data_get_failed);
                }
            }
        };
        ServerApi api = ServerApi.getInstance();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("aid", AID);
        params.put("group_id", groupId);
        Type type = new OrgTreeDetailResultType(api).getType();
        AsyncTaskExecutor.execute(new HttpTask(100037, "m=authority&a=getAuthCustomGroupInfo", params, callback, type, HttpRequest.HttpMethod.GET));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 is handled. The returned flag replaces memberChanged, and a true
        // value triggers a reload so newly added members appear.
        if(resultCode == 10) {
            memberChanged = data.getExtras().getBoolean("isMemberChanged");
            if(memberChanged) {
                loadGroupUsers();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rows marked for deletion, shared by MemberCheckListener, the swipe menu listener and
     * submitMembers. Entries are the same map objects held in items, and removal matches them by
     * map equality.
     */
    public List<Map<String,Object>> selectedItems = new ArrayList<Map<String,Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent =  getIntent();
        // Mode defaults to 3002 when the extra is absent. Mode and groupId are assigned before
        // super.onCreate, so any setup the base class runs there already sees them.
        isDeleteMode = (mode = intent.getIntExtra("notice_group_is_del_mode", 3002)) == 3001;
        groupId = intent.getStringExtra("notice_group_id");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_layout_swipe_list);
        setIphoneTitle((isDeleteMode ? R.string.del_group_user : R.string.group_user));
        SwipeMenuListView listView =   findViewById(R.id.common_swipe_list_lv);
        Map<Integer,String[]> vpKeys = new HashMap<Integer, String[]>();
        vpKeys.put(layoutIds[0], itemKeys);

        Map<Integer,int[]> vpIds = new HashMap<Integer, int[]>();
        vpIds.put(layoutIds[0], viewIds);

        adapter = new NoticeListAdapter(this, items, layoutIds, vpKeys, vpIds, ImageLoaderUtils.headOptionsExif);
        adapter.viewBinder = new NoticeGroupMemberViewBinder(this);

        listView.setAdapter(adapter);

        // Swipe-to-delete is enabled only in mode 3002, not in delete mode or in 3003.
        if (mode == 3002) {
            DeleteSwipeMenuCreator creator = new DeleteSwipeMenuCreator(this);
            listView.swipeEnabled = true;
            listView.menuCreator = creator;
            listView.setOnMenuItemClickListener(swipeCreator);
        }

        listView.setOnItemClickListener(this);

        setLoadingViewListener(new NoticeGroupRetryListener(this));
        loadGroupUsers();
    }

    public SwipeMenuListView.OnMenuItemClickListener swipeCreator = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, boolean isCloseMenu, SwipeMenu menu, SwipeMenuItem swipeMenuItem) {
            // A swipe deletes just that row at once: it is appended to selectedItems and submitted
            // without going through the checkboxes.
            selectedItems.add(items.get(position));
            submitMembers(NoticeGroupListActivity.this);
            return false;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In delete mode a tap flips the row checkbox instead of editing selectedItems directly,
        // leaving the selection to the checkbox's change listener.
        if(isDeleteMode){
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb_item_org_tree);
            cb.setChecked(!cb.isChecked());
        } else if(mode == 3002) {
            Map<String, Object> map = items.get(position);
            Object object = map.get(itemKeys[3]);
            if(object instanceof UserBean) {
                UserBean user = (UserBean) object;
                WhistleUtils.showPersonalInfoCard(this, user);
            }
        }
    }

    /**
     * Tracks one row's checkbox. The map it holds is the row from items, so the isChecked value it
     * writes back survives view recycling.
     */
    public class MemberCheckListener implements CompoundButton.OnCheckedChangeListener {

        public Map<String,Object> item;

        public MemberCheckListener(Map<String,Object> item) {
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            // Keeps the row map in step with the checkbox and enables the delete button only while
            // one or more rows are selected.
            item.put(itemKeys[1], isChecked);
            rightView.setEnabled(selectedItems.size() > 0);
        }
    }

   /**
    * Builds the deletion request from selectedItems, and only if the network check passes.
    * Organization entries become objects with org, auth_id and auth; any other entry is cast to
    * OrgUserBean and contributes its user id. For one org and two users the body is
    * {"org":[{"org":…,"auth_id":…,"auth":…}],"user":["id1","id2"]}. It is sent with groupId, and
    * DeleteGroupResponseHandler handles the reply.
    */
   public static void submitMembers(NoticeGroupListActivity activity) {
        if (WhistleUtils.checkNetworkWithToastOnly(activity)) {
            activity.setLoadingViewState(1);
            DeleteGroupResponseHandler callback = new DeleteGroupResponseHandler(activity);
            // 这是删除权限分组的人
            JSONArray orgs = new JSONArray();
            JSONArray users = new JSONArray();
            for (Map<String, Object> map : activity.selectedItems) {
                Object tag = map.get(activity.itemKeys[3]);
                if(tag instanceof OrgInfoBean) {
                    OrgInfoBean orgInfoBean = (OrgInfoBean) tag;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("org", orgInfoBean.getOrganization_id());
                        jsonObject.put("auth_id", orgInfoBean.getAuthority_id());
                        jsonObject.put("auth", orgInfoBean.getRecv_user_lable());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    orgs.put(jsonObject);
                } else {
                    OrgUserBean user = (OrgUserBean) tag;
                    users.put(user.getUser_id());
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("org", orgs);
                jsonObject.put("user", users);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            ServerApi.getInstance().optCustomAuthorityGroup(activity.groupId, null, jsonObject.toString(), 1, callback);
        }
    }
}
