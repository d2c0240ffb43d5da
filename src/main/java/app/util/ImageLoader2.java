package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.storage.MiscUtilsKt;

/**
 * Loads sourceUrl into targetView through the request manager for context, with placeHolder shown
 * both while loading and on failure.
 */
public class ImageLoader2 {
    public static void loadImage(@NonNull Context context, @NonNull ImageView targetView, String sourceUrl, @DrawableRes int placeHolder) {
        b.e.a.f_2 requestManager = b.e.a.b_2.d(context);
        b.e.a.e_2 requestBuilder = new b.e.a.e_2(requestManager.a, requestManager, Drawable.class, requestManager.b_4);
        // The source and its flag are set on the builder fields directly and must be in place
        // before the chain below calls u(targetView).
        requestBuilder.F = sourceUrl;
        requestBuilder.I = true;
        ((b.e.a.e_2) ((b.e.a.e_2) ((b.e.a.e_2) requestBuilder.i(placeHolder)).e(placeHolder)).o(new b.e.a.j.r.c.k_2(), true)).u(targetView);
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

        b.e.a.f_2 requestManager = b.e.a.b_2.d(context);
        b.e.a.e_2 requestBuilder = new b.e.a.e_2(requestManager.a, requestManager, Drawable.class, requestManager.b_4);
        requestBuilder.F = sourceUrl;
        requestBuilder.I = true;
        ((b.e.a.e_2) ((b.e.a.e_2) requestBuilder.i(placeHolder)).o(new b.e.a.j.r.c.w_2(cornerPixels), true)).u(targetView);
    }
}
