/*
 * Builds Universal Image Loader display options for head images, using one local drawable resource
 * for the empty-URI, loading and failure placeholders. Each placeholder is decoded, cropped to the
 * configured size and corner radius, and stored in the loader's memory cache under a key made from
 * those values, so later builds reuse the bitmap. A non-zero radius also installs a rounded
 * displayer for loaded images. Set imageWidth and imageHeight before calling buildOptions, since
 * both the placeholders and the displayer read them then.
 */
package app.velnovex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.utils.imageloader.WSHeadDisplayer;

public class HeadDisplayOptions {

    public int emptyUriRes = 0;

    public int errorRes = 0;

    public int loadingRes = 0;

    public int radius = 0;

    public int imageWidth = 0;

    public int imageHeight = 0;

    /**
     * All three placeholder resources start as defaultRes; the public fields can be changed
     * afterwards.
     */
    public HeadDisplayOptions(int defaultRes, int radius) {
        emptyUriRes = defaultRes;
        errorRes = defaultRes;
        loadingRes = defaultRes;
        this.radius = radius;
    }

    public final Drawable loadDrawable(int res, Drawable defaultDrawable) {

        Drawable drawable = null;

        // A resource id of 0 or below, the default, yields a null drawable, so null reaches the
        // builder.
        if (res > 0) {
            int imageWidth = this.imageWidth;
            int imageHeight = this.imageHeight;
            int radius = this.radius;

            // the memory cache key covers the resource and the shape parameters
            String cacheKey = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(res) + "_" + imageWidth + "_" + imageHeight + "_" + radius + "_" + radius);
            // For res 123, an 80x80 size and radius 10, the key wraps "123_80_80_10_10" in the
            // drawable scheme, so a change to the size or radius makes a separate entry.
            Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(cacheKey);
            if (bitmap == null) {
                Bitmap source = BitmapFactory.decodeResource(WhistleApplication.instance.getResources(), res);
                // If the resource cannot be decoded, nothing is cached and the method returns
                // null.
                if (source != null) {
                    bitmap = ImageLoaderUtils.cropRoundedBitmap(source, imageWidth, imageHeight, radius, radius, true);
                    ImageLoader.getInstance().getMemoryCache().put(cacheKey, bitmap);
                }
            }

            if (bitmap != null) {
                drawable = new BitmapDrawable(WhistleApplication.instance.getResources(), bitmap);
            }

        }

        return drawable;
    }

    public DisplayImageOptions buildOptions() {
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();

        // Each placeholder is loaded now, once per build, through the memory cache above.
        build.showImageForEmptyUri(loadDrawable(emptyUriRes, null))
                .showImageOnLoading(loadDrawable(loadingRes, null))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(loadDrawable(errorRes, null));

        // With radius 0 the builder keeps its default displayer, so loaded images are not rounded
        // here.
        if (radius != 0) {
            build.displayer(new WSHeadDisplayer(true, this.radius, this.imageWidth, this.imageHeight));
        }

        return build.build();
    }

}
