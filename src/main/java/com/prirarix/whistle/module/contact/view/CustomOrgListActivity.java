/*
 * Lists custom groups and starts group creation. The title-bar Create button and the loading
 * view's action both run createClickListener, which opens SelectUserActivity with a suggested
 * group name not already used. Results come back through onActivityResult: code 11 removes one
 * group from both items and groupList, and codes 10 and 12 call showLoadingState. Rows are maps
 * keyed by itemKeys and bound through a NoticeListAdapter with a CustomOrgBinder.
 */
package com.prirarix.whistle.module.contact.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.NoticeListAdapter;
import app.contact.select.CustomOrgBinder;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义群组列表页面
 * 
 */
public class CustomOrgListActivity extends SwipeBackActivity {

    public static final int DEFAULT_VALUE = 0;

    public ListView listView;
    public NoticeListAdapter adapter = null;
    public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * When null, createClickListener treats it as having no existing names and suggests suffix 1.
     */
    public List<CustomOrgListBean.GroupInfo> groupList;

    public int[] itemLayouts = new int[] {R.layout.item_list_fm};
    /**
     * Parallel to itemViewIds, so "onItemClick" and "groupId" both map to ll_item.
     * onActivityResult locates rows by their "groupId" entry.
     */
    public String[] itemKeys = new String[] {"name", "onItemClick", "groupId", "head"};
    public int[] itemViewIds = new int[] {R.id.tv_item_name, R.id.ll_item, R.id.ll_item,
            R.id.iv_item_head};

    public View createButton;

    /**
     * Starts SelectUserActivity with JUMP_TO_SELECT_USER set to 2 and a suggested defaultOrgName,
     * using request code 1.
     */
    public View.OnClickListener createClickListener = new DebouncedClickListener(
            1000) {
        @Override
        public void onClickAction(View v) {
            Intent intent = new Intent(CustomOrgListActivity.this, SelectUserActivity.class);
            intent.putExtra("JUMP_TO_SELECT_USER",
                    2);
            String defaultGroupName = "";
            if (groupList == null) {
                defaultGroupName = getString(R.string.default_custom_org_name) + "1";
            } else {
                List<String> existGroupNames = new ArrayList<String>();
                for (CustomOrgListBean.GroupInfo item : groupList) {
                    existGroupNames.add(item.getGroup_name());
                }
                // Finds the lowest suffix from 1 whose prefix+suffix is not taken. With prefix1
                // and prefix2 present, count goes 1, 2, 3 and prefix3 is suggested. An existing
                // prefix4 does not matter while prefix3 is free.
                int count = 1;
                String namePrefix = getString(R.string.default_custom_org_name);
                while (true) {
                    if (existGroupNames.contains(namePrefix + count)) {
                        count++;
                    } else {
                        break;
                    }
                }
                defaultGroupName = StringHelper.concatWithInt(namePrefix, count);
            }
            intent.putExtra("defaultOrgName", defaultGroupName);
            startActivityForResult(intent, 1);
        }
    };

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // The right view is kept in createButton so the same listener also serves the empty-state
        // action.
        createButton = generateTextRightView(R.string.create);
        createButton.setOnClickListener(createClickListener);
        return createButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        setIphoneTitle(R.string.custom_org);

        listView = (ListView) findViewById(R.id.lv_list);

        HashMap<Integer, String[]> mapItemKeys = new HashMap<Integer, String[]>();
        mapItemKeys.put(itemLayouts[0], itemKeys);
        HashMap<Integer, int[]> mapItemViewIds = new HashMap<Integer, int[]>();
        mapItemViewIds.put(itemLayouts[0], itemViewIds);

        adapter = new NoticeListAdapter(this, items, itemLayouts, mapItemKeys, mapItemViewIds,
                ImageLoaderUtils.defaultOptions);
        adapter.viewBinder = new CustomOrgBinder(this);
        listView.setAdapter(adapter);

        // Without a network the loading view is set to state 4; with one, showLoadingState sets
        // state 1.
        AnanLoadingView loadingView = getAnanLoadingView();
        boolean networkAvailable = WhistleUtils.isNetworkAvailable(this);
        if (!networkAvailable) {
            loadingView.setState(4);
        }
        if (networkAvailable) {
            showLoadingState();
        }

        setLoadingViewListener(new AnanLoadingView.LoadingListener() {
            @Override
            public void onEmptyClick(View view) {

            }
            @Override
            public void onRetry(View view) {
                showLoadingState();
            }
            @Override
            public void onActionClick(View view) {
                // The empty-state action reuses the create flow and passes the action view as the
                // clicked view.
                createClickListener.onClick(view);
            }
        });
    }

    /**
     * Sets loading-view state 1. It is called on first show, on retry, and for result codes 10 and
     * 12.
     */
    public final void showLoadingState() {
        setLoadingViewState(1);
        getAnanLoadingView();
    }
    
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode only, without checking requestCode. Every case then falls
        // through to the superclass call.
        switch (resultCode) {
            case 10: {
                showLoadingState();
            }
            break;
            
            case 11: {
                // Code 11 carries the id of a group to drop. The first row whose "groupId" equals
                // it is removed and the adapter refreshed. If no rows remain, the empty state
                // shows with its icon, hint and an action that runs the create flow.
                String groupId = data.getExtras().getString("groupId");
                int index = -1;
                for(int i = 0; i < items.size(); i++) {
                    // equals is called on the stored row value, so each row needs a non-null
                    // "groupId" entry.
                    if(items.get(i).get(itemKeys[2]).equals(groupId)) {
                        index = i;
                        break;
                    }
                }
                if(index != -1) {
                    items.remove(index);
                    adapter.notifyDataSetChanged();
                    if(items.size() == 0) {
                        setLoadingViewState(0, false, R.drawable.icon_custom_org_empty, R.string.custom_group_list_empty_hint, R.string.add_now);
                    }
                }
                // The matching GroupInfo is removed from groupList too, so the next suggested
                // default name can reuse the deleted group's name.
                CustomOrgListBean.GroupInfo deleteItem = null;
                for(CustomOrgListBean.GroupInfo item : groupList) {
                    if(item.getGroup_id().equals(groupId)) {
                        deleteItem = item;
                        break;
                    }
                }
                if(deleteItem != null) {
                    groupList.remove(deleteItem);
                }
            }
            break;
            
            case 12: {
                showLoadingState();
            }
            break;
            
            default: 
            break;
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
}
