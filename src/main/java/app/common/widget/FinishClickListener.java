/*
 * Closes the held activity on any click, so a view can dismiss the screen it sits in.
 */
package app.common.widget;

import android.app.Activity;
import android.view.View;

public final class FinishClickListener implements View.OnClickListener {

    public final Activity activity;

    public FinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
