/*
 * Shows the personal info card of one user from the receipt reply list when the bound view is
 * clicked.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeReceiptReplyListActivity;

public class ReceiptReplyUserClickListener implements View.OnClickListener {

    public final NoticeReceiptReplyListActivity activity;

    public final UserBean user;

    public ReceiptReplyUserClickListener(NoticeReceiptReplyListActivity activity,
                                   UserBean user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        // The user is fixed at construction, so each clicked view needs its own listener instance.
        WhistleUtils.showPersonalInfoCard(activity, user);
    }

}
