/*
 * Stand-in for the feedback SDK's hybrid page fragment (the SDK is served by no Maven registry):
 * what its close and submit buttons use, the page holder with its page view, the handler that
 * runs UI work, and the submitter that sends the stored request url and parameters. The feedback
 * pages themselves are not rebuilt.
 */
package feedback.ui.hybrid;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import feedback.util.view.PageView;

public class BroadcastSender extends Fragment {
    public final PageHolder pageHolder = new PageHolder();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Submitter submitter;
    public String requestUrl;
    public String requestParams;

    public static class PageHolder {
        public PageView pageView;
    }

    public interface Submitter {
        void submit(String url, String params);
    }
}
