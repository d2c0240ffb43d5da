/*
 * Stand-in for the feedback SDK's hybrid page screen (the SDK is served by no Maven registry): it
 * shows the page given as "URL" in its web view. h is the page's url, m its web view, n set when
 * back must close the screen rather than go back in the page history, w the log tag.
 */
package com.alibaba.sdk.android.feedback.windvane;

import android.os.Bundle;

import com.alibaba.sdk.android.feedback.xblink.webview.XBHybridWebView;

public class CustomHybirdActivity extends WXBaseHybridActivity {
    public static String w = "CustomHybirdActivity";
    public String h;
    public boolean n;
    public XBHybridWebView m;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m = new XBHybridWebView(this);
        setContentView(m);
        h = getIntent().getStringExtra("URL");
        if (h != null) {
            m.loadUrl(h);
        }
    }
}
