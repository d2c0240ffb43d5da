/*
 * Static helpers that start Glide requests for an ImageView. One centre-crops the image and shows
 * the placeholder both while loading and on failure. The other rounds the corners, with the radius
 * given in dp and turned into pixels before the request is built.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.storage.MiscUtilsKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads sourceUrl into targetView through the request manager for context, with placeHolder shown
 * both while loading and on failure.
 */
public class GlideImageLoader {
    public static void loadImage(@NonNull Context context, @NonNull ImageView targetView, String sourceUrl, @DrawableRes int placeHolder) {
        // CenterCrop scales the image until it fills the view, then cuts off what overflows. A
        // 400x200 image in a 100x100 view is scaled to 200x100, and 50 pixels are trimmed from
        // each side.
        Glide.with(context)
                .load(sourceUrl)
                .placeholder(placeHolder)
                .error(placeHolder)
                .transform(new CenterCrop())
                .into(targetView);
    }

    /**
     * Like loadImage, but with corners rounded by cornerDp converted to pixels, and placeHolder
     * used only while loading.
     */
    public static void loadRoundedImage(@NonNull Context context, @NonNull ImageView targetView, String sourceUrl, float cornerDp, @DrawableRes int placeHolder) {
        // Returns with nothing loaded when context is null, in spite of the annotation.
        if (context == null) return;
        // The corner radius is in pixels, so on a density of 2.0 a cornerDp of 8 gives 16.
        int cornerPixels = MiscUtilsKt.dpToPx(context, cornerDp);

        Glide.with(context)
                .load(sourceUrl)
                .placeholder(placeHolder)
                .transform(new RoundedCorners(cornerPixels))
                .into(targetView);
    }
}
