/*
 * Finishes the held CustomHybirdActivity on click, without setting a result or looking at page
 * history.
 */
package feedback.ui.hybrid;

import android.view.View;

import com.alibaba.sdk.android.feedback.windvane.CustomHybirdActivity;

public class CloseClickListener implements View.OnClickListener {

    private final CustomHybirdActivity activity;

    public CloseClickListener (CustomHybirdActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
