/*
 * Exposes one JavaScript-callable method that passes a payment string from the page to the
 * UnionPay SDK, using the hosting browser activity as the context.
 */
package app.browser.bridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.prirarix.whistle.module.browser.view.InnerBrowser;
import com.unionpay.UPPayAssistEx;

public class PayBridge {

    public InnerBrowser browser;

    public PayBridge(InnerBrowser activity, WebView webView) {
        this.browser = activity;
    }

    @JavascriptInterface
    public void startPay(String payString) {
        UPPayAssistEx.startPay(browser, null, null, payString, "00");
    }
}
