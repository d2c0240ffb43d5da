/*
 * Static helpers that join strings, numbers and objects into text, fill small HashMaps and apply a
 * few Android and vCard values, with no shared state between calls. Helpers that take a caller's
 * StringBuilder append to it in place, so the caller's builder keeps the added text after the call
 * returns. The block at the end only forwards to the earlier helpers under other names, so each
 * alias returns exactly what its target returns.
 */
package app.util.text;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import app.util.AppLogger;




import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.cardme.vcard.arch.VCardTypeName;
import net.sourceforge.cardme.vcard.types.params.ExtendedParamType;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Small shared helpers for building strings, maps and log messages.
 */
public class StringHelper {

    public static StringBuilder newBuilder2(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilder3(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder newBuilder5(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Both pairs are stored on the given provider object, since BouncyCastleProvider is a
     * Properties map; the returned builder is new and empty and holds none of the pairs.
     */
    public static StringBuilder putProviderPairs(BouncyCastleProvider b, String key1, String val1, String key2, String val2) {
        b.put(key1, val1);
        b.put(key2, val2);
        return new StringBuilder();
    }

    /**
     * Raw HashMap, so callers get no type checks; putting the same key twice keeps only the later
     * value.
     */
    public static HashMap singletonMap(String k, String v) {
        HashMap m = new HashMap();
        m.put(k, v);
        return m;
    }

    public static HashMap pairMap(String k1, String v1, String k2, String v2) {
        HashMap m = new HashMap();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    public static void setPopupBackground(int color, PopupWindow p) {
        p.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * The first key maps to the resource string and the second to the int, boxed as an Integer; if
     * both keys are equal, the int replaces the string.
     */
    public static void putResourceAndInt(Resources r, int resId, HashMap m, String key, int lbl, String key2) {
        m.put(key, r.getString(resId));
        m.put(key2, lbl);
    }





    /**
     * The substring is begin-inclusive and end-exclusive, so "ab12cd" with begin 2 and end 4 sets
     * the field to 12; non-digit text makes parseInt throw NumberFormatException.
     */
    public static void setCalendarFromSubstring(String msg, int begin, int end, Calendar cal, int field) {
        cal.set(field, Integer.parseInt(msg.substring(begin, end)));
    }


    public static void appendCharSeparated(StringBuilder sb, String head, char sep, String tail) {
        sb.append(head);
        sb.append(sep);
        sb.append(tail);
    }

    /**
     * The whole builder content is logged, not just the suffix, and the suffix stays in the
     * builder afterwards.
     */
    public static void appendAndLogDebug(StringBuilder sb, String suffix, String tag) {
        sb.append(suffix);
        AppLogger.debug(tag, sb.toString());
    }

    public static void appendFour(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }


    public static String appendExceptionString(Exception ex, StringBuilder sb) {
        sb.append(ex.toString());
        return sb.toString();
    }


    public static void appendTypeAndSuffix(ExtendedParamType type, StringBuilder sb, String suffix) {
        sb.append(type.toString());
        sb.append(suffix);
    }

    /**
     * TextUtils.isEmpty is true only for null or zero length, so a field holding only spaces
     * counts as not empty.
     */
    public static boolean isEditTextEmpty(EditText ed) {
        return TextUtils.isEmpty(ed.getText().toString());
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static String newBuilderWithInt(String s1, int val) {
        return new StringBuilder(s1).append(val).toString();
    }

    public static String concatWithInt(String s1, int val) {
        return s1 + val;
    }

    /**
     * Evaluated as (a * b * c) + d, for example 2 * 3 * 4 + 1 = 25.
     */
    public static double multiplyAddDouble(double a, double b, double c, double d) {
        return a * b * c + d;
    }

    public static String concatStringIntString(String s1, int val, String s2) {
        return s1 + val + s2;
    }

    /**
     * The difference is taken before scaling, for example (5 - 2) * 3 + 1 = 10.
     */
    public static float scaledDifferenceFloat(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    public static String concatStringIntStringInt(String s1, int a, String s2, int b) {
        return s1 + a + s2 + b;
    }

    /**
     * String concatenation turns a null operand into the text "null" instead of throwing, and the
     * same holds for the other concat helpers below.
     */
    public static String concatWithUri(String s, Uri uri) {
        return s + uri;
    }

    public static String concatWithFragment(String s1, Fragment fragment, String s2) {
        return s1 + fragment + s2;
    }

    public static String concatToString(String s1, String s2) {
        return s1 + s2;
    }

    public static String builderConcat3(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }


    public static String concatFour(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String concatFive(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    public static String concatThrowable(String msg, Throwable t) {
        return msg + t;
    }

    public static String concatList(String s1, ArrayList list) {
        return s1 + list;
    }


    /**
     * Arrays do not override toString, so this appends the array's type name and hash code, not
     * its elements.
     */
    public static String concatArray(String s1, Object[] arr) {
        return s1 + arr;
    }

    /**
     * Offset counts back from the end: "a,b," with offset 1 removes the trailing comma and returns
     * "a,b"; an offset of 0 or one larger than the length throws StringIndexOutOfBoundsException.
     */
    public static String deleteCharAtFromEnd(StringBuilder sb, int offset) {
        sb.deleteCharAt(sb.length() - offset);
        return sb.toString();
    }

    public static String appendIntAndString(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendTwoToString(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendThreeToString(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * The result reads type name, mid, exception class name, sep, message; a null exception
     * message is appended as "null".
     */
    public static String appendVCardError(VCardTypeName typeName, StringBuilder sb, String mid, Exception ex, String sep) {
        sb.append(typeName.getType());
        sb.append(mid);
        sb.append(ex.getClass().getName());
        sb.append(sep);
        sb.append(ex.getMessage());
        return sb.toString();
    }


    /**
     * The map value is int a followed by b, for example 7 and "px" give "7px"; the returned
     * builder starts with c's decimal text and has no link to the map entry.
     */
    public static StringBuilder putConcatAndBuild(int a, String b, HashMap m, String key, int c) {
        m.put(key, a + b);
        return new StringBuilder().append(c);
    }

    public static StringBuilder newBuilderWith(String s1) {
        return new StringBuilder().append(s1);
    }

    public static StringBuilder newBuilderWithIntAndString(String s, int val, String tail) {
        return new StringBuilder().append(s).append(val).append(tail);
    }

    /**
     * Offset 1 yields the last element and offset size() yields the first; an empty list or an
     * offset outside 1 to size() throws IndexOutOfBoundsException.
     */
    public static Object listElementFromEnd(List l, int offset) {
        return l.get(l.size() - offset);
    }

    public static StringBuilder newBuilderFive(String a, int b, String c, int d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder newBuilderConcat(String prefix, String suffix) {
        return new StringBuilder(prefix).append(suffix);
    }

    // ---- the same helpers under the names other callers use ----

    public static StringBuilder newBuilder(String s1) {
        // Same result as newBuilderWith: a fresh builder holding only s1.
        return newBuilderWith(s1);
    }

    public static StringBuilder builder(String s1) {
        return newBuilderWith(s1);
    }

    public static StringBuilder s(String s1) {
        return newBuilderWith(s1);
    }

    public static StringBuilder builderOf(String a, String b) {
        return newBuilder2(a, b);
    }

    public static String concat(String a, String b) {
        return concatToString(a, b);
    }

    public static String concat(String a, int value, String b) {
        return concatStringIntString(a, value, b);
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return appendTwoToString(sb, a, b);
    }

    public static String appendAndToString(StringBuilder sb, String a, String b) {
        return appendTwoToString(sb, a, b);
    }

    /**
     * Chained form of appendFour that also returns the builder's full text, including anything the
     * caller appended before.
     */
    public static String appendFourToString(StringBuilder sb, String a, String b, String c, String d) {
        return sb.append(a).append(b).append(c).append(d).toString();
    }

    /**
     * The cast cannot fail at runtime because the element comes from the same List<T> the caller
     * passed in.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromEnd(List<T> list, int offset) {
        return (T) listElementFromEnd(list, offset);
    }

    public static void putResString(Resources r, int resId, HashMap m, String key, int lbl, String key2) {
        // Forwards unchanged, so the int is still stored under key2 and not turned into a string.
        putResourceAndInt(r, resId, m, key, lbl, key2);
    }

    /**
     * Typed counterpart of singletonMap; later aliases build on this method so they share its
     * key-replacement rule.
     */
    public static HashMap<String, String> mapOf(String k, String v) {
        HashMap<String, String> m = new HashMap<>();
        m.put(k, v);
        return m;
    }

    public static HashMap<String, String> mapOf(String k1, String v1, String k2, String v2) {
        // The second pair is added after the first, so k2 equal to k1 leaves one entry holding v2.
        HashMap<String, String> m = mapOf(k1, v1);
        m.put(k2, v2);
        return m;
    }

    public static HashMap<String, String> hashMapOf(String k, String v) {
        return mapOf(k, v);
    }

    public static HashMap<String, String> newHashMap(String k, String v) {
        return mapOf(k, v);
    }

    /**
     * Passes straight to the four-argument mapOf; the other two-pair aliases below behave the same
     * way.
     */
    public static HashMap<String, String> newHashMap(String k1, String v1, String k2, String v2) {
        return mapOf(k1, v1, k2, v2);
    }

    public static HashMap<String, String> newMapWith(String k, String v) {
        return mapOf(k, v);
    }

    public static HashMap<String, String> singleEntryMap(String k, String v) {
        return mapOf(k, v);
    }

    public static HashMap<String, String> mapOfOne(String k, String v) {
        return mapOf(k, v);
    }

    public static HashMap<String, String> twoEntryMap(String k1, String v1, String k2, String v2) {
        return mapOf(k1, v1, k2, v2);
    }

    public static HashMap<String, String> mapOfTwo(String k1, String v1, String k2, String v2) {
        return mapOf(k1, v1, k2, v2);
    }

    public static HashMap<String, String> buildMap(String k1, String v1, String k2, String v2) {
        return mapOf(k1, v1, k2, v2);
    }
}
