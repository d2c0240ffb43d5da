package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.StandInRule;

/**
 * The README's start command: with the backend stand-in on 127.0.0.1 (StandInRule), launches the
 * manifest's launcher activity under Robolectric with the manifest's application, agrees to the
 * privacy terms as a user would when the launcher asks, follows the screens it opens, prints the
 * activity reached and writes a PNG of its screen to target/start-screen.png.
 * -Dstart.session=STUDENT_NUMBER first logs that account in at the stand-in, as a login leaves it;
 * -Dstart.link=LINK opens the launcher with that link (e.g. whistledlut://app/notice/detail?msg_id=
 * 80003), as a tap on a push notification does, and the notifications posted are printed.
 * Not a test (the name keeps it out of the test run): `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void start() throws Exception {
        // Empty means no login, and the launcher then ends at the login screen.
        String studentNumber = System.getProperty("start.session", "");
        if (!studentNumber.isEmpty()) {
            standIn.logIn(studentNumber);
            System.out.println("start: session of " + studentNumber);
        }
        Activity activity = follow(System.getProperty("start.link", ""));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("start: notified " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        System.out.println("start: reached " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has width 0, and createBitmap refuses a size of 0; 1 x 1 keeps
        // the write going.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screen written to " + png.getPath());
    }

    /**
     * Launches the launcher activity, opened by the link as a notification tap opens it when one is
     * given, agrees to the privacy terms when it asks, follows the screens the app opens and returns
     * the last one.
     */
    public static Activity follow(String link) throws Exception {
        // An explicit intent to WelcomeActivity, as a tap on the launcher icon would send.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        if (!link.isEmpty()) {
            launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
            System.out.println("start: opened by " + link);
        }
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // null when the launcher does not ask, so the flow goes straight on.
        DialogFragment privacy = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("privacy_tips");
        if (privacy != null) {
            privacy.requireView().findViewById(R.id.btn_agree).performClick();
            System.out.println("start: privacy terms agreed");
        }
        // Each turn waits for the current screen to start another and then builds that one. It
        // ends at the first screen that starts none.
        while (true) {
            Intent next = null;
            // the launcher always goes on unless a dialog waits for the user (its first run asks the
            // stand-in for the school config); the other screens open nothing by themselves
            long end = System.currentTimeMillis() + (activity instanceof WelcomeActivity ? 60000 : 5000);
            // Idles in 100 ms steps with short real sleeps, so answers from the server on other
            // threads can arrive.
            while (next == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // An intent with no component (an implicit one) is not followed; the current screen is
            // the result.
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            System.out.println("start: " + activity.getClass().getName() + " opens " + next.getComponent().getClassName());
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The next screen gets the very intent it was started with, extras included.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }
}
