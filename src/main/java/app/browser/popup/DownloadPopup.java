package app.browser.popup;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Map;

/**
 * Holds the state for a download prompt: target info, the system download id, and a listener
 * notified once enqueued.
 */
public class DownloadPopup {

    public interface DownloadCallback {
        void onEnqueued(long downloadId);
    }

    public static class DownloadInfo {
        public String url;
        public Map<String, String> headers;
        public String fileName;
    }

    public static DownloadPopup instance;

    public Activity activity;
    public View anchorView;
    public PopupWindow popupWindow;
    public DownloadCallback callback;
    public DownloadInfo info;
    public long taskId;

    public View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // -1 marks that no download was started from this prompt.
            taskId = -1L;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };
}
