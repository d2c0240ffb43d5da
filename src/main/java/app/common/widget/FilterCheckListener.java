/*
 * Keeps a filter item's selection in step with its checkbox, and keeps the layout's filterItems
 * collection holding the items that have been toggled an odd number of times.
 */
package app.common.widget;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistle.common.widget.SelectFilterLayout;

public class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SelectFilterLayout layout;
    public final SelectFilterBean.FilterItemBean item;

    public FilterCheckListener(SelectFilterLayout selectFilterLayout, SelectFilterBean.FilterItemBean filterItemBean) {
        this.layout = selectFilterLayout;
        this.item = filterItemBean;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.setSelected(isChecked);
        // 更改状态
        item.setSelectChanged(!item.isSelectChanged());
        if (item.isSelectChanged()) {
            layout.filterItems.add(item);
        } else {
            layout.filterItems.remove(item);
        }
    }
}
