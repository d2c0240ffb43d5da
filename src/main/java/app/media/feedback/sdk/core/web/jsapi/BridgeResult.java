package app.media.feedback.sdk.core.web.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result handed back to the page of a bridge call: a status ("HY_SUCCESS" unless set otherwise)
 * and named values, written out as one JSON object {"ret": status, name: value...}.
 */
public class BridgeResult {
    public static final String SUCCESS = "HY_SUCCESS";

    public int code;
    private String status = SUCCESS;
    private final JSONObject data = new JSONObject();

    /**
     * JSONObject.put throws for a non-finite number; the value is then left out and only logged.
     */
    public void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addString(String key, String value) {
        put(key, value);
    }

    public void addJson(String key, JSONObject value) {
        put(key, value);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setError(String status) {
        setStatus(status);
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", status);
            // code is written only when it is not 0, so a zero code never appears in the output.
            if (code != 0) {
                json.put("code", code);
            }
            java.util.Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are copied after ret and code, so a value stored under either key
                // replaces it.
                json.put(key, data.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
