/*
 * Bundles a swipe-back activity with a SwipeBackLayout field, which the constructor leaves null,
 * for listeners to share.
 */
package app.swipeback;

import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistleui.swipeback.SwipeBackLayout;

public class SwipeBackHolder {
    public SwipeBackActivity activity;
    public SwipeBackLayout swipeLayout;

    public SwipeBackHolder(SwipeBackActivity activity) {
        this.activity = activity;
    }

}
