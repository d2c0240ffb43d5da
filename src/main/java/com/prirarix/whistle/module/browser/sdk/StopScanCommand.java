/*
 * Browser bridge command that ends a QR scan by finishing the scan activity if it is in front,
 * then reports success, or fails when no scan screen is showing.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.app.Activity;

import app.browser.bridge.BrowserCommand;

import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import org.json.JSONObject;

/**
 * 停止扫码
 */

public class StopScanCommand extends BrowserCommand {
    public StopScanCommand(BrowserProxy proxy, String cbId, String cmd) {
        super(proxy, cbId, cmd);
    }

    @Override
    public void execute(JSONObject jsonObject) {
        //先停止扫描
        Activity currentActivity = application.currentActivity;

        // Only the current activity is checked, so a scan screen that is not in front is left open
        // and the call fails.
        if (currentActivity instanceof QRDecodeActivity) {
            currentActivity.finish();
            sendSucceedResult(new JSONObject());
        } else {
            sendFailedResult("未开启扫码");
        }
    }
}
