/*
 * Shows card items as a grid with three equal-width cells in each row, and each cell shows a value
 * and a title. The first row, holding items 0 to 2, is built with the content view. A second row,
 * holding items 3 to 5, is added when the card expands and removed when it collapses. Because the
 * content has more than three items, expandable is set, which makes the base class add the toggle
 * button.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ViewUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.DataCardItemBean;

/**
 * 数据 卡片
 *
 */
public class DataCardView extends ExpandableCardContentView<DataCardItemBean> {

    /**
     * Kept as a field so that the expand and collapse overrides can add and remove the second row
     * after the build.
     */
    public LinearLayout container;
    /**
     * Holds the exact row view added on expand, so that collapse removes that view and nothing
     * else.
     */
    public View expandedRow;

    public DataCardView(@NonNull Context context) {
        super(context);
    }

    public DataCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public View createContentView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutTransition transition = new LayoutTransition();
        container = new LinearLayout(context);
        container.setLayoutTransition(transition);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(layoutParams);
        // Row 0 covers dataList indexes 0 to 2.
        container.addView(createRow(0));
        // This flag has to be set here, because the base buildContent reads it right after this
        // method returns. With 4 items, for example, row 1 has something to show.
        if (dataList.size() > 3) {
            expandable = true;
        }
        return container;
    }

    @Override
    public void setExpandedLabel() {
        super.setExpandedLabel();
        // Row 1 is built fresh on each expand from indexes 3 to 5, so at most six items are ever
        // shown.
        expandedRow = createRow(1);
        container.addView(expandedRow);
    }

    @Override
    public void setCollapsedLabel() {
        super.setCollapsedLabel();
        container.removeView(expandedRow);
    }

    /**
     * Each row gets a fixed height and three cells. An index past the end of dataList still gets
     * an inflated cell, which is left empty.
     */
    public final View createRow(int rowIndex) {
        // The dimension is in pixels. Adding 0.5 before the int cast rounds to the nearest pixel:
        // 40 px at scale 0.85 gives 34.5, which is cut to 34.
        int rowHeight = (int) (context.getResources().getDimension(R.dimen.card_data_row_height) * scale + 0.5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);

        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(layoutParams);
        // Each cell has weight 1 against a sum of 3, so each cell takes a third of the width, even
        // in a row that is only partly filled.
        row.setWeightSum(3);

        for (int i = 0; i < 3; i++) {
            // For example, rowIndex 1 with i = 2 reads index 5. With 4 items, only index 3 is
            // filled and the other two cells stay blank.
            int index = rowIndex * 3 + i;
            DataCardItemBean bean = null;
            if (index < dataList.size()) {
                bean = dataList.get(index);
            }
            // The layout is inflated with no parent, so the root's XML layout params are dropped.
            // The weighted params set below replace them.
            View view = LayoutInflater.from(context).inflate(R.layout.item_card_data, null);
            TextView valTv = view.findViewById(R.id.tv_card_data_value);
            TextView desTv = view.findViewById(R.id.tv_card_data_des);
            // getTextSize returns pixels, so the new size is set in PX units to scale the size
            // from the layout.
            if (scale != 1f) {
                valTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, valTv.getTextSize() * scale);
                desTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, desTv.getTextSize() * scale);
            }
            if (bean != null) {
                valTv.setText(bean.getValue());
                // If the colour cannot be parsed, the failure is only logged, and the value keeps
                // the colour from the layout.
                try {
                    valTv.setTextColor(ViewUtils.parseHexColor(bean.getColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                desTv.setText(bean.getTitle());
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            view.setLayoutParams(params);
            row.addView(view);
        }
        return row;
    }
}
