/*
 * Stand-in for the header view interface of the open-source pull-to-refresh layout
 * TwinklingRefreshLayout (served by no Maven registry), under the package and short names the
 * app's code uses (app.notice.item.NoticeRefreshHeader implements it). See
 * com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout.
 */
package b.h.a;

import android.view.View;

public interface b_2 {
    /** The view shown inside the header frame. */
    View c();

    /** Back to the resting look once the header has gone back. */
    void reset();

    /** The header is being pulled open; fraction is its height over headHeight. */
    void b(float fraction, float maxHeadHeight, float headHeight);

    /** The refresh has started. */
    void a(float maxHeadHeight, float headHeight);

    /** The refresh is finishing: end the animation, then tell the listener. */
    void e(c_2 animEndListener);

    /** The header is going back after a release; fraction is its height over headHeight. */
    void d(float fraction, float maxHeadHeight, float headHeight);
}
