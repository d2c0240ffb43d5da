/*
 * Holds message sound, vibration and theme preferences, which loadSettings reads from LocalPrefs
 * into public fields. The fields start as false and 0, so loadSettings or refreshSoundEnabled must
 * run before they are read. ThemeSelect maps theme tags, indexes and top-bar drawables to one
 * another, falling back to Blue for anything it does not recognise.
 */
package com.prirarix.whistle.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import app.database.LocalPrefs;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;

import java.util.HashSet;

public class IMSettingManager {

    public Context context;

    public IMSettingManager(Context context){
        this.context = context;
    }

    public enum ThemeSelect {
        Blue("blue", R.drawable.top_bar_bg_blue, R.drawable.top_bar_bg_blue, 0),
        Red("red", R.drawable.top_bar_bg_red, R.drawable.top_bar_bg_red, 1),
        Green("green", R.drawable.top_bar_bg_green, R.drawable.top_bar_bg_green, 2);

        public String tag;
        public int themeSrcId;
        public int index;
        public int mainPageThemeSrcId;

        /**
         * Arguments arrive as tag, theme drawable, main-page drawable, index, so the trailing
         * number in each constant is its index. Every constant passes the same drawable for both
         * drawable fields.
         */
        ThemeSelect(String tag, int themeSrcId, int mainPageThemeSrcId, int index) {
            this.tag = tag;
            this.themeSrcId = themeSrcId;
            this.index = index;
            this.mainPageThemeSrcId = mainPageThemeSrcId;
        }

        private static ThemeSelect defaultTheme = ThemeSelect.Blue;

        /**
         * Each lookup returns the first match from values() and Blue when nothing matches. For
         * example, createByIndex(5) gives Blue.
         */
        public static ThemeSelect createByIndex(int index) {
            for (ThemeSelect themeSelect : ThemeSelect.values()) {
                if (themeSelect.index == index)
                    return themeSelect;
            }
            return defaultTheme;
        }

        public static ThemeSelect createByTagSrcId(int tagId) {
            for (ThemeSelect themeSelect : ThemeSelect.values()) {
                if (themeSelect.themeSrcId == tagId)
                    return themeSelect;
            }
            return defaultTheme;
        }

        /**
         * equals is called on the constant's tag, so a null or unknown themeTag also yields Blue.
         */
        public static ThemeSelect createByTag(String themeTag) {
            for (ThemeSelect themeSelect : ThemeSelect.values()) {
                if (themeSelect.tag.equals(themeTag))
                    return themeSelect;
            }
            return defaultTheme;
        }
    }

    public boolean soundEnabled; //消息声音开启或关闭
    public boolean vibrateEnabled; //消息震动开启或关闭

    public int themeIndex; //主题

    /**
     * 加载用户偏好设置
     */
    public void loadSettings() {
        // Both flags default to true when no value has been stored yet.
        soundEnabled = LocalPrefs.getBoolean("sound", true);
        vibrateEnabled = LocalPrefs.getBoolean("vibrate", true);
        LocalPrefs.getBoolean("head_phone_model", true);
        themeIndex = LocalPrefs.getInt("themeIndex", R.drawable.top_bar_bg_1);
        HashSet<String> rejectGroup = new HashSet<>();
        SharedPreferences rejectGroupSet = LocalPrefs.app.getSharedPreferences("local_" + LocalPrefs.app.getCurrentUserId(), Context.MODE_PRIVATE);
        rejectGroupSet.getStringSet("rejectGroup", rejectGroup);
    }

    /**
     * Re-reads every preference before returning, so a sound setting written elsewhere since the
     * last load is picked up.
     */
    public boolean refreshSoundEnabled() {
        WhistleApplication.instance.getCurrentUserId();
        loadSettings();
        return soundEnabled;
    }

}
