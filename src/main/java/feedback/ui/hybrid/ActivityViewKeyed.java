/*
 * Holds an Activity and a View in public fields, with a constant key string exposed as KEY.
 */
package feedback.ui.hybrid;

import android.app.Activity;
import android.view.View;

public class ActivityViewKeyed {
    public static final String KEY = "k";
    public Activity activity;
    public View view;

    public ActivityViewKeyed(Activity a, View v) {
        activity = a;
        view = v;
    }
}
