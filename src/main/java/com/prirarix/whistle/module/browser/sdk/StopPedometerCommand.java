/*
 * Browser bridge command for stopping step counting; it does no work and always reports success
 * with an empty JSON result.
 */
package com.prirarix.whistle.module.browser.sdk;

import app.browser.bridge.BrowserCommand;

import org.json.JSONObject;

/**
 * 停止记步（实际上无任何实际功能）
 */

public class StopPedometerCommand extends BrowserCommand {
    public StopPedometerCommand(BrowserProxy proxy, String cbId, String cmd) {
        super(proxy, cbId, cmd);
    }

    @Override
    public void execute(JSONObject jsonObject) {
        sendSucceedResult(new JSONObject());
    }
}
