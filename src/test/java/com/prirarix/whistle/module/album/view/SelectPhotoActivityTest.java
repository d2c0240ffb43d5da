/*
 * Tests the photo grid SelectPhotoActivity and the album list AlbumListActivity against Pictures,
 * a ContentProvider registered under the MediaStore authority that answers every query with the
 * rows in its static list. Before each test, three small images are written into two cache
 * folders, with a row for each. Each test starts the selector on a host activity, builds the grid
 * from the intent it started and waits for the grid's images to load. One test covers single-pick
 * mode; the other covers a selection limit and switching albums through the album list's result.
 */
package com.prirarix.whistle.module.album.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.module.myinfo.view.UserInfoStandInRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.store.AlbumImageSelector;

/** Picking pictures: the photo grid of an album and the album list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPhotoActivityTest {

    /** The device's media store: three pictures, newest first, in two folders. */
    public static class Pictures extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes whatever columns the caller asks for, so each row must hold as many
            // values as that projection. Selection, arguments and sort order are ignored, so rows
            // come back in list order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The tests only read pictures; these write methods return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private WhistleApplication app;
    private AlbumImageSelector selector;
    /**
     * Image paths in the order written, so paths.get(0) is c2, the newest, and paths.get(1) is s1.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void pictures() throws Exception {
        app = (WhistleApplication) RuntimeEnvironment.getApplication();
        selector = app.albumImageSelector;
        File root = app.getCacheDir();
        Pictures.rows.clear();
        // Folder, file name and album key for each picture: two in camera and one in shots. With
        // the timestamp 3000 - i, c2 is newest, s1 next and c1 oldest.
        String[][] files = {{"camera", "c2.png", "bucketCamera"}, {"shots", "s1.png", "bucketShots"}, {"camera", "c1.png", "bucketCamera"}};
        for (int i = 0; i < files.length; i++) {
            File f = UserInfoStandInRule.picture(new File(root, files[i][0]), files[i][1], 40, 30);
            paths.add(f.getPath());
            Pictures.rows.add(new Object[]{"" + (i + 1), f.getPath(), f.getName(), 3000L - i, f.length(), files[i][2]});
        }
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Builds a fresh tile for a grid position and returns its background view, where a tap lands.
     */
    private static View tile(SelectPhotoActivity grid, int position) {
        return grid.adapter.getView(position, null, grid.gridView).findViewById(R.id.image_grid_item_bg);
    }

    @Test
    public void aTapInSingleModeHandsThePictureBackAndClosesTheGrid() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<LocalImageInfo> picked = new ArrayList<>();
        // Single mode with a limit of 1. The callback records the pictures handed back.
        selector.pickImages(host, 1, (type, images) -> picked.addAll(images));
        SelectPhotoActivity grid = Robolectric.buildActivity(SelectPhotoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // In this mode the grid holds just the three pictures, so tile 1 is s1, which is
        // paths.get(1).
        UserInfoStandInRule.await(() -> grid.images.size() == 3);

        tile(grid, 1).performClick();
        assertEquals(1, picked.size());
        assertEquals(paths.get(1), picked.get(0).imagePath);
        // After handing the picture back, the grid finishes itself.
        assertTrue(grid.isFinishing());
    }

    @Test
    public void multiSelectCountsTheSelectionWithinTheLimitAndTheAlbumListSwitchesAlbums() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<LocalImageInfo> chosen = new ArrayList<>();
        // The limit is 2. The callback keeps images only when the selection was not cancelled.
        selector.selectImages(host, 2, true, null, (cancelled, images) -> {
            if (!cancelled) {
                chosen.addAll(images);
            }
        });
        SelectPhotoActivity grid = Robolectric.buildActivity(SelectPhotoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The camera tile comes first in the recent album.
        UserInfoStandInRule.await(() -> grid.images.size() == 4);

        tile(grid, 1).performClick();
        tile(grid, 2).performClick();
        tile(grid, 3).performClick(); // over the limit of 2: refused
        assertEquals(2, selector.selectedCount());
        // finish_count shows 2 of 2 at the limit.
        assertEquals(grid.getString(R.string.finish_count, "2", "2"), grid.finishButton.getText().toString());
        tile(grid, 2).performClick(); // tapped again: deselected
        assertEquals(1, selector.selectedCount());
        // Grid positions are camera, c2, s1 and c1, so after s1 is deselected only c2 stays
        // ticked.
        assertFalse(grid.images.get(2).isSelected);

        // The right view starts the album list for a result.
        grid.rightView.performClick();
        Intent listIntent = shadowOf(grid).getNextStartedActivityForResult().intent;
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class, listIntent).setup().get();
        // Album loading does not finish during setup, so the test waits for three entries. The
        // third entry is named shots.
        UserInfoStandInRule.await(() -> list.albums.size() == 3);
        assertEquals("shots", list.albumName(list.albums.get(2)));
        // Clicking index 2 chooses shots. The list's result intent is then delivered to the grid
        // by hand.
        list.listView.performItemClick(null, 2, 2);
        shadowOf(grid).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The grid reloads with the one picture in shots, s1, and no camera tile.
        UserInfoStandInRule.await(() -> grid.images.size() == 1);
        assertEquals(paths.get(1), grid.images.get(0).imagePath);

        // Finishing hands back the selection kept across the album switch, which is c2, ticked in
        // the recent album.
        grid.finishButton.performClick();
        assertEquals(1, chosen.size());
        assertEquals(paths.get(0), chosen.get(0).imagePath);
    }
}
