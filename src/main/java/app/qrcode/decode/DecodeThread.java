/*
 * Decodes one still image on its own thread, using either a given bitmap or one loaded from a file
 * path. The constructor picks the barcode formats from a mode value and builds a reader with them.
 * run then decodes the bitmap and posts the outcome to resultHandler, which must be set before
 * start for any message to be sent. The latch is counted down on both return paths of run, so
 * another thread can wait on it until the decode is over.
 */
package app.qrcode.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class DecodeThread extends Thread {

  /**
   * Filled with POSSIBLE_FORMATS by configureFormats and handed to the reader.
   */
  public final Map<DecodeHintType, Object> hints;
  public MultiFormatReader reader;
  public final CountDownLatch latch;
  /**
   * Either passed in or, when null, loaded from imagePath at the start of run.
   */
  public Bitmap bitmap;
  public String imagePath;
  public Handler resultHandler;
  public Set<BarcodeFormat> productFormats;
  public Set<BarcodeFormat> industrialFormats;
  public Set<BarcodeFormat> oneDFormats;
  public Set<BarcodeFormat> qrFormats;

  /**
   * @param mode   解码模式
   * @param bitmap 解码的切图
   */
  public DecodeThread(int mode, Bitmap bitmap) {
    this.bitmap = bitmap;
    latch = new CountDownLatch(1);
    hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    this.configureFormats(mode);
  }

  /**
   * Each call rebuilds all four format sets and creates a new reader, so calling it again replaces
   * the earlier choice.
   */
  public final void configureFormats(int mode) {

    productFormats = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
        BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14,
        BarcodeFormat.RSS_EXPANDED);

    industrialFormats = EnumSet.of(BarcodeFormat.CODE_39,
        BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
        BarcodeFormat.CODABAR);

    oneDFormats = EnumSet.copyOf(productFormats);
    oneDFormats.addAll(industrialFormats);

    qrFormats = EnumSet.of(BarcodeFormat.QR_CODE);

    // AZTEC and PDF_417 are always included, so any mode other than the three below decodes only
    // these two.
    Collection<BarcodeFormat> decodeFormats = new ArrayList<>();

    decodeFormats.addAll(EnumSet.of(BarcodeFormat.AZTEC));
    decodeFormats.addAll(EnumSet.of(BarcodeFormat.PDF_417));

    // 256: 一维码，512: 二维码，768: 两者
    switch (mode) {
      case 256:
        decodeFormats.addAll(oneDFormats);
        break;
      case 512:
        decodeFormats.addAll(qrFormats);
        break;
      case 768:
        decodeFormats.addAll(oneDFormats);
        decodeFormats.addAll(qrFormats);
        break;
    }

    hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    reader = new MultiFormatReader();
    reader.setHints(hints);
  }

  /**
   * @param mode      解码模式
   * @param imagePath 图片路径
   */
  public DecodeThread(int mode, String imagePath) {
    this.imagePath = imagePath;
    latch = new CountDownLatch(1);
    hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    this.configureFormats(mode);
  }

  @Override
  public void run() {
    if (this.bitmap == null) {
      // Passes 720, 1080 and ARGB_8888 to the loader; a null return is treated below as a failed
      // image.
      this.bitmap = BitmapUtils.loadBitmap(this.imagePath,
          720, 1080,
          Bitmap.Config.ARGB_8888, true);
    }
    if (this.bitmap == null) {
      // Both the failure toast and the camera restart are sent before returning.
      if (this.resultHandler != null) {
        Message message = Message.obtain(this.resultHandler,
            R.id.decode_failed_toast);
        message.sendToTarget();
        message = Message.obtain(this.resultHandler, R.id.restart_camera);
        message.sendToTarget();
      }
      this.latch.countDown();
      return;
    }

    Result rawResult = null;
    // HybridBinarizer sets its threshold per local block, unlike the global histogram used for
    // preview frames.
    BitmapLuminanceSource rgbLuminanceSource = new BitmapLuminanceSource(this.bitmap);
    BinaryBitmap binaryBitmap = new BinaryBitmap(
        new HybridBinarizer(rgbLuminanceSource));
    try {
      rawResult = reader.decodeWithState(binaryBitmap);
    } catch (ReaderException re) {
      // continue
    } finally {
      reader.reset();
    }

    if (rawResult != null) {
      if (this.resultHandler != null) {
        Message message = Message.obtain(this.resultHandler,
            R.id.decode_succeeded, rawResult);
        Bundle bundle = new Bundle();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The bitmap is attached as a JPEG at quality 50, under the key barcode_bitmap, alongside
        // the result.
        this.bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        bundle.putByteArray("barcode_bitmap", stream.toByteArray());
        message.setData(bundle);
        message.sendToTarget();
      }

    } else {
      if (this.resultHandler != null) {
        Message message = Message.obtain(this.resultHandler,
            R.id.decode_failed_toast);
        message.sendToTarget();
      }
    }

    // Once a bitmap exists, a camera restart follows both success and failure.
    if (this.resultHandler != null) {
      Message message = Message.obtain(this.resultHandler,
          R.id.restart_camera);
      message.sendToTarget();
    }
    this.latch.countDown();
  }
}
