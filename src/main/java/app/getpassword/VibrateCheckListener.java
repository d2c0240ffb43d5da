/*
 * Mirrors the vibrate switch into the settings manager's vibrateEnabled flag and also stores it in
 * LocalPrefs under "vibrate". The manager sees the change at once, and the preference keeps it for
 * later reads.
 */
package app.getpassword;

import android.widget.CompoundButton;

import app.database.LocalPrefs;

import com.prirarix.whistle.module.setting.view.SettingActivity;

public class VibrateCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity activity;

    public VibrateCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.imSettingManager.vibrateEnabled = isChecked;
        LocalPrefs.putBoolean("vibrate", isChecked);
    }
}
