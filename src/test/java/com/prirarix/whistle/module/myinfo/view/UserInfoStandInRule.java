package com.prirarix.whistle.module.myinfo.view;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.BackendStore;
import server.StandInRule;

/**
 * Test support of the user info, head photo and album screens: the shared stand-in rule, the user
 * info the stand-in holds and picture files to pick.
 */
public class UserInfoStandInRule extends StandInRule {

    /** The user info the stand-in holds for the account now. */
    public JsonObject serverUser(String studentNumber) {
        BackendStore store = server.store();
        return store.userCopy(store.accountByStudentNumber(studentNumber));
    }

    /** A PNG picture of the given size in folder, one colour. */
    public static File picture(File folder, String name, int width, int height) throws IOException {
        // The folder is created if absent. An existing folder is kept.
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fully opaque, so the picture has no transparent pixels.
        bitmap.eraseColor(0xFF3366CC);
        // The stream is closed before the file is returned, so the whole PNG is written by then.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
