/*
 * Builds string maps of report parameters from the cloud domain of WhistleApplication.instance,
 * optionally with an app name, and logEvent writes an event and its map to AppLogger under TAG.
 */
package app.util;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;

import java.util.HashMap;
import java.util.Map;

abstract public class AnalyticsUtils {
    public static final String TAG = "y0";
    /**
     * Uses only the bean's app name.
     */
    public static Map<String, String> buildAppParamsFromBean(AppBean appInfo) {
        return buildAppParams(appInfo.getApp_name());
    }

    public static Map<String, String> buildAppParams(String appName) {
        Map<String, String> param = new HashMap<>();
        final WhistleApplication application = WhistleApplication.instance;
        String domain = application.getCloudDomain();
        param.put("domain", domain);
        param.put("appname", appName);
        // Joined with an underscore: domain campus and app mail give campus_mail; a null part is
        // concatenated as the text null.
        param.put("domain_app", domain + "_" + appName);
        return param;
    }

    public static Map<String, String> buildDomainParams() {
        Map<String, String> param = new HashMap<>();
        final WhistleApplication application = WhistleApplication.instance;
        String domain = application.getCloudDomain();
        param.put("domain", domain);

        return param;
    }

    public static void logEvent(String event, Map params) {
        AppLogger.info(TAG, "onCountEvent " + event + "    map:" + params);
    }
}
