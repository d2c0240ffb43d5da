/*
 * Walks the picture-picking flow from a plain host activity into SelectPhotoActivity and then
 * AlbumPreviewActivity, using SelectPhotoActivityTest.Pictures as the media store. Two pictures
 * are written to the cache, listed in the provider and ticked in the grid. The preview then pages
 * to the second picture and unticks it. The preview's result code is delivered to the grid by
 * hand, and the grid's finish button must show one of nine and hand only the first picture to the
 * selectImages callback.
 */
package com.prirarix.whistle.module.album.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.module.myinfo.view.UserInfoStandInRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Previewing the picked pictures from the photo grid: paging through them and unticking one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPreviewActivityTest {

    @Test
    public void pagesThroughThePickedPicturesAndHandsBackTheUntick() throws Exception {
        WhistleApplication app = (WhistleApplication) RuntimeEnvironment.getApplication();
        // Pictures.rows is static and shared with SelectPhotoActivityTest, so it is emptied before
        // this test fills it.
        SelectPhotoActivityTest.Pictures.rows.clear();
        app.albumImageSelector.selectedImages.clear(); // one selector for the whole process
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = UserInfoStandInRule.picture(new File(app.getCacheDir(), "camera"), "p" + i + ".png", 40, 30);
            paths.add(f.getPath());
            // Each row holds id, path, name, a timestamp that drops by one per picture (3000, then
            // 2999) so p0 is newest, the size and the album key. MatrixCursor.addRow needs as many
            // values as the projection the grid queries with.
            SelectPhotoActivityTest.Pictures.rows.add(new Object[]{"" + (i + 1), f.getPath(), f.getName(), 3000L - i, f.length(), "bucketCamera"});
        }
        // Registers the provider under the MediaStore authority so the grid's media queries reach
        // it.
        Robolectric.buildContentProvider(SelectPhotoActivityTest.Pictures.class).create(MediaStore.AUTHORITY);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<LocalImageInfo> chosen = new ArrayList<>();
        // The limit is 9. The callback collects whatever the finish button hands back.
        app.albumImageSelector.selectImages(host, 9, true, null, (cancelled, images) -> chosen.addAll(images));
        // The grid is built from the intent that selectImages started on the host.
        ActivityController<SelectPhotoActivity> gridCtl = Robolectric.buildActivity(SelectPhotoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        SelectPhotoActivity grid = gridCtl.get();
        UserInfoStandInRule.await(() -> grid.images.size() == 3); // camera tile first
        for (int i = 1; i <= 2; i++) {
            // Positions 1 and 2 are the two pictures, after the camera tile at 0. Each view is
            // built fresh from the adapter, and its background is clicked to tick it.
            grid.adapter.getView(i, null, grid.gridView).findViewById(R.id.image_grid_item_bg).performClick();
        }

        grid.previewButton.performClick();
        Intent previewIntent = shadowOf(grid).getNextStartedActivityForResult().intent;
        // The grid is paused while the preview runs and resumed after the preview's result
        // arrives, as when one activity covers another.
        gridCtl.pause();
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, previewIntent).setup().get();
        assertEquals(2, preview.adapter.getCount());
        assertEquals("1/2", preview.positionText.getText().toString());
        // positionText follows the pager, showing 1/2 on the first page and 2/2 on the second.
        preview.pager.setCurrentItem(1);
        assertEquals("2/2", preview.positionText.getText().toString());
        preview.selectIcon.performClick();
        assertFalse(preview.localImages.get(1).isSelected);
        preview.finish();

        // Only the result code is delivered, with no data intent, before the grid resumes.
        shadowOf(grid).receiveResult(previewIntent, shadowOf(preview).getResultCode(), null);
        gridCtl.resume();
        // finish_count is filled with 1 of 9: one picture stays ticked after the untick.
        assertEquals(grid.getString(R.string.finish_count, "1", "9"), grid.finishButton.getText().toString());
        grid.finishButton.performClick();
        assertEquals(1, chosen.size());
        assertEquals(paths.get(0), chosen.get(0).imagePath);
    }
}
