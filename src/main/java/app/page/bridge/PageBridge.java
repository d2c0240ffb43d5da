/*
 * Fires the page pause and resume events through a lazily created BridgeCallback, and keeps the
 * resumed flag in step.
 */
package app.page.bridge;

import app.media.feedback.sdk.core.web.jsapi.AbstractPage;
import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;

public class PageBridge extends AbstractPage {

    public BridgeCallback dispatcher = null;

    @Override
    public void onPause() {
        // The event fires while the page is still marked resumed. The flag is cleared only
        // afterwards.
        this.getDispatcher().fireEvent("WXPage.onPaused", "{}");
        this.resumed = false;
    }

    @Override
    public void onResume() {
        this.resumed = true;
        this.getDispatcher().fireEvent("WXPage.onResumed", "{}");
    }

    // Every call is reported as handled.
    @Override
    public boolean handleAction(String action, String params, BridgeCallback callback) {
        return true;
    }

    /**
     * Synchronized, so concurrent callers get one shared callback built on first use.
     */
    public synchronized BridgeCallback getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new BridgeCallback(host, "");
        }
        return dispatcher;
    }
}
