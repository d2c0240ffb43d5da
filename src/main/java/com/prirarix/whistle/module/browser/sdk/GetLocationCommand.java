/*
 * Answers a page's location command. execute asks the browser for fine and coarse location
 * permission, and LocationPermissionCallback routes the answer back: a grant starts a fix, a
 * denial sends a failed result to the page. startLocation builds a fresh AMapLocationClient for
 * one fix with address and hands its result to LocationCallback. The client is held in
 * locationClient so clearLocationListener can stop and destroy it. startLocation calls that first,
 * so a repeated command leaves at most one client running.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.content.Context;

import app.browser.bridge.BrowserCommand;
import app.browser.bridge.LocationCallback;
import app.util.AppLog;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.prirarix.whistle.module.browser.view.InnerBrowser;
import com.prirarix.whistleui.PermissionActivity;

import org.json.JSONObject;

import java.util.List;

/**
 * 获取当前位置：取得定位权限后做一次定位，结果（经纬度与地址）由 LocationCallback 交回页面
 */
public class GetLocationCommand extends BrowserCommand {

    public AMapLocationClient locationClient;

    public GetLocationCommand(BrowserProxy proxy, String cbId, String cmd) {
        super(proxy, cbId, cmd);
    }

    @Override
    public void execute(JSONObject jsonObject) {
        InnerBrowser browser = proxy.getBrowser();
        // With no browser attached, the command ends without sending any result to the page.
        if (browser == null) {
            return;
        }
        browser.requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new LocationPermissionCallback(this));
    }

    /** Starts one location fix with address; the fix goes to the page through LocationCallback. */
    public void startLocation(LocationPermissionCallback callback) {
        clearLocationListener();
        try {
            // If the client can't be built, the error is logged and the page gets a failed result
            // instead of waiting for one.
            locationClient = new AMapLocationClient(application);
        } catch (Exception e) {
            AppLog.error("GetLocationCommand", "location client failed: " + e);
            sendFailedResult("定位失败");
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One fix rather than continuous updates; setNeedAddress asks for the address along with
        // the coordinates.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new LocationCallback(callback));
        locationClient.startLocation();
    }

    public void clearLocationListener() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public static class LocationPermissionCallback extends PermissionActivity.PermissionCallback {
        public final GetLocationCommand owner;

        public LocationPermissionCallback(GetLocationCommand owner) {
            this.owner = owner;
        }

        @Override
        public void onGranted() {
            owner.startLocation(this);
        }

        @Override
        public void onDenied(Context context, List<String> permissions) {
            owner.sendFailedResult("没有定位权限");
        }
    }
}
