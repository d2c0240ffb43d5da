/*
 * Reads the app's declared activities, services, receivers and providers from the PackageManager
 * and drives each one through its lifecycle with the intent its callers send. Each component runs
 * inside run(), which logs in, records the component's name in current and catches any throwable.
 * Crashes on other threads reach fail() through the default uncaught-exception handler and are
 * labelled with the same name. Failures are collected rather than thrown, so a single assertion at
 * the end lists every crash. A second test checks that certain run-time permissions appear in the
 * manifest.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.google.gson.JsonObject;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CardResultBean;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.appWidget.CourseWidget;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import server.StandInRule;

/** Every component the manifest declares opens (activities, services), or takes its broadcast, without a crash. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ManifestComponentsTest {

    /**
     * Supplies the server, the app, the account and logIn used below.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Collected instead of failing at once, so one crash does not hide the components after it.
     */
    private final List<String> failures = new ArrayList<>();
    /**
     * volatile because the uncaught-exception handler reads it from other threads. It names
     * whichever component is being exercised when a background crash happens.
     */
    private volatile String current;

    @Test
    public void everyComponentOpensWithoutACrash() throws Exception {
        // The previous handler is put back before the final assertion.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> fail(current + " (thread " + t.getName() + ")", e));
        // the device's own storage, which the file picker lists
        File storage = Environment.getExternalStorageDirectory();
        // The directory must exist before it is registered as a mounted volume.
        storage.mkdirs();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", storage, "storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).build());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The flags are OR-ed so one call fills all four component arrays. An array stays null
        // when nothing of that kind is declared, which is why nonNull is used below.
        PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                        | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
        for (ActivityInfo a : info.activities) {
            run(a, () -> {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(load(a, Activity.class), intentFor(a.name));
                // setup() takes the activity through create, start, resume and visible.
                c.setup();
                settle(8);
                // Finishes the activity, then takes it down through pause, stop and destroy, so
                // close-time callbacks also run.
                c.get().finish();
                c.pause().stop().destroy();
                // Renamed so crashes that surface while settling after destroy are told apart from
                // crashes during open.
                current = a.name + " (after closing)";
                settle(3);
            });
        }
        for (ServiceInfo s : nonNull(info.services)) {
            run(s, () -> {
                ServiceController<?> c = Robolectric.buildService(load(s, android.app.Service.class), intentFor(s.name));
                // Start flags are 0 and the start id is 1.
                c.create().startCommand(0, 1);
                settle(8);
                c.destroy();
            });
        }
        for (ActivityInfo r : nonNull(info.receivers)) {
            run(r, () -> {
                Intent intent = intentFor(r.name);
                // The receiver's manifest filters, looked up by its component name.
                List<IntentFilter> filters = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                        .getIntentFiltersForReceiver(new ComponentName(r.packageName, r.name));
                // When the intent has no action, it takes the first action of the first declared
                // filter, so a receiver that checks its action gets one it declares.
                if (!filters.isEmpty() && intent.getAction() == null) {
                    intent.setAction(filters.get(0).getAction(0));
                }
                // onReceive is called directly with the application context, not sent as a
                // broadcast.
                receiver(load(r, BroadcastReceiver.class)).onReceive(RuntimeEnvironment.getApplication(), intent);
                settle(8);
            });
        }
        for (ProviderInfo p : nonNull(info.providers)) {
            run(p, () -> {
                // create() runs the provider's onCreate.
                Robolectric.buildContentProvider(load(p, ContentProvider.class)).create();
                settle(8);
            });
        }
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // Comparing against "" puts every crash, one per line, in the failure message.
        assertEquals("components that crashed:\n", "", String.join("\n", failures));
    }

    /** Android refuses a run-time permission the manifest does not declare, without asking the user. */
    @Test
    public void thePermissionsTheScreensAskAtRunTimeAreDeclared() throws Exception {
        // requestedPermissions is null when the manifest declares none.
        List<String> declared = nonNull(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String asked : new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}) {
            assertTrue(asked, declared.contains(asked));
        }
    }

    /** The intent each component's callers start it with (extras they always hand). */
    private Intent intentFor(String name) {
        // Switches on the simple class name after the last dot, for example "x.y.CardSortActivity"
        // → "CardSortActivity". Any name not listed gets an empty intent.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A minimal notice with msg_id 1, shared by two of the cases.
        NoticeBean notice = WhistleUtils.gson.fromJson("{\"msg_id\":\"1\",\"title\":\"t\"}", NoticeBean.class);
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "CardSortActivity": // CardManageActivity
                bundle.putSerializable("list", new ArrayList<AppBean>());
                return intent.putExtra("list_bundle", bundle);
            case "ServiceManageActivity": // MyServiceActivity
                bundle.putSerializable("service_list", new ArrayList<AppBean>());
                return intent.putExtra("list_service_bundle", bundle);
            case "PresentLotteryActivity": // a browser page: always opened on a url
                return intent.putExtra("url", standIn.server.baseUrl() + "/");
            case "VirtualCardActivity": // only where the school config names the card's page
                // Round-trips cloudConfig through a JsonObject to add virtual_card_url and keep
                // the other fields. This changes app state, not the intent.
                JsonObject config = WhistleUtils.gson.toJsonTree(standIn.app.cloudConfig).getAsJsonObject();
                config.addProperty("virtual_card_url", standIn.server.baseUrl() + "/");
                standIn.app.cloudConfig = WhistleUtils.gson.fromJson(config, CloudConfig.class);
                return intent;
            case "CardResultActivity": // CardResultRedirectCallback
                return intent.putExtra("data", WhistleUtils.gson.fromJson("{}", CardResultBean.class));
            case "DownloadFileActivity": // NoticeDetailActivity.openDownloadFile
                return intent.putExtra("file", "{\"name\":\"a.doc\"}").putExtra("MSG_ID", "1");
            case "NoticeSendSucceededActivity": // NoticePublishActivity
                return intent.putExtra("notice", notice);
            case "SendedNoticeDetailActivity": // MySentNoticeFragment
                return intent.putExtra("message", WhistleUtils.gson.toJson(notice)).putExtra("isMine", true);
            case "HeadPreviewActivity": // WhistleUtils' user card
                return intent.putExtra("user_info", ((WhistleApplication) RuntimeEnvironment.getApplication()).getCurrentUser());
            case "MyHeadPreviewActivity": // MineFragment's head
                return intent.putExtra("click_location", new Point(90, 90)).putExtra("view_width", 100);
            case "DecodeResultActivity": // QrScanHandler
                return intent.putExtra("result", "some text");
            case "DownloadService": // InnerBrowser, for a download it enqueued
                return intent.putExtra("downloadId", 1L).putExtra("fileUrl", standIn.server.baseUrl() + "/a.doc");
            case "AutoSaveReceiver": // its own alarm
                return intent.setAction("com.prirarix.whistle.auto_save_steps");
            case "CourseWidget": // the launcher, with the widget it placed
                // Places a widget instance in the shadow manager, so the update names an id that
                // exists.
                int id = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                        .createWidget(CourseWidget.class, R.layout.layout_course_widget);
                return intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
            case "AttachmentSelectActivity": // NoticePublishActivity
                return intent.putExtra("keyClassName", NoticePublishActivity.class.getName());
            default:
                return intent;
        }
    }

    /** Receivers the app registers itself take their host: build it as the app does. */
    private BroadcastReceiver receiver(Class<? extends BroadcastReceiver> cls) throws Exception {
        // Each constructor argument is built by type: an Activity type as a set-up Robolectric
        // activity, anything else through its public no-arg constructor.
        Constructor<?> c = cls.getDeclaredConstructors()[0];
        Object[] args = new Object[c.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = c.getParameterTypes()[i];
            args[i] = Activity.class.isAssignableFrom(type)
                    ? Robolectric.buildActivity(type.asSubclass(Activity.class), new Intent()).setup().get()
                    : type.getConstructor().newInstance();
        }
        // Needed when the constructor is not public.
        c.setAccessible(true);
        return (BroadcastReceiver) c.newInstance(args);
    }

    /**
     * Like Runnable, but lets the steps throw checked exceptions.
     */
    private interface Step {
        void run() throws Exception;
    }

    private void run(ComponentInfo ci, Step step) {
        current = ci.name;
        // Each component starts from a fresh login as the same student.
        standIn.logIn("20230001");
        try {
            step.run();
        } catch (Throwable e) {
            fail(ci.name, e);
        }
    }

    private synchronized void fail(String name, Throwable e) {
        Throwable root = e;
        // Walks to the innermost cause; the self-check stops the loop on a cause that points to
        // itself.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        String where = "";
        // The location is the first frame whose class is outside the platform, JDK and Robolectric
        // packages listed. It stays empty when no frame qualifies.
        for (StackTraceElement el : root.getStackTrace()) {
            if (!el.getClassName().startsWith("java") && !el.getClassName().startsWith("android.")
                    && !el.getClassName().startsWith("org.robolectric") && !el.getClassName().startsWith("jdk.")
                    && !el.getClassName().startsWith("sun.") && !el.getClassName().startsWith("com.android")) {
                where = " at " + el;
                break;
            }
        }
        // For example "a.b.C: java.lang.NullPointerException at a.b.C.onCreate(C.java:40)".
        failures.add(name + ": " + root + where);
        System.err.println("CRASH " + name);
        // Prints the full trace of the caught throwable, not only its root.
        e.printStackTrace();
    }

    /** Lets the main looper and the stand-in's answers run for a moment. */
    private static void settle(int rounds) throws InterruptedException {
        // settle(8) runs 9 idles and 320 ms of sleep, giving the server's answers time to post
        // back to the main thread.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> load(ComponentInfo ci, Class<T> base) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the class is not of the base type, which
        // guards the unchecked cast.
        return (Class<? extends T>) Class.forName(ci.name).asSubclass(base);
    }

    private static <T> List<T> nonNull(T[] items) {
        // Arrays.asList returns a fixed-size view of the array.
        return items == null ? new ArrayList<>() : java.util.Arrays.asList(items);
    }
}
