package com.prirarix.whistle.module.notice.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;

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

/** 下载附件: a notice attachment comes from the stand-in into the download folder and is opened. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadFileActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void downloadsTheAttachmentShowsTheProgressAndOpensTheFile() throws Exception {
        standIn.logIn("20230001");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        new File(WhistleUtils.getDownloadDir()).mkdirs(); // the card's Download folder, as on a device
        byte[] served = Files.readAllBytes(new File("stubs/server/web/timetable.pdf").toPath());
        NoticeFileInfo info = new NoticeFileInfo();
        info.setName("课程表.pdf");
        info.setSize(served.length);
        info.setType("pdf");
        info.setPath(standIn.server.baseUrl() + "/web/timetable.pdf");
        Intent intent = new Intent(app, DownloadFileActivity.class)
                .putExtra("file", WhistleUtils.gson.toJson(info)).putExtra("MSG_ID", "m7");
        DownloadFileActivity a = Robolectric.buildActivity(DownloadFileActivity.class, intent).setup().get();

        // The download runs asynchronously, so the test polls until the screen closes itself.
        StandInRule.await(a::isFinishing);
        // The saved name is the base name, "_", the MSG_ID and then the extension: 课程表.pdf with m7
        // becomes 课程表_m7.pdf.
        File saved = new File(WhistleUtils.getDownloadDir(), "课程表_m7.pdf");
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        // The in-progress file, named with the "_downLoading" suffix, must not remain after
        // completion.
        assertFalse(new File(saved.getPath() + "_downLoading").exists());
        assertEquals(100, a.progressBar.getProgress());
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The path is printed as the failure message, and it must end in the saved name's suffix.
        assertTrue(open.getData().toString(), open.getData().getPath().endsWith("_m7.pdf"));
    }

    private DownloadFileActivity open(String name, String path) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        new File(WhistleUtils.getDownloadDir()).mkdirs(); // the card's Download folder, as on a device
        NoticeFileInfo info = new NoticeFileInfo();
        info.setName(name);
        // A fixed declared size, since the served file is either missing or not compared here.
        info.setSize(218);
        info.setType("pdf");
        info.setPath(standIn.server.baseUrl() + path);
        Intent intent = new Intent(app, DownloadFileActivity.class)
                .putExtra("file", WhistleUtils.gson.toJson(info)).putExtra("MSG_ID", "m8");
        return Robolectric.buildActivity(DownloadFileActivity.class, intent).setup().get();
    }

    @Test
    public void aMissingAttachmentSaysTheDownloadFailedAndStays() {
        DownloadFileActivity a = open("旧课表.pdf", "/web/gone.pdf");
        // The toggle turning unchecked marks the failed download's end.
        StandInRule.await(() -> !a.downloadToggle.isChecked());
        assertEquals(a.getString(R.string.download_file_error), StandInRule.toast());
        assertFalse(a.isFinishing());
        // Under the naming rule above, the file would have been 旧课表_m8.pdf.
        assertFalse(new File(WhistleUtils.getDownloadDir(), "旧课表_m8.pdf").exists());
    }
}
