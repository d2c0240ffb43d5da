package com.prirarix.whistle.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding of picked images within a size bound, and saving of cropped head photos.
 */
public class BitmapUtils {
    public static final String TAG = "BitmapUtils";

    /**
     * How a source is fitted into a target box: CROP fills it and cuts the overflow, FIT keeps the
     * whole source inside it.
     */
    public enum ScalingLogic {
        CROP,
        FIT
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least
     * maxWidth x maxHeight (so memory stays bounded); with scaleToFit the result is then scaled
     * down to fit inside that box. Null when the file cannot be decoded.
     */
    public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight, Bitmap.Config config, boolean scaleToFit) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the size, so the full image is never decoded at its original
        // size.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A zero or negative size means the file is missing or is not a decodable image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A power of two, never below 1, chosen so the decoded image stays at least as large as
        // the box on both sides.
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Without scaleToFit the image may be larger than the box. Sampling only keeps it from
        // falling below the box.
        return scaleToFit ? fitInside(bitmap, maxWidth, maxHeight) : bitmap;
    }

    /**
     * Decodes a content or file Uri bounded by maxHeight x maxWidth like loadBitmap; null when the
     * Uri cannot be read or decoded.
     */
    public static Bitmap decodeUri(Uri uri, int maxHeight, int maxWidth, Context context, Bitmap.Config config) {
        if (uri == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            // A provider can return null here instead of throwing.
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            // The first stream has been read to the end by the bounds pass, so the Uri is opened
            // again for the real decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Passed in sampleSize's width-then-height order, even though this method takes
            // maxHeight first.
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
            options.inPreferredConfig = config;
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            AppLog.error(TAG, "decodeUri failed: " + e);
            return null;
        }
    }

    /**
     * File path behind a Uri: the path of a file Uri, the DATA column of a media store Uri, else
     * null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is treated as a plain file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Providers outside the media store may not have the DATA column. That gives
                    // index -1 and a null result.
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    return index >= 0 ? cursor.getString(index) : null;
                }
            } catch (Exception e) {
                // Any provider error is logged and falls through to the null return.
                AppLog.error(TAG, "getPath failed: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Writes the bitmap as JPEG (quality 100) to path, creating its folder; a null bitmap writes
     * nothing. Returns whether the file was written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result is not checked. If the folder is still missing, opening the stream
            // throws, and that is caught below as false.
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress reports failure by returning false, not by throwing, so its result is
            // passed on as the result of the save.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            AppLog.error(TAG, "saveBitmap failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        // A zero or negative bound means no limit, so the image is decoded at full size.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sample;
        }
        // Doubles while the next halving still covers the box. For example, 4000x3000 into
        // 1000x700: 2 gives 2000x1500 and 4 gives 1000x750, both large enough, but 8 gives
        // 500x375, so the result is 4.
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap fitInside(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The input comes back unchanged when it already fits or the box has no limit.
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0
                || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        // The smaller ratio fits both sides and keeps the aspect ratio. For example, 1000x750 into
        // 800x800 uses 0.8 and gives 800x600.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // At least 1 pixel, because createScaledBitmap rejects a zero width or height.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // createScaledBitmap may hand back the same object. Recycling it in that case would
        // destroy the result.
        if (scaled != bitmap) {
            // The decoded original is freed here, so only the returned bitmap may be used.
            bitmap.recycle();
        }
        return scaled;
    }
}
