/*
 * Constant keys and labels for reports and screen results: string keys for report fields, QR scan
 * result extras, a map from app category ids to display labels, and a shared minute-precision date
 * format.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ReportKeys {
    public static String typeKey = "type";
    public static String resultKey = "result";

    public static String ssoKey = "sso";
    public static String whistleIdKey = "whistleId";
    public static String authedKey = "authed";
    public static String domainKey = "domain";
    public static String userKey = "user";
    public static String succeedKey = "succeed";
    public static String stuNumKey = "stuNum";
    public static String reasonKey = "reason";
    public static String msgKey = "msg";

    /** Result extras of the QR scan screen when the browser's JS bridge opened it. */
    public static final String KEY_HAS_RESULT = "has_result";
    public static final String KEY_RESULT_TYPE = "result_type";
    public static final String KEY_SCAN_RESULT = "scan_result";
    public static final String KEY_SCAN_SUCCESS = "scan_success";
    /** KEY_RESULT_TYPE values: a decoded text (KEY_SCAN_RESULT), or the end of scanning (KEY_SCAN_SUCCESS). */
    public static final int TYPE_SCAN_RESULT = 1;
    public static final int TYPE_SCAN_FINISH = 2;

    /**
     * An unknown category id gives null from get, so callers need their own fallback.
     */
    public final static Map<String, String> categoryNames = new HashMap<String, String>();

    static {
        categoryNames.put("study", "学习类");
        categoryNames.put("life", "生活类");
        categoryNames.put("social", "社交类");
        categoryNames.put("fun", "娱乐类");
        categoryNames.put("office", "工作类");
        categoryNames.put("other", "其他");
    };

    public static String rawKey = "raw";

    /**
     * One shared formatter printing year-month-day, then 24-hour hours and minutes.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    static {
        new SimpleDateFormat("MM-dd HH:mm");
    }
}
