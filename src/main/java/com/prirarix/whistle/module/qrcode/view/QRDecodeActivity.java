/*
 * Runs a camera QR-scanning screen. onCreate starts the scan-line animation, asks for camera
 * permission and registers a local receiver that closes the screen. The camera starts only when
 * hasCameraPermission (set by the permission callback) and surfaceReady (set by the SurfaceHolder
 * callbacks) are both true, so whichever event comes second calls initCamera, which opens the
 * driver and creates the DecodeActivityHandler. onPause tears this down through stopDecoding, and
 * onResume rebuilds it through startCameraIfReady. An album image is decoded on a DecodeThread
 * that reports to the same decodeHandler. For JS SDK launches, setScanResult and
 * setScanFinishResult build the Intent returned to the caller.
 */
package com.prirarix.whistle.module.qrcode.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.store.AlbumImageSelector;
import app.util.AppLog;
import app.util.LocalBroadcasts;
import app.util.ReportKeys;
import app.preview.camera.CameraManager;
import app.qrcode.decode.DecodeThread;
import app.qrcode.ui.ScanResumer;
import app.qrcode.ui.ScanViewStarter;
import app.ui.PermissionUtils;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.sdk.BrowserProxy;
import com.prirarix.whistle.module.qrcode.utils.DecodeActivityHandler;
import com.prirarix.whistleui.PermissionActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

/**
 * Opens the camera and scans QR codes, decoding on a background thread. An image picked from
 * the album can be decoded as well.
 */
public class QRDecodeActivity extends IphoneTitleBarActivity implements SurfaceHolder.Callback {

    public static final String TAG = QRDecodeActivity.class.getSimpleName();
    /**
     * Only the presence of this extra is checked, through hasExtra. Its value is never read.
     */
    public static final String KEY_FROM_JS_SDK = "from_js_sdk";

    /**
     * Presence only, as with KEY_FROM_JS_SDK. When present, the album button is hidden and the
     * JSON hint is read.
     */
    public static final String KEY_FROM_SCAN_GUN = "key_from_scan_gun";
    /**
     * Holds a JSON string, read only for JS SDK or scan-gun launches. Its "hint" key replaces the
     * default hint text.
     */
    public static final String INTENT_PARAM_KEY = "param";

    public SurfaceView previewView = null;
    /**
     * True between surfaceCreated and surfaceDestroyed. stopDecoding and startCameraIfReady branch
     * on it to decide whether this activity stays registered as the holder callback.
     */
    public boolean surfaceReady = false;
    /**
     * Set by the permission callbacks. showCameraPermissionDialog also clears it, so a failed
     * camera open makes onPause and album decoding skip stopDecoding.
     */
    public boolean hasCameraPermission = false;
    /**
     * Built with the camera in initCamera, or without it after a denial or a dismissed permission
     * dialog, so album decoding always has a result handler. It stays null until one of those
     * paths runs, which is why callers null-check it.
     */
    public DecodeActivityHandler decodeHandler;


    public CameraManager cameraManager;

    public RelativeLayout captureContainer;
    public ObjectAnimator scanLineAnimator;
    public ImageView scanLineView;
    public TextView qrcodeHintView;

    public boolean fromJsSdk = false;
    public boolean fromScanGun = false;

    /**
     * Passed unchanged to every DecodeActivityHandler built in this class.
     */
    public int decodeFormats = 768;

    @Override
    public View createLeftView() {
        TextView view = (TextView) generateDefaultLeftView();
        view.setTextColor(getResources().getColor(R.color.WhiteColor));
        Drawable drawable = getResources().getDrawable(R.drawable.notice_detail_back_sel);
        // setCompoundDrawables draws nothing unless the drawable's bounds are set, so they are
        // sized to the drawable's minimum dimensions first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
        return view;
    }

    @Override
    public View createRightView() {
        TextView view = (TextView) generateTextRightView(R.string.add_activity_albumSelect);
        view.setTextColor(getResources().getColor(R.color.WhiteColor));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.albumImageSelector.selectImage(QRDecodeActivity.this, new AlbumImageSelector
                        .ImagePathCallback() {
                    @Override
                    public void onImagePathReady(boolean onPermissionDenied, final String imagePath) {
                        // A denied album permission or an empty path returns before the loading
                        // dialog is shown, so nothing needs dismissing.
                        if (onPermissionDenied || TextUtils.isEmpty(imagePath)) {
                            return;
                        }

                        showLoadingDialog(getString(R.string.qrcode_decoding), false);
                        // Runs 200 ms after the loading dialog appears. The live camera is stopped
                        // first, but only if it could have been opened. The DecodeThread then
                        // delivers its result to decodeHandler.
                        application.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (hasCameraPermission)
                                    stopDecoding();
                                DecodeThread decodeThread = new DecodeThread(512, imagePath);
                                decodeThread.resultHandler = decodeHandler;
                                decodeThread.start();
                            }
                        }, 200);

                    }
                });
            }
        });
        return view;
    }

    /**
     * Quits the handler, then closes the camera driver. If no surface exists yet, it also removes
     * this activity as holder callback, so a surface created while paused cannot call initCamera;
     * startCameraIfReady adds it back on resume.
     */
    public void stopDecoding() {
        if (decodeHandler != null) {
            decodeHandler.quitHandler();
        }
        cameraManager.closeDriver();
        if (!surfaceReady) {
            previewView.getHolder().removeCallback(this);
        }
    }

    public final void showCameraPermissionDialog() {
        // Clearing the flag stops later surfaceCreated or startCameraIfReady calls from retrying
        // the camera open.
        hasCameraPermission = false;
        String tips = PermissionUtils.getPermissionGroupLabel(this, Manifest.permission.CAMERA);
        WhistleUtils.S(this, getString(R.string.tips), getString(R.string.permission_not_get_msg, tips), getString(R.string.ok_ok), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On OK, a camera-less handler is created so a picked album image can still be
                // decoded and reported.
                decodeHandler = new DecodeActivityHandler(QRDecodeActivity.this, decodeFormats);
            }
        });
    }

    /**
     * 初始化相机
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // onGranted, surfaceCreated and startCameraIfReady can each reach this method, so a second
        // call while the driver is open is logged and ignored.
        if (cameraManager.isOpen()) {
            AppLog.i(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        // Any IOException or RuntimeException while opening or framing is handled as a missing
        // permission: the dialog is shown and a camera-less handler follows.
        try {
            cameraManager.openDriver(surfaceHolder);
            decodeHandler = new DecodeActivityHandler(this, cameraManager, decodeFormats);
            // Must come after openDriver, because the screen resolution is read from the camera
            // configuration.
            computeFramingRect();
        } catch (IOException ioe) {
            AppLog.logException(TAG, ioe);
            showCameraPermissionDialog();
        } catch (RuntimeException e) {
            AppLog.logError(TAG, "Unexpected error initializing camera", e);
            showCameraPermissionDialog();
        }
    }

    // Maps the capture container's area on screen to camera resolution coordinates.
    public final void computeFramingRect() {
        Point screenResolution = cameraManager.getCameraConfigManager().getScreenResolution();
        // The resolution's x and y are used swapped: width takes y and height takes x.
        int width = screenResolution.y;
        int height = screenResolution.x;

        int[] locationInWindow = new int[2];
        // Window coordinates include the status bar area, so its height is subtracted from the top
        // below.
        captureContainer.getLocationInWindow(locationInWindow);
        int statusHeight = 0;
        int cameraLeft = locationInWindow[0];
        int cameraTop = locationInWindow[1];

        // Status bar height is read from the internal dimen resources.
        try {
            // Looks up the status_bar_height resource id by reflection. On any failure
            // statusHeight stays 0 and the top offset is left unadjusted.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraTop = cameraTop - statusHeight;
        int cameraWidth = captureContainer.getWidth();
        int cameraHeight = captureContainer.getHeight();

        // previewLeft and previewTop are the container's width and height, so each value below is
        // scaled by resolution over container size. Example: width 1080, container width 540,
        // cameraLeft 60 gives 60*1080/540 = 120. A zero-sized container makes these divisions
        // throw ArithmeticException, which initCamera's RuntimeException catch turns into the
        // permission dialog.
        int previewLeft = captureContainer.getWidth();
        int previewTop = captureContainer.getHeight();
        int cameraCurrentlyLeft = cameraLeft * width / previewLeft;
        int cameraCurrentlyTop = cameraTop * height / previewTop;
        int cameraCurrentlyRight = cameraWidth * width / previewLeft;
        int cameraCurrentlyBottom = cameraHeight * height / previewTop;
        // The rectangle spans the container's origin plus its scaled size, in camera resolution
        // coordinates.
        Rect mCameraRect = new Rect(
                cameraCurrentlyLeft,
                cameraCurrentlyTop,
                cameraCurrentlyLeft + cameraCurrentlyRight,
                cameraCurrentlyTop + cameraCurrentlyBottom
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10101: RESULT_OK reports a successful finish and any other code reports
        // failure. Both do nothing unless the screen was launched from the JS SDK.
        if (requestCode == 10101) {
            if (resultCode == RESULT_OK) {
                setScanFinishResult(true);
            } else {
                setScanFinishResult(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default result is canceled, so leaving without a scan returns RESULT_CANCELED unless
        // setScanResult or setScanFinishResult replaces it.
        setResult(RESULT_CANCELED);
        fromJsSdk = getIntent().hasExtra(KEY_FROM_JS_SDK);
        fromScanGun = getIntent().hasExtra(KEY_FROM_SCAN_GUN);
        // Hides the album picker for scan-gun launches.
        rightView.setVisibility(fromScanGun ? View.GONE : View.VISIBLE);
        // Keeps the screen on for the whole scanning session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_decode_layout);
        setTitleNameColor(R.color.WhiteColor);
        setIphoneTitle(R.string.read_qrcode);
        getTitleBarDivider().setVisibility(View.GONE);
        setTitleBgColor(getResources().getColor(R.color.idg_theme_color));

        fullScreenContent();

        previewView = findViewById(R.id.capture_preview);
        captureContainer = findViewById(R.id.capture_container);
        qrcodeHintView = findViewById(R.id.qrcode_image_hint);
        scanLineView = findViewById(R.id.image_scan_line);
        cameraManager = new CameraManager(this);
        scanLineAnimator = ObjectAnimator.ofFloat(scanLineView, "translationY",
                MiscUtilsKt.dpToPx(this, 280.0f));
        scanLineAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanLineAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanLineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanLineAnimator.setDuration(2000);
        scanLineView.postDelayed(new ScanViewStarter(this),
                500);

        // Each outcome broadcasts SUCCESS or FAILED on the open-scan action so listeners learn
        // whether scanning can begin.
        requestPermission(new String[]{Manifest.permission.CAMERA}, new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                hasCameraPermission = true;
                // If the surface already exists, the camera opens now; otherwise surfaceCreated
                // opens it later.
                if (surfaceReady) {
                    initCamera(previewView.getHolder());
                }
                LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_open_scan_has_result",
                        BrowserProxy.OpenScanState.SUCCESS.getType());
            }

            @Override
            public void onDenied(Context context, List<String> deniedPermissions) {
                hasCameraPermission = false;
                // Without the camera, a camera-less handler still lets album images be decoded.
                decodeHandler = new DecodeActivityHandler(QRDecodeActivity.this, decodeFormats);
                LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_open_scan_has_result",
                        BrowserProxy.OpenScanState.FAILED.getType());
            }

            @Override
            public boolean handlePermanentDenied(List<String> deniedPermissions) {
                hasCameraPermission = false;
                decodeHandler = new DecodeActivityHandler(QRDecodeActivity.this, decodeFormats);
                LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_open_scan_has_result",
                        BrowserProxy.OpenScanState.FAILED.getType());
                return false;
            }
        });

        //调用方可通过 hint 参数设置提示文字
        if (fromJsSdk || fromScanGun) {
            // Any exception, such as a missing or malformed param, is swallowed and the layout's
            // default hint stays.
            String param = getIntent().getStringExtra(INTENT_PARAM_KEY);
            try {
                JSONObject infoJson = new JSONObject(param);
                String hint = MiscUtilsKt.optNonNullString(infoJson, "hint");
                if (!TextUtils.isEmpty(hint)) {
                    qrcodeHintView.setText(hint);
                }
            } catch (Exception e) {
            }
        }

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcasts.registerReceiver(scanFinishReceiver, "com.prirarix.whistle.action_activity_qrcode_scan_finish");
    }

    @Override
    public void onDestroy() {
        if (decodeHandler != null) {
            // Drops pending messages, such as a delayed restart_preview, so nothing reaches the
            // handler after the activity is gone.
            decodeHandler.removeCallbacksAndMessages(null);
        }
        // CANCEL is broadcast on every destroy, even after SUCCESS was sent at grant time.
        LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_open_scan_has_result",
                BrowserProxy.OpenScanState.CANCEL.getType());
        LocalBroadcasts.unregisterReceiver(scanFinishReceiver);
        super.onDestroy();
    }

    public BroadcastReceiver scanFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.prirarix.whistle.action_activity_qrcode_scan_finish".equals(intent.getAction())) {
                // JS SDK callers get a successful finish result before the screen closes; other
                // callers just see it finish.
                if (fromJsSdk) {
                    setScanFinishResult(true);
                }
                finish();
            }
        }
    };

    @Override
    public void onPause() {
        // Without permission the camera was never opened, so teardown is skipped.
        if (hasCameraPermission)
            stopDecoding();
        if (scanLineAnimator != null && scanLineAnimator.isRunning()) {
            scanLineAnimator.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCameraIfReady();
        if (scanLineAnimator != null && scanLineAnimator.isPaused()) {
            scanLineView.postDelayed(new ScanResumer(this),500);
        }
    }

    /**
     * Opens the camera if the surface exists and permission is held; initCamera ignores the call
     * if the driver is already open. Otherwise it re-registers as holder callback so
     * surfaceCreated opens the camera.
     */
    public void startCameraIfReady() {
        if (surfaceReady) {
            if (hasCameraPermission)
                initCamera(previewView.getHolder());
        } else {
            previewView.getHolder().addCallback(this);
        }
    }

    /**
     * Queues restart_preview on the handler after delayMs. It does nothing while no handler
     * exists.
     */
    public void restartPreviewDelayed(long delayMs) {
        if (decodeHandler != null) {
            decodeHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMs);
        }
    }

    /**
     * Has effect only for JS SDK launches. setResult keeps only the last call, so a later
     * setScanFinishResult replaces this scan text.
     */
    public void setScanResult(String scanResult) {
        if (!fromJsSdk)
            return;
        Intent resultIntent = new Intent();
        resultIntent.putExtra(ReportKeys.KEY_HAS_RESULT, true);
        resultIntent.putExtra(ReportKeys.KEY_RESULT_TYPE, ReportKeys.TYPE_SCAN_RESULT);
        resultIntent.putExtra(ReportKeys.KEY_SCAN_RESULT, scanResult);
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Reports a finish event with its success flag instead of scan text, for JS SDK launches only.
     */
    public void setScanFinishResult(boolean isSuccess) {
        if (!fromJsSdk)
            return;
        Intent resultIntent = new Intent();
        resultIntent.putExtra(ReportKeys.KEY_HAS_RESULT, true);
        resultIntent.putExtra(ReportKeys.KEY_RESULT_TYPE, ReportKeys.TYPE_SCAN_FINISH);
        resultIntent.putExtra(ReportKeys.KEY_SCAN_SUCCESS, isSuccess);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        if (holder == null) {
            AppLog.d(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        surfaceReady = true;
        // initCamera is posted to the main handler and runs after this callback returns, not
        // inside it.
        if (hasCameraPermission)
            application.mainHandler.post(() -> initCamera(holder));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, stopDecoding removes the callback and startCameraIfReady adds it
        // again on the next resume.
        surfaceReady = false;
    }
}
