/*
 * Builds and immediately shows the app-update dialog for an UpdateInfo. The constructor inflates
 * the layout, fills in the message, version and formatted size, and hands this object to the
 * ignore and close listeners, which read dialog, forceUpdate and updateInfo from it. A forced
 * update makes the dialog non-cancelable, relabels the ignore button as quit and hides the close
 * control.
 */
package app.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UpdateInfo;

import app.util.FileSizeFormatter;
import app.util.ViewUtils;

public class ClickContext {
    public Activity activity;
    public View dialogView;
    public AlertDialog dialog;
    public TextView versionText, apkSizeText, updateMsgText;
    public Button ignoreButton, updateButton;
    public boolean forceUpdate; // 强制更新
    public View closeView;
    public UpdateInfo updateInfo;
    public LinearLayout panelLayout;

    public ClickContext(Activity activity, UpdateInfo info) {
        this.activity = activity;
        this.forceUpdate = info.forceUpdate();
        updateInfo = info;

        dialog = new AlertDialog.Builder(this.activity, R.style.dialog).create();
        dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_update, null, false);
        // When cancelable is false, neither the back key nor a tap outside can close the dialog.
        dialog.setCancelable(!forceUpdate);

        panelLayout = dialogView.findViewById(R.id.ll_dialog_panel);
        closeView = dialogView.findViewById(R.id.btn_update_dialog_close);
        updateButton = dialogView.findViewById(R.id.btn_update);
        ignoreButton = dialogView.findViewById(R.id.btn_ignore);

        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        versionText = dialogView.findViewById(R.id.tv_version);
        apkSizeText = dialogView.findViewById(R.id.tv_apk_size);
        updateMsgText = dialogView.findViewById(R.id.tv_update_msg);

        updateMsgText.setText(updateInfo.getMsg());
        versionText.setText(this.activity.getString(R.string.version_with_arg, updateInfo.getVersion()));
        apkSizeText.setText(this.activity.getString(R.string.size_with_arg, FileSizeFormatter.format(updateInfo
                .getFile_size())));

        if (forceUpdate) {
            ignoreButton.setText(R.string.app_quit);
            closeView.setVisibility(View.GONE);
        }

        ignoreButton.setOnClickListener(new IgnoreVersionClickListener(ClickContext.this));
        closeView.setOnClickListener(new CloseUpdateClickListener(ClickContext.this));

        // measure(0, 0) passes an unspecified spec on both axes, so the measured height is the
        // panel's full content height. Anything taller than 336dp is clamped to 336dp through its
        // layout params.
        panelLayout.measure(0, 0);
        int maxHeight = ViewUtils.dpToPx(336, this.activity);
        if (panelLayout.getMeasuredHeight() > maxHeight) {
            panelLayout.getLayoutParams().height = maxHeight;
        }

        // show() comes before setContentView because an AlertDialog installs its own content when
        // it is first shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(dialogView);
    }
}
