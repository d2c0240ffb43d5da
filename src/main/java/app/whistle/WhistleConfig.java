/*
 * Supplies fixed settings to the feedback base class: an app name, a feedback URL path and a
 * confInfo query string ending in an empty stage parameter. Debug mode is off, while logging,
 * cache and feedback are on.
 */
package app.whistle;

import app.database.HistoryCallback;
import app.feedback.FeedbackHelper;
import app.whistle.empty.NoOpCache;

public class WhistleConfig extends FeedbackHelper {

    @Override
    public String getAppName() {
        return "dlut_whistle";
    }

    @Override
    public String getFeedbackUrlPath() {
        return "/whistlenew/index.php?m=confInfo";
    }

    @Override
    public String getConfInfoQuery() {
        return "?m=confInfo&a=getDlutAddress&stage=";
    }

    // 首次调用时创建一个空实现
    @Override
    public HistoryCallback getDefaultConfig() {
        // config is an inherited field, and once set, every later call returns that same NoOpCache
        // instance.
        if (config == null) {
            config = new NoOpCache();
        }
        return config;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isLogEnabled() {
        return true;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public boolean isFeedbackEnabled() {
        return true;
    }
}
