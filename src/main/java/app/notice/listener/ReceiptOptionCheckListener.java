/*
 * Tracks the receipt option the user picks and enables the confirm button. It writes the option
 * index to the activity for ReceiptSubmitClickListener to send. When info input is opened, it also
 * writes the text of the matching input.
 */
package app.notice.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.prirarix.whistle.common.entity.ReceiptOptBean;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

/** 回执选项选择事件 */
public class ReceiptOptionCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final NoticeDetailActivity activity;
    private final ReceiptOptBean receiptOpt;

    public ReceiptOptionCheckListener(NoticeDetailActivity activity, ReceiptOptBean receiptOpt) {
        this.activity = activity;
        this.receiptOpt = receiptOpt;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        RadioButton currentSelected = group.findViewById(checkedId);
        activity.receiptConfirmBtn.setEnabled(true);

        // When wInfoOpened is true, rgOptions holds a radio button followed by its EditText for
        // each option, so odd indexes are inputs. For example, the third button is child 4, which
        // gives option "2" with its input at child 5.
        int count = activity.rgOptions.indexOfChild(currentSelected);
        if (receiptOpt.wInfoOpened()) {
            for (int i = 0; i < activity.rgOptions.getChildCount(); i++) {
                // 隐藏所有反馈输入框
                if (i % 2 == 1) {
                    activity.rgOptions.getChildAt(i).setVisibility(View.GONE);
                }
            }

            activity.receiptOpion = "" + (count / 2);
            EditText edtInfo = (EditText) activity.rgOptions.getChildAt(count + 1);
            edtInfo.setVisibility(View.VISIBLE);
            // The input's text is read at the moment the option is selected.
            activity.receiptInfo = edtInfo.getText().toString().trim();
        } else {
            // Without info inputs, the child index is the option index.
            activity.receiptOpion = "" + count;
        }
    }
}
