/*
 * Lets the user reorder a set of apps in a four-column drag grid and save the result. The list
 * arrives serialized in the launching intent and is copied into appList. It is shown through
 * ServiceManageAdapter, wrapped in a HeaderFooterAdapter that puts one tip header at position 0.
 * Drags go through dragListener, which shifts positions by one to skip that header. The Save
 * button posts the current order and deletedIds to m=app&a=sortApp and hands the reply to
 * ServiceEditCallback.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.HttpTask;
import app.api.AsyncTaskExecutor;
import app.api.ServerApi;
import app.api.StatusResultType;
import app.center.ui.ServiceEditCallback;
import app.center.ui.ServiceManageAdapter;
import app.appcenter.listener.DebouncedClickListener;
import app.storage.MiscUtilsKt;
import app.recycler.DragCallback;
import app.ui.multiadapter.BaseDragAdapter;
import app.ui.drag.DragTouchHelper;
import app.ui.headerfooter.HeaderFooterAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManageActivity extends IphoneTitleBarActivity {
    public static final int defaultFlag = 0;
    public RecyclerView recyclerView;
    public BaseDragAdapter adapter;
    public HeaderFooterAdapter wrapperAdapter;
    public DragTouchHelper itemTouchHelper;
    public List<AppBean> appList = new ArrayList<>();
    /**
     * Whatever this list holds when Save is clicked is sent as the del parameter.
     */
    public List<String> deletedIds = new ArrayList<>();

    public View saveView;

    public DragCallback.DragListener dragListener = new DragCallback.DragListener() {
        @Override
        public boolean onMove(int srcPosition, int targetPosition) {
            if (targetPosition != 0) {
                if (appList != null) {
                    AppBean rawBean = appList.get(srcPosition - 1);
                    appList.remove(rawBean);
                    appList.add(targetPosition - 1, rawBean);
                    wrapperAdapter.notifyItemMoved(srcPosition, targetPosition);
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public void onSwipedAt(int position) {
        }
    };

    @Override
    public View createLeftView() {
        return generateTextLeftView("取消");
    }

    @Override
    public View createRightView() {
        saveView = generateTextRightView("保存");
        saveView.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                if (WhistleUtils.checkNetworkWithToastOnly(ServiceManageActivity.this)) {
                    setLoadingViewState(1);

                    ServerApi api = ServerApi.getInstance();
                    List<SortBean> data = new ArrayList<>();
                    // Sort values count down from the list size, so the first item gets the
                    // largest: with three apps they are "3", "2", "1", sent as strings.
                    for (int i = 0; i < appList.size(); i++) {
                        SortBean sortBean = new SortBean();
                        AppBean tmpAppBean = appList.get(i);
                        sortBean.setSort(appList.size() - i + "");
                        sortBean.setApp_id(tmpAppBean.getApp_id());
                        data.add(sortBean);
                        System.out.println(tmpAppBean.getApp_id());
                    }
                    // Gson writes each SortBean by its field names, so each entry becomes an
                    // object with app_id and sort keys.
                    String dataJson = WhistleUtils.gson.toJson(data);

                    // The value stays {} only if building the array throws. Otherwise it is a
                    // one-element array whose object holds the deleted ids under app_id, e.g.
                    // [{"app_id":["a","b"]}], or an empty inner array when nothing was removed.
                    String delJson = "{}";
                    try {
                        JSONArray delArray = new JSONArray();
                        JSONObject delItem = new JSONObject();
                        JSONArray appIds = new JSONArray();
                        for (int i = 0; i < deletedIds.size(); i++) {
                            appIds.put(i, deletedIds.get(i));
                        }
                        delItem.put("app_id", appIds);
                        delArray.put(0, delItem);
                        delJson = delArray.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ServiceEditCallback callback = new ServiceEditCallback(ServiceManageActivity.this);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("data", dataJson);
                    params.put("del", delJson);
                    Type tp = new StatusResultType(api).getType();
                    // The POST is started through AsyncTaskExecutor, and its status result is
                    // parsed with the StatusResultType type for ServiceEditCallback.
                    AsyncTaskExecutor.execute(new HttpTask(400041, "m=app&a=sortApp", params, callback, tp, HttpRequest.HttpMethod.POST));
                }
            }
        });
        return saveView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_manage_layout);
        setIphoneTitle("管理");

        recyclerView = findViewById(R.id.rv_service_drag);
        // Items are laid out four per row in a vertical grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));

        // Dragging is switched on in the helper's callback before it is attached, and moves are
        // reported to dragListener.
        itemTouchHelper = new DragTouchHelper(dragListener);
        itemTouchHelper.callback.dragEnabled = true;
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The adapter is given appList itself, so filling that list later and notifying the
        // wrapper is enough to show the items.
        adapter = new ServiceManageAdapter(this, this, R.layout.item_service_manage_drag_view, appList);

        wrapperAdapter = new HeaderFooterAdapter<>(adapter);
        TextView headerView = new TextView(this);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        headerView.setPadding(MiscUtilsKt.dpToPx(this, 16.0F), MiscUtilsKt.dpToPx(this, 20.0F), 0, MiscUtilsKt.dpToPx(this, 16.0F));
        headerView.setTextColor(Color.GRAY);
        headerView.setBackgroundColor(Color.WHITE);
        headerView.setIncludeFontPadding(false);
        String tipText = "点击X取消添加，按住图标拖拽排序";
        headerView.setText(tipText);
        // header view types start at 100000
        SparseArrayCompat headerViews = wrapperAdapter.headerViews;
        // This is the only header added, and it is the single position that the minus-one offset
        // in dragListener accounts for.
        headerViews.put(headerViews.size() + 100000, headerView);

        recyclerView.setAdapter(wrapperAdapter);
        Intent intent = getIntent();
        // The launching intent must carry a bundle under list_service_bundle that holds a List of
        // AppBean under service_list.
        Bundle bundle = intent.getBundleExtra("list_service_bundle");
        appList.addAll((List<AppBean>) bundle.getSerializable("service_list"));
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public int getAnimType() {
        return 1;
    }

    /**
     * The shape of one entry in the data parameter. Gson reads its private fields directly, so no
     * getters are needed.
     */
    public class SortBean implements Serializable {
        private String app_id;
        private String sort;

        public SortBean() {
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }
    }
}
