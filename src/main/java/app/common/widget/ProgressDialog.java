/*
 * Prepares a progress dialog from the progress layout and exposes the bar, the text and the root
 * view as fields.
 */
package app.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.whistle.R;

public class ProgressDialog {
    public Activity activity;
    public AlertDialog dialog;
    public TextView progressText;
    public ProgressBar progressBar;
    public View rootView;

    public ProgressDialog(Activity activity, boolean cancelable) {
        this.activity = activity;

        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null, false);
        progressBar = rootView.findViewById(R.id.pb_progress);
        progressText = rootView.findViewById(R.id.tv_progress);
        dialog = new AlertDialog.Builder(this.activity, R.style.dialog).create();
        // Construction stops here: the dialog is neither shown nor given rootView as its content.
        // The cancelable flag only decides whether the back key and outside taps may close it.
        dialog.setCancelable(cancelable);
    }
}
