/*
 * Shows rows of short text cells laid out on a 12-column grid, with no dividers. Each row takes 1
 * to 4 cells whose spans must add up to 12. If every span is zero, the cells are split evenly. Any
 * other row is dropped by returning null, which the list base skips. Seven rows show collapsed and
 * up to fourteen expanded.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ViewUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.TableCardRowBean;

import java.util.List;

/**
 * 表格 卡片
 *
 */
public class TableCardView extends ListCardContentView {

    public TableCardView(@NonNull Context context) {
        super(context);
        // 14 gives 7 rows collapsed and 14 expanded.
        maxCount = 14;
        showDividers = false;
    }

    public TableCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxCount = 14;
        showDividers = false;
    }

    @Override
    public View createItemView(Object object, int pos) {
        // Each item in dataList must be a TableCardRowBean, or the cast fails.
        TableCardRowBean item = (TableCardRowBean) object;
        return createTableRow(item);
    }

    public View createTableRow(TableCardRowBean item) {
        List<TableCardRowBean.TableCellBean> data = item.getData();
        // A row with no cells, or with more than four cells, is dropped.
        if (data == null || data.size() == 0 || data.size() > 4) {
            return null;
        }
        int sum = 0;
        for (TableCardRowBean.TableCellBean cell : data) {
            sum += cell.getSpan();
        }
        // All spans are zero, so the 12 columns are split evenly: 1, 2, 3 or 4 cells get 12, 6, 4
        // or 3 each. The spans are written back into the cell beans, so a later rebuild sees the
        // non-zero values.
        if (sum == 0) {
            for (TableCardRowBean.TableCellBean cell : data) {
                cell.setSpan(12 / data.size());
            }
            sum = 12;
        }

        // Partial spans that do not total 12 drop the row. For example, spans of 4 and 4 give 8.
        if (sum != 12) {
            return null;
        }
        int rowHeight = (int) (context.getResources().getDimension(R.dimen.card_table_row_height) * scale + 0.5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);
        // With a weight sum of 12, a cell with span 3 takes a quarter of the row's width.
        linearLayout.setWeightSum(12);

        for (TableCardRowBean.TableCellBean cell : data) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = cell.getSpan();
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f*scale);
            tv.setText(cell.getText());
            // Text that does not fit on one line is cut with an ellipsis at the end.
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setLayoutParams(params);
            // If the colour cannot be parsed, the failure is only logged, and the cell keeps the
            // default text colour.
            try {
                tv.setTextColor(ViewUtils.parseHexColor(cell.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            linearLayout.addView(tv);
        }
        return linearLayout;
    }

}
