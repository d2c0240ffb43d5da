package com.prirarix.whistle.module.browser.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import app.api.ApiCallback
import app.api.HttpTask
import app.api.ServerApi
import app.appcenter.listener.DebouncedClickListener
import app.browser.bridge.PayBridge
import app.browser.bridge.SpeechBridge
import app.browser.popup.DownloadPopup
import app.browser.popup.ImagePopup
import app.cas.cache.CasInfoHelper
import app.common.widget.CustomToast
import app.data.store.AlbumImageSelector
import app.login.LoginUtils
import app.prefs.AppPrefs
import app.skey.cache.SKeyInfoHelper
import app.storage.MiscUtilsKt.dpToPx
import app.storage.MiscUtilsKt.isListEmpty
import app.storage.MiscUtilsKt.optNonNullString
import app.storage.MiscUtilsKt.setTransparentStatusBar
import app.swipeback.SwipeBackContext
import app.ui.PermissionUtils
import app.util.AppLog
import app.util.LocalBroadcasts
import app.util.StatsReporter

import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.iflytek.cloud.SpeechUtility
import com.prirarix.whistle.R
import com.prirarix.whistle.common.app.WhistleApplication
import com.prirarix.whistle.common.base.IphoneTitleBarActivity
import com.prirarix.whistle.common.entity.LocalImageInfo
import com.prirarix.whistle.common.manager.IMSettingManager
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.browser.sdk.BrowserProxy
import com.prirarix.whistle.module.browser.utils.DownloadService
import com.prirarix.whistle.module.notice.view.AttachmentSelectActivity
import com.prirarix.whistleui.PermissionActivity
import com.prirarix.whistleui.StatusBarView

import org.json.JSONException
import org.json.JSONObject

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap

@SuppressLint("deprecated")
open class InnerBrowser : IphoneTitleBarActivity<Any, SwipeBackContext<Any>>(), View.OnClickListener {

    private lateinit var mFullscreenContainer: FrameLayout
    private lateinit var mContentView: FrameLayout
    var mWebView: WebView? = null
    private lateinit var failedPanel: View
    var progressBar: ProgressBar? = null
        private set
    private lateinit var maskView: View
    private lateinit var btnFailed: View
    private var mCurrentUrl: String? = null
    private var illegalUrl: Boolean = false
    private var mSettings: WebSettings? = null
    private var btnRefresh: View? = null
    private var btnMenu: View? = null
    private var btnBack: ImageView? = null
    private var startTS: Long = 0
    private var appName: String? = null
    private var appId: String? = null
    private lateinit var mChromeClient: WebChromeClient
    private var downLoadPopup: DownloadPopup? = null
    private var savedInstanceUrl: String? = null
    private var speechCommand: SpeechBridge? = null
    private var themeSettingManager: IMSettingManager? = null
    private val titleMap: HashMap<String?, String> = HashMap()

    private var mCustomView: View? = null

    private var isCasRequestFinish: Boolean = false
    private var isSKeyRequestFinish: Boolean = false

    private fun createMaskView() {
        maskView = View(this)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        maskView.setBackgroundColor(0x7F000000)
        maskView.visibility = View.GONE
        maskView.layoutParams = params
        (contentView as ViewGroup).addView(maskView)
    }

    private fun findViews() {
        mFullscreenContainer = `$`(R.id.fullscreen_custom_content) as FrameLayout
        mContentView = `$`(R.id.main_content) as FrameLayout
        mWebView = `$`(R.id.webview_player) as WebView?
        btnFailed = `$`(R.id.failed_btn)
        progressBar = `$`(R.id.progress_bar) as ProgressBar?
        failedPanel = `$`(R.id.failed_panel)
        createMaskView()
    }

    private fun getCasAndSKey() {
        val app = WhistleApplication.instance
        if (app.isLoggedIn()) {
            ServerApi.getInstance().checkCasService(object : ApiCallback<Any>() {

                override fun onResponse(result: HttpTask<Any>) {
                    isCasRequestFinish = true
                    loadPage(1)
                }
            })

            ServerApi.getInstance().refreshSKey(object : ApiCallback<Any>() {

                override fun onResponse(result: HttpTask<Any>) {
                    isSKeyRequestFinish = true
                    loadPage(2)
                }
            })
        } else {
            loadPage(-1)
        }
    }

    /**
     * 初始化容器View
     */
    private fun initViews() {
        findViews()
        progressBar?.max = 100
        btnFailed.setOnClickListener(this)
        initWebView()
    }

    /**
     * 初始化WebView客户端配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val browser = this
        mWebView?.run {
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
            mSettings = settings
            mSettings?.run {
                // 添加客户端支持 weishao为微哨客户端标识，以及版本号
                setUserAgentString(userAgentString + USER_AGENT_WHISTLE + "(" + WhistleUtils.getVersionName(browser) + ")")
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                pluginState = WebSettings.PluginState.ON
                allowFileAccess = true
                setGeolocationEnabled(true)
                setSupportMultipleWindows(true)
                displayZoomControls = false
                builtInZoomControls = true
                setSupportZoom(true)
                savePassword = false
                useWideViewPort = true
                loadWithOverviewMode = true
                domStorageEnabled = true
                databasePath = WhistleUtils.getCacheDir()
                setAppCacheEnabled(true)
                setAppCachePath(WhistleUtils.getCacheDir())

                textZoom = 100
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            val speech = SpeechBridge(this@InnerBrowser, mWebView!!)
            speechCommand = speech
            addJavascriptInterface(BrowserProxy(this@InnerBrowser, mWebView, appId), "__nativeWhistleProxy")
            addJavascriptInterface(JsBridge(), "WhistleBrowser")
            addJavascriptInterface(speech, "interface")
            addJavascriptInterface(PayBridge(this@InnerBrowser, mWebView), "signed")

            mChromeClient = object : WebChromeClient() {
                var customViewCallback: CustomViewCallback? = null
                /** Variable for the internal state of orientations  */
                var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                override fun onCloseWindow(window: WebView?) {
                    AppLog.info(TAG, "onCloseWindow")
                    super.onCloseWindow(window)
                    finish()
                }

                override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
                    super.onConsoleMessage(message, lineNumber, sourceID)
                    AppLog.error(TAG, "ConsoleMessage  sourceId:$sourceID  lineNumber:$lineNumber===>$message")
                }

                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    val newWebView = WebView(this@InnerBrowser)

                    newWebView.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                            AppLog.debug(TAG, "mWebView load child view url：$url")
                            url?.let { mWebView?.loadUrl(it) }
                            return true
                        }
                    }

                    val transport = resultMsg?.obj as WebView.WebViewTransport?
                    transport?.let { it.webView = newWebView }
                    resultMsg?.let { it.sendToTarget() }

                    return true
                }

                override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                    super.onGeolocationPermissionsShowPrompt(origin, callback)
                    requestPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), object : PermissionActivity.PermissionCallback() {
                        override fun onDenied(context: Context, permissionList: List<String>) {
                            callback?.invoke(origin, false, false)
                        }

                        override fun onGranted() {
                            callback?.invoke(origin, true, false)
                        }

                        override fun handlePermanentDenied(permissionList: List<String>): Boolean {
                            return true
                        }

                    })
                }

                override fun onHideCustomView() {
                    AppLog.debug(TAG, "onHideCustomView  enter")

                    if (mCustomView == null) {
                        return
                    }
                    originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                    quitFullScreen()
                    setStatusBar()
                    mCustomView?.visibility = View.GONE
                    mFullscreenContainer!!.removeView(mCustomView)
                    mCustomView = null
                    mFullscreenContainer!!.visibility = View.GONE
                    try {
                        customViewCallback?.onCustomViewHidden()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLog.error(TAG, "crash -- " + e.message)
                    }

                    mContentView.postDelayed(object : Runnable {
                        override fun run() {
                            mContentView.invalidate()
                        }
                    }, 1500)

                    requestedOrientation = originalOrientation
                }

                override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    AppLog.debug(TAG, "onJsAlert    message:$message     url:$url")
                    val dialog = AlertDialog.Builder(this@InnerBrowser)
                            .setTitle(url)
                            .setMessage(message)
                            .setPositiveButton("好的", object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                                    if (result != null) {
                                        result.confirm()
                                    }
                                }
                            })
                            .setOnCancelListener(object : DialogInterface.OnCancelListener {
                                override fun onCancel(dialogInterface: DialogInterface?) {
                                    result?.cancel()
                                }
                            })
                            .create()
                    dialog.show()
                    return true
                }

                override fun onPermissionRequest(request: PermissionRequest?) {
                    if (request?.resources != null) {
                        AlertDialog.Builder(this@InnerBrowser)
                                .setTitle(request.origin.toString())
                                .setMessage(request.resources.joinToString("\n"))
                                .setPositiveButton(android.R.string.ok) { _, _ -> request.grant(request.resources) }
                                .setNegativeButton(android.R.string.cancel) { _, _ -> request.deny() }
                                .setOnCancelListener { request.deny() }
                                .show()
                    } else {
                        request?.deny()
                    }
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    AppLog.info(TAG, "onProgressChanged newProgress = " + newProgress)
                    progressBar?.progress = newProgress
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    AppLog.debug(TAG, "onReceivedTitle --> " + title)
                    if (view != null) {
                        if (!view.url.isNullOrEmpty() && title != null) {
                            titleMap.put(view.url, title)
                        }
                    }
                    if (!intent.getBooleanExtra("hide_browser_title", false)) {
                        setIphoneTitle(title)
                    }
                }

                override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                    originalOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    onShowCustomView(view, originalOrientation, callback)
                    super.onShowCustomView(view, callback)
                }

                // Android-5.0 以上版本回调
                override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                    if (!PermissionUtils.hasStoragePermission(this@InnerBrowser)) {
                        requestPermission(arrayOf(Manifest
                                .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionActivity.PermissionCallback() {
                            override fun onGranted() {

                            }
                        })
                        filePathCallback?.onReceiveValue(null)
                        return true
                    }
                    AppLog.debug(TAG, "onShowFileChooser   choose file for api level >= 21")
                    //选中的是图片
                    if (fileChooserParams != null) {
                        val acceptTypes = Arrays.toString(fileChooserParams.acceptTypes)
                        if (acceptTypes.contains("image")) {
                            application.albumImageSelector.pickImages(this@InnerBrowser, 1, object : AlbumImageSelector.ImagePickCallback {
                                override fun onImagesPicked(key: String?, imageSet: ArrayList<LocalImageInfo>?) {
                                    if (isListEmpty(imageSet)) {
                                        filePathCallback?.onReceiveValue(null)
                                    } else {
                                        if (filePathCallback != null) {
                                            val value = Uri.parse("file://" + imageSet!![0].imagePath)
                                            filePathCallback.onReceiveValue(arrayOf(value))
                                        }
                                        AppLog.debug(TAG, "img selected --> " + imageSet!![0].imagePath)
                                    }
                                    application.albumImageSelector.clearSelection()
                                }
                            })
                            return true
                        }
                    }

                    //选中的是文件
                    val intent = Intent(this@InnerBrowser, AttachmentSelectActivity::class.java)
                    intent.putExtra("keyClassName", InnerBrowser::class.java.name)
                    intent.putExtra("keyIsSelectSingleFile", true)
                    intent.putExtra("keySelecteDirectories", true)
                    this@InnerBrowser.startActivityForResult(intent, 10000, object : PreferenceManager.OnActivityResultListener {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                            if (resultCode == Activity.RESULT_OK) {
                                val filePaths = data!!.getStringArrayListExtra("keyFilePaths")
                                if (isListEmpty(filePaths)) {
                                    filePathCallback?.onReceiveValue(null)
                                    return true
                                }
                                if (filePathCallback != null) {
                                    val newValue = Uri.parse("file://" + filePaths!![0])
                                    filePathCallback.onReceiveValue(arrayOf(newValue))
                                }
                                AppLog.debug(TAG, "file selected --> " + filePaths!![0])
                            } else {
                                filePathCallback?.onReceiveValue(null)
                            }
                            return true
                        }
                    })
                    return true
                }

                override fun openFileChooser(filePathCallback: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                    //4.1-5.0以下版本使用封装好的方法，URI回调为Uri 进行处理
                    AppLog.debug(TAG, "openFileChooser   choose file for api level < 21")
                    if (acceptType != null && acceptType.contains("image")) {
                        application.albumImageSelector.pickImages(this@InnerBrowser, 1, object : AlbumImageSelector.ImagePickCallback {
                            override fun onImagesPicked(key: String?, imageSet: ArrayList<LocalImageInfo>?) {
                                if (isListEmpty(imageSet)) {
                                    filePathCallback?.onReceiveValue(null)
                                } else {
                                    filePathCallback?.onReceiveValue(Uri
                                            .parse("file://" + imageSet!![0].imagePath))
                                    AppLog.debug(TAG, "img selected --> " + imageSet!![0].imagePath)
                                }
                                application.albumImageSelector.clearSelection()
                            }
                        })
                    } else {
                        val intent = Intent(this@InnerBrowser, AttachmentSelectActivity::class.java)
                        intent.putExtra("keyClassName", InnerBrowser::class.java.name)
                        intent.putExtra("keyIsSelectSingleFile", true)
                        intent.putExtra("keySelecteDirectories", true)
                        this@InnerBrowser.startActivityForResult(intent, 10000, object : PreferenceManager.OnActivityResultListener {
                            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                                if (resultCode == Activity.RESULT_OK) {
                                    val filePaths = data!!.getStringArrayListExtra("keyFilePaths")
                                    if (isListEmpty(filePaths)) {
                                        filePathCallback?.onReceiveValue(null)
                                        return true
                                    }
                                    filePathCallback?.onReceiveValue(Uri.parse("file://" + filePaths!![0]))
                                    AppLog.debug(TAG, "file selected --> " + filePaths!![0])
                                } else {
                                    filePathCallback?.onReceiveValue(null)
                                }
                                return true
                            }
                        })
                    }
                }

                override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
                    AppLog.debug(TAG, "onShowCustomView   view : " + view + "     parent:" + view?.parent)

                    //if a view already exists then immediately terminate the new one
                    if (mCustomView != null) {
                        callback?.onCustomViewHidden()
                        return
                    }
                    //1. Stash the current state
                    mCustomView = view

                    // 2. Stash the custom view callback
                    customViewCallback = callback

                    // 3. Stash the original orientation
                    originalOrientation = this@InnerBrowser.requestedOrientation

                    //4. Add the custom view to the view hierarchy
                    setFullScreen()
                    val decor = window.decorView as ViewGroup
                    val statusBar: View? = decor.findViewWithTag(StatusBarView.TAG)
                    if (statusBar != null) {
                        decor.removeView(statusBar)
                    }
                    mFullscreenContainer!!.addView(view)
                    //5. Finally show the custom view container
                    mFullscreenContainer!!.visibility = View.VISIBLE
                    this@InnerBrowser.requestedOrientation = requestedOrientation
                    mCustomView?.postDelayed(object : Runnable {
                        override fun run() {
                            mCustomView?.invalidate()
                        }
                    }, 1500)

                }

            }


            mWebView?.webChromeClient = mChromeClient
            mWebView?.webViewClient = object : WebViewClient() {

                override fun onLoadResource(view: WebView?, url: String?) {
                    AppLog.info(TAG, "onLoadResource view ${view}url :$url")
                    super.onLoadResource(view, url)
                    AppLog.info(TAG, "onLoadResource end")
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    AppLog.info(TAG, "mSetting.support = " + mWebView?.settings?.supportMultipleWindows())
                    super.onPageFinished(view, url)
                    progressBar?.visibility = View.GONE

                    mWebView?.evaluateJavascript("javascript:Whistle.__onReady();", null)
                    wvHandler.removeCallbacks(timeoutRunnable)
                    if (!intent.getBooleanExtra("hide_browser_title", false)) {
                        titleMap.get(view?.url)?.let { setIphoneTitle(it) }
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    AppLog.info(TAG, "onPageStarted $url")
                    super.onPageStarted(view, url, favicon)
                    progressBar?.visibility = View.VISIBLE
                    mCurrentUrl = url
                    wvHandler.postDelayed(timeoutRunnable, THRESHOLD_TIMEOUT.toLong())
                    AppLog.debug("testTimeout", "onPageStarted")
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)

                    AppLog.debug(TAG, "onReceivedError   errorCode: $errorCode    description: $description   failingUrl: $failingUrl")

                    failedPanel.visibility = View.VISIBLE

                    mCurrentUrl = failingUrl
                    wvHandler.removeCallbacks(timeoutRunnable)

                    AppLog.debug("testTimeout", "onReceivedError    description : " + description)
                }

                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    AppLog.error(TAG, "      onReceivedSslError")
                    // Reject pages whose certificate could not be verified
                    handler?.cancel()
                }

                override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    AppLog.info(TAG, "WebResourceResponse " + url.toString())
                    if (url?.startsWith("wslocal://") ?: false) {
                        val path = url?.replace("wslocal://", "")
                        val pathMap = application.albumImageSelector.pathMap
                        var value = pathMap[path]
                        if (value == null && path != null && pathMap.containsValue(path)) {
                            value = path
                        }
                        if (value != null) {
                            val file = File(value)
                            try {
                                return if (file.exists()) WebResourceResponse("image/*", "UTF-8", FileInputStream(file))
                                else super.shouldInterceptRequest(view, url)
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    return super.shouldInterceptRequest(view, url)
                }

                override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                    return when {
                        url == null -> {
                            false
                        }
                        else -> {
                            AppLog.info(TAG, "shouldOverrideUrlLoading " + url + " ---- Host:" + Uri.parse(url).host)

                            if (PayTask(this@InnerBrowser).payInterceptorWithUrl(url, true, object : H5PayCallback {
                                        override fun onPayResult(result: H5PayResultModel) {
                                            val returnUrl = result.returnUrl
                                            if (!TextUtils.isEmpty(returnUrl)) {
                                                runOnUiThread(object : Runnable {
                                                    override fun run() {
                                                        webView?.loadUrl(returnUrl)
                                                    }
                                                })
                                            }
                                        }
                                    })) {
                                true
                            } else if (url.startsWith("weixin://wap/pay?")) {
                                try {
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    intent.data = Uri.parse(url)
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    AppLog.error(TAG, "是不是没安装微信？ " + e.message)
                                }
                                true
                            } else if (!url.startsWith("mailto:") && !url.startsWith("geo:") && !url.startsWith("tel:")
                                    && (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")
                                    || !url.contains("://"))) {
                                false
                            } else {
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    AppLog.error(TAG, "willOpenOtherNative open error : " + e.message)
                                }
                                true
                            }
                        }
                    }
                }


            }
            mWebView?.setDownloadListener(DownloadListenerImpl())
            mWebView?.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    //Webview得到长按事件的details
                    val result = (v as WebView).hitTestResult
                    AppLog.error(TAG, "getExtra = " + result.extra + "\t\t Type = " + result.type)
                    if ((result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || result.type == WebView.HitTestResult.IMAGE_TYPE) && !TextUtils.isEmpty(result.extra)) {
                        ImagePopup(this@InnerBrowser, result.extra).show()
                    }
                    return false
                }
            })
        }
    }

    inner class DownloadListenerImpl : DownloadListener {

        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
            if (!PermissionUtils.hasStoragePermission(this@InnerBrowser)) {
                requestPermission(arrayOf(Manifest
                        .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionActivity.PermissionCallback() {
                    override fun onGranted() {

                    }
                })
                return
            }
            if (url == null) return
            AppLog.error("onDownloadStart", "onDownloadStart: url - " + url + " -- userAgent --" + userAgent + "  -- cd --> " + contentDisposition + "  --- mime  --> " + mimetype + "  -- length --> " + contentLength)
            val cookie = CookieManager.getInstance().getCookie(url)
            val headerMap = HashMap<String, String>()
            if (!TextUtils.isEmpty(cookie)) {
                headerMap.put("Cookie", cookie)
            }
            val info = DownloadPopup.DownloadInfo()
            info.url = url
            info.fileName = contentDisposition
            info.headers = headerMap
            val browser = this@InnerBrowser
            val callback = object : DownloadPopup.DownloadCallback {
                override fun onEnqueued(downloadId: Long) {
                    AppLog.error(TAG, "---download start: " + downloadId)
                    if (downloadId == -1L) {
                        return
                    }
                    downLoadList.add(downloadId)

                    val intent = Intent(this@InnerBrowser, DownloadService::class.java)
                    intent.putExtra("downloadId", downloadId)
                    intent.putExtra("fileUrl", url)
                    startService(intent)
                }
            }
            downLoadPopup = DownloadPopup.getInstance().setActivity(browser).setInfo(info).setCallback(callback)
            downLoadPopup?.let {
                if (it.popupWindow == null) {
                    DownloadPopup.getInstance().create()
                }
                if (!it.popupWindow.isShowing()) {
                    it.popupWindow.showAtLocation(it.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0)
                    it.popupWindow.update()
                }
            }
        }
    }

    inner class JsBridge {
        @JavascriptInterface
        fun close(data: String?) {
            application.mainHandler.post {
                try {
                    val json = JSONObject(data)
                    val bindPhone = optNonNullString(json, "bind_phone")
                    val app = application
                    val user = app.currentUser
                    if (!TextUtils.isEmpty(bindPhone)) {
                        user.parentBind = bindPhone
                    }
                    app.copyUserCredentials(user)
                    LocalBroadcasts.sendAction("com.prirarix.action_need_update_my_info_changed")
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    finish()
                }
            }

        }

        @JavascriptInterface
        fun logout() {
            LoginUtils.logout(this@InnerBrowser)
        }

        @JavascriptInterface
        fun openFeedback() {
            application.appHelper.openFeedback(this@InnerBrowser)
            StatsReporter.logEvent("007", StatsReporter.buildDomainParams())
        }

        @JavascriptInterface
        fun close() {

            finish()
        }

    }

    private fun quitFullScreen() {
        showIphoneTitleBar()
        val attrs = window.attributes
        attrs.flags = attrs.flags and (WindowManager.LayoutParams.FLAG_FULLSCREEN.inv())
        window.attributes = attrs

        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    override fun finish() {
        super.finish()

        if (mWebView != null) {
            mWebView!!.stopLoading()
        }
    }

    open fun initUrl(): String? {
        val intent = intent
        val url = intent.getStringExtra("url")
        appId = intent.getStringExtra("app_id")
        appName = intent.getStringExtra("app_name")
        return url
    }

    override fun onBackPressed() {
        AppLog.info(TAG, "back key pressed")
        if (mCustomView != null) {
            mChromeClient.onHideCustomView()
            return
        }

        if (mWebView == null || !mWebView!!.canGoBack()) {
            finish()
        } else {
            mWebView!!.goBack()

            failedPanel.visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.failed_btn) {
            failedPanel.visibility = View.GONE
            getCasAndSKey()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        AppLog.debug(TAG, "onConfigurationChanged   " + newConfig)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appPrefs = AppPrefs.getInstance(getApplicationContext())
        if (appPrefs.getBoolean("is_agree_privacy", false)) {
            SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID")
        }
        themeSettingManager = application.imSettingManager
        setContentView(R.layout.inner_brower_layout)
        savedInstanceUrl = savedInstanceState?.getString("url")
        initViews()
        getCasAndSKey()
    }

    private fun loadPage(index: Int) {
        println("index $index -----" + System.currentTimeMillis())
        synchronized(lock) {
            if (isCasRequestFinish && isSKeyRequestFinish || index == -1) {
                val url = initUrl()
                startTS = System.currentTimeMillis()
                if (url?.isNotEmpty() ?: false) {
                    mCurrentUrl = url
                } else {
                    if (!savedInstanceUrl.isNullOrEmpty()) {
                        mCurrentUrl = savedInstanceUrl
                    }
                }
                synCookies(mCurrentUrl)
                AppLog.info(TAG, "onCreate   browser:$this      url:$mCurrentUrl")
                mCurrentUrl?.let { mWebView?.loadUrl(it) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mWebView != null) {
            mWebView!!.visibility = View.GONE
            val parent = mWebView!!.parent as ViewGroup?
            if (parent != null) {
                parent.removeView(mWebView)
            }

            mWebView!!.removeAllViews()
            mWebView!!.destroy()
        }

        speechCommand?.recognizer?.let { recognizer ->
            if (recognizer.isListening) {
                recognizer.cancel()
            }
            recognizer.destroy()
            speechCommand?.recognizer = null
            speechCommand?.listener = null
        }

        wvHandler.removeCallbacks(timeoutRunnable)
        AppLog.debug(TAG, "activity onDestroy")
        if (!TextUtils.isEmpty(appName)) {
            val map = StatsReporter.buildAppParams(appName)
            val du = (System.currentTimeMillis() - startTS).toInt()
            AppLog.info(StatsReporter.TAG, "onDurationEvent 068   du:$du    map:$map")
        }
    }

    override fun onPause() {
        super.onPause()
        if (mWebView != null && isFinishing) {
            mWebView!!.loadUrl("about:blank")
            setContentView(FrameLayout(this))
        }
        AppLog.debug(TAG, "activity onPause")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        AppLog.info(TAG, "onRestoreInstanceState $mCurrentUrl")
        mCurrentUrl = savedInstanceState?.getString("url")
        super.onRestoreInstanceState(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()
        if (mWebView != null) {
            mWebView!!.onResume()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("url", mCurrentUrl)
        AppLog.info(TAG, "onSaveInstanceState $mCurrentUrl")
        super.onSaveInstanceState(outState)
    }


    open fun synCookies(url: String?) {
        var host: String? = null
        val app = application
        val user = app.currentUser
        val baseInfo = SKeyInfoHelper.getSKeyInfo()
        var skey = baseInfo?.sKey
        if (baseInfo == null || skey == null) {
            skey = user.skey
        }
        AppLog.debug(TAG, "cookie is " + (if (skey.isNullOrEmpty()) "empty" else "present"))
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        manager.setCookie(".campus.example", "whistlekey=" + skey)

        try {
            val uri = Uri.parse(url)
            host = uri.host
        } catch (e: Exception) {
            AppLog.error(TAG, "sync cookie url is invalid")
        }

        val tgtInfo = CasInfoHelper.getCasInfo()
        if (tgtInfo != null) {
            for (tgtBean in tgtInfo.tgtInfo) {
                if (TextUtils.isEmpty(tgtBean.value)) {
                    AppLog.debug(TAG, "cookie value is empty , next")
                    continue
                }
                var domain = tgtBean.domain
                if (TextUtils.isEmpty(domain)) {
                    AppLog.debug(TAG, "cookie domain is empty , next")
                    continue
                }
                if (domain != null && !domain.startsWith(".")) {
                    domain = ".$domain"
                }
                var age = 7200
                if (!TextUtils.isEmpty(tgtBean.expires)) {
                    try {
                        age = Integer.parseInt(tgtBean.expires) / 2
                    } catch (e: NumberFormatException) {
                    }

                }
                manager.setCookie(domain, tgtBean.name + "=" + tgtBean.value + "; Max-Age=" + age)
                println("tgtBean cookie has setting")
            }
        }

        manager.flush()
        AppLog.debug(TAG, "cookie get from cookieManager is " + (if (manager.getCookie(url).isNullOrEmpty()) "empty" else "present"))
    }

    private fun refreshView() {
        if (!WhistleUtils.isNetworkAvailable(application)) {
            CustomToast.makeText(application, R.string.network_Unavailable, Toast.LENGTH_SHORT).show()
        } else {
            application.mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    mWebView?.clearView()
                    if (!illegalUrl) {
                        failedPanel.visibility = View.GONE
                        mWebView?.url?.let { mWebView?.loadUrl(it) }
                    }
                }
            }, 100)

        }
    }

    private fun setFullScreen() {
        hideIphoneTitleBar()
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun showMenuPopup() {

        val contentView = LayoutInflater.from(this).inflate(R.layout.popup_inner_browser_menu, null)
        btnRefresh = contentView.findViewById<View>(R.id.btn_refresh)
        btnMenu = contentView.findViewById<View>(R.id.btn_default_browser)
        val popupWin = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWin.isFocusable = false

        btnRefresh?.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onClickAction(v: View) {
                refreshView()
                popupWin.dismiss()
            }
        })

        //页面打开方式
        //在浏览器中打开
        btnMenu?.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onClickAction(v: View) {
                startDefaultBrowser()
                popupWin.dismiss()
            }
        })

        maskView.visibility = View.VISIBLE
        maskView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                popupWin.dismiss()
                return true
            }
        })

        popupWin.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
        popupWin.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                maskView.visibility = View.GONE
            }
        })
    }

    private fun startDefaultBrowser() {
        val url: String?
        url = if (mWebView != null) {
            mWebView!!.url
        } else {
            null
        }
        if (url == null) {
            AppLog.error("mq", "url data error, url is null")
            CustomToast.prepare(getString(R.string.open_browser_failed), Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val uri = Uri.parse(url)
        intent.data = uri
        try {
            startActivity(intent)
            if (!appName.isNullOrEmpty()) {
                StatsReporter.logEvent("046", StatsReporter.buildAppParams(appName))
            }
        } catch (e: Exception) {
            CustomToast.prepare(getString(R.string.open_browser_failed), Toast.LENGTH_SHORT).show()
        }

    }

    override fun setStatusBar() {
        setTransparentStatusBar(this, resources.getColor(R.color.idg_theme_color), 51)
    }

    override fun createLeftView(): View {
        val leftView = ImageView(this)
        val lpV = dpToPx(this, 4f)
        val lpH = dpToPx(this, 16f)
        leftView.setPadding(lpH, lpV, lpH, lpV)
        leftView.scaleType = ImageView.ScaleType.CENTER
        leftView.setImageResource(R.drawable.inner_browser_close_sel)

        leftView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        btnBack = leftView
        return leftView
    }

    override fun createRightView(): View {
        val padding = dpToPx(this, 16f)
        val rightView = ImageView(this)
        rightView.setImageResource(R.drawable.notice_detail_more_sel)
        rightView.scaleType = ImageView.ScaleType.CENTER
        rightView.setPadding(padding, 0, padding, 0)
        rightView.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onClickAction(v: View) {
                showMenuPopup()
            }
        })
        return rightView
    }

    companion object {
        val TAG = InnerBrowser::class.java.simpleName
        private val USER_AGENT_WHISTLE = " fenvolix"
        const val THRESHOLD_TIMEOUT = 90 * 1000
    }

    private val timeoutRunnable = object : Runnable {
        override fun run() {
            AppLog.debug("testTimeout", "runnable run, progress : " + mWebView?.progress)
            if (mWebView != null && mWebView!!.progress < 100) {
                AppLog.debug("testTimeout", "runnable run method, show failed panel!")
                failedPanel.visibility = View.VISIBLE
                CustomToast.makeText(application, R.string.url_load_timeout, Toast.LENGTH_SHORT).show()
            }
        }
    }
    private val wvHandler = Handler()

    private val lock = Object()

    private val downLoadList = ArrayList<Long>()
}
