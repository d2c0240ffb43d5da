package app.data.store;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.manager.IMSettingManager;

/**
 * Sound and vibration for an arriving notice. The receiver plays them through the shared sound
 * pool and vibrator, as the user's settings allow, at most once per 3 s (lastAlertTime).
 */
public class AlertManager {
    public static IMSettingManager imSettingManager;
    public static Vibrator vibrator;
    public static SoundPool soundPool;
    public static int soundId;

    public final Context context;
    public long lastAlertTime;

    public AlertManager(WhistleApplication application) {
        this.context = application;
        // The settings manager, vibrator and sound pool are static and only the first instance
        // creates them; later instances reuse them, so the sound is loaded once.
        if (imSettingManager == null) {
            imSettingManager = new IMSettingManager(application);
        }
        if (vibrator == null) {
            vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (soundPool == null) {
            // One stream, so a new alert stops the one playing. load returns soundId at once, but
            // the sample plays only after loading finishes.
            soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
            soundId = soundPool.load(application, R.raw.notice_alert, 1);
        }
    }
}
