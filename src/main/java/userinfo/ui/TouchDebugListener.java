/*
 * Counts rapid taps on a view of the edit screen and, after a long enough streak, shows the device
 * token and cloud config as a toast and in the debug log. The tap count and last tap time live on
 * the activity. The listener returns false for every event, so the view's own touch handling still
 * runs.
 */
package userinfo.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import app.common.widget.CustomToast;
import app.util.AppLogger;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;

public class TouchDebugListener implements View.OnTouchListener {
    public final UserInfoEditActivity activity;

    public TouchDebugListener(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppLogger.debug("mqtouch", StringHelper.newBuilderWith("touch event : ").append(event.getAction()).toString());
        // Only down events count as taps; moves and releases pass straight through.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        // 连续快速点击10次显示调试信息
        long t = System.currentTimeMillis();
        // A tap within 300 ms of the last one extends the streak and a slower one resets it to 0.
        // The first tap sets 0, so the info shows on the tenth quick follow-up, the eleventh tap
        // in all, and only once per streak.
        if ((t - activity.lastUpdateTime) < 300L) {
            ++activity.updateCount;
            if (activity.updateCount == 10) {
                String msg = StringHelper.builderOf(StringHelper.newBuilderWith("device_token:").append(activity.application.getDeviceToken()).toString(), "\nconfig:").append(WhistleUtils.gson.toJson(activity.application.cloudConfig)).toString();
                CustomToast.prepare(msg, Toast.LENGTH_LONG).show();
                AppLogger.debug(UserInfoEditActivity.TAG, msg);
            }
        } else {
            activity.updateCount = 0;
        }
        // Updated on every down event, so each tap opens a new 300 ms window.
        activity.lastUpdateTime = System.currentTimeMillis();
        return false;
    }
}
