/*
 * Checks OpenFileActivity, which is started by tapping a finished download's notification. It
 * writes a small file into the app's download folder, starts the screen with a notification id and
 * that file's path, and expects a view intent for the file; after the file is deleted the same
 * intent must start nothing and show a toast. The screen finishes in both cases.
 */
package com.prirarix.whistle.module.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.DownloadFileActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.file.Files;

import server.StandInRule;

/** Tapping a finished download's notification opens the file, or says it is gone. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OpenFileActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void opensTheDownloadedFileOrSaysItIsGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // mkdirs is needed because the download folder may not exist yet in a fresh test
        // environment.
        File dir = new File(WhistleUtils.getDownloadDir());
        dir.mkdirs();
        File file = new File(dir, "timetable.pdf");
        // Four bytes are enough for the file to exist.
        Files.write(file.toPath(), new byte[]{'%', 'P', 'D', 'F'});

        // The same intent is used twice, so the second run differs only in whether the file is
        // there.
        Intent tap = new Intent(app, OpenFileActivity.class).putExtra("notifyId", 3).putExtra("filePath", file.getPath());
        OpenFileActivity a = Robolectric.buildActivity(OpenFileActivity.class, tap).setup().get();
        // The view intent's data path must end in the file name, whatever form of URI the screen
        // builds.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString(), open.getData().getPath().endsWith("/timetable.pdf"));
        assertTrue(a.isFinishing());

        // With the file gone the screen starts nothing, shows a toast, and still finishes.
        file.delete();
        OpenFileActivity gone = Robolectric.buildActivity(OpenFileActivity.class, tap).setup().get();
        assertNull(shadowOf(gone).getNextStartedActivity());
        assertEquals("文件不存在", StandInRule.toast());
        assertTrue(gone.isFinishing());
    }
}
