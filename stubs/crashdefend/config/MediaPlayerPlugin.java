/*
 * Stand-in for the feedback SDK's pending permission request, under the package name the app
 * imports (the SDK is served by no Maven registry): what was asked (context, action, permissions),
 * who makes the system request and who hears the result. A plain stand-in that lets the app run;
 * the feedback service is not rebuilt.
 */
package crashdefend.config;

import android.content.Context;

public class MediaPlayerPlugin {
    public Context context;
    public String action;
    public String[] permissions;
    public Requester requester;
    public ResultListener resultListener;

    /** Makes the system permission request. */
    public interface Requester {
        void requestPermissions(Context context, String action, String[] permissions, ResultListener listener);
    }

    /** Hears the outcome; -1 means denied. */
    public interface ResultListener {
        void onResult(int result);
    }
}
