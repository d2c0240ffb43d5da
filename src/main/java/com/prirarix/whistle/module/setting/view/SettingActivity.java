/*
 * Builds the settings screen from application.imSettingManager and hands each action to a helper.
 * The sound and vibrate switches start from the manager's soundEnabled and vibrateEnabled values
 * and report changes through SoundCheckListener and VibrateCheckListener. Logout goes to
 * LoginUtils.logout, and clearCache empties the caches on the spot.
 */
package com.prirarix.whistle.module.setting.view;

import android.os.Bundle;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.CustomToast;
import app.getpassword.SoundCheckListener;
import app.getpassword.VibrateCheckListener;
import app.login.LoginUtils;
import app.swipeback.SwipeBackContext;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanSettingSwitch;

import java.io.File;

/**
 * 设置 (opened from the mine tab): message sound and vibration switches, clearing the cache, and
 * logging out.
 */
public class SettingActivity extends SwipeBackActivity<Object, SwipeBackContext<Object>> {

    public IMSettingManager imSettingManager;
    public AnanSettingSwitch soundSwitch;
    public AnanSettingSwitch vibrateSwitch;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(R.string.setting_title);
        setContentView(R.layout.activity_setting_layout);
        // The manager comes from application, so the switches show the app-wide sound and
        // vibration state.
        imSettingManager = application.imSettingManager;

        soundSwitch = (AnanSettingSwitch) $(R.id.setting_sound_switch);
        vibrateSwitch = (AnanSettingSwitch) $(R.id.setting_vibrate_switch);
        // The initial states are set before the change listeners are assigned.
        soundSwitch.switchButton.setChecked(imSettingManager.soundEnabled);
        vibrateSwitch.switchButton.setChecked(imSettingManager.vibrateEnabled);
        soundSwitch.checkedChangeListener = new SoundCheckListener(this);
        vibrateSwitch.checkedChangeListener = new VibrateCheckListener(this);

        $(R.id.setting_clear_cache).setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                clearCache();
            }
        });
        $(R.id.setting_logout).setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                LoginUtils.logout(SettingActivity.this);
            }
        });
    }

    /** Empties the image caches and the app's cache folder. */
    public final void clearCache() {
        // Universal Image Loader's clear methods need an initialized loader, so the memory and
        // disk caches are cleared only once it has been set up.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        File cacheDir = new File(WhistleUtils.getCacheDir());
        // The cache folder named by WhistleUtils is removed along with everything in it, and only
        // when it exists.
        if (cacheDir.exists()) {
            WhistleUtils.deleteRecursively(cacheDir);
        }
        // The toast follows both steps, whether or not either of them found anything to clear.
        CustomToast.showResource(this, R.string.clear_cache_succeed);
    }
}
