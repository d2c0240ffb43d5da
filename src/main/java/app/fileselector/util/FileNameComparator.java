/*
 * Orders FileItem objects by lowercase name, one character at a time. Where both characters have a
 * pinyin entry, those strings are compared instead of the character codes. A character with no
 * usable entry falls back to code-unit order. If one name is a prefix of the other, the shorter
 * one sorts first.
 */
package app.fileselector.util;

import java.util.Comparator;
import java.util.Objects;

import app.fileselector.model.FileItem;
import lib.pinyin.resource.PinyinResource;

public class FileNameComparator implements Comparator {

    public final String getPinyin(char c) {
        PinyinResource p = PinyinResource.Holder.instance;
        Objects.requireNonNull(p);
        // The lookup key is the character's code in uppercase hex, so U+4E2D gives "4E2D".
        String t = Integer.toHexString(c).toUpperCase();
        String r = p.properties.getProperty(t);
        if (r != null && !r.equals("(none0)") && r.startsWith("(") && r.endsWith(")")) {
        } else {
            r = null;
        }
        // Keeps the first comma-separated item inside the parentheses, so a value "(x1,x2)" yields
        // "x1".
        return r == null ? null : r.substring(r.indexOf("(") + 1, r.lastIndexOf(")")).split(",")[0];
    }

    @Override
    public int compare(Object o1, Object o2) {
        FileItem e1 = (FileItem) o1;
        FileItem e2 = (FileItem) o2;

        String s1 = e1.name.toLowerCase();
        String s2 = e2.name.toLowerCase();
        for (int i = 0; i < s1.length() && i < s2.length(); i++) {
            char ch1 = s1.charAt(i);
            char ch2 = s2.charAt(i);

            if (Character.isSupplementaryCodePoint(ch1) || Character.isSupplementaryCodePoint(ch2)) {
                i++;
            }
            if (ch1 == ch2) {
                continue;
            }

            if (Character.isSupplementaryCodePoint(ch1) || Character.isSupplementaryCodePoint(ch2)) {
                return ch1 - ch2;
            }

            String pinyin1 = getPinyin(ch1);
            String pinyin2 = getPinyin(ch2);
            // If either character lacks pinyin, the raw code-unit difference decides the order.
            if (pinyin1 == null || pinyin2 == null) {
                return ch1 - ch2;
            } else if (pinyin1.equals(pinyin2)) {
                continue;
            }

            return pinyin1.compareTo(pinyin2);
        }
        return s1.length() - s2.length();
    }
}
