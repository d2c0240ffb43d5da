/*
 * Lists every selected receiver held in the shared org data cache as one row, with every row
 * checked at first, and lets the user uncheck rows before leaving. onCreate reads the five cache
 * maps (groups, labels, ad hoc groups, orgs, users) and builds one row map per entry into
 * dataList, which NoticeListAdapter renders through SelectedUserItemBinder. ItemCheckListener
 * flips a row's flag in place and keeps selectedCount and the select-all box in step. finish walks
 * the rows and clears the selection on each unchecked entity before closing. When filter items
 * exist, a tips header lists their names, and onActivityResult refreshes or removes it.
 */
package com.prirarix.whistle.module.notice.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.data.store.OrgDataCache;
import app.velnovex.HeadDisplayOptions;
import app.common.widget.NoticeListAdapter;
import app.notice.listener.SelectAllCheckListener;
import app.notice.listener.SelectAllProxyClickListener;
import app.notice.listener.SelectFilterClickListener;
import app.notice.listener.SelectedUserItemBinder;
import app.util.text.StringHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistle.common.utils.CheckBtnResID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Integer-keyed HashMaps built in onCreate for the adapter's layout maps would otherwise raise
 * the lint hint to use SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class SelectedUserActivity extends SwipeBackActivity {

    public static final int DEFAULT_FLAG = 0;
    public ListView listView;
    public NoticeListAdapter adapter;
    /**
     * One map per row, keyed by itemKeys; the same list instance is handed to the adapter, so rows
     * added later appear after notifyDataSetChanged.
     */
    public List<Map<String, Object>> dataList;
    public Map<String, CustomOrgListBean.GroupInfo> groupItems;
    public Map<String, OrgInfoBean> orgItems;
    public Map<String, AuthAdhocBean> adhocItems;
    public Map<String, AuthLabelBean> labelItems;
    public Map<String, OrgUserBean> userItems;
    /**
     * Comes from the same getGroupInfoMap call as groupItems; finish removes unchecked groups from
     * it by group id.
     */
    public Map<String, CustomOrgListBean.GroupInfo> selectedGroups;
    public Map<String, List<SelectFilterBean.FilterItemBean>> filterItems;
    /**
     * Starts as the sum of the five map sizes, which equals the row count because each entry
     * becomes one checked row; ItemCheckListener adds or subtracts one per click.
     */
    public int selectedCount;
    public CheckBox selectAllBox;
    public int[] itemLayouts = {R.layout.item_list_selected_user};
    /**
     * Matched index by index with itemViewIds; index 2 "head" holds the entity bean itself, which
     * finish reads back, and index 3 holds the Boolean checked flag.
     */
    public String[] itemKeys = {"name", "onItemClick", "head", "isChecked", "showParentName", "ParentName",
            "isTeacher"};
    /**
     * tv_item_desc appears for both parent-name keys and tv_item_name for both the name and the
     * teacher flag, so the binder receives two values for each of those views.
     */
    public int[] itemViewIds = new int[]{R.id.tv_item_name, R.id.ll_item, R.id.iv_item_head, R.id.cb_item,
            R.id.tv_item_desc, R.id.tv_item_desc, R.id.tv_item_name};
    public View tipsView;
    public TextView tipsText;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void finish() {
        // Only unchecked rows are undone; checked rows keep their selection. Every row is created
        // with a Boolean flag, so the unboxing cast has a value.
        for (Map<String, Object> item : dataList) {
            boolean isChecked = (Boolean) item.get(itemKeys[3]);
            if (!isChecked) {
                Object data = item.get(itemKeys[2]);
                if (data instanceof OrgInfoBean) {
                    ((OrgInfoBean) data).removeSelected();
                }
                if (data instanceof OrgUserBean) {
                    ((OrgUserBean) data).removeSelected();
                }
                if (data instanceof AuthAdhocBean) {
                    ((AuthAdhocBean) data).removeSelected();
                }
                if (data instanceof AuthLabelBean) {
                    ((AuthLabelBean) data).removeSelected();
                }
                // Groups are handled differently: the flag is cleared and the entry is taken out
                // of the shared selectedGroups map, while the other types call removeSelected.
                if (data instanceof CustomOrgListBean.GroupInfo) {
                    CustomOrgListBean.GroupInfo groupInfo = (CustomOrgListBean.GroupInfo) data;
                    groupInfo.setSelected(false);
                    selectedGroups.remove(groupInfo.getGroup_id());
                }
            }

        }
        // Runs after the loop so the deselection is already done when the activity closes; the
        // result was set to OK in onCreate.
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        selectedGroups = application.getOrgDataCache().getGroupInfoMap();
        setIphoneTitle("已选择的接收范围");
        // Set before any rows are built, so every later finish, including a back swipe, reports
        // RESULT_OK.
        setResult(Activity.RESULT_OK);
        OrgDataCache orgDataFactory = application.getOrgDataCache();
        groupItems = orgDataFactory.getGroupInfoMap();
        orgItems = orgDataFactory.getOrgInfoMap();
        adhocItems = orgDataFactory.getAuthAdhocMap();
        labelItems = orgDataFactory.getAuthLabelMap();
        userItems = orgDataFactory.getOrgUserMap();
        filterItems = orgDataFactory.getFilterItemMap();
        selectedCount = groupItems.size() + orgItems.size() + adhocItems.size() + labelItems.size() + userItems.size();
        listView = (ListView) findViewById(R.id.lv_list);
        // 过滤器文字提示
        if (filterItems.size() > 0) {
            tipsView = View.inflate(this, R.layout.item_list_tips, null);
            tipsText = (TextView) tipsView.findViewById(R.id.item_list_tips_tv);
            ImageView arrowImg = (ImageView) tipsView.findViewById(R.id.item_list_tips_iv);
            tipsText.setMaxLines(2);
            tipsText.setEllipsize(TextUtils.TruncateAt.END);
            arrowImg.setImageResource(R.drawable.btn_filter_tips_arrow);
            tipsView.findViewById(R.id.ll_list_tips).setOnClickListener(new SelectFilterClickListener(this));
            listView.addHeaderView(tipsView);
        }
        // Added after the tips header, so it sits below it; the box starts checked because every
        // row starts checked.
        View checkAll = View.inflate(this, R.layout.item_list_check_all, null);
        selectAllBox = (CheckBox) checkAll.findViewById(R.id.cb_item_check_all);
        selectAllBox.setChecked(true);
        checkAll.setOnClickListener(new SelectAllProxyClickListener(this));
        selectAllBox.setOnClickListener(new SelectAllCheckListener(this));
        listView.addHeaderView(checkAll);
        dataList = new ArrayList<Map<String, Object>>();
        // There is a single row layout, so each map has one entry keyed by that layout id.
        Map<Integer, String[]> layoutKeysMap = new HashMap<Integer, String[]>();
        layoutKeysMap.put(itemLayouts[0], itemKeys);
        Map<Integer, int[]> layoutViewsMap = new HashMap<Integer, int[]>();
        layoutViewsMap.put(itemLayouts[0], itemViewIds);
        int defResId = R.drawable.app_def;
        // Sizes scale with screen density: at density 2.0 the second argument is 60 px and the
        // image is 120 by 120 px.
        HeadDisplayOptions headOptions = new HeadDisplayOptions(defResId,
                (int) (getResources().getDisplayMetrics().density * 30.0F));
        headOptions.imageWidth = (int) (getResources().getDisplayMetrics().density * 60.0F);
        headOptions.imageHeight = (int) (getResources().getDisplayMetrics().density * 60.0F);
        DisplayImageOptions orgHeadImageOptions = headOptions.buildOptions();
        adapter = new NoticeListAdapter(this, dataList, itemLayouts, layoutKeysMap, layoutViewsMap,
                orgHeadImageOptions);
        adapter.viewBinder = new SelectedUserItemBinder(this);
        listView.setAdapter(adapter);
        // Defaults to 1 when the extra is absent; only 2 or 3 switch the title.
        int fragmentFlag = getIntent().getIntExtra("JUMP_TO_SELECT_USER", 1);
        if (fragmentFlag == 2 || fragmentFlag == 3) {
            setIphoneTitle("已选择的组详情");
        }
        // With nothing selected no rows are built and the loading view shows the empty hint
        // instead.
        if (selectedCount == 0) {
            setLoadingViewState(0, R.string.selected_user_empty_hint);
        } else {
            // 显示已经选择的组
            if (groupItems.size() != 0) {
                // Rows are added in the order groups, labels, ad hoc groups, orgs, users; within
                // each type they follow the map's iteration order.
                for (Map.Entry<String, CustomOrgListBean.GroupInfo> item : groupItems.entrySet()) {
                    CustomOrgListBean.GroupInfo selectedItem = item.getValue();
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put(itemKeys[0], selectedItem.getGroup_name());
                    // The listener receives the very map it is stored in, so a click flips this
                    // row's own flag.
                    data.put(itemKeys[1], new ItemCheckListener(data));
                    data.put(itemKeys[2], selectedItem);
                    data.put(itemKeys[3], true);
                    data.put(itemKeys[4], false);
                    data.put(itemKeys[5], "");
                    data.put(itemKeys[6], false);
                    dataList.add(data);
                }
            }
            // 显示已经选择的标签
            if (labelItems.size() != 0) {
                for (Map.Entry<String, AuthLabelBean> item : labelItems.entrySet()) {
                    AuthLabelBean selectedItem = item.getValue();
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put(itemKeys[0], selectedItem.getName());
                    data.put(itemKeys[1], new ItemCheckListener(data));
                    data.put(itemKeys[2], selectedItem);
                    data.put(itemKeys[3], true);
                    data.put(itemKeys[4], false);
                    data.put(itemKeys[5], "");
                    data.put(itemKeys[6], false);
                    dataList.add(data);
                }
            }
            // 显示已经选择的自组织
            if (adhocItems.size() != 0) {
                for (Map.Entry<String, AuthAdhocBean> item : adhocItems.entrySet()) {
                    AuthAdhocBean selectedItem = item.getValue();
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put(itemKeys[0], selectedItem.getName());
                    data.put(itemKeys[1], new ItemCheckListener(data));
                    data.put(itemKeys[2], selectedItem);
                    data.put(itemKeys[3], true);
                    data.put(itemKeys[4], false);
                    data.put(itemKeys[5], "");
                    data.put(itemKeys[6], false);
                    dataList.add(data);
                }
            }

            // 显示已经选择的机构
            if (orgItems.size() != 0) {
                for (Map.Entry<String, OrgInfoBean> item : orgItems.entrySet()) {
                    OrgInfoBean selectedItem = item.getValue();
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put(itemKeys[0], selectedItem.getName());
                    data.put(itemKeys[1], new ItemCheckListener(data));
                    data.put(itemKeys[2], selectedItem);
                    data.put(itemKeys[3], true);
                    List<OrgInfoBean> orgPath = selectedItem.getOrgPath();
                    String parentName = "";
                    // Orgs pass 2 to the helper and need more than one path entry, while users
                    // pass 1 and need only one, so a short or null path leaves the parent name
                    // empty.
                    if (orgPath != null && orgPath.size() > 1) {
                        parentName = ((OrgInfoBean) StringHelper.listElementFromEnd(orgPath, 2)).getName();
                    }
                    // The parent line is shown only when a non-empty parent name was found.
                    data.put(itemKeys[4], !TextUtils.isEmpty(parentName));
                    data.put(itemKeys[5], parentName);
                    data.put(itemKeys[6], false);
                    dataList.add(data);
                }
            }

            // 显示已经选择的成员
            if (userItems.size() != 0) {
                for (Map.Entry<String, OrgUserBean> item : userItems.entrySet()) {
                    OrgUserBean selectedItem = item.getValue();
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put(itemKeys[0], selectedItem.getName());
                    data.put(itemKeys[1], new ItemCheckListener(data));
                    data.put(itemKeys[2], selectedItem);
                    data.put(itemKeys[3], true);
                    List<OrgInfoBean> orgPath = selectedItem.getOrgPath();
                    String parentName = "";
                    if (orgPath != null && orgPath.size() > 0) {
                        parentName = ((OrgInfoBean) StringHelper.listElementFromEnd(orgPath, 1)).getName();
                    }
                    data.put(itemKeys[4], !TextUtils.isEmpty(parentName));
                    data.put(itemKeys[5], parentName);
                    // Only user rows can carry a true teacher flag; every other type stores false.
                    data.put(itemKeys[6], selectedItem.isTeacher());
                    dataList.add(data);
                }
            }

            // A single refresh after all five loops, instead of one per added row.
            adapter.notifyDataSetChanged();

            // 过滤器文字提示
            if (filterItems.size() > 0) {
                updateFilterTips();
            }
        }
    }

    /**
     * Joins the names of every filter item across all filter groups, appending "、" after each,
     * then strips the last character; for items A and B this gives "A、B、" and then "A、B". With no
     * items, only the resource prefix is shown.
     */
    public final void updateFilterTips() {
        // 过滤器文字提示
        String filter = "";
        for (Map.Entry<String, List<SelectFilterBean.FilterItemBean>> entry : filterItems.entrySet()) {
            List<SelectFilterBean.FilterItemBean> value = entry.getValue();
            for (SelectFilterBean.FilterItemBean item : value) {
                filter = StringHelper.concatToString(
                        StringHelper.newBuilderWith(filter).append(item.getName()).toString(), "、");
            }
        }
        if (!TextUtils.isEmpty(filter)) {
            // Removing exactly one character works because the separator is a single character.
            filter = filter.substring(0, filter.length() - 1);
        }
        String text = getResources().getString(R.string.selected_filter_tips) + filter;
        tipsText.setText(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 过滤器文字提示
        if (filterItems.size() == 0) {
            listView.removeHeaderView(tipsView);
        } else {
            updateFilterTips();
        }
    }

    public class ItemCheckListener implements View.OnClickListener {

        public Map<String, Object> item;

        public ItemCheckListener(Map<String, Object> item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The new flag is written back into the row map, which is what finish later reads.
            item.put(itemKeys[3], !((Boolean) item.get(itemKeys[3])));
            boolean isChecked = (Boolean) item.get(itemKeys[3]);
            // The row's cb_item view is treated as an ImageView here and given the checked or
            // unchecked icon from CheckBtnResID.
            ImageView check = (ImageView) v.findViewById(R.id.cb_item);
            int res = isChecked ? CheckBtnResID.CHECKED.getResId() : CheckBtnResID.UNCHECKED.getResId();
            check.setImageResource(res);
            selectedCount = isChecked ? selectedCount + 1 : selectedCount - 1;
            // The box is checked only when every row is checked: with 5 rows, unchecking one gives
            // 4 ≠ 5 and clears the box, and checking it again gives 5 and sets it.
            selectAllBox.setChecked(dataList.size() == selectedCount);

        }
    }

}
