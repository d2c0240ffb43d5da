/*
 * Stand-in for the feedback SDK's hybrid web view (served by no Maven registry): a plain WebView
 * that the JS bridge callbacks run their result scripts in.
 */
package com.alibaba.sdk.android.feedback.xblink.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XBHybridWebView extends WebView {
    public XBHybridWebView(Context context) {
        super(context);
    }

    public XBHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
