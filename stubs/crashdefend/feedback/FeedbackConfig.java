/*
 * Stand-in for the feedback SDK's configuration (the SDK is served by no Maven registry): the
 * application context and app secret that FeedbackAPI.init was given.
 */
package crashdefend.feedback;

import android.content.Context;

public final class FeedbackConfig {
    public static Context context;
    public static String appSecret;

    private FeedbackConfig() {
    }
}
