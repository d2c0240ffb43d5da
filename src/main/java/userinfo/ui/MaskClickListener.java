/*
 * Click listener for the edit screen's mask view. Setting it makes that view clickable, and each
 * click only writes a debug log line.
 */
package userinfo.ui;

import android.view.View;

import app.util.AppLogger;

import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;

public class MaskClickListener implements View.OnClickListener {
    public final UserInfoEditActivity activity;

    public MaskClickListener(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppLogger.debug(UserInfoEditActivity.TAG, "mask layer clicked, this is a transparent view!");
    }
}
