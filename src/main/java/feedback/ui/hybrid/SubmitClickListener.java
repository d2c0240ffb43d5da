/*
 * On click, posts a HideViewRunnable to the sender's handler to hide the page overlay, then
 * submits the sender's request url and parameters. The hide is posted rather than run, so it
 * happens later on the handler's thread.
 */
package feedback.ui.hybrid;

import android.view.View;

import feedback.util.view.PageView;

public class SubmitClickListener implements View.OnClickListener {

    private final BroadcastSender fragment;

    public SubmitClickListener (BroadcastSender fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PageView pageView = fragment.pageHolder.pageView;
        Runnable callback = new HideViewRunnable(this, pageView);
        fragment.handler.post(callback);
        fragment.submitter.submit(fragment.requestUrl, fragment.requestParams);
    }
}
