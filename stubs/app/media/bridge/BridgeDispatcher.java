/*
 * Stand-in for the feedback SDK's bridge event dispatcher (the SDK is served by no Maven
 * registry): the context of the feedback page and the dispatch of page events (such as 406, a
 * new tool bar style) to the SDK's screens. No feedback screen of the SDK stands behind it, so an
 * event reaches no one.
 */
package app.media.bridge;

import android.content.Context;

public final class BridgeDispatcher {
    public static Context context;

    private BridgeDispatcher() {
    }

    public static void dispatch(int event, String params) {
    }
}
