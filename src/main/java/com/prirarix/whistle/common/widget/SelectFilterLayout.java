/*
 * A FlowLayout whose constructor only prepares state: an empty filterItems list, and itemPadding
 * set to 8dp converted to pixels for this context. No children are added here.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.storage.MiscUtilsKt;

import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistleui.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *  这个容器式用于标签台，自动换行排列的
 */
public class SelectFilterLayout extends FlowLayout {
    public List<SelectFilterBean.FilterItemBean> filterItems; // 用来装标签数据
    public Context context;
    public int itemPadding;



    public SelectFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        itemPadding = MiscUtilsKt.dpToPx(context, 8f);
        filterItems = new ArrayList<>();


    }

}
