/*
 * Shrinks an image file into a destination file and reports the outcome through CompressCallback,
 * posted on application.mainHandler. compressInBackground works on a new thread: it reads only the
 * image bounds to pick a sample size, decodes the subsampled bitmap, then hands it to
 * compressToFile. compressToFile writes at the given quality and calls itself with quality ten
 * lower while the file is still at least 200 KB, stopping once quality is 60.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;


import com.prirarix.whistle.common.app.WhistleApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCompressor {
	public static void compressInBackground(final WhistleApplication application,
	                                        final String path, final String destPath,
	                                        final Bitmap.CompressFormat format, final CompressCallback callback) {
		// Decoding and writing run off the caller's thread; anything thrown, including
		// FileNotFoundException while reading bounds, is posted back as onFailure.
		new Thread() {
			@Override
			public void run() {
				try {
					final Bitmap bm;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					bm = BitmapCompressor.decodeBitmapFromPath(application, path, options);
					BitmapCompressor.compressToFile(application, bm, destPath, format, 80, callback);
				} catch (Throwable error) {
					application.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(error);
						}
					});
				}
			}
		}.start();
	}

	public static void compressToFile(WhistleApplication application,
	                                  Bitmap bm, String path, Bitmap.CompressFormat format, int quality, CompressCallback callback) {
		File destFile = null;
		if (path != null) {
			destFile = new File(path);
			try {
				// 文件不存在，创建文件
				if (!destFile.exists()) {
					File createFile = destFile.getParentFile();
					if (!createFile.exists()) {
						createFile.mkdirs();
					}
				} else {
					// 文件已存在，删除已有文件
					destFile.delete();
				}
				// An existing file is deleted first and missing parent directories are made, so
				// writing starts from an empty file; an IOException here becomes the create dest
				// file failed error below.
				destFile.createNewFile();
			} catch (IOException e) {
				destFile = null;
			}
		}

		// Also reached when path is null.
		if (destFile == null) {
			application.mainHandler.post(new FailureNotifier(callback, new IOException("create dest file failed")));
			return;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destFile);
			bm.compress(format, quality, fos);
			// 大于 200k 的图片继续压缩
			if (destFile.length() >= 200 * 1024 && quality != 60) {
				// Starting from 80 the steps are 80, 70, 60: a file still at least 204800 bytes at
				// 70 is rewritten once at 60, and success is then reported whatever its size.
				compressToFile(application, bm, path, format, quality - 10, callback);
			} else {
				application.mainHandler.post(new SuccessNotifier(callback, path));
			}
		} catch (Exception e) {
			application.mainHandler.post(new FailureNotifier(callback, e));
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
    }

    private static Bitmap decodeBitmapFromPath(WhistleApplication application, String path,
                                               BitmapFactory.Options options) throws FileNotFoundException {
        options.inSampleSize = evalRealScaleTimes(application, path);
        return BitmapFactory.decodeFile(path, options);
    }

    private static int evalRealScaleTimes(WhistleApplication application, String path)
            throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        FileInputStream fis;
        fis = new FileInputStream(path);
        try {
            BitmapFactory.decodeStream(fis, null, options);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
            }
        }

        int inWidth = options.outWidth;
        int inHeight = options.outHeight;

        // Factor from the shorter side: a landscape 4000x3000 image gives ceil(3000/1920) = 2, a
        // portrait 2448x3264 gives ceil(2448/1080) = 3; a shorter side below its limit keeps 1.
        int r = 1;
        if (inWidth >= inHeight ) {
            if (inHeight >= 1920) {
                r = (int)Math.ceil(inHeight / (float) 1920);
            }
        } else {
            if (inWidth >= 1080) {
                r = (int)Math.ceil(inWidth / (float) 1080);
            }
        }
        return r;
    }

	public interface CompressCallback {
		void onSuccess(String path);

		void onFailure(Throwable error);
	}
}
