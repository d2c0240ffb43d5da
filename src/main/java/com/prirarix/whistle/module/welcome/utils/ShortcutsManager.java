/*
 * Holds a ShortcutManager reference, a static instance slot and a static list of shortcut id
 * strings. The Item enum has three entries, each pairing a display label with an index from 0 to
 * 2.
 */
package com.prirarix.whistle.module.welcome.utils;

import android.content.pm.ShortcutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标快捷方式管理类
 */
public class ShortcutsManager {

    public ShortcutManager shortcutManager;
    public static ShortcutsManager instance;

    public static List<String> shortcutIds = new ArrayList<>();

    public enum Item {
        QRSCAN("扫一扫", 0), VCARD("虚拟卡", 1), COURSE("课程表", 2);
        public String name;
        private int index;

        Item(String name, int index) {
            this.name = name;
            this.index = index;
        }
    }
}
