/*
 * Lets the user choose filter values, shown as groups of checkboxes, and save them. onCreate sets
 * up a NoticeListAdapter over groups and calls loadFilters when online. loadFilters reads cached
 * selections from OrgDataCache, posts the request, merges the cache into the returned groups and
 * fills groups. The view binder builds one checkbox per value inside each group's
 * SelectFilterLayout and records that layout in filterLayouts, which the reset and save buttons
 * then walk.
 */
package com.prirarix.whistle.module.contact.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import app.api.HttpTask;
import app.api.ServerApi;
import app.api.SelectFilterListType;
import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.appcenter.listener.DebouncedClickListener;
import app.data.store.OrgDataCache;
import app.common.widget.CustomToast;
import app.common.widget.FilterCheckListener;
import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistle.common.entity.SelectFilterBean.FilterItemBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.SelectFilterLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFilterActivity extends IphoneTitleBarActivity  implements View.OnClickListener {

    /**
     * Cancel finishes without calling save on any filter item.
     */
    @Override
    public View createLeftView() {
        View leftView = generateTextLeftView(R.string.cancel);
        leftView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onClickAction(View v) {
                finish();
            }
        });
        return leftView;
    }

    public static final int[] ITEM_LAYOUT = {R.layout.item_filter_list};
    /**
     * Parallel to GROUP_VIEW_IDS: "title" holds the group name for the text view, and "itemList"
     * holds the whole SelectFilterBean for the flow layout.
     */
    public static final String[] GROUP_KEYS={"title","itemList"};
    public static final int[] GROUP_VIEW_IDS={R.id.tv_item_filter_group_name,R.id.fl_filter_item_list};

    public List<Map<String,Object>> groups = new ArrayList<Map<String,Object>>();
    /**
     * Layouts bound since the last load, appended on each bind; reset and save act only on layouts
     * listed here.
     */
    public List<SelectFilterLayout> filterLayouts = new ArrayList<SelectFilterLayout>();

    public NoticeListAdapter adapter;

    /**
     * Saved selections per field name, read from OrgDataCache at the start of each load and used
     * by initNetData.
     */
    public Map<String,List<FilterItemBean>> filterItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(R.string.select_user_filter);
        setContentView(R.layout.activity_select_filter);
        ListView lv =  findViewById(R.id.lv_filter_list);

        Map<Integer,String[]> groupItemKeys = new HashMap<Integer, String[]>();
        groupItemKeys.put(ITEM_LAYOUT[0], GROUP_KEYS);

        Map<Integer,int[]> groupItemIds = new HashMap<Integer, int[]>();
        groupItemIds.put(ITEM_LAYOUT[0], GROUP_VIEW_IDS);
        adapter = new NoticeListAdapter(this, groups, ITEM_LAYOUT, groupItemKeys, groupItemIds,
                ImageLoaderUtils.defaultOptions);
        adapter.viewBinder = itemListener;
        lv.setAdapter(adapter);

        findViewById(R.id.btn_filter_reset).setOnClickListener(this);
        findViewById(R.id.btn_filter_save).setOnClickListener(this);

        AnanLoadingView loadingView = getAnanLoadingView();
        boolean hasNetwork = WhistleUtils.isNetworkAvailable(this);
        // Without network the loader shows state 4 and nothing is requested; a retry rechecks the
        // network before loading.
        if (!hasNetwork) {
            // 网络不可用
            loadingView.setState(4);
        }
        if (hasNetwork) {
            loadFilters();
        }
        setLoadingViewListener(new AnanLoadingView.LoadingListener() {
            @Override
            public void onActionClick(View v) {
                // 不响应
            }

            @Override
            public void onRetry(View v) {
                if (!WhistleUtils.checkNetworkWithToast(SelectFilterActivity.this, getAnanLoadingView())) {
                    return;
                }
                loadFilters();
            }

            @Override
            public void onEmptyClick(View v) {
                // 不响应
            }
        });
    }

    public NoticeListAdapter.ViewBinder itemListener = new NoticeListAdapter.ViewBinder() {

        @Override
        public boolean setViewValue(View view, Object data, Object extraData) {
            int viewId = view.getId();
            if(viewId == R.id.fl_filter_item_list) {
                if (!(data instanceof SelectFilterBean)) {
                    return false;
                }
                SelectFilterLayout flLayout = (SelectFilterLayout) view;
                final SelectFilterBean group = (SelectFilterBean) data;
                flLayout.removeAllViews();
                for (FilterItemBean filterItem : group.getValue()) {
                           // Each item gets a reference back to the group it is shown in.
                           filterItem.setGroup(group);
                           ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                           int margin = flLayout.itemPadding;
                           params.setMargins(0, 0, margin, margin);
                           CheckBox cb  = (CheckBox) View.inflate(flLayout.context, R.layout.item_cb_filter, null);
                           cb.setLayoutParams(params);
                           cb.setText(filterItem.getName());
                           cb.setChecked(filterItem.isSelected());
                           cb.setOnCheckedChangeListener(new FilterCheckListener(flLayout, filterItem));
                           flLayout.addView(cb);
                       }
                filterLayouts.add(flLayout);
                return true;
            }
            return false;
        }
    };

    /**
     * Loads the filter groups by POST with no parameters. An ok but empty list sets state 0; a
     * failed result sets state 2 and shows a toast.
     */
    public final void loadFilters() {
        setLoadingViewState(1);
        filterItems = OrgDataCache.getInstance().getFilterItemMap();
        ServerApi api = ServerApi.getInstance();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                DataObject result = (DataObject) task.result;
                if(result.isOk()){
                    List<SelectFilterBean> data = (List<SelectFilterBean>) result.getData();
                    if(data == null || data.size() == 0){
                        setLoadingViewState(0);
                        return;
                    }
                    // The cache merge runs before rows are built, so the checkboxes are bound to
                    // the cached objects and show their selected state.
                    initNetData(data);
                    // 1.填充取到的数据
                    for (SelectFilterBean bean : data) {
                        Map<String,Object> map = new HashMap<String, Object>();
                        map.put(GROUP_KEYS[0], bean.getName());
                        map.put(GROUP_KEYS[1], bean);
                        groups.add(map);
                    }
                    // 刷新列表
                    filterLayouts.clear();
                    // filterLayouts is cleared just before this notify, so it collects only
                    // layouts rebound from the new data.
                    adapter.notifyDataSetChanged();
                    dismissLoadingView();
                }
                else{
                    setLoadingViewState(2);
                    CustomToast.showMessage(application,"获取数据失败！！！");
                }
            }

            private void initNetData(List<SelectFilterBean> data) {
                // 2.填充已经被选中的数据
                for (SelectFilterBean bean : data) {
                           // Cached items take the place of equal server items, which keeps the
                           // cached objects and their save state. This relies on FilterItemBean
                           // equality; cached items missing from the server list are skipped.
                           List<FilterItemBean> items = filterItems.get(bean.getField());
                           if (items != null && items.size() > 0) {
                                   for (FilterItemBean item : items) {
                                           int index = bean.getValue().indexOf(item);
                                           if (index < 0) {
                                               continue;
                                           }
                                           // Example: a cached list [A] and a server list [A', B],
                                           // with A equal to A', give index 0, so the list becomes
                                           // [A, B] with A selected and its change flag reset.
                                           item.setSelected(true);
                                           item.setSelectChanged(false);
                                           bean.getValue().set(index, item);
                                       }
                               }
                       }
            }

        };
        HashMap<String, String> params = new HashMap<String, String>();
        Type type = new SelectFilterListType(api).getType();
        AsyncTaskExecutor.execute(new HttpTask(100047, "m=notice&a=getFilterStr", params, callback, type, HttpRequest.HttpMethod.POST));
    }

    @Override
    public void onClick(View v) {
        // Reset unchecks every box through its FilterCheckListener but saves nothing and keeps the
        // screen open; only save writes the choices.
        if(v.getId() == R.id.btn_filter_reset) {
            // 点击重置按钮，清空所有选中项
            for(SelectFilterLayout layout : filterLayouts) {
                if(layout.getChildCount() > 0 ) {
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        CheckBox cb = (CheckBox) layout.getChildAt(i);
                        cb.setChecked(false);
                    }
                }
            }
        } else if(v.getId() == R.id.btn_filter_save){
            // 点击确定按钮，保存所有过滤项后关闭
            for(SelectFilterLayout layout : filterLayouts) {
                // Saves every item in each layout's own filterItems list, then closes.
                for(FilterItemBean bean : layout.filterItems) {
                    bean.save();
                }
            }
            finish();
        }
    }
}
