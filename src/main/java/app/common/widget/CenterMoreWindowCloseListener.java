package app.common.widget;

import android.view.View;

/**
 * The close button of a notice's share panel (CenterMoreWindow).
 */
public class CenterMoreWindowCloseListener implements View.OnClickListener {

    public final CenterMoreWindow window;

    public CenterMoreWindowCloseListener(CenterMoreWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Same as a tap beside the buttons: closes the panel without sharing.
        window.dismiss();
    }
}
