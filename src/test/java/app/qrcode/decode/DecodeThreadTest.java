/*
 * Builds 300×300 bitmaps, one carrying a QR code and one blank, and runs DecodeThread on each.
 * DecodeThread's handler forwards its messages to the main looper, and the test reads them back in
 * order once the looper has run. A photo with a code gives the decoded text, and a blank photo
 * gives a failure toast; in both cases a camera restart follows.
 */
package app.qrcode.decode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prirarix.whistle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Decoding a photo picked from the album, as the scan screen's album button does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodeThreadTest {

    /**
     * With a null text the bitmap stays plain white, giving a photo that has no code in it.
     */
    private static Bitmap photo(String qrText) throws Exception {
        int size = 300;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, Color.WHITE);
        if (qrText != null) {
            // The matrix is encoded at the full bitmap size, so its coordinates are the pixel
            // coordinates.
            BitMatrix matrix = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are stored row-major, so (x=10, y=2) lands at index 2·300+10 =
                        // 610.
                        pixels[y * size + x] = Color.BLACK;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    private static List<Message> decode(Bitmap bitmap) {
        final List<Message> messages = new ArrayList<>();
        DecodeThread thread = new DecodeThread(512, bitmap);
        // The handler sits on the main looper, so its messages wait in the queue until the looper
        // is idled.
        thread.resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after handling it, so a copy is kept.
                messages.add(Message.obtain(msg));
            }
        };
        // run() is called directly rather than start(), so decoding finishes on the test thread
        // before the queue is drained.
        thread.run();
        // Delivers the queued messages to the handler, in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    @Test
    public void aPhotoWithACodeGivesItsTextAndOneWithoutGivesTheFailureToast() throws Exception {
        List<Message> found = decode(photo("https://www.campus.example/notice/42"));
        assertEquals(2, found.size());
        assertEquals(R.id.decode_succeeded, found.get(0).what);
        assertEquals("https://www.campus.example/notice/42", ((Result) found.get(0).obj).getText());
        assertEquals(R.id.restart_camera, found.get(1).what);

        List<Message> none = decode(photo(null));
        assertEquals(2, none.size());
        assertEquals(R.id.decode_failed_toast, none.get(0).what);
        assertEquals(R.id.restart_camera, none.get(1).what);
    }
}
