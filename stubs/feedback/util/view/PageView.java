/*
 * Stand-in for the feedback SDK's page view (the SDK is served by no Maven registry): the overlay
 * shown over the page while a submit is starting.
 */
package feedback.util.view;

import android.view.View;

public class PageView {
    public View overlayView;
}
