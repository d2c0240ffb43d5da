/*
 * Small view helpers: density conversion, screen and status bar sizes, keyword highlighting in
 * text, and short hex color expansion before Color.parseColor.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;

public class ViewUtils {
    public static int dpToPx(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;
        // Scales by densityDpi over 160 and truncates: 10 dp at 480 dpi gives 30 px, while 1.5 dp
        // at 240 dpi gives 2.25, cut to 2.
        return (int) (dp * (dpi / 160f));
    }

    public static Point getScreenSize(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics of the default display; x holds the width and y the height, in pixels.
        display.getMetrics(metrics);
        Point size = new Point();
        size.y = metrics.heightPixels;
        size.x = metrics.widthPixels;
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Platform dimension looked up by name; getIdentifier gives 0 when it does not exist, and
        // the result then stays 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    public static CharSequence highlightKeyword(Context context, String string, String keyword) {

        // Null or empty inputs return the text unchanged, without spans.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(string)) {
            return string;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(string);

        int start = string.indexOf(keyword);
        while (start != -1) {
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.idg_theme_color)),
                    start, start + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Search resumes after the end of the last match, so matches are case-sensitive and
            // never overlap: keyword aa marks two spans in aaaa but only one in aaa.
            start = string.indexOf(keyword, start + keyword.length());
        }

        return builder;
    }

    public static CharSequence highlightKeywordDefaultColor(String string, String keyword) {

        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(string)) {
            return string;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(string);

        int start = string.indexOf(keyword);
        while (start != -1) {
            // Same as highlightKeyword but with a fixed opaque color instead of the theme color
            // resource, so no Context is needed.
            builder.setSpan(new ForegroundColorSpan(0xff0073bd),
                    start, start + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = string.indexOf(keyword, start + keyword.length());
        }

        return builder;
    }
    
    /**
     * 注意：短格式的颜色值将按位重复扩展为完整格式<br/>
     * ex：#FFF<br/>
     * =>  #FFFFFF
     * @param color 16进制颜色值
     * @return color int格式的颜色值
     */
    public static int parseHexColor(String color) {
        // Only four or five character values, #RGB or #ARGB, are expanded, e.g. #8abc becomes
        // #88aabbcc; other strings, six and eight digit forms included, reach Color.parseColor
        // unchanged, which throws IllegalArgumentException on formats it does not accept.
        if (color.startsWith("#") && (color.length() == 4 || color.length() == 5)) {
            int startIndex = 1;
            int len = color.length() - startIndex;
            char[] rgbTable = new char[len];
            color.getChars(startIndex, color.length(), rgbTable, 0);
            StringBuilder builder = new StringBuilder("#");
            for (int i=0; i<len; ++i) {
                char cha = rgbTable[i];
                builder.append(cha).append(cha);
            }
            color = builder.toString();
        }

        return Color.parseColor(color);
    }

    public final static int emptyFlag = 0;

    static {
        Resources resources = WhistleApplication.instance.getResources();
        resources.getColor(R.color.idg_theme_color);
    }
}
