package app.album.preview;

import com.prirarix.whistle.module.album.view.AlbumPreviewActivity;
import com.prirarix.whistleui.PermissionActivity;

/**
 * Storage permission result of the image preview's save: once granted, the save that asked for it
 * runs again.
 */
public class AlbumPreviewPermissionHandler extends PermissionActivity.PermissionCallback {
    public final AlbumPreviewActivity activity;

    public AlbumPreviewPermissionHandler(AlbumPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Called once storage access is granted; the save runs again on the activity that asked for
     * it.
     */
    @Override
    public void onGranted() {
        AlbumPreviewActivity.saveImage(activity);
    }
}
