package com.prirarix.whistle.common.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import app.storage.MiscUtilsKt;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.util.Map;

/**
 * Every caller shares the option objects below and the displayer each one holds;
 * displayImageForPath copies an option set with cloneFrom before swapping in a new displayer.
 */
public class ImageLoaderUtils {

  /**
   * 默认的头像显示对象
   */
  public static final WSHeadDisplayer headDisplayer = new WSHeadDisplayer(-1);

  /**
   * 默认ImageOption
   */
  public static final DisplayImageOptions defaultOptions =
      new DisplayImageOptions.Builder()
          // 空白图
          .showImageForEmptyUri(R.drawable.talk_default_pic)
          // 加载时的显示图
          .showImageOnLoading(R.drawable.talk_default_pic)
          // 加载失败的显示图
          .showImageOnFail(R.drawable.talk_default_pic)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .considerExifParams(true)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();

  /**
   * Same settings as defaultOptions, but the card placeholder is shown for the empty-URI, loading
   * and failure states.
   */
  public static final DisplayImageOptions cardOptions =
      new DisplayImageOptions.Builder()
          // 空白图
          .showImageForEmptyUri(R.drawable.icon_card_img_default)
          // 加载时的显示图
          .showImageOnLoading(R.drawable.icon_card_img_default)
          // 加载失败的显示图
          .showImageOnFail(R.drawable.icon_card_img_default)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .considerExifParams(true)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();

  /**
   * 默认背景Options
   */
  public static final DisplayImageOptions backgroundOptions =
      new DisplayImageOptions.Builder()
          // 空白图
          .showImageForEmptyUri(R.drawable.bg_img_default)
          // 加载时的显示图
          .showImageOnLoading(R.drawable.bg_img_default)
          // 加载失败的显示图
          .showImageOnFail(R.drawable.bg_img_default)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .considerExifParams(true)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();

  /**
   * 默认应用选项
   */
  private static final DisplayImageOptions appOptions =
      new DisplayImageOptions.Builder()
          // 空白图
          .showImageForEmptyUri(R.drawable.app_def)
          // 加载时的显示图
          .showImageOnLoading(R.drawable.app_def)
          // 加载失败的显示图
          .showImageOnFail(R.drawable.app_def)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .considerExifParams(true)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();

  /**
   * 延迟加载的默认ImageOption
   */
  private static final DisplayImageOptions delayedDefaultOptions =
      new DisplayImageOptions.Builder()
          // 延迟显示
          .delayBeforeLoading(300)
          // 空白图
          .showImageForEmptyUri(R.drawable.talk_default_pic)
          // 加载失败的显示图
          .showImageOnFail(R.drawable.talk_default_pic)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();

  /**
   * 延时背景
   */
  public static final DisplayImageOptions delayedBackgroundOptions =
      new DisplayImageOptions.Builder()
          .delayBeforeLoading(300)
          .showImageForEmptyUri(R.drawable.bg_img_default)
          .showImageOnLoading(R.drawable.bg_img_default)
          .showImageOnFail(R.drawable.bg_img_default)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();

  /**
   * 延时背景
   */
  public static final DisplayImageOptions delayedBackgroundPlainOptions =
      new DisplayImageOptions.Builder()
          .delayBeforeLoading(300)
          .showImageForEmptyUri(R.drawable.bg_img_default)
          .showImageOnFail(R.drawable.bg_img_default)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();

  /**
   * 延时背景OVERVIEW 不变不缩放
   */
  public static final DisplayImageOptions noScaleOptions =
      new DisplayImageOptions.Builder()
          .delayBeforeLoading(300)
          .showImageForEmptyUri(R.drawable.bg_img_default)
          .showImageOnLoading(R.drawable.bg_img_default)
          .showImageOnFail(R.drawable.bg_img_default)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .imageScaleType(ImageScaleType.NONE_SAFE)
          .considerExifParams(true)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();

  /**
   * 头像DisplayOptions
   */
  public static final DisplayImageOptions headOptions =
      new DisplayImageOptions.Builder()
          // 延迟显示
          .delayBeforeLoading(300)
          // 加载失败的显示图
          .showImageOnFail(R.drawable.app_def)
          // 空白图
          .showImageForEmptyUri(R.drawable.app_def)
          // 加载时的显示图
          .showImageOnLoading(R.drawable.app_def)
          .bitmapConfig(Bitmap.Config.RGB_565)
          // 自定义头像
          .displayer(new WSHeadDisplayer())
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();

  /**
   * Like headOptions, but the displayer gets MiscUtilsKt.dpToPx of 16f. That value is computed
   * once, when the class loads, so WhistleApplication.instance must already be set by then.
   */
  public static final DisplayImageOptions roundHeadOptions =
      new DisplayImageOptions.Builder()
          // 延迟显示
          .delayBeforeLoading(300)
          // 加载失败的显示图
          .showImageOnFail(R.drawable.app_def)
          // 空白图
          .showImageForEmptyUri(R.drawable.app_def)
          // 加载时的显示图
          .showImageOnLoading(R.drawable.app_def)
          .bitmapConfig(Bitmap.Config.RGB_565)
          // 自定义头像
          .displayer(new WSHeadDisplayer(MiscUtilsKt.dpToPx(WhistleApplication.instance, 16f)))
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();


  /**
   * Same settings as headOptions but with its own WSHeadDisplayer instance, so fields that
   * displayImageForPath writes into one displayer do not show up in the other.
   */
  public static final DisplayImageOptions plainHeadOptions =
      new DisplayImageOptions.Builder()
          // 延迟显示
          .delayBeforeLoading(300)
          // 加载失败的显示图
          .showImageOnFail(R.drawable.app_def)
          // 空白图
          .showImageForEmptyUri(R.drawable.app_def)
          // 加载时的显示图
          .showImageOnLoading(R.drawable.app_def)
          .bitmapConfig(Bitmap.Config.RGB_565)
          // 自定义头像
          .displayer(new WSHeadDisplayer())
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();


  /**
   * Head options with no loading placeholder that also apply EXIF orientation, so nothing is set
   * on the view while the load runs.
   */
  public static final DisplayImageOptions headOptionsExif =
      new DisplayImageOptions.Builder()
          // 延迟显示
          .delayBeforeLoading(300)
          // 加载失败的显示图
          .showImageOnFail(R.drawable.app_def)
          // 空白图
          .showImageForEmptyUri(R.drawable.app_def)
          .bitmapConfig(Bitmap.Config.RGB_565)
          // 自定义头像
          .displayer(new WSHeadDisplayer())
          .considerExifParams(true)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .build();

  /**
   * Same as headOptionsExif, except results stay only in the memory cache and are never written to
   * disk.
   */
  public static final DisplayImageOptions headOptionsNoDiskCache =
      new DisplayImageOptions.Builder()
          // 延迟显示
          .delayBeforeLoading(300)
          // 加载失败的显示图
          .showImageOnFail(R.drawable.app_def)
          // 空白图
          .showImageForEmptyUri(R.drawable.app_def)
          .bitmapConfig(Bitmap.Config.RGB_565)
          // 自定义头像
          .displayer(new WSHeadDisplayer())
          .considerExifParams(true)
          .cacheInMemory(true)
          .cacheOnDisk(false)
          .build();


  /**
   * 返回指定宽高大小的背景图片
   */
  public static Bitmap cropRoundedBitmap(Bitmap bitmap, int w, int h, int rx, int ry,
      boolean isGray) {
    // Past this check the passed bitmap is always recycled before returning, whether or not it was
    // scaled or cropped, so callers must not use it afterwards.
    if (bitmap == null) return null;
    int width = w, height = h;
    float scale = 1f;
    // Only when both w and h are positive do they set the output size. Otherwise the output keeps
    // the bitmap's own size (factor 1, no crop), and the method only rounds and optionally greys
    // it.
    if (w > 0 && h > 0) {
      if (bitmap.getWidth() < bitmap.getHeight()) {
        scale = w / (float) (bitmap.getWidth());
      } else {
        scale = h / (float) (bitmap.getHeight());
      }
    } else {
      width = bitmap.getWidth();
      height = bitmap.getHeight();
    }
    Matrix mat = new Matrix();
    mat.setScale(scale, scale);
    int cornerX = rx;
    int cornerY = ry;
    // A negative radius means half the output side; for example rx = ry = -1 on a 100 x 100 output
    // gives 50 px radii, which make a circle.
    if (rx < 0) {
      cornerX = width / 2;
    }
    if (ry < 0) {
      cornerY = height / 2;
    }

    int imBW = bitmap.getWidth();
    int imBH = bitmap.getHeight();
    float sx = (float) width / bitmap.getWidth();
    float sy = (float) height / bitmap.getHeight();

    Matrix drawMatrix = null;
    // A source wider than the target is scaled to the target height, and any other source to the
    // target width, so the result covers the target on both axes. Rescaling is skipped when the
    // factor lies between 0.9 and 1 inclusive, so a source up to about 11% larger is cropped
    // instead.
    if ((float) imBW / imBH > (float) width / height) {
      // For example, 400 x 200 into 100 x 100: the ratio 2 exceeds 1, so the factor is sy = 0.5
      // and the scaled bitmap is 200 x 100.
      float cur = sy;
      if (cur < 0.9f || cur > 1f) {
        drawMatrix = new Matrix();
        drawMatrix.setScale(cur, cur);
      }
    } else {
      float cur = sx;
      if (cur < 0.9f || cur > 1f) {
        drawMatrix = new Matrix();
        drawMatrix.setScale(cur, cur);
      }
    }
    Bitmap drawBitmap = null;
    if (null != drawMatrix) {
      drawBitmap = Bitmap
          .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), drawMatrix, true);
      // Recycles the input only when createBitmap handed back a different object, so the bitmap
      // still in use is not recycled.
      if (drawBitmap != bitmap) {
        bitmap.recycle();
      }
      bitmap = drawBitmap;
    }


    // Centre crop: in the 200 x 100 case caluWidth = 100 and caluHeight = 0, so the 100 x 100
    // window starts at (50, 0).
    int caluWidth = Math.max(0, bitmap.getWidth() - width);
    int caluHeight = Math.max(0, bitmap.getHeight() - height);
    drawBitmap = Bitmap
        .createBitmap(bitmap, caluWidth / 2, caluHeight / 2, width, height);
    Bitmap output = Bitmap
        .createBitmap(width, height, drawBitmap.getConfig());
    Canvas canvas = new Canvas(output);

    final Paint paint = new Paint();
    if (isGray) {
      ColorMatrix cm = new ColorMatrix();
      // Saturation 0 turns the colour matrix into a greyscale filter, applied while the shader is
      // drawn.
      cm.setSaturation(0);
      paint.setColorFilter(new ColorMatrixColorFilter(cm));
    }
    paint.setAntiAlias(true);
    BitmapShader bitmapShader =
        new BitmapShader(drawBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    paint.setShader(bitmapShader);
    final RectF rectF = new RectF(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight());
    canvas.drawRoundRect(rectF, cornerX, cornerY, paint);
    // Frees the scaled copy, or the input, unless the crop is that same object, and then frees the
    // crop; only the output survives.
    if (drawBitmap != bitmap) {
      bitmap.recycle();
    }
    drawBitmap.recycle();
    return output;
  }


  /**
   * Image kinds matched against the ImageView tag in displayImageForPath.
   */
  public enum ImageType {
    ImageTypeZone,
    ImageTypeGift,
    ImageTypeGame,
    ImageTypeDefault
  }


  /**
   * 加载头像
   */
  public static void displayIdentityHead(DisplayImageOptions options, ImageView iv,
      WhistleUtils.Identity identity, boolean isOLState) {
    // Does nothing unless the options define an empty-URI image; a null identity then shows that
    // image directly.
    if (options.shouldShowImageForEmptyUri()) {
      if (identity == null) {
        iv.setImageDrawable(options.getImageForEmptyUri(WhistleApplication.instance.getResources()));
      } else {
        Bitmap bmp;
        MemoryCache imageMemoryCache = ImageLoader
            .getInstance().getMemoryCache();
        // The key is getIdentity() followed by "ol" or "off", so one identity keeps separate
        // online and offline bitmaps; for example, "7" online gives "7ol".
        final String tempKey = identity.getIdentity() + (isOLState ? "ol" : "off");
        bmp = imageMemoryCache.get(tempKey);
        if (bmp == null) {
          bmp = WhistleUtils.Identity.getIdetityDefaltHead(identity, WhistleApplication.instance.getResources());
          if (options.getPreProcessor() != null) {
            bmp = options.getPreProcessor().process(bmp);
          }
          // The bitmap is cached after the pre-processor but before the post-processor, and a
          // cache hit skips both, so post-processing runs only when the cache misses.
          imageMemoryCache.put(tempKey, bmp);

          if (options.getPostProcessor() != null) {
            bmp = options.getPostProcessor().process(bmp);
          }
        }

        if (bmp != null) {
          // 默认头像
          if (options.getDisplayer() != null) {
            options.getDisplayer().display(bmp, new ImageViewAware(iv),
                LoadedFrom.MEMORY_CACHE);
          } else {
            headDisplayer.display(bmp, new ImageViewAware(iv),LoadedFrom.MEMORY_CACHE);
          }
        }
      }
    }
  }


  public static void displayImageForPath(String realPath, ImageView iv, DisplayImageOptions options,
      Map<String, Object> loadingErrorParams, ImageLoadingListener listener) {
    ImageType imageType = ImageType.ImageTypeDefault;
    boolean isOLState = true;
    String whistleImgPath = null;
    if (iv.getTag() != null) {
      whistleImgPath = iv.getTag().toString();
    }
    // Without options the tag decides everything; a null or empty tag starts no load at all.
    if (options == null) {
      if (!TextUtils.isEmpty(whistleImgPath)) {
        if (whistleImgPath.equals("IMAGE_HEAD_PATH")) {
          // 渲染头像
          DisplayImageOptions optionsLoadImage = headOptions;
          // Builds a clone of headOptions with a displayer made from isOLState and field b, when
          // the state is offline and field a is set; the shared headOptions is left unchanged.
          if (optionsLoadImage.getDisplayer() instanceof WSHeadDisplayer && !isOLState) {
            WSHeadDisplayer displayer = (WSHeadDisplayer) optionsLoadImage.getDisplayer();
            if (displayer.a) {
              DisplayImageOptions.Builder builder =
                  new DisplayImageOptions.Builder().cloneFrom(optionsLoadImage);
              builder.displayer(new WSHeadDisplayer(isOLState, displayer.b));
              optionsLoadImage = builder.build();
            }
          }

          if (TextUtils.isEmpty(realPath) || "file:///".equals(realPath)) {
            displayIdentityHead(optionsLoadImage, iv, null, isOLState);
          } else {
            ImageLoader.getInstance()
                .displayImage(realPath, iv, optionsLoadImage, listener);
          }
          return;

        } else if (whistleImgPath.equals("IMAGE_ZONE_PATH")) {
          imageType = ImageType.ImageTypeZone;

        } else if (whistleImgPath.equals("IMAGE_GAME_PATH")) {
          imageType = ImageType.ImageTypeGame;

        } else if (whistleImgPath.equals("IMAGE_CONTENT_PATH")) {
          // 内容图片使用默认选项
        }
        // 所有类型都使用默认选项
        DisplayImageOptions displayImageOptions = defaultOptions;
        // Every tag other than the head marker loads with defaultOptions, whatever kind was
        // matched above.
        ImageLoader.getInstance().displayImage(realPath, iv, displayImageOptions, listener);
      }
    } else {
      //是自定义头像样式
      if (options.getDisplayer() instanceof WSHeadDisplayer) {
        WSHeadDisplayer displayer = (WSHeadDisplayer) options.getDisplayer();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(options);
        // Writes the tag into field e of the displayer held by the passed options. For the static
        // option sets that displayer is shared, so the value persists for later callers.
        displayer.e = whistleImgPath;
        // Content, game and zone tags skip the head rebuild. Only a content tag switches to
        // defaultOptions; game and zone keep the caller's options.
        boolean isContentOrZone = (whistleImgPath != null &&
            (whistleImgPath.equals("IMAGE_CONTENT_PATH")
            || whistleImgPath.equals("IMAGE_GAME_PATH")
            || whistleImgPath.equals("IMAGE_ZONE_PATH")));
        if (!isContentOrZone) {
          // Field a of the shared displayer is set to isOLState here, and every user of these
          // options sees the change.
          if (displayer.a != isOLState) {
            displayer.a = isOLState;
          }
          // A fresh displayer copies fields b, c and d and the tag, and is installed on the clone,
          // so the caller's options object itself is not rebuilt.
          WSHeadDisplayer displayOption = new WSHeadDisplayer(isOLState, displayer.b, displayer.c,
              displayer.d);
          displayOption.e = whistleImgPath;
          builder.displayer(displayOption);
          options = builder.build();

        } else if ((whistleImgPath != null &&
            (whistleImgPath.equals("IMAGE_CONTENT_PATH")))) {
          options = defaultOptions;

        }
      }


      // Same empty-path rule as the head branch, but with the resolved options, so a head appears
      // only if they define an empty-URI image.
      if (TextUtils.isEmpty(realPath) || "file:///".equals(realPath)) {
        displayIdentityHead(options, iv, null, isOLState);
      } else {
        ImageLoader.getInstance().displayImage(realPath, iv, options, listener);
      }

    }

  }


  /**
   * 加载图片
   */
  public static void displayImage(ImageView iv, String path, DisplayImageOptions options,
      ImageLoadingListener listener) {
    // Hands off straight to the ImageLoader singleton, which must already be initialised, for
    // example by initImageLoader.
    ImageLoader.getInstance().displayImage(path, iv, options, listener);
  }

  /**
   * 设置ImageLoader
   */
  public static void initImageLoader(Context context) {
    try {
      // Runs the setup once; later calls find the singleton initialised and do nothing.
      if (!ImageLoader.getInstance().isInited()) {
        // Thread.NORM_PRIORITY - 2 = 3 keeps decoding below normal priority. LIFO starts the
        // newest requests first, such as rows just scrolled into view.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .imageDecoder(new WSImageDecoder(false))
            .imageDownloader(new AuthImageDownloader(context))
            .tasksProcessingOrder(QueueProcessingType.LIFO);
        try {
          // The disk cache is capped at 200 * 1024 * 1024 = 209,715,200 bytes and uses names from
          // WhistleFileGenerator. If it cannot be created, the exception is printed and the loader
          // is built without it.
          config
              .diskCache(new LruDiskCache(new File(WhistleUtils.getImageLoaderCacheDir()),
                  new WhistleFileGenerator(), 200 * 1024 * 1024));
        } catch (Exception e) {
          e.printStackTrace();
        }

        ImageLoader.getInstance().init(config.build());
      }
    } catch (Exception e) {
      // Any failure is only printed; the loader then stays uninitialised and the next
      // initImageLoader call tries again.
      e.printStackTrace();
    }
  }


  public static void pauseImageLoader() {
    // Initialises first so that pause and resume act on a configured singleton; after the first
    // successful setup this call does nothing.
    ImageLoaderUtils.initImageLoader(WhistleApplication.instance);
    ImageLoader.getInstance().pause();
  }

  public static void resumeImageLoader() {
    ImageLoaderUtils.initImageLoader(WhistleApplication.instance);
    ImageLoader.getInstance().resume();
  }

}
