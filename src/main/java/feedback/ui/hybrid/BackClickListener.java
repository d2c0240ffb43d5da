/*
 * Handles a back click on the hybrid activity. It first sets result code 4002 with a "url" extra,
 * then either steps back one page in the activity's history or finishes the activity. Stepping
 * back happens only when an entry before the current one exists and its url passes
 * HostChecker.isAllowedHost.
 */
package feedback.ui.hybrid;

import android.content.Intent;
import android.view.View;
import android.webkit.WebBackForwardList;

import feedback.core.HostChecker;

import app.core.sdk.base.kit.common.log.Logger;

import com.alibaba.sdk.android.feedback.windvane.CustomHybirdActivity;

public class BackClickListener implements View.OnClickListener {

    private final CustomHybirdActivity activity;

    public BackClickListener (CustomHybirdActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("url", activity.h);
        // The result is set before either branch, so it is already in place if the activity
        // finishes.
        activity.setResult(4002, intent);
        // go back inside the web view only when the previous page is on an allowed host
        boolean canGoBack = false;
        // When n is true, history is not consulted and the activity always finishes.
        if (!activity.n && activity.m.canGoBack()) {
            WebBackForwardList list = activity.m.copyBackForwardList();
            if (list.getCurrentIndex() > 0) {
                int currentIndex = list.getCurrentIndex();
                // Only the immediately previous entry is checked; an allowed host further back
                // does not count.
                String url = list.getItemAtIndex(currentIndex - 1).getUrl();
                String tag = CustomHybirdActivity.w;
                Logger.debug(tag, "FeedbackAPI host " + url);
                if (HostChecker.isAllowedHost(url)) {
                    Logger.debug(tag, "FeedbackAPI host can go back");
                    canGoBack = true;
                }
            }
        }
        if (canGoBack) {
            activity.m.goBack();
        } else {
            activity.finish();
        }
    }
}
