/*
 * Resets the receipt form by clearing the title, the two fixed option edits and every extra option
 * view. It then closes the popup and finishes the activity with RESULT_OK.
 */
package app.whistle.receipt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.fenvolix.school.activity.NoticeReceiptActivity;

/**
 * 清空编辑框、重置整个表单的按钮点击事件监听器
 */
public class ResetFormClickListener implements View.OnClickListener {
    public final NoticeReceiptActivity activity;
    public final PopupWindow window;

    public ResetFormClickListener(NoticeReceiptActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // 清空第一个、第二个编辑框的文字
        activity.firstOptionEdit.setText("");
        activity.secondOptionEdit.setText("");
        activity.receiptTitleEdit.setText("");
        // 清空自定义选项的编辑框
        activity.optionEditTexts.clear();
        activity.optionContainer.removeAllViews();
        // With no extra options left, the delete button is hidden.
        activity.deleteOptionButton.setVisibility(View.GONE);
        window.dismiss();

        // The result Intent carries no extras, so the caller only learns RESULT_OK.
        Intent receipt_activity_pop = new Intent();
        activity.setResult(Activity.RESULT_OK, receipt_activity_pop);
        activity.finish();
    }
}
