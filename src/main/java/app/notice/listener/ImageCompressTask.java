/*
 * Takes the first path in the publish screen's pending upload list and reads its first two bytes
 * to choose an output format. It then either uploads the file as is or has BitmapCompressor write
 * a recompressed copy into the app images directory. Both outcomes meet in one callback. Success
 * starts an upload whose result goes to the activity's uploadCallback; failure logs, shows a toast
 * and dismisses the activity's loading dialog.
 */
package app.notice.listener;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.UploadImageTask;
import app.api.WebUrls;
import app.common.widget.CustomToast;
import app.util.AppLogger;
import app.util.BitmapCompressor;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ImageCompressTask implements Runnable {

    public final NoticePublishActivity activity;

    public ImageCompressTask(NoticePublishActivity noticePublishActivity) {
        this.activity = noticePublishActivity;
    }

    @Override
    public void run() {
        List<String> pendingUploadPaths = this.activity.pendingUploadPaths;
        // Each run handles only the first pending path; get(0) on an empty list throws
        // IndexOutOfBoundsException, which the catch blocks below do not cover.
        String filePath = pendingUploadPaths.get(0);
        File file = new File(filePath);
        // The compressed copy keeps the source file name, e.g. /a/b/photo.jpg becomes <images
        // dir>/photo.jpg.
        final String compressedFilePath = WhistleUtils.getImagesDir() + File.separator + file.getName();
        final WhistleApplication application = this.activity.application;
        BitmapCompressor.CompressCallback callback = new BitmapCompressor.CompressCallback() {
            @Override
            public void onSuccess(String uploadPath) {

                // uploadPath is either the untouched original (GIF case) or the path the
                // compressor reports; UploadImageTask runs the upload and the activity's
                // uploadCallback receives the result.
                HttpTask apiRequest = new HttpTask(200000, WebUrls.getUploadUrl(), uploadPath, activity.uploadCallback, null);
                new UploadImageTask(apiRequest, ImageCompressTask.this.activity).execute(new Void[0]);
            }


            @Override
            public void onFailure(Throwable t) {
                String message = t.getMessage();
                AppLogger.appendLog("D", "NoticePublishActivity", message);
                // The full stack trace goes to logcat only when AppLogger.level is below 3;
                // appendLog above records the message at every level.
                if (AppLogger.level < 3) {
                    Log.d("NoticePublishActivity", message, t);
                }
                CustomToast.prepare(StringHelper.s("compress image failed").append(t.getMessage()).toString(), Toast.LENGTH_SHORT).show();
                // No upload will follow a failure, so the loading dialog is closed here to end the
                // busy state on the publish screen.
                ImageCompressTask.this.activity.dismissDialog(ImageCompressTask.this.activity.loadingDialog);
            }
        };
        try {
            FileInputStream fis = new FileInputStream(filePath);
            byte[] magicByteHeader = new byte[2];
            // read returns -1 only for an empty file; a one-byte file returns 1 and leaves the
            // second slot at 0.
            int hasRead = fis.read(magicByteHeader);
            fis.close();
            if (hasRead != -1) {
                // The first two bytes as decimal text pick the format: GIF (7173) is uploaded unchanged
                String magicByteStr = "";
                for (int i = 0; i < 2; i++) {
                    // & 255 turns each signed byte into 0..255 before it is appended, e.g. bytes
                    // 0x47 and 0x49 give "71" then "73", so magicByteStr becomes "7173".
                    magicByteStr = magicByteStr + Integer.toString(magicByteHeader[i] & 255);
                }
                int magicBytes = Integer.valueOf(magicByteStr).intValue();
                if (magicBytes == 7173) {
                    callback.onSuccess(filePath);
                } else if (magicBytes == 8273) {
                    // The remaining signatures choose the codec: 8273 is recompressed as WEBP,
                    // 13780 or 6677 as PNG, and anything unrecognised falls back to JPEG.
                    BitmapCompressor.compressInBackground(application, filePath, compressedFilePath, Bitmap.CompressFormat.WEBP, callback);
                } else if (magicBytes == 13780 || magicBytes == 6677) {
                    BitmapCompressor.compressInBackground(application, filePath, compressedFilePath, Bitmap.CompressFormat.PNG, callback);
                } else {
                    BitmapCompressor.compressInBackground(application, filePath, compressedFilePath, Bitmap.CompressFormat.JPEG, callback);
                }
            } else {
                callback.onFailure(new FileNotFoundException("file length < 2"));
            }
        } catch (FileNotFoundException e) {
            // Errors from opening or reading the file take the same onFailure path as compression
            // failures, so the user still sees the toast and the dialog closes.
            callback.onFailure(e);
        } catch (IOException e2) {
            callback.onFailure(e2);
        }
    }
}
