/*
 * Drives the QR code screen. It fetches a time-limited string from the server, renders it as a QR
 * bitmap in the host's image view, then polls the server for the card result that scanning the
 * code produces. One Handler carries both timers: a Runnable that reloads the code after five
 * minutes, and message 1212 that starts a result poll five seconds later. loadQRCode and
 * showLoadError both clear everything pending on that handler, so a reload or an error stops the
 * old refresh and poll. The host is cast to MyCardActivity throughout, so it must be one.
 */
package cardresult.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.CardResultType;
import app.api.HttpTask;
import app.api.QRCodeResponseType;
import app.api.ServerApi;
import app.common.widget.CustomToast;
import app.util.text.StringHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.my_card.MyCardActivity;
import com.prirarix.whistle.module.my_card.QRCodeBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class QRCodePresenter implements QRCodeDisplay {
    public QRCodeHost host;
    /**
     * Set from the last successful QR code reply; the result poll reads its URL, so polling relies
     * on a code having loaded.
     */
    public QRCodeBean qrCode;
    public Handler handler;
    /**
     * Posted five minutes after each successful load and removed by cancelRefresh.
     */
    public Runnable refreshTask = () -> loadQRCode();
    public WhistleApplication app;


    @SuppressLint("HandlerLeak")
    public QRCodePresenter(QRCodeHost host) {
        this.host = host;
        app = WhistleApplication.instance;
        // The no-argument Handler binds to the looper of the thread that builds the presenter, so
        // polls start on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 轮询刷卡结果
                if (msg.what == 1212) {
                    schoolCardSingUp();
                }
            }
        };
    }



    // 获取二维码
    public void loadQRCode() {
        // Cleared first so a manual reload does not leave an older refresh or poll pending next to
        // the new ones.
        cancelRefresh();
        if (!WhistleUtils.isNetworkAvailable(app)) {
            showLoadError();
            return;
        }

        // 获取二维码信息
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                DataObject result = (DataObject) task.result;
                if (result.isOk()) {
                    qrCode = (QRCodeBean) result.getData();
                    Resources res = app.getResources();
                    // Dimension in pixels rounded to the nearest int, e.g. 180.6 + 0.5 = 181.1,
                    // cast to 181.
                    int qrCodeSize = (int) (res.getDimension(R.dimen.my_card_qrcode_size) + 0.5);
                    Bitmap image = createQRCodeImage(qrCode.getUrl(), qrCodeSize);
                    ((MyCardActivity) host).qrCodeImage.setImageBitmap(image);
                    handler.postDelayed(refreshTask, 1000 * 60 * 5); // 5分钟后自动更新

                    // Starts result polling five seconds after the code is shown;
                    // CardResultRedirectCallback reschedules each failed poll.
                    handler.sendEmptyMessageDelayed(1212, 1000 * 5);
                } else {
                    showLoadError();
                }
            }
        };
        ServerApi serverApi = ServerApi.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("ver_type", "myCard");
        Type type = new QRCodeResponseType(serverApi).getType();
        // GET request with ver_type=myCard; the reply is parsed into the type that
        // QRCodeResponseType gives.
        AsyncTaskExecutor.execute(new HttpTask(100042, "m=QRCode&a=generateTimeLimitedStr", params, callback, type, HttpRequest.HttpMethod.GET));
    }

    // 生成指定边长的二维码图片，失败时返回 null
    private static Bitmap createQRCodeImage(String content, int size) {
        Bitmap bitmap = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // High error correction and no quiet zone; ZXing can return a matrix larger than size
            // when the code needs more modules than size pixels.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and the rest opaque white, stored row by
                        // row at index width * y + x.
                        pixels[matrix.getWidth() * y + x] = 0xFF000000;
                    } else {
                        pixels[matrix.getWidth() * y + x] = 0xFFFFFFFF;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix scale = new Matrix();
            float target = size;
            // Scales to exactly size on each side, e.g. a 200-pixel matrix with size 180 scales by
            // 0.9; with equal sizes the factor is 1.
            scale.postScale(target / width, target / height);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, scale, true);
        } catch (WriterException e) {
            // On an encoding error the bitmap stays null, and that null is what gets returned.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Polls the card result for the current code. qrCode must already be set, because its URL is
     * read without a null check.
     */
    private void schoolCardSingUp() {
        ServerApi serverApi = ServerApi.getInstance();
        String url = qrCode.getUrl();
        String qrId = null;
        // The id is the text after the last slash, e.g. a URL ending in /abc123 gives abc123; a
        // null URL, no slash or a trailing slash leaves qr_id null.
        if (url != null) {
            int begin = url.lastIndexOf("/");
            if (begin != -1 && url.length() > begin + 1) {
                qrId = url.substring(begin + 1);
            }
        }
        CardResultRedirectCallback callback = new CardResultRedirectCallback(this);
        HashMap params = StringHelper.newHashMap("qr_id", qrId);
        Type type = new CardResultType(serverApi).getType();
        // CardResultRedirectCallback receives the reply and either opens the result screen or
        // schedules the next poll.
        AsyncTaskExecutor.execute(new HttpTask(100079, "m=user&a=getSchoolCardResult", params, callback, type, HttpRequest.HttpMethod.GET));
    }

    /**
     * Stops both timers and shows the refresh view for a retry; the failure toast appears only
     * when the network check passes.
     */
    public void showLoadError() {
        cancelRefresh();

        MyCardActivity activity = (MyCardActivity) host;
        activity.refreshView.setVisibility(View.VISIBLE);

        if (WhistleUtils.checkNetworkWithToastOnly(activity)) {
            CustomToast.showMessage(activity, "生成二维码失败");
        }
    }

    public void cancelRefresh() {
        // A null token removes every pending callback and message on this handler, both the
        // refresh Runnable and the 1212 poll messages.
        handler.removeCallbacksAndMessages(null);
    }
}
