/*
 * Runs barcode decoding on its own Looper thread. The constructor turns a flag value into the
 * formats to look for and fills the decode hints. run() then creates a DecodeHandler with those
 * hints on this thread and loops on its messages. Other threads reach that handler through
 * getHandler, which waits on a latch until run() has made it, so start() must come before anyone
 * can use the handler.
 */
package app.qrcode.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程
 */
public class CameraDecodeThread extends Thread {

    public final QRDecodeActivity activity;
    /**
     * Filled entirely in the constructor, before run() passes it to DecodeHandler.
     */
    public final Map<DecodeHintType, Object> hints;
    public final CountDownLatch readyLatch;
    /**
     * Written on the decode thread in run() and read by other threads through getHandler; the
     * latch orders the write before those reads.
     */
    public Handler handler;
    public Set<BarcodeFormat> productFormats;// 产品码格式
    public Set<BarcodeFormat> industrialFormats;// 工业码的5种格式
    public Set<BarcodeFormat> oneDFormats;// 所有的一维码(包括产品码和工业码)
    public Set<BarcodeFormat> qrFormats;// 二维码

    /**
     * @param activity      解码完成后回调主线程的Activity
     * @param decodeFlags   可扫描的码类型标志
     */
    public CameraDecodeThread(QRDecodeActivity activity, int decodeFlags) {
        this.activity = activity;
        // Counted down once in run() after the handler exists, so getHandler() callers block until
        // the handler can be used.
        readyLatch = new CountDownLatch(1);
        // An EnumMap keeps one value per hint type, so each put below sets a separate hint.
        hints = new EnumMap<>(DecodeHintType.class);
        productFormats = EnumSet.of(BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E,
                BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8,
                BarcodeFormat.RSS_14,
                BarcodeFormat.RSS_EXPANDED);
        industrialFormats = EnumSet.of(BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128,
                BarcodeFormat.ITF,
                BarcodeFormat.CODABAR);
        // The combined 1-D set is a copy, so adding industrial formats leaves productFormats
        // unchanged.
        oneDFormats = EnumSet.copyOf(productFormats);
        oneDFormats.addAll(industrialFormats);
        qrFormats = EnumSet.of(BarcodeFormat.QR_CODE);
        // 根据扫描标志选择需要可以扫描的格式
        List<BarcodeFormat> decodeFormats = new ArrayList<>();
        // Only 512 (QR only), 256 (all 1-D) and 768 (both, i.e. 512 + 256) are recognised; any
        // other flag leaves the list empty.
        switch (decodeFlags) {
            case 512:
                // With flag 512 only QR_CODE is tried, so a 1-D barcode in view is never decoded.
                decodeFormats.addAll(qrFormats);
                break;
            case 256:
                decodeFormats.addAll(oneDFormats);
                break;
            case 768:
                // Flag 768 lists the eleven 1-D formats first and QR_CODE last.
                decodeFormats.addAll(oneDFormats);
                decodeFormats.addAll(qrFormats);
                break;
        }
        // 将解码格式标志放入解码标志
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // 设置复杂解码模式，可以提高解码率，但耗时更长，对于追求速度的可以不设置
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // 设置字符集为utf-8
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * Must be called after start(): the latch is released only in run(), so a call for a thread
     * never started waits forever.
     */
    public Handler getHandler() {
        try {
            // Blocks the caller until run() has created the handler; returns null if interrupted
            // before that.
            readyLatch.await();
        } catch (InterruptedException e) {
            //ignore as safe
        }
        return handler;
    }

    @Override
    public void run() {
        // prepare() must come before the Handler is created, because the Handler binds to this
        // thread's Looper.
        Looper.prepare();// 一个线程只能拥有一个Looper，并只能调用一次loop()启动
        handler = new DecodeHandler(activity, hints);// 默认是与调用prepare()方法的线程相关联，即当前的DecodeThread
        // Released only after the handler field is assigned, so waiters never see it unset.
        readyLatch.countDown();
        // Blocks here and processes messages until the Looper is quit; nothing after this line
        // runs before then.
        Looper.loop();// 使线程处于接收消息状态
    }
}
