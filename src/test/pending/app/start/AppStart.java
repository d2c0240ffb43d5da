package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.api.ServerApi;
import app.prefs.AppPrefs;

import com.google.gson.JsonObject;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.BackendStandIn;
import server.BackendStore;

/**
 * The README's start command: starts the backend stand-in on 127.0.0.1, points the app's cloud
 * config at it, launches the manifest's launcher activity under Robolectric (with the manifest's
 * application), follows the screens it opens, prints the activity reached and writes a PNG of its
 * screen to target/start-screen.png. With -Dstart.session=STUDENT_NUMBER it first stores that
 * account's session, as a login leaves it, and agrees to the privacy terms.
 * Not a test (the name keeps it out of the test run): `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStandIn server = BackendStandIn.start(0, "stubs/server/backend-data.json");
        server.trustInThisJvm();
        try {
            WhistleApplication app = (WhistleApplication) RuntimeEnvironment.getApplication();
            ServerApi.getInstance().configUrl = server.baseUrl() + "/cloudwhistle/index.php";
            String studentNumber = System.getProperty("start.session", "");
            if (!studentNumber.isEmpty()) {
                BackendStore.Account account = server.store().accountByStudentNumber(studentNumber);
                JsonObject user = server.store().userCopy(account);
                user.addProperty("verify", server.store().openSession(account));
                user.addProperty("skey", user.get("verify").getAsString());
                AppPrefs.getInstance(app).setBoolean("is_agree_privacy", true);
                app.updateUserSession(WhistleUtils.gson.fromJson(user, UserBean.class));
            }
            Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            for (int i = 0; i < 5; i++) {
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                System.out.println("start: " + activity.getClass().getName() + " opens " + next.getComponent().getClassName());
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.out.println("start: reached " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("start: screen written to " + png.getPath());
        } finally {
            server.stop();
        }
    }
}
