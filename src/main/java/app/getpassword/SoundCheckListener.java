/*
 * Mirrors the sound switch into the settings manager's soundEnabled flag and also stores it in
 * LocalPrefs under "sound". The manager sees the change at once, and the preference keeps it for
 * later reads.
 */
package app.getpassword;

import android.widget.CompoundButton;

import app.database.LocalPrefs;

import com.prirarix.whistle.module.setting.view.SettingActivity;

public class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public SoundCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.imSettingManager.soundEnabled = isChecked;
        LocalPrefs.putBoolean("sound", isChecked);
    }
}
