/*
 * Shows one image full screen, either as a still bitmap in a zoomable view or as a playing GIF.
 * onCreate does all the work: it reads the URL and the tap and long-press flags from the
 * arguments, inflates the layout, and picks a display path. That path runs from showMedia, to
 * showImage, to loadImage. Remote files are first downloaded to a local cache path. The fields
 * isGif, url and activity are set in onCreate and read later by download callbacks. A load-failure
 * toast is held back until setUserVisible(true) is called.
 */
package app.common.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.storage.MiscUtilsKt;
import app.util.AppLogger;
import app.util.DownloadCallback;
import app.util.text.StringHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.TouchImageView;

import java.net.URLDecoder;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PhotoPreviewFragment extends Fragment {

    static {
        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.bg_img_default).showImageForEmptyUri(R.drawable.bg_img_default).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static final String TAG = PhotoPreviewFragment.class.getSimpleName();

    public Activity activity;
    public GifImageView gifView;
    public TouchImageView imageView;
    public View rootView;
    /**
     * Set from outside; while it is null, long presses do nothing.
     */
    public PreviewActionListener listener;

    public String url;
    public boolean singleTapFinish;
    public boolean longClickEnabled;
    /**
     * Set in onCreate from the last four characters of the URL; the download callback in showImage
     * reads it to choose GIF playback.
     */
    public boolean isGif;

    /**
     * Decoding is done by the image loader at the given target size with no-scale options. The
     * default drawable shows while loading and on cancel or failure, and is replaced by the bitmap
     * when loading completes.
     */
    public final void loadImage(String url, int width, int height) {
        ImageSize imageSize = new ImageSize(width, height);
        final String x_url = !url.startsWith("file://") ? ImageDownloader.Scheme.FILE.wrap(url) : url;
        ImageLoader.getInstance().loadImage(x_url, imageSize, ImageLoaderUtils.noScaleOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                imageView.setImageResource(R.drawable.bg_img_default);
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                imageView.setImageBitmap(arg2);
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                imageView.setImageResource(R.drawable.bg_img_default);
            }

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                imageView.setImageResource(R.drawable.bg_img_default);
            }
        });
    }

    /**
     * Shows a still image, switching the GIF view off first. A plain path is used as is; a URL is
     * mapped to its local cache path and downloaded first if that file is missing; a downloaded GIF
     * goes back to showMedia to play.
     */
    public final void showImage(String url) {

        imageView.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.GONE);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A string without "://" is treated as a local path. Anything else is mapped to its cache
        // path, which is also where the download below writes.
        String filePath = !url.contains("://")? url: WhistleUtils.getImageFilePath(url);
        if (StringHelper.fileExists(filePath)) {
            final BitmapFactory.Options abounds = new BitmapFactory.Options();
            // Only the image's dimensions are read here; no pixels are decoded, and the returned
            // bitmap is ignored.
            abounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, abounds);
            // Example: on a 1080px-wide screen at density 3, 32dp is 96px, so width is 984. A
            // 2000x1000 image then gets height 984 / 2000 * 1000 = 492, keeping its aspect ratio.
            final int width = metrics.widthPixels - MiscUtilsKt.dpToPx(activity, 32.0F);
            int height = (int) ((float) width / abounds.outWidth * abounds.outHeight);
            loadImage(filePath, width, height);
        } else {
            MiscUtilsKt.startDownloadThread(url, filePath, new DownloadCallback() {

                @Override
                public void onStart(String fileUrl, String filePath) {
                    imageView.setImageResource(R.drawable.bg_img_default);
                }

                @Override
                public void onProgress(int progress, String filePath) {
                }

                @Override
                public void onFinish(String filePath) {
                    // isGif was taken from the URL in onCreate, so a GIF is played only once its
                    // file exists locally.
                    if (isGif) {
                        showMedia(filePath, true);
                        return;
                    }
                    final BitmapFactory.Options abounds = new BitmapFactory.Options();
                    abounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, abounds);
                    // Unlike the cached-file branch above, a freshly downloaded image is sized to
                    // the full screen width, with no 32dp inset.
                    final int width = metrics.widthPixels;
                    final int height = (int) ((float) width / abounds.outWidth * abounds.outHeight);
                    loadImage(filePath, width, height);
                }

                @Override
                public void onError(String error) {
                    // A failed download leaves the default drawable in place.
                    imageView.setImageResource(R.drawable.bg_img_default);
                }
            }, true);
        }

    }

    /**
     * Tries to play a GIF from the given path, or from the local cache path of a URL, as showImage
     * maps it; any failure, including an unreadable or not yet downloaded file, falls back to the
     * still-image path.
     */
    public final void showMedia(String url, boolean isGif) {
        if (isGif) {
            try {
                final GifDrawable gifDrawable = new GifDrawable(!url.contains("://") ? url : WhistleUtils.getImageFilePath(url));
                imageView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                gifView.setImageDrawable(gifDrawable);
            } catch (Throwable th) {
                th.printStackTrace();
                // After a download, this fallback does not download again: the file now exists at
                // the local path, so showImage decodes it directly.
                showImage(url);
            }
        } else {
            showImage(url);
        }
    }

    public boolean shown = false;
    /**
     * Toasts created before the fragment is visible wait here until setUserVisible(true).
     */
    public ArrayList<CustomToast> pendingToasts = new ArrayList<>();

    /**
     * Pending toasts are not removed after showing, so each later call with true shows them again.
     */
    public void setUserVisible(boolean userVisible) {
        this.shown = userVisible;
        if (userVisible) {
            for (CustomToast i_ : pendingToasts) {
                i_.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle bundle = getArguments();
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle.
        url = bundle.getString("key_url");

        AppLogger.verbose(TAG, StringHelper.newBuilderWith("url=").append(url).toString());

        singleTapFinish = bundle.getBoolean("key_single_tap_finish");
        longClickEnabled = bundle.getBoolean("key_long_click");

        // The view is inflated here with no parent rather than in onCreateView, so it exists
        // before showMedia runs below.
        rootView = LayoutInflater.from(activity).inflate(R.layout.photo_preview_fragment, null);
        gifView = (GifImageView) rootView.findViewById(R.id.photo_preview_gif);
        imageView = (TouchImageView) rootView.findViewById(R.id.photo_preview_imageview);
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.photo_preview_pb);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap does nothing unless the arguments enabled key_single_tap_finish.
                if (singleTapFinish) {
                    activity.finish();
                }
            }
        };

        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Long press is passed on only when enabled by the arguments and a listener is
                // set; the GIF view's drawable is a GifDrawable, not a bitmap. Returning false lets
                // the event continue to other handlers.
                if (longClickEnabled && null != listener) {
                    listener.onPreviewSaveImageViewClicked(((ImageView) v).getDrawable());
                }

                return false;
            }
        };

        gifView.setOnClickListener(onClickListener);
        imageView.setOnClickListener(onClickListener);

        gifView.setOnLongClickListener(onLongClickListener);
        imageView.setOnLongClickListener(onLongClickListener);

        if (!TextUtils.isEmpty(this.url) && this.url.startsWith("wslocal://")) {
            String localImgId = url.replace("wslocal://", "");
            this.url = WhistleApplication.instance.albumImageSelector.getLocalImageUrl(localImgId);
        }
        if (TextUtils.isEmpty(url)) {
            // An empty URL shows the failure toast immediately if the fragment is visible, or
            // queues it otherwise, and nothing is displayed.
            CustomToast i_ = CustomToast.makeText(activity, R.string.load_pic_falied, Toast.LENGTH_SHORT);
            if (shown) {
                i_.show();
            } else {
                pendingToasts.add(i_);
            }
            return;
        } else {
            // For example, "a.GIF" yields ".GIF", which matches. A URL with a query after the
            // extension does not match, and a URL shorter than four characters throws
            // StringIndexOutOfBoundsException.
            String lastPart = url.substring(url.length() - 4, url.length());
            if (lastPart.equalsIgnoreCase(".gif")) {
                isGif = true;
            } else {
                isGif = false;
            }
        }

        // Local paths, file URIs and any other non-http scheme skip decoding and trimming and go
        // straight to display.
        if (!url.startsWith("http")) {
            showMedia(url, isGif);
            return;
        }
        try {
            // Percent-escapes are decoded, for example %20 becomes a space. If decoding fails, the
            // URL is kept as it was.
            url = URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 去掉首尾空格
        url = url.trim();
        String extication = url.substring(url.lastIndexOf("."));
        showMedia(url, isGif);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate.
        return rootView;
    }

    public interface PreviewActionListener {
        // 长按预览图片时的处理
        void onPreviewSaveImageViewClicked(Drawable drawable);
    }
}
