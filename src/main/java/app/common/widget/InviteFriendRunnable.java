/*
 * Runnable that ShareResultCallback posts to the UI thread when a share earns points; run formats
 * the invite-friend point string from the popup's activity with the bean's added score and reads
 * PointUpToast.duration.
 */
package app.common.widget;

import android.annotation.SuppressLint;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.PointAddBean;

public class InviteFriendRunnable implements Runnable {
    public final PointAddBean bean;
    public final SlidingPopup host;

    public InviteFriendRunnable(SlidingPopup slidingPopup, PointAddBean pointAddBean) {
        host = slidingPopup;
        bean = pointAddBean;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void run() {
        host.activity.getString(R.string.point_add_invite_friend_everyday, bean.getAdd_score());
        int duration = PointUpToast.duration;
    }
}
