/*
 * When clicked, copies the preset options held in the activity's defaultOptions into the receipt
 * form. SelectionSplitListener fills that array from a chosen radio label. It then closes the
 * popup and hides the dialogMask.
 */
package app.whistle.receipt;

import android.view.View;
import android.widget.PopupWindow;

import com.fenvolix.school.activity.NoticeReceiptActivity;

/**
 * 将所选预设选项填入表单的事件监听器
 */
public class FillFormFromSelectionListener implements View.OnClickListener {
    public final NoticeReceiptActivity activity;
    public final PopupWindow window;

    public FillFormFromSelectionListener(NoticeReceiptActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window != null && window.isShowing()) {
            // Extra option fields are dropped before refilling so old ones do not remain, while
            // the two fixed edits are overwritten rather than removed.
            activity.optionEditTexts.clear();
            // With no selection yet, the form is left as it is, but the popup still closes.
            if (activity.defaultOptions != null) {
                activity.optionContainer.removeAllViews();
                for (int i = 0; i < activity.defaultOptions.length; i++) {
                    String defaultOption_name = activity.defaultOptions[i];
                    // Example: Yes/No/Maybe puts Yes in the first edit, No in the second and adds
                    // one extra view for Maybe. A single option leaves the second edit's old text
                    // in place.
                    if (i == 0) {
                        activity.firstOptionEdit.requestFocus();
                        activity.firstOptionEdit.setText(defaultOption_name);
                    } else if (i == 1) {
                        activity.secondOptionEdit.requestFocus();
                        activity.secondOptionEdit.setText(defaultOption_name);
                    } else {
                        activity.addOptionView(defaultOption_name);
                    }
                }
                activity.optionContainer.requestFocus();
            }
            window.dismiss();
            activity.dialogMask.setVisibility(View.GONE);
        }
    }
}
