/*
 * Lists the current user's classes. loadClassList requests them by identity, stores them in
 * orgList, records class authority on the application, and turns each class into a row that opens
 * ClassListActivity. With start_for 2, a MyClassSelectUserReceiver is registered for
 * select_user_from_class in onCreate and unregistered in onDestroy. start_for is also forwarded to
 * each class page, so a member picked there comes back through that broadcast.
 */
package com.prirarix.whistle.module.contact.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.common.widget.NoticeListAdapter;
import app.contact.select.MyClassItemChildClickListener;
import app.contact.select.MyClassSelectUserReceiver;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的班级列表页面
 */
public class MyClassListActivity extends SwipeBackActivity {

    public static final int DEFAULT_VALUE = 0;

    public ListView listView;
    public NoticeListAdapter adapter;

    public int[] itemLayouts = new int[]{R.layout.item_list_fm};
    /**
     * Bound by index to itemViewIds: the class bean to the head image, the name to the text view,
     * and the click listener to the row container.
     */
    public String[] itemKeys = new String[]{"head", "name", "onItemClick"};
    public int[] itemViewIds = new int[]{R.id.iv_item_head, R.id.tv_item_name, R.id.ll_item};

    public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    public List<OrgInfoBean> orgList;
    
    /**
     * Set only when startFor is 2, and onDestroy unregisters it only in that case.
     */
    public BroadcastReceiver receiver;
    
    public int startFor ;
    
    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setIphoneTitle(R.string.whistle_my_class);
        setContentView(R.layout.fragment_list);
        
        // -1 when the extra is missing. Whatever value is read is forwarded unchanged to
        // ClassListActivity.
        startFor = getIntent().getIntExtra("start_for" ,-1);
        if(startFor == 2){
            receiver = new MyClassSelectUserReceiver(this);
            LocalBroadcasts.registerReceiver(receiver, "com.prirarix.whistle.select_user_from_class");
        }

        listView = (ListView) findViewById(R.id.lv_list);

        HashMap<Integer, String[]> mapItemKeys = new HashMap<Integer, String[]>();
        mapItemKeys.put(itemLayouts[0], itemKeys);
        HashMap<Integer, int[]> mapItemViewIds = new HashMap<Integer, int[]>();
        mapItemViewIds.put(itemLayouts[0], itemViewIds);

        adapter = new NoticeListAdapter(this, items, itemLayouts,
                mapItemKeys, mapItemViewIds, ImageLoaderUtils.defaultOptions);
        adapter.viewBinder = new MyClassItemChildClickListener(this);
        listView.setAdapter(adapter);

        loadClassList();

        setLoadingViewListener(new AnanLoadingView.LoadingListener() {
            @Override
            public void onEmptyClick(View view) {
            }
            @Override
            public void onRetry(View view) {
                loadClassList();
            }
            @Override
            public void onActionClick(View view) {
            }
        });
    }

    /**
     * Row click handler tied to one class. It serializes the class with Gson into the "classInfo"
     * extra that ClassListActivity parses. As an inner class it reads the activity's startFor at
     * click time.
     */
    public class ClassItemClickListener implements View.OnClickListener {

        public OrgInfoBean orgInfo;

        public Context context;

        public ClassItemClickListener(Context context, OrgInfoBean orgInfo) {
            this.context = context;
            this.orgInfo = orgInfo;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyClassListActivity.this, 
                    ClassListActivity.class);
            intent.putExtra("start_for", startFor);
            intent.putExtra("classInfo", 
                    WhistleUtils.gson.toJson(orgInfo));
            // Started through the stored context, which loadClassList sets to this activity.
            context.startActivity(intent);
        }
    }

    /**
     * Returns early when checkNetworkWithToast reports false. Otherwise it sets loading-view state
     * 1 and requests the classes, rebuilding items in the callback.
     */
    public final void loadClassList() {
        if (!WhistleUtils.checkNetworkWithToast(this, getAnanLoadingView())) {
            return;
        }

        setLoadingViewState(1);

        ServerApi.getInstance().getClassInfo(
                application.getCurrentUser().getIdentity(),
                new ApiCallback() {
                    @Override
                    public void onResponse(HttpTask task) {
                        DataObject dataObject = (DataObject)task.result;
                        if (dataObject.isOk()) {
                            OrgTreeBean orgTree = (OrgTreeBean) dataObject.getData();
                            // A null tree is handled like an empty list.
                            orgList = orgTree == null ? null : orgTree.getOrg();
                            // Authority is recorded on every ok response before the empty check,
                            // so it is true only for a teacher with at least one class. An empty
                            // result sets it to false.
                            application.setHasClassAuth(
                                    application.getCurrentUser().isTeacher() && orgList != null && orgList.size() > 0);
                            // An empty or null list sets state 0 and returns before items is
                            // cleared, so earlier rows stay.
                            if (orgList != null && orgList.size() > 0) {
                                dismissLoadingView();
                            } else {
                                setLoadingViewState(0);
                                return;
                            }

                            items.clear();
                            for (OrgInfoBean item : orgList) {
                                Map<String, Object> map = new HashMap<String, Object>();

                                map.put(itemKeys[0], item);
                                map.put(itemKeys[1], item.getName());
                                map.put(itemKeys[2], new ClassItemClickListener(
                                        MyClassListActivity.this, item));

                                items.add(map);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-ok response sets state 2 and leaves items unchanged.
                            setLoadingViewState(2);
                        }
                    }
                });
    }
    
    @Override
    public void onDestroy() {
        // Unregisters the receiver from onCreate before the superclass teardown.
        if(receiver != null)
        LocalBroadcasts.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
