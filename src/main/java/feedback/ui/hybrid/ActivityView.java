/*
 * Pairs an Activity and a View in two public fields set by the constructor.
 */
package feedback.ui.hybrid;

import android.app.Activity;
import android.view.View;

public class ActivityView {

    public Activity activity;
    public View view;

    public ActivityView(Activity a, View v) {
        activity = a;
        view = v;
    }


}
