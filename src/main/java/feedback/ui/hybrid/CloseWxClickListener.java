/*
 * Finishes the held WXBaseHybridActivity when the view this listener is attached to is clicked.
 */
package feedback.ui.hybrid;

import android.view.View;

import com.alibaba.sdk.android.feedback.windvane.WXBaseHybridActivity;

public class CloseWxClickListener implements View.OnClickListener {

    private final WXBaseHybridActivity activity;

    public CloseWxClickListener (WXBaseHybridActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
