/*
 * Holds one image selection whose public fields are shared by the calling screens and the grid
 * pages. A pick starts with selectImages, selectImage(Activity), pickImages or openCamera, which
 * set maxCount and the single active callback. The pages then call selectImage(LocalImageInfo),
 * prepareFinish, cancelSelection, goBack or closePages on the same object. closePages clears both
 * callbacks, so every new pick must set its own. The selection outlives a pick until
 * clearSelection or release. Album loading queries the media store on a worker thread and posts
 * the result back to the main thread.
 */
package app.data.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import app.common.widget.CustomToast;
import app.util.AppLog;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.BaseActivity;
import com.prirarix.whistle.common.entity.AlbumInfo;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.album.view.SelectPhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picking images from the device's albums (and the camera) for the whole app. A pick opens the
 * photo grid (SelectPhotoActivity), which registers itself in observers and works on this
 * selector's state: the images selected so far (selectedImages, at most maxCount), the ones
 * deselected on the way (removedImages), and the callback that gets the result. Picked images also
 * get a local id (their image id) in pathMap, so web pages can show them as "wslocal://id".
 */
public class AlbumImageSelector {
    public static final String TAG = "AlbumImageSelector";
    /** Id of the album holding every image, newest first; it is always the first album. */
    public static final String RECENT_ALBUM_ID = "recent_list";
    /** How a pick obtained its images, handed to ImagePickCallback. */
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_CAMERA = "camera";

    /**
     * Values of the "select_mode" extra: selectImage(Activity) sends the single mode, selectImages
     * the multi mode.
     */
    private static final int SELECT_MODE_SINGLE = 111;
    private static final int SELECT_MODE_MULTI = 222;
    /**
     * Request code of the camera intent; the result listener ignores results carrying any other
     * code.
     */
    private static final int REQUEST_CAMERA = 10002;

    public static AlbumImageSelector instance;

    public final Context context;
    /**
     * Overwritten by each pick start: selectImages uses its argument, and selectImage(Activity)
     * uses 1.
     */
    public int maxCount = 9;
    /** The pages close straight back to the caller when the pick is done or cancelled. */
    public boolean directReturn;
    /**
     * Kept in the order images were added; contains() on it decides whether a loaded media-store
     * row counts as selected.
     */
    public ArrayList<LocalImageInfo> selectedImages = new ArrayList<>();
    /**
     * Emptied at every pick start and by prepareFinish; only cancelSelection reads it, to put
     * these images back.
     */
    public ArrayList<LocalImageInfo> removedImages = new ArrayList<>();
    /** Local id to file path of every image handed out by a pick. */
    public Map<String, String> pathMap = new HashMap<>();
    public List<SelectionListener> selectionListeners = new ArrayList<>();
    /** The open selection pages, oldest first. */
    public List<Activity> observers = new ArrayList<>();
    public SelectionCallback selectionCallback;
    public ImagePathCallback imagePathCallback;
    public List<AlbumInfo> albums;

    /**
     * Bound to the main looper, so posted album results run on the UI thread whichever thread
     * loaded them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AlbumImageSelector(Context context) {
        this.context = context;
    }

    // ---- starting a pick ----

    /**
     * Multi-select pick of up to maxCount images, starting from the images already in
     * selectedImages. The callback gets (false, the selection) when the user finishes and
     * (true, the selection as it was) when the user cancels.
     *
     * @param completeBtnTextIds texts of the finish button without and with a count, or null for
     *                           the default ones
     */
    public void selectImages(Activity activity, int maxCount, boolean directReturn, int[] completeBtnTextIds,
                             SelectionCallback callback) {
        this.maxCount = maxCount;
        this.directReturn = directReturn;
        // Only the removal log is reset here; selectedImages is kept.
        this.removedImages.clear();
        this.selectionCallback = callback;
        // Clearing the other callback means a cancel in closePages only notifies the multi-select
        // caller of this pick.
        this.imagePathCallback = null;
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra("select_mode", SELECT_MODE_MULTI);
        if (completeBtnTextIds != null) {
            // An array of two string resource ids. The extra is left out entirely when null.
            intent.putExtra("completeBtnTextId", completeBtnTextIds);
        }
        activity.startActivity(intent);
    }

    /**
     * Single image from the albums; the callback gets (false, path), or (true, null) on cancel.
     */
    public void selectImage(Activity activity, ImagePathCallback callback) {
        // One image at most, and the pages always close straight back to the caller.
        this.maxCount = 1;
        this.directReturn = true;
        this.removedImages.clear();
        this.selectionCallback = null;
        this.imagePathCallback = callback;
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra("select_mode", SELECT_MODE_SINGLE);
        activity.startActivity(intent);
    }

    /**
     * Picks count images (one: tap to pick; more: the multi-select grid) and hands them over as a
     * list, empty when the user cancels. The caller calls clearSelection when it is done with them.
     */
    public void pickImages(Activity activity, int count, final ImagePickCallback callback) {
        // A count of 0 or less also takes the single-image path.
        if (count <= 1) {
            selectImage(activity, new ImagePathCallback() {
                @Override
                public void onImagePathReady(boolean cancelled, String imagePath) {
                    ArrayList<LocalImageInfo> list = new ArrayList<>();
                    if (!cancelled && !TextUtils.isEmpty(imagePath)) {
                        // The id is the file name: "/x/DCIM/a.jpg" gets id "a.jpg", and pathMap
                        // maps "a.jpg" back to the full path.
                        LocalImageInfo info = imageOf(imagePath);
                        pathMap.put(info.imageId, info.imagePath);
                        list.add(info);
                    }
                    callback.onImagesPicked(TYPE_ALBUM, list);
                }
            });
        } else {
            selectImages(activity, count, true, null, new SelectionCallback() {
                @Override
                public void onSelected(boolean cancelled, ArrayList<LocalImageInfo> images) {
                    // A copy is handed over, so a later clearSelection does not empty the caller's
                    // list. A cancel always gives an empty list, even when images were selected
                    // before.
                    callback.onImagesPicked(TYPE_ALBUM, cancelled ? new ArrayList<LocalImageInfo>()
                            : new ArrayList<>(images));
                }
            });
        }
    }

    /**
     * Takes a photo with the camera app into the images folder; the callback gets (false, path)
     * when a photo was taken, (true, null) otherwise.
     */
    public void openCamera(Activity activity, final ImagePathCallback callback) {
        File dir = new File(WhistleUtils.getImagesDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named "IMG_" plus the current time in milliseconds plus ".jpg", inside the images folder
        // created above.
        final File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, WhistleUtils.getFileUriForContext(activity, photo));
        // Lets the camera app write to the content URI passed as EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Only BaseActivity offers the startActivityForResult overload with a result listener; any
        // other activity gets an immediate cancel.
        if (!(activity instanceof BaseActivity)) {
            AppLog.error(TAG, "openCamera needs a BaseActivity to get the result: " + activity);
            callback.onImagePathReady(true, null);
            return;
        }
        try {
            ((BaseActivity) activity).startActivityForResult(intent, REQUEST_CAMERA,
                    new PreferenceManager.OnActivityResultListener() {
                        @Override
                        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode != REQUEST_CAMERA) {
                                // Other request codes get false and no callback.
                                return false;
                            }
                            // A photo counts only when the camera reported RESULT_OK and the file
                            // exists with content; an empty file left behind counts as a cancel.
                            boolean taken = resultCode == Activity.RESULT_OK && photo.exists() && photo.length() > 0;
                            callback.onImagePathReady(!taken, taken ? photo.getAbsolutePath() : null);
                            return true;
                        }
                    });
        } catch (RuntimeException e) {
            // Starting the intent throws when no app handles image capture, and the caller then
            // gets a cancel.
            AppLog.error(TAG, "no camera app: " + e);
            callback.onImagePathReady(true, null);
        }
    }

    // ---- the selection ----

    public int selectedCount() {
        // Counts every selected image, including ones carried over from an earlier pick.
        return selectedImages.size();
    }

    /**
     * Adds the image to the selection unless the selection is full or the file is no image; a toast
     * tells why it was refused.
     */
    public boolean selectImage(LocalImageInfo image) {
        // Checked before the limit, so reselecting an image already in a full selection still
        // returns true. With maxCount 9 and nine images selected, a tenth image gets the toast.
        if (selectedImages.contains(image)) {
            return true;
        }
        if (selectedImages.size() >= maxCount) {
            CustomToast.prepare(context.getString(R.string.notice_pic_limit_count, maxCount), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The file is tested last, so a full selection refuses without reading the file.
        if (!isImageLegal(image.imagePath)) {
            CustomToast.makeText(context, R.string.image_illegal, Toast.LENGTH_SHORT).show();
            return false;
        }
        selectedImages.add(image);
        // An image chosen again leaves the removal log, which cancelSelection replays.
        removedImages.remove(image);
        return true;
    }

    /**
     * Whether the file exists and decodes as an image.
     */
    public boolean isImageLegal(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated. outWidth and outHeight are
        // positive only when the header decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Commits the selection before it is handed over: deselections become final and every
     * selected image gets its local id.
     */
    public void prepareFinish() {
        // Clearing the log first means a later cancelSelection has nothing to undo.
        removedImages.clear();
        for (LocalImageInfo image : selectedImages) {
            // Images without an id get no pathMap entry, so they cannot be looked up by a local
            // id.
            if (!TextUtils.isEmpty(image.imageId)) {
                pathMap.put(image.imageId, image.imagePath);
            }
        }
    }

    /**
     * The user backed out: deselections made on the way are undone, the callback is told about the
     * cancel with the selection as it was, and the pages close.
     */
    public void cancelSelection() {
        // Each removed image that is not already selected goes back in and is marked selected; for
        // example, selected [A] with removed [B] becomes selected [A, B].
        for (LocalImageInfo image : removedImages) {
            if (!selectedImages.contains(image)) {
                image.isSelected = true;
                selectedImages.add(image);
            }
        }
        removedImages.clear();
        // With directReturn false, only the topmost page closes.
        closePages(directReturn, true);
    }

    /**
     * Closes the topmost selection page only.
     */
    public void goBack() {
        if (!observers.isEmpty()) {
            // Removes the last page from observers as it finishes it, so each call walks back one
            // page.
            observers.remove(observers.size() - 1).finish();
        }
    }

    /**
     * Closes the selection pages and ends the pick; with cancelled the callback is told first.
     * Closing all pages returns straight to the caller; otherwise only the topmost page closes.
     */
    public void closePages(boolean allPages, boolean cancelled) {
        if (cancelled) {
            if (selectionCallback != null) {
                // selectedImages is passed itself, not a copy; the wrapper in pickImages makes its
                // own copy.
                selectionCallback.onSelected(true, selectedImages);
            }
            if (imagePathCallback != null) {
                imagePathCallback.onImagePathReady(true, null);
            }
        }
        if (allPages) {
            // Finishes a copy after clearing observers, so changes to observers during finish()
            // cannot disturb the loop.
            List<Activity> pages = new ArrayList<>(observers);
            observers.clear();
            for (Activity page : pages) {
                page.finish();
            }
        } else {
            goBack();
        }
        // Both callbacks are cleared on every close, so later closes or cancels of the same pick
        // notify nobody.
        selectionCallback = null;
        imagePathCallback = null;
    }

    /**
     * Forgets the selection once the caller has used it.
     */
    public void clearSelection() {
        for (LocalImageInfo image : selectedImages) {
            // Flags are reset on the objects themselves, so any other list holding them also sees
            // them unselected.
            image.isSelected = false;
        }
        selectedImages.clear();
        removedImages.clear();
    }

    /**
     * Ends everything the selector holds for a screen that goes away.
     */
    public void release() {
        // pathMap and albums are kept, so local ids handed out earlier still resolve after a
        // release.
        clearSelection();
        selectionCallback = null;
        imagePathCallback = null;
        observers.clear();
    }

    // ---- local ids ----

    /**
     * File path of a local id; a path that is itself handed out is returned as it is; null when
     * unknown.
     */
    public String getLocalPath(String localId) {
        String path = pathMap.get(localId);
        // Falls back to the values. With pathMap {"42": "/p/a.jpg"}, both "42" and "/p/a.jpg" give
        // "/p/a.jpg", and "x" gives null. containsValue scans every entry.
        if (path == null && pathMap.containsValue(localId)) {
            path = localId;
        }
        return path;
    }

    /**
     * file:// address of a local id for image views, null when the id is unknown.
     */
    public String getLocalImageUrl(String localId) {
        String path = getLocalPath(localId);
        return path == null ? null : Uri.fromFile(new File(path)).toString();
    }

    // ---- albums ----

    /**
     * The device's albums: first "recent_list" with every image, newest first, then one album per
     * folder. With reload, or when nothing is loaded yet, they are read from the media store off
     * the main thread; the callback runs on the main thread.
     */
    public void loadAlbums(boolean reload, final AlbumListCallback callback) {
        // Cached albums reach the callback at once on the calling thread; only a fresh load goes
        // through mainHandler.
        if (!reload && albums != null) {
            callback.onAlbumsLoaded(albums);
            return;
        }
        // Every call with reload starts its own thread, and albums ends up holding whichever
        // result is posted last.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AlbumInfo> loaded = queryAlbums();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is written on the main thread only, right before the callback
                        // sees the same list.
                        albums = loaded;
                        callback.onAlbumsLoaded(loaded);
                    }
                });
            }
        }, "album_loader").start();
    }

    /**
     * Blocking query; loadAlbums runs it off the main thread.
     */
    List<AlbumInfo> queryAlbums() {
        AlbumInfo recent = new AlbumInfo();
        recent.id = RECENT_ALBUM_ID;
        Map<String, AlbumInfo> byFolder = new LinkedHashMap<>();
        // Read by index below, so the column order must match getString(0) through getString(5).
        String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_ID};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                LocalImageInfo image = new LocalImageInfo();
                image.imageId = cursor.getString(0);
                image.imagePath = cursor.getString(1);
                image.name = cursor.getString(2);
                image.dateModified = String.valueOf(cursor.getLong(3));
                image.size = cursor.getLong(4);
                // Rows without a path are skipped, so they appear in no album.
                if (TextUtils.isEmpty(image.imagePath)) {
                    continue;
                }
                // Marks images already selected, using LocalImageInfo's own equality against
                // selectedImages.
                image.isSelected = selectedImages.contains(image);
                recent.imageList.add(image);
                // Folders are keyed by BUCKET_ID, which also becomes the album id.
                String folder = cursor.getString(5);
                AlbumInfo album = byFolder.get(folder);
                if (album == null) {
                    album = new AlbumInfo();
                    album.id = folder;
                    byFolder.put(folder, album);
                }
                album.imageList.add(image);
            }
        } catch (RuntimeException e) {
            // A failed query keeps the images read so far; the result still starts with the recent
            // album, which may be empty.
            AppLog.error(TAG, "reading the media store failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<AlbumInfo> result = new ArrayList<>();
        result.add(recent);
        result.addAll(byFolder.values());
        return result;
    }

    private static LocalImageInfo imageOf(String path) {
        File file = new File(path);
        LocalImageInfo info = new LocalImageInfo();
        info.imagePath = path;
        info.name = file.getName();
        info.imageId = file.getName();
        info.size = file.length();
        info.dateModified = String.valueOf(file.lastModified());
        // Marked selected at once, as the single-image pick hands it over as chosen.
        info.isSelected = true;
        return info;
    }

    // ---- callbacks ----

    /** Result of a pick: how the images were obtained (TYPE_ALBUM or TYPE_CAMERA) and the images. */
    public interface ImagePickCallback {
        /**
         * type is TYPE_ALBUM in every call pickImages makes.
         */
        void onImagesPicked(String type, ArrayList<LocalImageInfo> images);
    }

    /** Result of a single-image pick or a photo: the path, or cancelled. */
    public interface ImagePathCallback {
        void onImagePathReady(boolean cancelled, String imagePath);
    }

    /** Result of a multi-select pick. */
    public interface SelectionCallback {
        /**
         * On a cancel from closePages, images is the selectedImages list itself.
         */
        void onSelected(boolean cancelled, ArrayList<LocalImageInfo> images);
    }

    /** The albums as loaded by loadAlbums. */
    public interface AlbumListCallback {
        /**
         * Runs on the main thread after a load, or on the caller's thread when cached albums are
         * returned.
         */
        void onAlbumsLoaded(List<AlbumInfo> albums);
    }

    /** Registered by a selection page while it is open. */
    public interface SelectionListener {
    }
}
