/*
 * Opens a web page in the app's inner browser with a custom title bar and status bar colour, no
 * right button and no web caching. Before loading a URL, synCookies writes session and device
 * values as cookies for that URL, so the page can read the user's server, domain, verify value,
 * identity and id. The back button goes through onBackPressed instead of closing the activity
 * directly.
 */
package com.prirarix.whistle.module.gift;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import app.util.AppLog;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.view.InnerBrowser;

import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;

public class PresentLotteryActivity extends InnerBrowser {

    public static final String TAG = PresentLotteryActivity.class.getSimpleName();

    @Override
    public View createLeftView() {
        View leftBarView = generateDefaultLeftView();
        leftBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that any back handling of the browser base class
                // runs.
                onBackPressed();
            }
        });
        return leftBarView;
    }

    @Override
    public View createRightView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBarDivider().setVisibility(View.GONE);
        setTitleBgColor(0xFF7C46ED);
        getMWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // LOAD_NO_CACHE makes the WebView load each page from the network instead of from its
        // cache.
        getMWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void setStatusBar() {
        MiscUtilsKt.setTransparentStatusBar(this, 0xFF7C46ED, 1);
    }

    /**
     * Writes each value as its own cookie with path "/" for the given URL. The values come from
     * the application object and the current user, so these must be available when it runs.
     */
    @Override
    public void synCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies must be accepted before setCookie calls have any effect.
        cookieManager.setAcceptCookie(true);
        String serverUrl = "serverUrl=" + application.cloudConfig.getUrl_main_server() + ";";
        cookieManager.setCookie(url, serverUrl + "; path=/; ");
        String school = "school=" + application.getCloudDomain() + ";";
        cookieManager.setCookie(url, school + "; path=/; ");
        String token = "verify=" + application.getUserVerify() + ";";
        cookieManager.setCookie(url, token + "; path=/; ");
        cookieManager.setCookie(url, "deviceType=android;; path=/; ");
        String appVersion = "app_version=" + WhistleUtils.getVersionName(application) + ";";
        cookieManager.setCookie(url, appVersion + "; path=/; ");
        String identity = "identity=" + application.getCurrentUser().getIdentity() + ";";
        cookieManager.setCookie(url, identity + "; path=/; ");
        String aid = "aid=" + application.getCurrentUserId();
        cookieManager.setCookie(url, aid + "; path=/; ");
        // flush writes the cookies to persistent storage now instead of waiting for the WebView to
        // do it.
        cookieManager.flush();
        AppLog.debug(TAG, StringHelper.newBuilderWith("cookie synced, has cookies: ").append(cookieManager.hasCookies()).toString());
    }

}
