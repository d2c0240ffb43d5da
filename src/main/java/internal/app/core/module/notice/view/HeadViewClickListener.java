package internal.app.core.module.notice.view;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

/**
 * A tap on the sender's head in a notice detail opens the sender's personal card. The head is
 * disabled for official notices, and a notice without sender info opens nothing.
 */
public class HeadViewClickListener extends DebouncedClickListener {

    public final NoticeDetailActivity activity;

    public HeadViewClickListener(NoticeDetailActivity activity, int interval) {
        super(interval);
        this.activity = activity;
    }

    @Override
    public void onClickAction(View v) {
        // The sender is read at tap time, so sender info loaded after the listener was attached
        // still counts; without it the tap does nothing.
        if (activity.sender != null) {
            WhistleUtils.showPersonalInfoCard(activity, activity.sender);
        }
    }
}
