/*
 * Shows the members of one class. onCreate parses the class passed as JSON in the intent and binds
 * a NoticeListAdapter to the shared items list. loadMembers then posts a class-detail request, and
 * its callback rebuilds items. Teachers come first, merged per user with the head teacher on top,
 * followed by each student with that student's matching parents. fillItems turns each UserBean
 * into a row map keyed by itemKeys. startFor, read from the intent, decides what a row tap does:
 * either send the user back by local broadcast and close, or open a personal info card.
 */
package com.prirarix.whistle.module.contact.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import app.api.ClassMemberListResponseType;
import app.api.HttpTask;
import app.api.AsyncTaskExecutor;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.appcenter.listener.DebouncedClickListener;
import app.appcenter.listener.ViewClickHandler;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.contact.select.OrgTreeViewBinder;
import app.util.AppLog;
import app.util.LocalBroadcasts;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.ClassMemberListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级列表页面（单个班级）
 */
public class ClassListActivity extends SwipeBackActivity {

    public static final String TAG = ClassListActivity.class.getSimpleName();

    public ListView listView;
    public NoticeListAdapter adapter;
    /**
     * Row maps handed to the adapter. loadMembers clears and refills this list in place, then
     * calls notifyDataSetChanged.
     */
    public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    public int[] itemLayouts = new int[]{R.layout.item_list_org_tree};
    /**
     * itemKeys and itemViewIds are parallel arrays of nine entries: each key binds to the view id
     * at the same index. So "showDesc" and "desc" both target the description text, and "chat" and
     * "showChat" both target the message icon.
     */
    public String[] itemKeys = new String[]{"head", "name", "showDesc",
            "desc", "cellphone", "chat", "showChat", "itemClick", "showArrow"};
    public int[] itemViewIds = new int[]{R.id.iv_item_org_tree_head,
            R.id.tv_item_org_tree_name, R.id.tv_item_user_desc, R.id.tv_item_user_desc,
            R.id.iv_item_org_tree_phone, R.id.iv_item_org_tree_msg,
            R.id.iv_item_org_tree_msg, R.id.ll_item_org_tree, R.id.iv_item_org_tree_arrow};

    public OrgInfoBean classInfo;
    public ClassMemberListBean memberList;

    /**
     * Taken from the "start_for" extra, or -1 when it is absent. The value 2 switches rows into
     * pick-a-user mode in fillItems.
     */
    public int startFor ;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String classInfoStr = intent.getStringExtra("classInfo");
        startFor = intent.getIntExtra("start_for" ,-1);
        classInfo = WhistleUtils.gson.fromJson(classInfoStr, OrgInfoBean.class);
        if (classInfo == null || TextUtils.isEmpty(classInfo.getOrganization_id())) {
            CustomToast.showMessage(this, "获取班级信息失败 ...");
            // On failure the method returns after the toast without setting content or finishing,
            // so no list, adapter or request is created.
            return ;
        }

        setIphoneTitle(TextUtils.isEmpty(classInfo.getName()) ? getResources().getString(R.string.whistle_class_list) : classInfo.getName());
        setContentView(R.layout.fragment_list);

        listView = (ListView) findViewById(R.id.lv_list);

        HashMap<Integer, String[]> mapItemKeys = new HashMap<Integer, String[]>();
        mapItemKeys.put(itemLayouts[0], itemKeys);
        HashMap<Integer, int[]> mapItemViewIds = new HashMap<Integer, int[]>();
        mapItemViewIds.put(itemLayouts[0], itemViewIds);

        adapter = new NoticeListAdapter(this, items, itemLayouts,
                mapItemKeys, mapItemViewIds, ImageLoaderUtils.defaultOptions);
        adapter.viewBinder = new OrgTreeViewBinder(this);
        listView.setAdapter(adapter);

        // The first load runs before the retry listener is attached. A later retry calls
        // loadMembers again, which rebuilds items from scratch.
        loadMembers();

        setLoadingViewListener(new AnanLoadingView.LoadingListener() {
            @Override
            public void onEmptyClick(View view) {
            }
            @Override
            public void onRetry(View view) {
                loadMembers();
            }
            @Override
            public void onActionClick(View view) {
            }
        });
    }

    /**
     * Returns early when checkNetworkWithToast reports false. Otherwise it sets loading-view state
     * 1 and posts a POST request with org_id and identity. All list building happens in the
     * callback.
     */
    public final void loadMembers() {
        if (!WhistleUtils.checkNetworkWithToast(this, getAnanLoadingView())) {
            return;
        }

        setLoadingViewState(1);

        ServerApi serverApi = ServerApi.getInstance();
        String orgId = classInfo.getOrganization_id();
        String identity = application.getCurrentUser().getIdentity();
        ApiCallback callback = new ApiCallback() {
                    @Override
                    public void onResponse(HttpTask task) {
                        DataObject dataObject = (DataObject)task.result;
                        // A non-ok response sets state 2 and logs the status and message, leaving
                        // items as it was.
                        if (dataObject.isOk()) {
                            memberList = (ClassMemberListBean) dataObject.getData();
                            // The result counts as empty only when teachers, students and parents
                            // are all empty. That case sets state 0 and returns before items is
                            // cleared.
                            if (memberList != null &&
                                    (memberList.getTeach().size() > 0 ||
                                            memberList.getStudent().size() > 0 ||
                                            memberList.getParent().size() > 0)) {
                                dismissLoadingView();
                            } else {
                                setLoadingViewState(0);
                                return;
                            }

                            // Cleared only once the data is known to be non-empty, so a retry that
                            // comes back empty keeps the old rows.
                            items.clear();

                            ArrayList<UserBean> teachList =
                                    memberList.getTeach();
                            // One teacher can arrive once per course. Repeats are found by
                            // comparing the incoming getId() with getUser_id() of the entries
                            // already kept, and each repeat is folded into a single entry.
                            if (teachList.size() > 0) {
                                ArrayList<UserBean> retList = new ArrayList<UserBean>();
                                for (int i = 0; i < teachList.size(); i++) {
                                    UserBean userBean = teachList.get(i);
                                    String userId = userBean.getId();
                                    UserBean existedItem = null;
                                    for (UserBean item : retList) {
                                        if (item.getUser_id().equals(userId)) {
                                            existedItem = item;
                                            break;
                                        }
                                    }
                                    // A new teacher is appended, except a 班主任 (head teacher)
                                    // record, which goes to index 0. Any other course name gets 老师
                                    // appended, so course X shows as "X老师".
                                    if (existedItem == null) {
                                        int index = retList.size();
                                        if ("班主任".equals(userBean.getCourse_name())) {
                                            index = 0;
                                        }

                                        if (!"班主任".equals(userBean.getCourse_name())) {
                                            userBean.setCourse_name(userBean.getCourse_name() + "老师");
                                        }
                                        retList.add(index, userBean);
                                    } else {
                                        // For a repeat where the new record is the head teacher,
                                        // it takes over the kept entry's courses and replaces it
                                        // at the top. For example, kept "X老师" plus a new 班主任 gives
                                        // "班主任 X老师" at index 0. Otherwise the kept entry grows
                                        // from "X老师" to "X老师 Y老师".
                                        if ("班主任".equals(userBean.getCourse_name())) {
                                            userBean.setCourse_name(userBean.getCourse_name() + " " + existedItem.getCourse_name());
                                            retList.remove(existedItem);
                                            retList.add(0, userBean);
                                        } else {
                                            existedItem.setCourse_name(existedItem.getCourse_name() + " " + userBean.getCourse_name() + "老师");
                                        }

                                    }
                                }

                                // Teacher rows are added to items first, so they appear above
                                // students and parents.
                                fillItems(retList);
                            }


                            ArrayList<UserBean> studentList =
                                    memberList.getStudent();
                            ArrayList<UserBean> parentList =
                                    memberList.getParent();
                            // Each student is followed by every parent with a matching non-empty
                            // student_number. A parent matching no student is not listed, one
                            // matching several students is listed under each, and no parents
                            // appear when there are no students.
                            if (studentList.size() > 0) {
                                ArrayList<UserBean> retList = new ArrayList<UserBean>();
                                for (int ii = 0; ii < studentList.size(); ii++) {
                                    UserBean student = studentList.get(ii);
                                    retList.add(student);
                                    for (UserBean parent : parentList) {
                                        if(!TextUtils.isEmpty(student.getStudent_number()) && student.getStudent_number().equals(parent.getStudent_number())) {
                                            // The parent's display name becomes its parent_title,
                                            // or "" when that is null. This changes the bean held
                                            // in memberList.
                                            parent.setName(parent.getParent_title() == null ? "" : parent.getParent_title());
                                            retList.add(parent);
                                        }
                                    }
                                }
                                fillItems(retList);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            setLoadingViewState(2);
                            AppLog.error("callback error", "http request callback error ---- error code : "
                                    + dataObject.getStatus() + " --- error msg : " + dataObject.getMsg());
                        }
                    }
                };
        HashMap params = StringHelper.mapOf("org_id", orgId, "identity", identity);
        Type type = new ClassMemberListResponseType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100046, "m=kidsclass&a=getClassDetailInfo", params, callback, type,
                HttpRequest.HttpMethod.POST));
    }

    /**
     * Appends one row map per user without clearing items, so loadMembers calls it twice to stack
     * the teacher section above the student and parent section.
     */
    public final void fillItems(List<UserBean> userList) {
        for (final UserBean item : userList) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put(itemKeys[0], item);
            map.put(itemKeys[1], item.getName());
            map.put(itemKeys[2], true);
            String desc = "";
            // The description is the merged course name for teachers, 学生 (student) for students,
            // and 家长 (parent) for everyone else.
            if (item.isTeacher()) {
                desc = item.getCourse_name();
            } else if (item.isStudent()) {
                desc = "学生";
            } else {
                desc = "家长";
            }
            map.put(itemKeys[3], desc);
            // put cellphone
            map.put(itemKeys[4], item);
            // put chat; the handler does nothing here
            map.put(itemKeys[5], new ViewClickHandler() {
                @Override
                public void handleClick(View v) {
                }
            });
            // The chat icon is hidden for the current user and in pick mode (startFor 2).
            map.put(itemKeys[6],
                    (item.isSelf() || startFor == 2) ? false : true);
            map.put(itemKeys[7], new DebouncedClickListener(1000) {
                @Override
                public void onClickAction(View v) {
                    // In pick mode the user is sent as JSON under key_gift_detail_receiver on the
                    // select_user_from_class action, and this page finishes. MyClassListActivity
                    // listens for that action when it was itself started with start_for 2.
                    if(startFor == 2){
                        String userStr = null;
                        // If serialization throws, the error is logged and a null string is still
                        // put in the bundle and broadcast.
                        try {
                            userStr = WhistleUtils.gson.toJson(item);
                        } catch (Exception e) {
                            AppLog.error(TAG, "gson parser error ...");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("key_gift_detail_receiver", userStr);
                        LocalBroadcasts.sendActionWithExtras("com.prirarix.whistle.select_user_from_class", bundle);
                        finish();
                    }else {
                        WhistleUtils.showPersonalInfoCard(ClassListActivity
                                .this, item);
                    }
                }
            });
            map.put(itemKeys[8], false);

            items.add(map);
        }
    }
}
