/*
 * Builds three JSON error strings once, when the class loads, each with an errcode and a localized
 * errmsg.
 */
package app.api;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;

import org.json.JSONObject;

import app.storage.MiscUtilsKt;

public class ErrorResponses {

    public static final String networkErrorJson;
    public static final String serviceUnavailableJson;
    public static final String parseErrorJson;

    static {
        // These run in the static initializer, so WhistleApplication.instance must already be set
        // when the class is first used, or getString throws a NullPointerException.
        networkErrorJson = buildErrorJson(404, R.string.network_Unavailable);
        serviceUnavailableJson = buildErrorJson(408, R.string.service_unavailable_wording);
        parseErrorJson = buildErrorJson(405, R.string.error_parse_data);
    }

    public static String buildErrorJson(int errcode, int msgResId) {
        String msg = WhistleApplication.instance.getString(msgResId);
        JSONObject jsonObject = new JSONObject();
        MiscUtilsKt.putValue(jsonObject, "errcode", errcode);
        MiscUtilsKt.putValue(jsonObject, "errmsg", msg);
        return jsonObject.toString();
    }
}
