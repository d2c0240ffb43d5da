/*
 * Shows a scanned QR-code login URL in a WebView and lets the user confirm or cancel the login.
 * onCreate reads the "url" extra and runs two checks before anything loads. The URL must be
 * non-empty and contain the scan-type key from the application's cloud config, and it must carry a
 * non-empty uuid query parameter. If either check fails, the screen switches to the failure state
 * and loads nothing. Otherwise the WebView is configured and loaded. Its callbacks reveal the
 * confirm and cancel controls when a page finishes, and show the failure state on a load error.
 * Both click listeners are given the activity itself.
 */
package com.prirarix.whistle.module.qrcode.view

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import app.qrcode.ui.CancelLoginClickListener
import app.qrcode.ui.SsoLoginClickListener
import app.storage.MiscUtilsKt
import app.swipeback.SwipeBackContext

import com.prirarix.whistle.R
import com.prirarix.whistle.common.base.IphoneTitleBarActivity
import com.prirarix.whistle.common.utils.WhistleUtils

class QRSsoLoginActivity : IphoneTitleBarActivity<Any?, SwipeBackContext<Any?>>() {

    companion object {
        const val ERROR_CODE_NONE = 0
    }

    lateinit var loginConfirmButton: Button
    lateinit var loginCancelView: TextView
    lateinit var failedTipsView: TextView
    lateinit var webView: WebView

    /**
     * Holds the value of the "url" intent extra, and stays empty when the extra is absent;
     * onCreate treats an empty value as a failure.
     */
    var loginUrl: String = ""

    /**
     * Builds a back label with 16dp horizontal padding, white text and a left icon. The icon's
     * bounds are set to its minimum size because setCompoundDrawables draws nothing for a drawable
     * without bounds.
     */
    override fun createLeftView(): View? {
        val textView = generateTextLeftView(R.string.back_to) as TextView

        textView.setPadding(MiscUtilsKt.dpToPx(this, 16f), 0, MiscUtilsKt.dpToPx(this, 16f), 0)
        textView.setTextColor(textView.resources.getColor(R.color.WhiteColor))
        textView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val drawableLeft = AppCompatResources.getDrawable(this, R.drawable.notice_detail_back_sel)
        drawableLeft?.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)
        textView.setCompoundDrawables(drawableLeft, null, null, null)

        return textView
    }

    /**
     * Puts the decode-failed message in the tips view and hides the confirm button; it does not
     * change the cancel view.
     */
    fun showLoginFailure() {
        failedTipsView.text = getString(R.string.qrcode_decode_failed)
        failedTipsView.visibility = View.VISIBLE
        loginConfirmButton.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_qrcode)
        // The layout must be set before these lookups. The !! makes a missing id fail here,
        // instead of later as an uninitialized lateinit field.
        loginConfirmButton = findViewById<Button>(R.id.btn_login_qrcode)!!
        loginCancelView = findViewById<TextView>(R.id.tv_qrcode_login_cancel)!!
        failedTipsView = findViewById<TextView>(R.id.tv_qrcode_login_failed_tips)!!
        webView = findViewById<WebView>(R.id.webView)!!

        loginCancelView.setOnClickListener(CancelLoginClickListener(this))
        loginConfirmButton.setOnClickListener(SsoLoginClickListener(this))

        loginUrl = intent?.getStringExtra("url") ?: ""
        val cloudConfig = application.cloudConfig
        val ssoConfig = cloudConfig.ssoScanTypeKey

        // For example, an absent extra (which becomes an empty string) or a URL without the
        // configured key is rejected before any parsing.
        if (loginUrl.isEmpty() || !loginUrl.contains(ssoConfig)) {
            showLoginFailure()
            return
        }

        var uuid = ""
        // A parse exception is ignored, which leaves uuid empty so the check below rejects the
        // URL.
        try {
            val parse = Uri.parse(loginUrl)
            // For example, a URL ending in ?uuid=abc gives abc; a URL with no uuid parameter gives
            // an empty string.
            uuid = parse.getQueryParameter("uuid") ?: ""
        } catch (e: Exception) {
        }

        if (uuid.isNullOrEmpty()) {
            showLoginFailure()
            return
        }

        webView.webChromeClient = object : WebChromeClient() {

        }

        // Confirm and cancel are made visible in onPageFinished, and showLoginFailure runs in
        // onReceivedError; the other overrides only call super.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loginConfirmButton.visibility = View.VISIBLE
                loginCancelView.visibility = View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, errorCode: WebResourceError?) {
                super.onReceivedError(view, request, errorCode)
                showLoginFailure()
            }
        }

        // All settings are applied before loadUrl so that the first request uses them, including
        // the user agent suffix that carries the app version name.
        val webSettings = webView.settings

        // 设置WebView属性
        webSettings.userAgentString += " fenvolix(" + WhistleUtils.getVersionName(this) + ")"
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.allowFileAccess = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setSupportMultipleWindows(true)
        webSettings.displayZoomControls = false
        webSettings.builtInZoomControls = true
        webSettings.setSupportZoom(true)
        webSettings.savePassword = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.databasePath = WhistleUtils.getCacheDir()
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCachePath(WhistleUtils.getCacheDir())
        // Pins text scaling at 100 percent.
        webSettings.textZoom = 100
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        webView.loadUrl(loginUrl)

    }

    /**
     * Destroys the WebView, then removes it from its parent if it is still attached to one.
     */
    override fun onDestroy() {
        super.onDestroy()

        webView.destroy()
        val parent = webView.parent
        if (parent is ViewGroup) {
            parent.removeView(webView)
        }
    }
}
