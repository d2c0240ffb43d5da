/*
 * Answers a JavaScript capability query. For every name in "jsApiList", it records whether the
 * browser proxy can resolve it to a class, and it returns those flags both at the top level and
 * again under "checkResult".
 */
package com.prirarix.whistle.module.browser.sdk;

import app.browser.bridge.BrowserCommand;
import app.storage.MiscUtilsKt;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckJsApiCommand extends BrowserCommand {

    public CheckJsApiCommand(BrowserProxy proxy, String jsName, String jsCallback) {
        super(proxy, jsName, jsCallback);
    }

    @Override
    public void execute(JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        for (String methodName : MiscUtilsKt.optParcelableList(data, "jsApiList", String.class)) {
            Class<?> clazz = null;
            try {
                // A lookup that throws leaves clazz null, so that name is reported as false.
                clazz = proxy.findClass(methodName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            MiscUtilsKt.putBoolean(jsonObject, methodName, (clazz != null));
        }
        Object checkResult = null;
        try {
            // Re-parsing the flags produces a separate object. Nesting it under "checkResult"
            // therefore does not make jsonObject contain itself.
            checkResult = new JSONObject(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MiscUtilsKt.putValue(jsonObject, "checkResult", checkResult);
        sendSucceedResult(jsonObject);
    }
}
