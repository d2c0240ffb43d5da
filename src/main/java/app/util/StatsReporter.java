package app.util;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.util.Map;

/**
 * Event reporting under the name most screens import: AnalyticsUtils' parameter builders and
 * logEvent, plus the common-information report sent on logout.
 */
public abstract class StatsReporter extends AnalyticsUtils {

    /**
     * The domain parameters plus the id of the signed-in user (absent when nobody is signed in).
     */
    public static Map<String, String> getCommonInfo() {
        Map<String, String> params = buildDomainParams();
        String userId = WhistleApplication.instance.getCurrentUserId();
        // When nobody is signed in, the user key is left out rather than sent empty.
        if (userId != null) {
            params.put(ReportKeys.userKey, userId);
        }
        return params;
    }

    public static void report(String event, Map<String, String> params) {
        // report is logEvent under the name screens call.
        logEvent(event, params);
    }
}
