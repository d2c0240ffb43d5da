/*
 * Shows a short toast with a fixed message when run, so the toast can be raised from whatever code
 * schedules this runnable.
 */
package app.common.widget;

import android.widget.Toast;

import com.prirarix.whistle.common.app.WhistleApplication;

public class ToastRunnable implements Runnable {
    public final String message;
    
    public ToastRunnable(CenterMoreWindow parent, String message) {
    	this.message = message;
	}

	@Override
	public void run() {
        WhistleApplication application = WhistleApplication.instance;
        // CustomToast.prepare builds the toast with LENGTH_SHORT, and show displays it.
        CustomToast.prepare(message, Toast.LENGTH_SHORT).show();
	}
}
