/*
 * Wraps a ZXing MultiFormatReader that is configured once with the given hints and then decodes
 * raw YUV frames. toLuminanceSource maps the whole frame to a luminance source. decodeYuv
 * binarizes that source with a global histogram, decodes it, and returns the result or null.
 */
package app.qrcode.decode;

import android.graphics.Rect;
import android.util.Log;

import app.core.AppSingleton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;

import java.util.Map;

public final class DecodeCore {
  /**
   * Used by decodeYuv and also driven directly by callers; its state is reset after each attempt.
   */
  public final MultiFormatReader reader;

  public DecodeCore(Map<DecodeHintType, ?> hints) {
    MultiFormatReader reader = new MultiFormatReader();
    reader.setHints(hints);
    this.reader = reader;
  }

  public final PlanarYUVLuminanceSource toLuminanceSource(byte[] data, int width, int height) {
    final Rect rect = new Rect(0, 0, width, height);
    // The crop rectangle covers the full frame, so nothing is cut away, and the final false leaves
    // the image unmirrored.
    return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
          rect.width(), rect.height(), false);
  }

  public final Result decodeYuv(byte[] data, int width, int height) {
    final PlanarYUVLuminanceSource source = toLuminanceSource(data, width, height);
    BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
    Result rawResult = null;
    try {
      rawResult = reader.decodeWithState(bitmap);
    } catch (Exception e) {
      if (e instanceof NotFoundException) {
        AppSingleton.getInstance();
      }
      Log.v("DecodeCore.class", "crop " + e);
    } finally {
      // Runs on both paths so that state from one frame does not carry into the next decode.
      reader.reset();
    }
    if (rawResult != null) {
      Log.v("DecodeCore.class", "opencv success " + rawResult.getText());
    }
    return rawResult;
  }

}
