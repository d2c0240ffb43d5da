/*
 * Shows a full-screen popup for an image from the browser, with save, decode-QR and cancel
 * actions. The image comes either as a bitmap or as a URL. show decodes a base64 data URI inline
 * and passes any other URL to Universal Image Loader through ImageLoadCallback. Loaded bitmaps are
 * scanned for a QR code on a DecodeThread, and a result makes the QR row visible if the popup is
 * showing. Saving waits, when needed, for the BC_LOAD_FINISH local broadcast that both load paths
 * send, and the receiver then runs the save again.
 */
package app.browser.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.appcenter.listener.DebouncedClickListener;
import app.qrcode.decode.DecodeThread;
import app.qrcode.decode.QrScanHandler;
import app.util.AppLog;
import app.util.ByteData;
import app.util.LocalBroadcasts;
import app.common.widget.CustomToast;
import app.util.text.StringHelper;

import com.google.zxing.Result;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ImagePopup {

    public static final String TAG = "a";

    public Activity activity;
    public PopupWindow popupWindow;
    public View qrView;
    public Result qrResult;

    /**
     * Null when the bitmap constructor was used, in which case show skips loading.
     */
    public String imageUrl;
    public Bitmap bitmap;
    /**
     * Together with bitmap, tells saveToAlbum whether the load succeeded, failed or is still
     * running.
     */
    public boolean loadFailed;
    public Dialog loadingDialog;

    public ImagePopup(Activity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.bitmap = null;
        this.loadFailed = false;
    }

    public ImagePopup(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.loadFailed = false;
    }

    /**
     * Handles three states. With a bitmap it inserts the image into MediaStore and shows a toast.
     * With loadFailed set it shows the failure toast. Otherwise it shows a loading dialog and
     * registers loadReceiver for BC_LOAD_FINISH. The first two branches unregister the receiver,
     * so a save called from the receiver does not register again.
     */
    public static void saveToAlbum(ImagePopup popup) {
        if (popup.bitmap != null) {
            // 保存图片到相册
            MediaStore.Images.Media.insertImage(popup.activity.getContentResolver(), popup.bitmap, "", "");
            AppLog.error(TAG, StringHelper.newBuilderWith("save to album finish --> ").append(popup.imageUrl).toString());
            CustomToast.showMessage(popup.activity, popup.activity.getString(R.string.image_copy, "\u7cfb\u7edf\u76f8\u518c"));
            LocalBroadcasts.unregisterReceiver(popup.loadReceiver);
        } else if (popup.loadFailed) {
            CustomToast.showResource(popup.activity, R.string.image_copy_failure);
            LocalBroadcasts.unregisterReceiver(popup.loadReceiver);
        } else {
            // Image is still loading: wait for the load-finished broadcast
            popup.loadingDialog = WhistleUtils.createLoadingDialog(popup.activity, "", Boolean.TRUE, null);
            BroadcastReceiver receiver = popup.loadReceiver;
            IntentFilter filter = new IntentFilter();
            filter.addAction("BC_LOAD_FINISH");
            LocalBroadcastManager.getInstance(WhistleApplication.instance).registerReceiver(receiver, filter);
        }
    }

    /**
     * When loading finishes it runs saveToAlbum again, which now finds bitmap or loadFailed set,
     * and then closes the loading dialog that the waiting branch opened.
     */
    public BroadcastReceiver loadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            saveToAlbum(ImagePopup.this);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * The no-argument Handler constructor binds QrDecodeHandler to the calling thread's Looper, so
     * handleResult runs on that thread rather than on the decode thread.
     */
    public final void decodeQr(Bitmap bitmap) {
        DecodeThread dt = new DecodeThread(512, bitmap);
        QrDecodeHandler handler = new QrDecodeHandler();
        handler.resultCallback = new QrScanHandler(activity) {

            @Override
            public void handleResult(Result rawResult) {
                // The result is kept even when the popup is not showing, so the decode button can
                // still use it. The QR row is shown only if the window is already up.
                qrResult = rawResult;
                if (popupWindow != null && popupWindow.isShowing()) {
                    if (qrView != null) {
                        qrView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        dt.resultHandler = handler;
        dt.start();
    }

    public void show() {
        // An empty URL means the bitmap constructor was used, so the bitmap is scanned directly.
        if (TextUtils.isEmpty(imageUrl)) {
            decodeQr(bitmap);
        } else {
            // Try to parse the url as a base64 data URI
            String uri = imageUrl;
            ByteData imageData;
            if (TextUtils.isEmpty(uri)) {
                AppLog.error("DataUri", "Data URI content is empty!");
                imageData = null;
            } else if (!uri.toLowerCase().startsWith("data:")) {
                AppLog.error("DataUri", "Data URI content should start with \"data:\"!");
                imageData = null;
            } else {
                int commaIndex = uri.indexOf(',');
                if (commaIndex == -1) {
                    AppLog.error("DataUri", "Data URI content should contain a ','!");
                    imageData = null;
                } else {
                    // The header is the text between "data:" and the first comma. For example,
                    // "data:image/png;base64,AAAA" gives header "image/png;base64", which splits
                    // into ["image/png", "base64"] with content "AAAA".
                    String header = uri.substring(5, commaIndex);
                    String content = uri.substring(commaIndex + 1);
                    String[] headerParts = header.split(";");
                    // Requires exactly two parts with base64 second. "image/png;charset=x;base64"
                    // has three parts, so that URI goes to the image loader instead.
                    if (headerParts.length == 2 && "base64".equalsIgnoreCase(headerParts[1])) {
                        String mimeType;
                        try {
                            // The MIME type is URL-decoded, and the raw text is kept if decoding
                            // yields nothing.
                            mimeType = URLDecoder.decode(headerParts[0], "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            mimeType = null;
                        }
                        if (mimeType == null) {
                            mimeType = headerParts[0];
                        }
                        byte[] bytes;
                        try {
                            // Base64.decode throws IllegalArgumentException on malformed input,
                            // which is logged and treated as no data.
                            bytes = Base64.decode(content, Base64.DEFAULT);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            AppLog.error("DataUri", "Cannot decode data due to bad base64 content.");
                            bytes = null;
                        }
                        if (bytes != null) {
                            imageData = new ByteData(mimeType, bytes);
                        } else {
                            imageData = null;
                        }
                    } else {
                        AppLog.info("DataUri", "Only base64 type is supported in this version.");
                        imageData = null;
                    }
                }
            }
            // Any URL that did not parse as a base64 data URI, including ordinary http URLs, is
            // loaded asynchronously by the image loader.
            if (imageData == null) {
                ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadCallback(this));
            } else {
                // decodeByteArray returns null when the bytes are not a decodable image, and that
                // is recorded as a failed load.
                bitmap = BitmapFactory
                        .decodeByteArray(imageData.data, 0, imageData.data.length);
                if (bitmap == null) {
                    loadFailed = true;
                } else {
                    decodeQr(bitmap);
                }
                // Sent on the inline path as well, so every load ends with the same signal.
                LocalBroadcasts.sendAction("BC_LOAD_FINISH");
            }
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_inner_browser_image, null);
        this.qrView = view.findViewById(R.id.ll_popup_image_qr_code);
        View btnSavePicture = view.findViewById(R.id.btn_popup_save_img);
        View btnDecodeQrCode = view.findViewById(R.id.btn_decode_qr_code);
        View btnCencel = view.findViewById(R.id.btn_popup_img_cancel);
        // The popup covers the whole window.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Overrides the focusable flag passed to the constructor.
        popupWindow.setFocusable(false);
        // The save handler dismisses the popup at once. A loading dialog opened by a waiting save
        // stays until the broadcast arrives.
        btnSavePicture.setOnClickListener(new DebouncedClickListener(500) {

            @Override
            public void onClickAction(View v) {
                // 保存图片到相册
                saveToAlbum(ImagePopup.this);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        btnDecodeQrCode.setOnClickListener(new DebouncedClickListener(500) {

            @Override
            public void onClickAction(View v) {
                // 解码二维码
                new QrScanHandler(activity).handleResult(qrResult);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        btnCencel.setOnClickListener(new DebouncedClickListener(500) {

            @Override
            public void onClickAction(View v) {
                // 取消
                ImageLoader.getInstance().stop();
                LocalBroadcasts.unregisterReceiver(loadReceiver);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Shown at the bottom gravity; with MATCH_PARENT size it fills the window.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
