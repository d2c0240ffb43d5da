/*
 * Robolectric tests of InnerBrowser and related screens, using the rule's server and a logged-in
 * account. openBridgePage opens a page through WhistleUtils, waits for the load, reports the page
 * as finished, and returns the BrowserProxy registered under __nativeWhistleProxy. Tests call
 * invoke(command, json, callbackId) on that proxy and read each answer from the last JavaScript
 * the WebView was asked to evaluate. Other tests call the WebView client callbacks, popups,
 * activity results and permission results directly, and use await where the app works off the main
 * thread.
 */
package com.prirarix.whistle.module.browser.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import app.api.HttpClientFactory;
import app.cas.cache.CasInfoHelper;
import app.skey.cache.SKeyInfoHelper;
import app.browser.popup.DownloadPopup;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.browser.utils.DownloadService;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.sdk.BrowserProxy;
import com.prirarix.whistle.module.notice.view.AttachmentSelectActivity;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;
import com.prirarix.whistle.module.qrcode.view.DecodeResultActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.nio.file.Files;

import server.StandInRule;

/**
 * 内置浏览器: opens a page of the stand-in and answers the page's bridge calls under their callback
 * ids (a WebView runs no script here: the test calls the bridge as the page's script does).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InnerBrowserTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The result the bridge handed to the page's Whistle.__onCallback for the call cbId. */
    private static JSONObject answer(ShadowWebView web, String cbId) throws Exception {
        // Idles first, so that answers posted to the main looper have already been evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        // Strips this head and the final parenthesis:
        // Whistle.__onCallback("check1",{"errMsg":"checkJsApi:ok"}) leaves
        // {"errMsg":"checkJsApi:ok"}.
        String head = "Whistle.__onCallback(\"" + cbId + "\",";
        // When the shape does not match, the failure message prints the whole script.
        assertTrue(js, js.startsWith(head) && js.endsWith(")"));
        return new JSONObject(js.substring(head.length(), js.length() - 1));
    }

    /**
     * Set by openBridgePage and used by the later steps of each test.
     */
    private InnerBrowser browser;
    private ShadowWebView web;

    /** Opens the stand-in's bridge page in the browser; returns the page's bridge object. */
    private BrowserProxy openBridgePage() {
        standIn.logIn("20230001");
        String url = standIn.server.baseUrl() + "/web/bridge.html";
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is used to build InnerBrowser.
        WhistleUtils.openInnerBrowser(standIn.app, url, "101", "课程表", false);
        Intent intent = shadowOf(standIn.app).getNextStartedActivity();
        browser = Robolectric.buildActivity(InnerBrowser.class, intent).setup().get();
        web = shadowOf(browser.getMWebView());
        // Waits until the WebView has been asked to load exactly the page URL.
        StandInRule.await(() -> url.equals(web.getLastLoadedUrl()));
        // the page has loaded (as the WebView reports it): the app tells the page it is ready
        web.getWebViewClient().onPageFinished(browser.getMWebView(), url);
        // The ready call carries the javascript: scheme, unlike the callback answers that answer()
        // reads.
        assertEquals("javascript:Whistle.__onReady();", web.getLastEvaluatedJavascript());
        return (BrowserProxy) web.getJavascriptInterface("__nativeWhistleProxy");
    }

    @Test
    public void aLoggedInUsersPageLoadsWithTheAccountsCasTicketAndSessionKey() {
        openBridgePage();
        // The first TGT value and the session key that the app cached for the login.
        String ticket = CasInfoHelper.getCasInfo().getTgtInfo().get(0).getValue();
        String skey = SKeyInfoHelper.getSKeyInfo().getSKey();
        // assertSame shows the server maps both the ticket and the session key to the very account
        // object the rule logged in.
        assertSame(standIn.account, standIn.store().session(ticket));
        assertSame(standIn.account, standIn.store().session(skey));
        assertEquals(skey, standIn.app.getCurrentUser().getSkey());
        // Checks that no network-unavailable toast was shown while the page loaded.
        assertNotEquals(browser.getString(R.string.network_Unavailable), StandInRule.toast());
    }

    @Test
    public void opensTheStandInPageAndTheBridgeAnswersEachCallUnderItsCallbackId() throws Exception {
        BrowserProxy proxy = openBridgePage();
        // checkJsApi answers with one boolean per requested name; here shake is reported as
        // unsupported.
        proxy.invoke("checkJsApi", "{\"jsApiList\":[\"startScan\",\"getLocation\",\"shake\"]}", "check1");
        JSONObject checked = answer(web, "check1");
        assertEquals("checkJsApi:ok", checked.getString("errMsg"));
        assertTrue(checked.getBoolean("startScan"));
        assertTrue(checked.getBoolean("getLocation"));
        assertFalse(checked.getBoolean("shake"));

        // An empty argument string is accepted for stopPedometer.
        proxy.invoke("stopPedometer", "", "step1");
        assertEquals("stopPedometer:ok", answer(web, "step1").getString("errMsg"));

        // Calls stopScan with a null argument and no scan running; it answers fail together with a
        // message.
        proxy.invoke("stopScan", null, "stop1");
        JSONObject stopped = answer(web, "stop1");
        assertEquals("stopScan:fail", stopped.getString("errMsg"));
        assertEquals("未开启扫码", stopped.getString("message"));

        proxy.invoke("shake", "{}", "shake1");
        assertEquals("shake:fail", answer(web, "shake1").getString("errMsg"));

        // the user refuses the location permission the command asks for
        proxy.invoke("getLocation", "{}", "loc1");
        // Idles so that the permission request is made before its result is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        for (String permission : asked) { // as a device reports it after a first refusal
            shadowOf(browser.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Delivers both permissions as denied.
        browser.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        JSONObject located = answer(web, "loc1");
        assertEquals("getLocation:fail", located.getString("errMsg"));
        assertEquals("没有定位权限", located.getString("message"));
    }

    @Test
    public void aPageScansThroughTheScanScreenGetsEachCodeAndStopsIt() throws Exception {
        BrowserProxy proxy = openBridgePage();
        // Passes needResult 1 and a hint; the scan screen is then expected to be started with
        // from_js_sdk set.
        proxy.invoke("startScan", "{\"needResult\":1,\"hint\":\"请扫描学生证\"}", "scan1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(browser).getNextStartedActivity();
        assertEquals(QRDecodeActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("from_js_sdk", false));

        // Grants the camera before the scan screen is built.
        shadowOf(browser.application).grantPermissions(Manifest.permission.CAMERA);
        QRDecodeActivity scanner = Robolectric.buildActivity(QRDecodeActivity.class, scan).setup().get();
        // The startScan callback answers ok once the scan screen has been set up.
        assertEquals("startScan:ok", answer(web, "scan1").getString("errMsg"));

        // what the scan screen sends for each code it reads for the page
        LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_web", "S20230001");
        shadowOf(Looper.getMainLooper()).idle();
        // Scanned codes go to Whistle.__onScanResult, not to the startScan callback.
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("Whistle.__onScanResult(") && js.contains("S20230001"));

        // stopScan during a running scan answers ok and finishes the scan screen.
        proxy.invoke("stopScan", "", "stop2");
        assertEquals("stopScan:ok", answer(web, "stop2").getString("errMsg"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aPageWhoseUserLeavesTheScanScreenGetsTheCancelAndNoLaterCode() throws Exception {
        BrowserProxy proxy = openBridgePage();
        proxy.invoke("startScan", "{\"needResult\":1}", "scan9");
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(browser).getNextStartedActivity();
        shadowOf(browser.application).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<QRDecodeActivity> scanner = Robolectric.buildActivity(QRDecodeActivity.class, scan).setup();

        // The user leaves: a back press, the browser receiving RESULT_CANCELED for the scan
        // intent, and the scan screen going through pause, stop and destroy.
        scanner.get().onBackPressed();
        shadowOf(browser).receiveResult(scan, Activity.RESULT_CANCELED, null);
        scanner.pause().stop().destroy();
        // The cancel arrives under startScan's own callback id.
        assertEquals("startScan:cancel", answer(web, "scan9").getString("errMsg"));

        // A code broadcast after the cancel must reach no page function.
        LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_web", "LATE1");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(web.getLastEvaluatedJavascript().contains("LATE1"));
    }

    @Test
    public void aPageUploadsAPickedImageToTheServerAndGetsItsAddress() throws Exception {
        BrowserProxy proxy = openBridgePage();
        File image = new File(browser.getCacheDir(), "photo.jpg");
        // After the upload, these exact bytes are compared with what the returned address serves.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(image.toPath(), bytes);
        browser.application.albumImageSelector.pathMap.put("img7", image.getPath());

        proxy.invoke("uploadImage", "{\"localId\":\"wslocal://img7\",\"isShowProgressTips\":0}", "up1");
        // The upload completes later, so this waits for the up1 answer; String.valueOf turns a
        // null script into the text "null" rather than failing.
        StandInRule.await(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("Whistle.__onCallback(\"up1\""));
        JSONObject uploaded = answer(web, "up1");
        assertEquals("uploadImage:ok", uploaded.getString("errMsg"));
        String imageUrl = uploaded.getString("imageUrl");
        // The returned address lies under the server's /image/files/ path.
        assertTrue(imageUrl, imageUrl.startsWith(standIn.server.baseUrl() + "/image/files/"));
        // Fetches that address with the app's own HTTP client to read back the stored bytes.
        HttpResponse got = HttpClientFactory.getHttpClient().execute(new HttpGet(imageUrl));
        assertArrayEquals(bytes, EntityUtils.toByteArray(got.getEntity()));
    }

    @Test
    public void aFileLinkOffersTheDownloadAndHandsItToTheSystemDownloads() {
        openBridgePage();
        shadowOf(browser.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String file = standIn.server.baseUrl() + "/web/timetable.pdf";
        // The arguments follow DownloadListener: url, user agent, content disposition, mime type,
        // and a length of 218.
        browser.new DownloadListenerImpl().onDownloadStart(file, "", null, "application/pdf", 218);
        // The download offer is shown in the DownloadPopup singleton.
        DownloadPopup popup = DownloadPopup.getInstance();
        assertTrue(popup.popupWindow.isShowing());

        popup.anchorView.findViewById(R.id.btn_popup_download).performClick();
        ShadowApplication app = shadowOf(browser.application);
        // Waits for the service start, which comes after the button click.
        StandInRule.await(() -> app.peekNextStartedService() != null);
        Intent service = app.getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(file, service.getStringExtra("fileUrl"));
        // downloadId links the service intent to the request queued in the system DownloadManager.
        long id = service.getLongExtra("downloadId", -1);
        DownloadManager dm = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        assertEquals(Uri.parse(file), request.getUri());
        // The saved file keeps the file name from the URL.
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith("/timetable.pdf"));
        assertFalse(popup.popupWindow.isShowing());
    }

    @Test
    public void theMoreMenuRefreshesAFailedPageAndOpensItInTheSystemBrowser() {
        openBridgePage();
        String url = web.getLastLoadedUrl();
        // Reports a failed load of the current URL to the WebView client, which shows
        // failed_panel.
        web.getWebViewClient().onReceivedError(browser.getMWebView(), -2, "net::ERR_FAILED", url);
        View failed = browser.findViewById(R.id.failed_panel);
        assertEquals(View.VISIBLE, failed.getVisibility());

        browser.rightView.performClick();
        PopupWindow menu = shadowOf(browser.application).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.btn_refresh).performClick();
        // Lets 200 ms of main-thread time pass before checking that the failure panel is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, failed.getVisibility());
        assertFalse(menu.isShowing());

        // Opens the menu again, because the refresh closed it.
        browser.rightView.performClick();
        shadowOf(browser.application).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_default_browser).performClick();
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page URL goes out as an ACTION_VIEW intent for the system browser.
        assertEquals(Uri.parse(url), view.getData());
    }

    @Test
    public void theFillInPageKeepsTheUserUntilItClosesItselfWithTheBoundPhone() {
        standIn.logIn("20230001");
        // The fill-in screen is opened directly, with its url extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillUserInfoActivity.class)
                .putExtra("url", standIn.server.baseUrl() + "/web/bridge.html");
        FillUserInfoActivity fill = Robolectric.buildActivity(FillUserInfoActivity.class, intent).setup().get();
        // The back press is ignored, and the screen does not finish.
        fill.onBackPressed();
        assertFalse(fill.isFinishing());

        // The page's WhistleBrowser interface is an InnerBrowser.JsBridge; close with a bind_phone
        // value stores that phone on the current user and finishes the screen.
        InnerBrowser.JsBridge page = (InnerBrowser.JsBridge) shadowOf(fill.getMWebView()).getJavascriptInterface("WhistleBrowser");
        page.close("{\"bind_phone\":\"13800138000\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fill.isFinishing());
        assertEquals("13800138000", fill.application.getCurrentUser().getParentBind());
    }

    @Test
    public void aFileInputOfThePageGetsTheFilePickedInTheAttachmentPicker() {
        openBridgePage();
        shadowOf(browser.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A one-element array lets the callback lambda store the chosen URIs.
        Uri[][] chosen = new Uri[1][];
        // Calls the chrome client as the WebView would for a file input; the params ask for a
        // single .pdf file.
        browser.getMWebView().getWebChromeClient().onShowFileChooser(browser.getMWebView(), value -> chosen[0] = value,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{".pdf"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
        Intent pick = shadowOf(browser).getNextStartedActivity();
        assertEquals(AttachmentSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The picker intent carries keySelecteDirectories set to true.
        assertTrue(pick.getBooleanExtra("keySelecteDirectories", false));

        // what the picker hands back for one file
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/storage/emulated/0/Documents/a1.pdf");
        // The picker returns paths under keyFilePaths, and the browser passes each one to the page
        // as a file: URI.
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("keyFilePaths", paths));
        assertArrayEquals(new Uri[]{Uri.parse("file:///storage/emulated/0/Documents/a1.pdf")}, chosen[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPressedImageOffersItsQrCodeAndIsSavedToTheAlbum() throws Exception {
        openBridgePage();
        int size = 300;
        // Encodes the text into a 300×300 QR matrix, using UTF-8 so the characters survive the
        // round trip.
        BitMatrix matrix = new QRCodeWriter().encode("第3周课程表 3-205",
                BarcodeFormat.QR_CODE, size, size, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap qr = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Copies the matrix into pixels: set bits become black and the rest white.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        qr.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The image reaches the hit test as a data URI holding base64 PNG with no line breaks.
        String image = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // The long-press handler reads this hit test result as an image.
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));

        shadowOf(browser.getMWebView()).getOnLongClickListener().onLongClick(browser.getMWebView());
        View popup = shadowOf(browser.application).getLatestPopupWindow().getContentView();
        View qrOption = popup.findViewById(R.id.ll_popup_image_qr_code);
        // Waits for the QR option in the popup to become visible.
        StandInRule.await(() -> qrOption.getVisibility() == View.VISIBLE);
        popup.findViewById(R.id.btn_decode_qr_code).performClick();
        // the server does not know the text as an address: the app shows it
        StandInRule.await(() -> shadowOf(browser).peekNextStartedActivity() != null);
        Intent shown = shadowOf(browser).getNextStartedActivity();
        assertEquals(DecodeResultActivity.class.getName(), shown.getComponent().getClassName());
        // The decoded text matches the text that was encoded.
        assertEquals("第3周课程表 3-205", shown.getStringExtra("result"));

        // A second long press opens the popup again, this time to save the image.
        shadowOf(browser.getMWebView()).getOnLongClickListener().onLongClick(browser.getMWebView());
        shadowOf(browser.application).getLatestPopupWindow().getContentView().findViewById(R.id.btn_popup_save_img).performClick();
        // The toast names the system album as the destination.
        assertEquals(browser.getString(R.string.image_copy, "系统相册"), StandInRule.toast());
    }

    @Test
    public void theVirtualCardPageClosesWhenTheSchoolNamesNone() {
        // Built without extras, the screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(VirtualCardActivity.class).setup().get().isFinishing());
    }
}
