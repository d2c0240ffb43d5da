/*
 * Drives AttachmentSelectActivity over a storage card registered with Robolectric's shadows at
 * FileConstants.ROOT_PATH. The card holds a Documents folder with six empty PDFs, a1 to a6, one
 * PDF a byte over 50 MB, and one .doc file. By type, TypeSelectFragment shows counts per type,
 * opens a type's file list, and its selectionManager enforces the five-file and size limits;
 * confirm hands back the chosen paths. By folder, a crumb bar tracks the path and one tap on a
 * file returns it. Each tap clicks the row's layout_body and then idles the main looper, so the UI
 * work it posts is done before the next check.
 */
package com.prirarix.whistle.module.notice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.ListView;

import app.fileselector.model.FileItem;
import app.fileselector.util.FileConstants;
import app.ui.ToastMessage;

import com.prirarix.fileselector.R;
import com.prirarix.fileselector.ui.TypeSelectFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import server.StandInRule;

/** 选择附件: by type with the count and size limits, and by folder (the browser's file chooser). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AttachmentSelectActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private File docs;

    @Before
    public void storageCardWithDocuments() throws Exception {
        // one storage card, at the address the picker keeps for it
        File root = new File(FileConstants.ROOT_PATH);
        root.mkdirs();
        // Environment's external directory and the StorageManager volume both point at root, so
        // code that reads either one finds the same files.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Application app = RuntimeEnvironment.getApplication();
        // A mounted primary volume at root; in the by-folder test its crumb is the first in the
        // path bar.
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "SD", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
        // Granted before any activity starts, so no permission request interrupts the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        docs = new File(root, "Documents");
        docs.mkdirs();
        // Six PDFs, one more than a selection allows.
        for (int i = 1; i <= 6; i++) {
            new File(docs, "a" + i + ".pdf").createNewFile();
        }
        try (RandomAccessFile big = new RandomAccessFile(new File(docs, "big.pdf"), "rw")) {
            // 50 MB plus one byte, the smallest size over a 50 MB limit; setLength sets the size
            // without writing any content.
            big.setLength(50 * 1024 * 1024 + 1);
        }
        // One Word file, so the word count reads 1 while the PDF count reads 7, big.pdf included.
        new File(docs, "notes.doc").createNewFile();
    }

    /**
     * The same flag turns on both single-file and folder mode; false gives the by-type picker.
     */
    private static Intent picker(boolean byFolder) {
        return new Intent(RuntimeEnvironment.getApplication(), AttachmentSelectActivity.class)
                .putExtra("keyClassName", NoticePublishActivity.class.getName())
                .putExtra("keyIsSelectSingleFile", byFolder)
                .putExtra("keySelecteDirectories", byFolder);
    }

    /** Taps the row of the named file or folder in the open list, as the user does. */
    private static void tap(TypeSelectFragment f, String name) {
        // The row is built from the adapter with getView at the item's index, so it does not need
        // to be on screen.
        ListView list = f.getView().findViewById(R.id.fragment_container).findViewById(R.id.lv);
        for (int i = 0; i < f.selectionManager.items.size(); i++) {
            FileItem item = f.selectionManager.items.get(i);
            if (name.equals(item.name)) {
                f.selectionManager.getView(i, null, list).findViewById(R.id.layout_body).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The name is not among the items currently listed.
        throw new AssertionError(name + " not listed");
    }

    private static String toast() {
        // Reads the text shown in ToastMessage's shared instance.
        return ToastMessage.instance.textView.getText().toString();
    }

    @Test
    public void byTypeListsThePdfsRefusesASixthAndTooBigFileAndHandsBackTheChosenOnes() {
        AttachmentSelectActivity a = Robolectric.buildActivity(AttachmentSelectActivity.class, picker(false)).setup().get();
        TypeSelectFragment f = a.typeSelectFragment;
        // The counts appear later, so the test waits for 7: a1 to a6 plus big.pdf.
        StandInRule.await(() -> "7".equals(f.pdfCountView.getText().toString()));
        assertEquals("1", f.wordCountView.getText().toString());

        f.getView().findViewById(R.id.select_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the PDF type lists all seven PDFs, big.pdf among them.
        assertEquals(7, f.selectionManager.items.size());
        // big.pdf is over the limit, so it gives a toast and stays unselected, as the final path
        // check confirms.
        tap(f, "big.pdf");
        assertEquals(a.getString(com.prirarix.whistle.R.string.attachment_limit_50M), toast());
        for (int i = 1; i <= 5; i++) {
            tap(f, "a" + i + ".pdf");
        }
        // docCountView counts the chosen files: five after a1 to a5.
        assertEquals("5个文档", f.docCountView.getText().toString());
        tap(f, "a6.pdf");
        // A sixth file is refused with the count toast, and the selection stays at five.
        assertEquals(a.getString(com.prirarix.whistle.R.string.attachment_counts_limit_5), toast());
        assertEquals(5, f.selectionManager.selectedItems.size());

        // the chosen files' list: unticking one there leaves four
        f.getView().findViewById(R.id.selected_count_click_panel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the five chosen files are listed now, so tap finds a5.pdf among them.
        assertEquals(5, f.selectionManager.items.size());
        tap(f, "a5.pdf");
        assertEquals("4个文档", f.docCountView.getText().toString());
        // Once one file is unticked, the select-all box is cleared.
        assertFalse(f.selectedListFragment.checkAllBox.isChecked());
        // Back closes the chosen-files list, and selectedListFragment becomes null again.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(f.selectedListFragment);

        // Confirm sets RESULT_OK with the paths in keyFilePaths and finishes the picker.
        f.getView().findViewById(R.id.confirm_btn).performClick();
        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> paths = shadow.getResultIntent().getStringArrayListExtra("keyFilePaths");
        // Four paths, a1 to a4: a5 was unticked and big.pdf was never selected.
        assertEquals(4, paths.size());
        assertTrue(paths.contains(new File(docs, "a1.pdf").getPath()));
        assertFalse(paths.contains(new File(docs, "a5.pdf").getPath()));
        assertFalse(paths.contains(new File(docs, "big.pdf").getPath()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTypeWithNoFilesListsNoRowsOfTheTypeOpenedBefore() {
        AttachmentSelectActivity a = Robolectric.buildActivity(AttachmentSelectActivity.class, picker(false)).setup().get();
        TypeSelectFragment f = a.typeSelectFragment;
        StandInRule.await(() -> "7".equals(f.pdfCountView.getText().toString()));
        f.getView().findViewById(R.id.select_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, f.selectionManager.items.size());
        // Back from the PDF list to the types through the list's own back arrow.
        f.fileListFragment.getView().findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        f.getView().findViewById(R.id.select_ppt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // There are no PPT files, so the list must be empty rather than still holding the seven
        // PDF rows.
        assertEquals(0, f.selectionManager.items.size());
    }

    @Test
    public void aRecreatedPickerWithATypeListOpenStartsAgainAtTheTypes() {
        ActivityController<AttachmentSelectActivity> screen = Robolectric.buildActivity(AttachmentSelectActivity.class, picker(false)).setup();
        TypeSelectFragment f = screen.get().typeSelectFragment;
        StandInRule.await(() -> "7".equals(f.pdfCountView.getText().toString()));
        f.getView().findViewById(R.id.select_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity as a rotation would.
        screen.recreate();
        TypeSelectFragment again = screen.get().typeSelectFragment;
        StandInRule.await(() -> "7".equals(again.pdfCountView.getText().toString()));
        // No child fragments remain, so the new picker shows the types, not the list that was open
        // before.
        assertTrue(again.getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void byFolderOpensTheFolderAndOneTapHandsBackThatFile() {
        AttachmentSelectActivity a = Robolectric.buildActivity(AttachmentSelectActivity.class, picker(true)).setup().get();
        TypeSelectFragment f = a.typeSelectFragment;
        // Idling lets the card's folder list appear before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(f, "Documents");
        // Opening Documents adds a second crumb after the card's.
        assertEquals(2, f.directSelectFragment.crumbViews.size());
        // the card's crumb in the path bar goes back up, and the folder opens again
        f.directSelectFragment.crumbViews.get(0).performClick();
        // Back at the card, there is one crumb.
        assertEquals(1, f.directSelectFragment.crumbViews.size());
        tap(f, "Documents");
        // In single-file mode, one tap on a file ends the picker with no confirm step.
        tap(f, "notes.doc");

        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(new File(docs, "notes.doc").getPath(),
                shadow.getResultIntent().getStringArrayListExtra("keyFilePaths").get(0));
        assertTrue(a.isFinishing());
    }
}
