/*
 * Handles the school picture response. It first emits the DataObject to the subscriber, then on
 * success updates three stored image URLs (logo, background and text) in the "welcome_image_path"
 * preferences. For each gallery entry of type 2, 3 or 4, it stores the new URL and preloads the
 * image through ImageLoader when the stored URL is empty or different or has no cached file on
 * disk. An empty gallery removes all three keys, and every change is written by one commit at the
 * end.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.SchoolPicBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import java.io.File;

import rx.Subscriber;

public class SchoolPicCallback extends ApiCallback {
    public final Subscriber subscriber;

    public SchoolPicCallback(SchoolPicObservable observable, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResponse(final HttpTask task) {
        DataObject<SchoolPicBean> dataObject = (DataObject<SchoolPicBean>) task.result;
        // onNext runs before any cache work, so the subscriber gets the result even if a later
        // step throws; this class never calls onCompleted.
        subscriber.onNext(dataObject);

        if (dataObject.isOk()) {
            SchoolPicBean bean = dataObject.getData();
            // A null bean leaves the stored URLs as they were.
            if (bean != null) {
                SharedPreferences preferences = WhistleApplication.instance.getSharedPreferences("welcome_image_path", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // getCarousel_gallery() must not be null here, or this line throws.
                if (bean.getCarousel_gallery().size() > 0) {
                    //缓存的
                    String bgOldUrl = preferences.getString("school_url_bg", "");
                    // The old URLs are read once before the loop, so if two entries share a type,
                    // each is compared with the same old value and the last one's write wins.
                    String logoOldUrl = preferences.getString("school_url_logo", "");
                    String txtOldUrl = preferences.getString("school_url_txt", "");

                    //新的
                    for (SchoolPicBean.PicInfo carousel_gallery : bean.getCarousel_gallery()) {
                        // Entries of any type other than 2, 3 or 4 are skipped.
                        switch (carousel_gallery.getType()) {
                            case 2://logo
                                // Example: if the stored logo URL equals the new one and its
                                // cached file still exists, all four checks fail, so the key is
                                // kept and nothing is downloaded; if the file was deleted, the
                                // image is fetched again.
                                if (TextUtils.isEmpty(logoOldUrl) || !logoOldUrl.equals(carousel_gallery.getPic_uri()) || ImageLoader.getInstance().getDiskCache().get(logoOldUrl) == null || !new File(ImageLoader.getInstance().getDiskCache().get(logoOldUrl).toString()).exists()) {
                                    editor.putString("school_url_logo", carousel_gallery.getPic_uri());
                                    // A null listener means the load only fills ImageLoader's
                                    // cache with defaultOptions, and the new URL is stored whether
                                    // or not the download succeeds.
                                    ImageLoader.getInstance().loadImage(carousel_gallery.getPic_uri(), ImageLoaderUtils.defaultOptions, null);
                                }
                                break;
                            case 3://bg
                                if (TextUtils.isEmpty(bgOldUrl) || !bgOldUrl.equals(carousel_gallery.getPic_uri()) || ImageLoader.getInstance().getDiskCache().get(bgOldUrl) == null || !new File(ImageLoader.getInstance().getDiskCache().get(bgOldUrl).toString()).exists()) {
                                    editor.putString("school_url_bg", carousel_gallery.getPic_uri());
                                    ImageLoader.getInstance().loadImage(carousel_gallery.getPic_uri(), ImageLoaderUtils.defaultOptions, null);
                                }
                                break;
                            case 4://txt
                                if (TextUtils.isEmpty(txtOldUrl) || !txtOldUrl.equals(carousel_gallery.getPic_uri()) || ImageLoader.getInstance().getDiskCache().get(txtOldUrl) == null || !new File(ImageLoader.getInstance().getDiskCache().get(txtOldUrl).toString()).exists()) {
                                    editor.putString("school_url_txt", carousel_gallery.getPic_uri());
                                    ImageLoader.getInstance().loadImage(carousel_gallery.getPic_uri(), ImageLoaderUtils.defaultOptions, null);
                                }
                                break;
                        }
                    }
                } else {
                    editor.remove("school_url_bg");
                    editor.remove("school_url_logo");
                    editor.remove("school_url_txt");
                }
                // commit writes to disk synchronously on whatever thread called onResponse.
                editor.commit();
            }
        }
    }
}
