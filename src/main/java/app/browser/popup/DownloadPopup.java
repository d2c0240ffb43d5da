/*
 * Keeps one shared download prompt, set up in builder style: callers set the activity, the
 * download info and a callback, then call create to inflate the layout into a full-screen
 * PopupWindow. The download button hands the popup to a DownloadClickListener, which reads these
 * fields on a worker thread and stores the enqueued id in taskId. The cancel listener sets taskId
 * to -1 before dismissing. setActivity must come before create, because inflation uses the
 * activity.
 */
package app.browser.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;

import java.util.Map;

public class DownloadPopup {

    public interface DownloadCallback {
        void onEnqueued(long downloadId);
    }

    public static class DownloadInfo {
        public String url;
        public Map<String, String> headers;
        public String fileName;
    }

    /**
     * A single instance is reused for every prompt, so each setter overwrites the values of the
     * previous prompt.
     */
    public static DownloadPopup instance;

    public Activity activity;
    public View anchorView;
    public PopupWindow popupWindow;
    public DownloadCallback callback;
    public DownloadInfo info;
    /**
     * Holds the DownloadManager id of the last enqueued download, or -1 after cancel.
     */
    public long taskId;

    public View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            taskId = -1L;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DownloadPopup getInstance() {
        if (instance == null) {
            instance = new DownloadPopup();
        }
        return instance;
    }

    public DownloadPopup setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DownloadPopup setInfo(DownloadInfo info) {
        this.info = info;
        return this;
    }

    public DownloadPopup setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Builds the prompt on the current activity: download starts the system download, cancel closes
     * it.
     */
    public DownloadPopup create() {
        anchorView = LayoutInflater.from(activity).inflate(R.layout.popup_inner_browser_download, null);
        anchorView.findViewById(R.id.btn_popup_download).setOnClickListener(new DownloadClickListener(this));
        anchorView.findViewById(R.id.btn_popup_download_cancel).setOnClickListener(dismissListener);
        // The final true makes the window focusable so it takes touch and key input.
        popupWindow = new PopupWindow(anchorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        return this;
    }
}
