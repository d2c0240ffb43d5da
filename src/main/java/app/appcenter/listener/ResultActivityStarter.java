/*
 * Contract for starting an activity for a result, with the outcome delivered through a listener.
 */
package app.appcenter.listener;

import android.content.Intent;
import android.preference.PreferenceManager;

public interface ResultActivityStarter {

    void startActivityForResult(Intent intent, int requestCode, PreferenceManager.OnActivityResultListener listener);

}
