/*
 * Lets the user reorder a list of AppBean cards by dragging, then posts the new order to the
 * server. onCreate fills appList from the launching intent. It wraps CardSortAdapter in a
 * HeaderFooterAdapter with one tip header, so adapter positions are list indices plus one. The
 * drag listener moves items inside appList and notifies the header adapter. The right title button
 * turns the current order of appList into SortBean records and sends them as JSON.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.CompletionResultType;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.ServerApi;
import app.appcenter.listener.DebouncedClickListener;
import app.center.ui.CardSortAdapter;
import app.center.ui.CardSortSaveCallback;
import app.recycler.DragCallback;
import app.ui.multiadapter.BaseDragAdapter;
import app.ui.headerfooter.HeaderFooterAdapter;
import app.ui.drag.BackgroundDragTouchHelper;
import app.storage.MiscUtilsKt;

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

public class CardSortActivity extends IphoneTitleBarActivity {
    /**
     * The drag listener, the save handler and CardSortAdapter all share this list, since the
     * adapter receives this same object in onCreate. The list is filled from the intent only after
     * the adapter is built.
     */
    public List<AppBean> appList = new ArrayList<>();
    public BaseDragAdapter dragAdapter;
    public BackgroundDragTouchHelper dragHelper;
    public RecyclerView recyclerView;
    public View rightTextView;
    public HeaderFooterAdapter headerAdapter;
    public DragCallback.DragListener moveCallback = new DragCallback.DragListener() {
        @Override
        public boolean onMove(int from, int to) {
            // Adapter position 0 is the header row, so a drop there returns true without touching
            // appList or notifying the adapter.
            if (to == 0) {
                return true;
            }
            if (appList == null) return false;

            // adapter position 0 is the header, so list indices are shifted by one
            AppBean bean = appList.get(from - 1);
            // Example: a move from 3 to 1 takes list index 2 out and puts it back at index 0. The
            // adapter is then told about the move with the unshifted adapter positions.
            appList.remove(bean);
            appList.add(to - 1, bean);
            headerAdapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwipedAt(int pos) {
        }
    };


    @Override
    public View createLeftView() {
        return generateTextLeftView("取消");
    }

    @Override
    public View createRightView() {
        rightTextView = generateTextRightView("保存");
        rightTextView.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                // Sort values count down from the top. With 3 items the first gets "30003", the
                // second "30002" and the last "30001", so an earlier item always gets a larger
                // number, sent as a string.
                List<SortBean> beans = new ArrayList<>();
                for (int i = 0; i < appList.size(); i++) {
                    SortBean bean = new SortBean();
                    AppBean aBean = appList.get(i);
                    int index = appList.size() - i;
                    bean.setSort(index + 30000 + "");
                    bean.setApp_id(aBean.getApp_id());
                    beans.add(bean);
                }
                // The whole order goes out as one JSON array of objects with app_id and sort, in
                // the request parameter named data.
                String data = WhistleUtils.gson.toJson(beans);
                // When the network check fails, no request is built and the new order exists only
                // in appList.
                if (WhistleUtils.checkNetworkWithToastOnly(CardSortActivity.this)) {
                    ServerApi api = ServerApi.getInstance();
                    CardSortSaveCallback callback = new CardSortSaveCallback(CardSortActivity.this);
                    HashMap params = new HashMap();
                    params.put("data", data);
                    Type type = new CompletionResultType(api).getType();
                    AsyncTaskExecutor.execute(new HttpTask(400046, "m=app&a=sortCard", params, callback, type, HttpRequest.HttpMethod.POST));
                }
            }
        });
        return rightTextView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_sort_layout);
        setIphoneTitle("排序");
        recyclerView = (RecyclerView) findViewById(R.id.rv_card_drag);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dragHelper = new BackgroundDragTouchHelper(moveCallback);
        dragHelper.attachToRecyclerView(recyclerView);
        dragAdapter = new CardSortAdapter(this, this, R.layout.item_card_sort_drag_view, appList);
        headerAdapter = new HeaderFooterAdapter<>((CardSortAdapter) dragAdapter);
        // Builds the header: a white vertical container with a 24dp tip line followed by a 1px
        // grey divider.
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TextView tipView = new TextView(this);
        tipView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtilsKt.dpToPx(this, 24.0F)));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        tipView.setPadding(MiscUtilsKt.dpToPx(this, 16.0F), 0, 0, 0);
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        tipView.setTextColor(Color.GRAY);
        tipView.setBackgroundColor(Color.WHITE);
        tipView.setIncludeFontPadding(false);
        tipView.setText("长按排序图标,拖拽可调整顺序");


        View view = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(params);
        view.setBackgroundColor(0xFFDCDCDC);
        layout.addView(tipView);
        layout.addView(view);

        // header view keys start at 100000
        SparseArrayCompat headerViews = headerAdapter.headerViews;
        // No header is added before this one, so its key is 100000.
        headerViews.put(headerViews.size() + 100000, layout);
        recyclerView.setAdapter(headerAdapter);

        // The list arrives as a Serializable under key list inside the list_bundle extra. It is
        // appended after the adapter is attached, so the header adapter must be told that the data
        // set changed.
        Bundle bundle = getIntent().getBundleExtra("list_bundle");
        appList.addAll((List<AppBean>) bundle.getSerializable("list"));
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getAnimType() {
        return 1;
    }

    /**
     * Request record for one app's position. The save handler sets both fields, and gson
     * serializes them under their field names.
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
