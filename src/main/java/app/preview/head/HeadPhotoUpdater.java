/*
 * Sets up the head photo screen by source type. Any type other than 2011 enables the right view,
 * adds a square crop overlay above the dock and loads the image. Type 2011 loads with no overlay.
 */
package app.preview.head;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.common.widget.HeadPhotoCropOverlayView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.preview.view.HeadPhotoActivity;

import java.io.File;

public class HeadPhotoUpdater implements Runnable {
    public final HeadPhotoActivity activity;

    public HeadPhotoUpdater(HeadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The source type 2011 gets no crop overlay.
        if (activity.sourceType != 2011) {
            activity.rightView.setEnabled(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ABOVE, R.id.photo_preview_dock);
            // Both sides of the overlay are viewWidth minus cropMargin, so a 1080 wide view with a
            // 40 margin gives a 1040 by 1040 crop area.
            activity.cropView = new HeadPhotoCropOverlayView(activity.photo, activity, activity.viewWidth - activity.cropMargin, activity.viewWidth - activity.cropMargin);
            activity.previewLayout.addView(activity.cropView, 1, params);
            activity.loadImage(true);
        } else {
            File file = new File(activity.imagePath);
            String name = file.getName();
            if (file.exists() && name.contains("_small")) {
                // An existing file whose name contains _small gets a zero crop margin before it is
                // loaded.
                activity.cropMargin = 0;
                activity.loadImage(false);
                name = name.replace("_small", "");
            } else {
                activity.loadImage(true);
                activity.hintView.setVisibility(View.GONE);
            }
        }
    }
}
