/*
 * When a preset radio button is checked, splits its label on "/" into the activity's
 * defaultOptions and enables the view passed in. FillFormFromSelectionListener later reads those
 * options.
 */
package app.whistle.receipt;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.fenvolix.school.activity.NoticeReceiptActivity;

/**
 * 监听预设选项单选框的监听器，按"/"拆分所选文字
 */
public class SelectionSplitListener implements RadioGroup.OnCheckedChangeListener {
    public final NoticeReceiptActivity activity;
    public final View view;

    public SelectionSplitListener(NoticeReceiptActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        RadioButton radioButton = radioGroup.findViewById(i);
        // Example: A/B/C yields three entries, and a label without "/" yields one. Trailing empty
        // parts are dropped, so A/ yields just A.
        activity.defaultOptions = radioButton.getText().toString().split("/");
        view.setEnabled(true);
    }
}
