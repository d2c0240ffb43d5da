/*
 * Applies the select-all checkbox to every selected-user row. It sets selectedCount to the list
 * size or to 0, stores the checked state under itemKeys[3] in each row map, and refreshes the
 * adapter. An empty list gives a count of 0 either way.
 */
package app.notice.listener;

import android.view.View;
import android.widget.CheckBox;

import com.prirarix.whistle.module.notice.view.SelectedUserActivity;

import java.util.Map;

/** 已选用户界面全选 */
public class SelectAllCheckListener implements View.OnClickListener {
    private final SelectedUserActivity activity;

    public SelectAllCheckListener(SelectedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The state read here is the one after the tap has already toggled the box.
        boolean checked = ((CheckBox)view).isChecked();

        activity.selectedCount = checked ? activity.dataList.size() : 0;

        for (Map<String, Object> item : activity.dataList) {
            item.put(activity.itemKeys[3], checked);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
