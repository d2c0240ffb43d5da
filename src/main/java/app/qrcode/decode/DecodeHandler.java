/*
 * Runs on a decoding thread's looper and turns each camera preview frame into a barcode result. A
 * decode message carries the YUV bytes and the frame size. The frame is rotated a quarter turn and
 * then tried in turn with ZXing, with ZBar, with ZXing on an adaptively processed copy, and with
 * ZXing on a detected crop, stopping at the first that yields a result. The outcome goes back as a
 * succeeded or failed message to the activity's handler, and a quit message stops the looper.
 */
package app.qrcode.decode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.core.AppSingleton;
import app.scan.ImageScannerHolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.qrcode.opencv.ScanResultPreProcess;
import com.prirarix.whistle.module.qrcode.utils.DecodeActivityHandler;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;
import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.Symbol;

import java.util.Map;

public class DecodeHandler extends Handler {

  /**
   * Cleared by the quit message; after that every message is dropped unread.
   */
  public boolean isRunning = true;
  public final QRDecodeActivity activity;
  public final DecodeCore decoder;

  public DecodeHandler(QRDecodeActivity activity, Map<DecodeHintType, Object> hints) {
    this.decoder = new DecodeCore(hints);
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    if (!this.isRunning) {
      return;
    }
    if (message.what == R.id.decode) {

      // 将视图的宽高颠倒
      byte[] data = (byte[]) message.obj;
      // arg1 and arg2 hold the width and height of the frame before rotation.
      final int width = message.arg1;
      final int height = message.arg2;

      final DecodeCore decoder = this.decoder;

      // 首先旋转90度
      byte[] nowDara = new byte[width * height * 3 / 2];
      int index = 0;

      // Reading each column from the bottom row to the top rotates the luma plane clockwise, so
      // the output is height pixels wide and width pixels tall.
      for (int x  = 0; x  < width; x ++) {
        for (int y  = height - 1; y  >= 0; y --) {
          nowDara[index++] = data[x  + y  * width];
        }
      }
      // u和v从数组末尾倒序写入
      index = width * height * 3 / 2 - 1;
      // Steps through the interleaved chroma two bytes at a time, from the last pair leftward, and
      // writes each pair from the end of the buffer backward. Each pair keeps its order because x
      // goes to the later slot and x - 1 to the one before it.
      for (int x = width - 1; x > 0; x = x - 2) {
        for (int y = 0; y < height / 2; y++) {
          nowDara[index--] = data[(width * height) + (width * y) + x];
          nowDara[index--] = data[(width * height) + (width * y) + (x - 1)];
        }
      }

      // Width and height are swapped because the buffer now holds the rotated frame.
      PlanarYUVLuminanceSource buffer = decoder.toLuminanceSource(nowDara, height, width);

      BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(buffer));
      Result rawResult = null;
      try {
        rawResult = decoder.reader.decodeWithState(bitmap);
        Log.v("DecodeCore.class", "zxing success " + rawResult.getText());
      } catch (Exception e) {
        if (e instanceof NotFoundException) {
          AppSingleton.getInstance();
        }
      } finally {
        decoder.reader.reset();
      }

      String source = null;
      if (rawResult == null) {
        byte[] zbarData = nowDara;
        // Lazily creates the shared scanner holder with double-checked locking, so concurrent
        // callers build only one.
        if (ImageScannerHolder.instance == null) {
          synchronized (ImageScannerHolder.class) {
            if (ImageScannerHolder.instance == null) {
              ImageScannerHolder.instance = new ImageScannerHolder();
            }
          }
        }
        final ImageScannerHolder scannerHolder = ImageScannerHolder.instance;


        if (height > 0 && width > 0) {
          // ZBar reads the same rotated buffer as a grayscale image with the swapped dimensions.
          final Image zbar = new Image(height, width, "Y800");
          zbar.setData(zbarData);

          int result = scannerHolder.scanner.scanImage(zbar);
          // A nonzero count means at least one symbol was found, and only the first symbol's text
          // is kept.
          if (result != 0) {
            for (Symbol symbol : scannerHolder.scanner.getResults()) {
              source = symbol.getData();
              break;
            }
          }
        }
        if (source != null) {
          // ZBar's text is wrapped in a ZXing Result with no raw bytes, points or format, so the
          // code after this sees one type.
          rawResult = new Result(source, null, null, null);
          Log.v("DecodeCore.class", "zbar success " + rawResult.getText());
        }
      }
      if (rawResult == null) {
        byte[] thumbData = new byte[width * height * 3 / 2];
        // The processed frame goes into a new buffer of the same size, which leaves nowDara intact
        // for the crop step.
        ScanResultPreProcess.adaptiveProcess(nowDara, height, width, thumbData);
        rawResult = decoder.decodeYuv(thumbData, height, width);
      }

      if (rawResult == null) {
        final int[] cropRect = ScanResultPreProcess.cropCodeBarProcess(nowDara, height, width);
        // 裁剪区域宽度不足时不再裁剪后读取
        if (cropRect.length == 4 && cropRect[2] > 100) {
          Rect ratio= new Rect();
          ratio.left = cropRect[0];
          ratio.top = cropRect[1];
          ratio.right = cropRect[0] + cropRect[2];
          ratio.bottom = cropRect[1] + cropRect[3];
          // 保证宽高都是偶数
          if (ratio.width() % 2 != 0) {
            // Rounds an odd size up by one so the chroma pairs line up in the cropped YUV buffer;
            // for example, a width of 151 becomes 152.
            ratio.right += ratio.width() % 2;
          }

          if (ratio.height() % 2 != 0) {
            ratio.bottom += ratio.height() % 2;
          }
          byte[] cropDst = new byte[ratio.width() * ratio.height() * 3 / 2];
          ScanResultPreProcess.getYUVCropRect(nowDara, height, width, cropDst,
              ratio.left, ratio.top, ratio.width(), ratio.height());


          // 对裁剪后的数据再进行读取操作
          rawResult = decoder.decodeYuv(cropDst, ratio.width(), ratio.height());

        }
      }

      // If the activity has no handler, the outcome is dropped.
      DecodeActivityHandler handler = this.activity.decodeHandler;
      if (rawResult != null) {
        if (handler != null) {
          Message msg = Message.obtain(handler, R.id.decode_succeeded, rawResult);
          msg.sendToTarget();
        }
      } else if (handler != null) {
        Message msg = Message.obtain(handler, R.id.decode_failed);
        msg.sendToTarget();
      }
    } else if (message.what == R.id.quit) {
      this.isRunning = false;
      // Quits the looper of the thread running this handler, which ends its message loop.
      Looper.myLooper().quit();
    }
  }

}
