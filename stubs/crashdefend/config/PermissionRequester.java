/*
 * Stand-in for the feedback SDK's permission-interrupt interface, under the package name the app
 * imports (the SDK is served by no Maven registry). A plain stand-in that lets the app run; the
 * feedback service is not rebuilt.
 */
package crashdefend.config;

import android.content.Context;

public interface PermissionRequester {
    void requestPermission(Context context, String action, String[] permissions, MediaPlayerPlugin callback);
}
