/*
 * Gathers static helpers that other classes call from many places. They cover lenient org.json
 * readers and writers, a builder of timestamped signed request parameters, SVG attribute,
 * number-list and transform parsing, scroll-edge checks for list, recycler, web and scroll views,
 * date bucketing, a two-pass weighted bitmap blur, an RC4 byte transform, and small file,
 * preference, widget and unit helpers. The methods keep no state of their own; what they share are
 * process-wide singletons such as the application instance, AppConfig.instance and the cache
 * singletons, some of which are created here on first use. A few helpers call each other: putValue
 * hands lists to putListToJSONObject, which calls putValue back with the finished JSONArray, and
 * parseSvgTransform reads every argument list through parsePathData.
 */
package app.storage;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.cache.CacheManager;
import app.cache.store.CacheStore;
import app.cache.store.CacheStoreImpl;
import app.common.widget.svg.PathData;
import app.database.AppConfig;
import app.database.GlobalPrefs;
import app.util.CardAddClickListener;
import app.util.DownloadCallback;
import app.util.FileDownloader;
import app.util.HmacSigner;
import app.util.JsonConvertible;
import app.util.NoopClickListener;
import app.util.PopupDismissListener;

import app.util.device.Rc4State;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.TimeUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CardView.CardView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.common.widget.appWidget.CourseWidget;
import com.prirarix.whistle.common.widget.appWidget.WidgetHelper;

import kotlin.Result;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.UUID;

/**
 * 杂类的工具方法
 */
public final class MiscUtilsKt {
    /**
     * Looks the attribute up by local name through getAttributeValue, so a missing attribute
     * yields defaultValue. A trailing "px" is cut off before parsing, so "12.5px" gives 12.5; any
     * other suffix reaches Float.parseFloat unchanged and throws NumberFormatException to the
     * caller.
     */
    public static Float getFloatAttr(String name, org.xml.sax.Attributes attributes, Float defaultValue) {
        String attributeValue = getAttributeValue(name, attributes);
        if (attributeValue == null) {
            return defaultValue;
        }
        if (attributeValue.endsWith("px")) {
            attributeValue = attributeValue.substring(0, attributeValue.length() - 2);
        }
        return Float.valueOf(Float.parseFloat(attributeValue));
    }

    /**
     * Returns defaultValue for a null object, a missing key, or a value that getInt rejects; in
     * that last case the JSONException is printed and swallowed.
     */
    public static int optInt(JSONObject json, String key, int defaultValue) {
        if (json == null || !json.has(key)) {
            return defaultValue;
        }
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * A missing key gives null rather than an empty array, and a value that is not an array makes
     * getJSONArray throw, which also ends in null. json must not be null, because has() is called
     * on it directly.
     */
    public static JSONArray optJSONArray(JSONObject json, String key) {
        JSONArray jsonArray;
        try {
            if (!json.has(key)) {
                jsonArray = null;
            } else {
                jsonArray = json.getJSONArray(key);
                if (jsonArray == null) {
                    return new JSONArray();
                }
            }
            return jsonArray;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike optJSONArray this accepts a null object; a null object, a missing key and a value
     * that is not an object all come back as null.
     */
    public static JSONObject optJSONObject(JSONObject json, String key) {
        if (json != null) {
            try {
                if (json.has(key)) {
                    return json.getJSONObject(key);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the array under key into a list, converting JSONObject elements through the public
     * static CREATOR field of cls, which is found by reflection. An absent key, JSON null or a
     * null object give an empty list; a present value that is not a JSONArray throws
     * RuntimeException.
     */
    public static <T> ArrayList<T> optParcelableList(JSONObject json, String key, Class<T> cls) {
        ArrayList list = new ArrayList();
        Object value = null;
        if (json != null) {
            try {
                if (json.has(key)) {
                    value = json.get(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (value != null && value != JSONObject.NULL) {
            if (value instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) value;
                int length = jsonArray.length();
                // An empty array returns the empty list before any reflection is attempted.
                if (length <= 0) {
                    return list;
                }
                JsonConvertible.JsonCreator jsonCreator = null;
                // If cls has no readable CREATOR, each reflection failure is printed and
                // jsonCreator stays null, so the loop below adds the raw elements unchanged.
                try {
                    jsonCreator = (JsonConvertible.JsonCreator) cls.getField("CREATOR").get(null);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < length; i++) {
                    Object item = null;
                    try {
                        item = jsonArray.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (item != null) {
                        // Elements that are not JSONObject, such as strings, numbers or nested
                        // arrays, are added as they are even when a creator exists, so the list
                        // can mix types. An element whose creator returns null or throws
                        // IllegalArgumentException is dropped.
                        if (jsonCreator == null || !(item instanceof JSONObject)) {
                            list.add(item);
                        } else {
                            try {
                                Object created = jsonCreator.createFromJsonObject((JSONObject) item);
                                if (created != null) {
                                    list.add(created);
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return list;
            }
            throw new RuntimeException("Key(" + key + ") in jsonObj is not a kind of JSONOArray, which is the class of " + value.getClass().getName());
        }
        return list;
    }

    /**
     * Builds the parameter map for a signed request: a dashless random UUID as nonce, a timestamp
     * aligned to a stored server time when there is one, a string of all the time inputs, a fixed
     * version, a random key under "a", and "sign". The signature covers only the query, timestamp
     * and nonce; the other entries are not part of the signed text.
     */
    public static Map<String, String> buildSignedParams(String query) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("nonce", nonce);
        Context context = WhistleApplication.instance;
        // Creates the shared AppConfig from the application context on first use, so the stored
        // clock values can be read.
        if (AppConfig.instance == null) {
            AppConfig.instance = new AppConfig(context.getApplicationContext());
        }
        AppConfig appConfig = AppConfig.instance;
        // Both stored values default to 0, and a server time of 0 or less means none was saved.
        long serverTimestamp = appConfig.prefs.getLong("server_timestamp", 0L);
        // Elapsed time since boot, in seconds. Example: server_timestamp 1000000 saved when
        // system_clock_timestamp was 500, with elapsed now 800, gives 1000300. An elapsed value
        // smaller than the saved one, as after a reboot, falls back to local wall-clock seconds.
        long elapsedSeconds = SystemClock.elapsedRealtime() / 1000;
        long clockTimestamp = appConfig.prefs.getLong("system_clock_timestamp", 0L);
        long localSeconds = System.currentTimeMillis() / 1000;
        // the stored server time advanced by the time elapsed since it was saved, else the local time
        long timestamp = (serverTimestamp <= 0 || elapsedSeconds < clockTimestamp) ? localSeconds : ((elapsedSeconds - clockTimestamp) + serverTimestamp);
        // Joins the five inputs with '-' in the order server, elapsed, saved clock, local, chosen;
        // for the example above this gives "1000000-800-500-5000-1000300" when local time is 5000.
        String localTimestamp = serverTimestamp + "-" + elapsedSeconds + "-" + clockTimestamp + "-" + localSeconds + "-" + timestamp;
        params.put("timestamp", timestamp + "");
        params.put("local_timestamp", localTimestamp);
        params.put("version", "0.1.0");
        String key;
        SecureRandom random = new SecureRandom();
        // Each attempt picks a total length of 7 to 12 and a symbol count of 1 to 12, redrawing
        // the count until it fits. For example, a total of 9 with 3 symbols gives 6 random
        // alphanumerics plus 3 symbols.
        do {
            int totalLength = randomInt(7, 12);
            int symbolCount = randomInt(1, 12);
            while (symbolCount > totalLength) {
                symbolCount = randomInt(1, 12);
            }
            int letterCount = totalLength - symbolCount;
            ArrayList chars = new ArrayList();
            List letters = Arrays.asList("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".split(""));
            Collections.shuffle(letters, random);
            // Letters are drawn with replacement, so characters can repeat.
            for (int i = 0; i < letterCount; i++) {
                chars.add((String) letters.get(random.nextInt(letters.size())));
            }
            List symbols = Arrays.asList("~;<@#:>%^".split(""));
            Collections.shuffle(symbols, random);
            for (int i = 0; i < symbolCount; i++) {
                chars.add((String) symbols.get(random.nextInt(symbols.size())));
            }
            // The final shuffle spreads the symbols among the letters instead of leaving them all
            // at the end.
            Collections.shuffle(chars, random);
            StringBuilder sb = new StringBuilder();
            Iterator it = chars.iterator();
            while (it.hasNext()) {
                sb.append((String) it.next());
            }
            key = sb.toString();
        } while (!key.matches("^(?=.*[~;<@#:>%^].*).{7,12}$"));
        // The key is stored before the substitution below, so "a" carries the unsubstituted key
        // while the signature is computed with the substituted one.
        params.put("a", key);
        char[] charArray = key.toCharArray();
        if (charArray.length >= 2) {
            // every second character is substituted through the lookup table
            for (int i = 1; i < charArray.length; i += 2) {
                // The character code modulo 128 picks the replacement from the table. Only odd
                // positions change, so a 9-character key has positions 1, 3, 5 and 7 replaced.
                charArray[i] = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK6MFlsZVUZkfIqXK34Yp9feL+RQBwc5SpFDV7UlTyTk+H/1dp6rQ+R8jtv4JIODGZO4B0C/dVjSKdbiQKMGskcCAwEAAQ==".charAt(charArray[i] % 128);
            }
            key = String.valueOf(charArray);
        }
        // The query is used exactly as the caller passed it, so its ordering and encoding are
        // whatever the caller supplied.
        String content = query + "&timestamp=" + timestamp + "&nonce=" + nonce;
        try {
            // If signing throws, "sign" is set to an empty string instead of failing the call, so
            // the map always holds all six keys.
            params.put("sign", HmacSigner.hmacSha256Hex(content, key));
        } catch (Exception e) {
            e.printStackTrace();
            params.put("sign", "");
        }
        return params;
    }

    /**
     * Scans linearly, comparing local names only; the first match wins and null means absent.
     * attributes must not be null.
     */
    public static String getAttributeValue(String name, org.xml.sax.Attributes attributes) {
        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            if (attributes.getLocalName(i).equals(name)) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    /**
     * Returns null for a null object, a missing key or a failed getString; otherwise it returns
     * the stored string.
     */
    public static String optNonNullString(JSONObject json, String key) {
        if (json == null || !json.has(key)) {
            return null;
        }
        try {
            String value = json.getString(key);
            if (value == null) {
                return null;
            }
            if (value == JSONObject.NULL) {
                return null;
            }
            return value;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sorts a millisecond epoch time into a display bucket by testing it against boundaries
     * counted back from now: future, today, this week, this month, last month, older. Zero means
     * no time and gives DEFAULT. The tests run from the newest boundary to the oldest, so each
     * later test only sees times older than every earlier boundary.
     */
    public static TimeUtils.TimeSortedType getTimeSortedType(long time) {
        if (time == 0) {
            return TimeUtils.TimeSortedType.DEFAULT;
        }
        long currentTimeMillis = System.currentTimeMillis();
        Date now = new Date(currentTimeMillis);
        Date target = new Date(time);
        if (target.after(now)) {
            // A time at most 60 s ahead counts as today: 30000 ms ahead gives TODAY, while 90000
            // ms ahead gives FUTURE.
            return Math.abs(time - currentTimeMillis) > 60000 ? TimeUtils.TimeSortedType.FUTURE : TimeUtils.TimeSortedType.TODAY;
        }
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTimeInMillis(System.currentTimeMillis());
        // Fields 11 to 14 are hour of day, minute, second and millisecond, so this Calendar holds
        // local midnight today.
        todayStart.set(11, 0);
        todayStart.set(12, 0);
        todayStart.set(13, 0);
        todayStart.set(14, 0);
        if (time - todayStart.getTimeInMillis() > 0) {
            return TimeUtils.TimeSortedType.TODAY;
        }
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(target);
        Calendar weekStart = Calendar.getInstance();
        weekStart.setTime(now);
        // Field 7 is day of week and 1 is Sunday. Stepping a Sunday back one day makes set(7, 2)
        // land on the Monday before it, so weeks run from Monday to Sunday.
        if (weekStart.get(7) == 1) {
            weekStart.setTimeInMillis(now.getTime() - 86400000);
        }
        weekStart.set(7, 2);
        weekStart.set(10, 0);
        weekStart.set(11, 0);
        weekStart.set(12, 0);
        weekStart.set(13, 0);
        if (targetCalendar.after(weekStart)) {
            return TimeUtils.TimeSortedType.CURRENT_WEEK;
        }
        Calendar monthStart = Calendar.getInstance();
        monthStart.setTime(now);
        // Fields 1 and 2 are year and month, so this is 00:00:00 on the first day of the current
        // month. A time after it that failed the week test is earlier in this month.
        monthStart.set(monthStart.get(1), monthStart.get(2), 1, 0, 0, 0);
        if (targetCalendar.after(monthStart)) {
            return TimeUtils.TimeSortedType.CURRENT_MONTH_EARLY_STAGE;
        }
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        int month = nowCalendar.get(2);
        int year = nowCalendar.get(1);
        int targetMonth = targetCalendar.get(2);
        // Counts whole months as year*12 + month. If now is January of year Y (month 0) and the
        // target is December of Y-1 (month 11), the result is 12Y + 0 - 11 - 12(Y-1) = 1.
        int monthDiff = (year * 12) + month + ((-targetMonth) - (targetCalendar.get(1) * 12));
        if (monthDiff == 1) {
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(System.currentTimeMillis());
            int dayOfWeek = current.get(7);
            Calendar weekBegin = Calendar.getInstance();
            Calendar weekEnd = Calendar.getInstance();
            // On a Sunday the current week is the seven days ending at 23:59:59 today. On other
            // days it begins on Monday at the current time of day and ends one second short of
            // seven days later.
            if (current.get(7) == 1) {
                Calendar sunday = Calendar.getInstance();
                sunday.setTime(current.getTime());
                sunday.set(10, 23);
                sunday.set(12, 59);
                sunday.set(13, 59);
                weekBegin.setTimeInMillis((sunday.getTimeInMillis() - 604800000) + 1000);
                weekEnd = sunday;
            } else {
                weekBegin.setTimeInMillis(current.getTimeInMillis() - ((dayOfWeek - 2) * 86400000));
                weekEnd.setTimeInMillis((weekBegin.getTimeInMillis() + 604800000) - 1000);
            }
            // LAST_MONTH_EARLY_STAGE applies only when the current week begins in an earlier month
            // and today is in the week's end month, meaning this week straddles the month change.
            // Otherwise a time from last month is LAST_MONTH.
            return ((weekBegin.get(2) != weekEnd.get(2)) & (current.get(2) == weekEnd.get(2))) ? TimeUtils.TimeSortedType.LAST_MONTH_EARLY_STAGE : TimeUtils.TimeSortedType.LAST_MONTH;
        } else if (monthDiff >= 2) {
            return TimeUtils.TimeSortedType.BEFORE_LAST_MONTH;
        } else {
            return TimeUtils.TimeSortedType.DEFAULT;
        }
    }

    /**
     * Returns [width, height] in pixels, read from the application context's display metrics.
     */
    public static int[] getScreenSize() {
        return new int[]{WhistleApplication.instance.getApplicationContext().getResources().getDisplayMetrics().widthPixels, WhistleApplication.instance.getApplicationContext().getResources().getDisplayMetrics().heightPixels};
    }

    public static <V> boolean isListEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Returns false when the package manager throws NameNotFoundException for the name.
     */
    public static boolean isPackageInstalled(Application application, String packageName) {
        try {
            return application.getPackageManager().getPackageInfo(packageName, 64) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only for content URIs whose authority is exactly "media", the media store's authority.
     * Document or file-provider URIs fail the check.
     */
    public static boolean isMediaContentUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Decides for each view type whether the end of the content is reached. The order of the type
     * tests matters: AbsListView, RecyclerView and WebView are all ViewGroup subclasses, so they
     * must be tested before the generic ViewGroup branch. offset is used only by the WebView test.
     */
    public static boolean isScrolledToBottom(View view, int offset) {
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            // A list is at the bottom when its last adapter position is visible and its last
            // child's bottom lies inside the measured height. A list with no adapter or no
            // children never counts as at the bottom.
            if (absListView == null || absListView.getAdapter() == null || absListView.getChildCount() <= 0 || absListView.getLastVisiblePosition() != absListView.getAdapter().getCount() - 1 || absListView.getChildAt(absListView.getChildCount() - 1).getBottom() > absListView.getMeasuredHeight()) {
                return false;
            }
            return true;
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            // An empty or unmanaged RecyclerView is reported as not at the bottom, whereas
            // isScrolledToTop reports the same state as at the top.
            if (recyclerView == null || recyclerView.getLayoutManager() == null || recyclerView.getLayoutManager().getItemCount() == 0) {
                return false;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                View childAt = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                // A last child shorter than the list can be fully visible, so being on the last
                // completely visible position decides. A child at least as tall as the list never
                // becomes completely visible, so the downward scroll check is used for it instead.
                if (childAt == null || childAt.getMeasuredHeight() < recyclerView.getMeasuredHeight()) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    return linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() + -1?true:false;
                }
                return !ViewCompat.canScrollVertically(recyclerView, 1);
            } else if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
                return false;
            } else {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Each span reports its own last fully visible position, and reaching the final
                // item in any one span counts as the bottom.
                int[] lastPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions((int[]) null);
                int itemCount = staggeredGridLayoutManager.getItemCount();
                for (int position : lastPositions) {
                    if (position == itemCount - 1) {
                        return true;
                    }
                }
                return false;
            }
        } else if (view instanceof WebView) {
            WebView webView = (WebView) view;
            if (webView != null) {
                // The unscaled content height is multiplied by the scale before it is compared
                // with the visible bottom. The bottom zone is 2*offset pixels deep, so offset 10
                // accepts anything within 20 pixels of the end.
                if (((((float) webView.getContentHeight()) * webView.getScale()) - ((float) (webView.getHeight() + webView.getScrollY()))) - ((float) (offset * 2)) <= 0.0f) {
                    return true;
                }
            }
            return false;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // For other containers, such as a scroll view, the first child is taken as the
            // content. The view is at the bottom when that child's height fits within scrollY plus
            // the visible height.
            View firstChild = viewGroup.getChildAt(0);
            if (firstChild == null) {
                return false;
            }
            if (firstChild.getMeasuredHeight() <= viewGroup.getScrollY() + viewGroup.getHeight()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Mirrors isScrolledToBottom for the top edge, except that an empty or unmanaged RecyclerView
     * counts as at the top. Any other view is at the top when its scrollY is within 2*offset of
     * zero, so offset 5 accepts scrollY up to 10; a null view never is.
     */
    public static boolean isScrolledToTop(View view, int offset) {
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            if (absListView != null) {
                // top is the first child's distance below the padding. A list with no children
                // uses 0 and so counts as at the top when its first visible position is 0.
                int top = absListView.getChildCount() > 0 ? absListView.getChildAt(0).getTop() - absListView.getPaddingTop() : 0;
                if (absListView.getFirstVisiblePosition() == 0 && top == 0) {
                    return true;
                }
            }
            return false;
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null || layoutManager.getItemCount() == 0) {
                    return true;
                }
                int firstTop = 0;
                if (recyclerView.getChildCount() > 0) {
                    View childAt = recyclerView.getChildAt(0);
                    // A first child at least as tall as the list can never be completely visible,
                    // so the upward scroll check decides instead.
                    if (childAt != null && childAt.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                        return !ViewCompat.canScrollVertically(recyclerView, -1);
                    }
                    View firstChild = recyclerView.getChildAt(0);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                    // The first child's top minus its margin, decoration inset and list padding is
                    // 0 only when the first row sits flush with the top. If the reflective read
                    // fails, the inset is left out of the sum.
                    firstTop = firstChild.getTop() - layoutParams.topMargin;
                    try {
                        // item decoration insets are only reachable through reflection
                        Field declaredField = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
                        declaredField.setAccessible(true);
                        firstTop -= ((Rect) declaredField.get(layoutParams)).top;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    firstTop -= recyclerView.getPaddingTop();
                }
                if (layoutManager instanceof LinearLayoutManager) {
                    // A result below 1 includes -1, which is returned when no item is completely
                    // visible; firstTop == 0 still requires the first row to be flush.
                    if (((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() < 1 && firstTop == 0) {
                        return true;
                    }
                    return false;
                } else if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
                    return false;
                } else {
                    // Only the first span's position is checked.
                    if (((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions((int[]) null)[0] < 1 && firstTop == 0) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        } else if (view == null || Math.abs(view.getScrollY()) > offset * 2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Java form of a Kotlin joinToString with default arguments. Each set bit in defaultsMask
     * replaces one argument with its default: 1 separator ", ", 2 prefix "", 4 postfix "", 8 limit
     * -1 meaning unlimited, 16 truncated "...", 32 no transform. Values passed for masked
     * arguments are ignored, and unmasked null arguments fail checkNotNullParameter.
     */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int defaultsMask) {
        if ((defaultsMask & 1) != 0) {
            separator = ", ";
        }
        if ((defaultsMask & 2) != 0) {
            prefix = "";
        }
        if ((defaultsMask & 4) != 0) {
            postfix = "";
        }
        if ((defaultsMask & 8) != 0) {
            limit = -1;
        }
        CharSequence truncatedText = (defaultsMask & 16) != 0 ? "..." : truncated;
        Function1 transformer = (defaultsMask & 32) != 0 ? null : transform;
        Intrinsics.checkNotNullParameter(iterable, "$this$joinToString");
        Intrinsics.checkNotNullParameter(separator, "separator");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        Intrinsics.checkNotNullParameter(postfix, "postfix");
        Intrinsics.checkNotNullParameter(truncatedText, "truncated");
        StringBuilder sb = new StringBuilder();
        Intrinsics.checkNotNullParameter(iterable, "$this$joinTo");
        Intrinsics.checkNotNullParameter(sb, "buffer");
        Intrinsics.checkNotNullParameter(separator, "separator");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        Intrinsics.checkNotNullParameter(postfix, "postfix");
        Intrinsics.checkNotNullParameter(truncatedText, "truncated");
        sb.append(prefix);
        int count = 0;
        // The separator is appended before the limit test, so the truncation marker follows a
        // separator: [a, b, c] with limit 2 gives "a, b, ...".
        for (Object element : iterable) {
            count++;
            if (count > 1) {
                sb.append(separator);
            }
            if (limit >= 0 && count > limit) {
                break;
            }
            Intrinsics.checkNotNullParameter(sb, "$this$appendElement");
            if (transformer != null) {
                sb.append((CharSequence) transformer.invoke(element));
            } else if (element != null ? element instanceof CharSequence : true) {
                sb.append((CharSequence) element);
            } else if (element instanceof Character) {
                sb.append(((Character) element).charValue());
            } else {
                sb.append((CharSequence) String.valueOf(element));
            }
        }
        if (limit >= 0 && count > limit) {
            sb.append(truncatedText);
        }
        sb.append(postfix);
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "joinTo(StringBuilder(), …ed, transform).toString()");
        return result;
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone. Null or
     * empty text and any parse failure give null.
     */
    public static Date parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the numbers of an SVG path or transform argument list up to the next command letter or ')'.
     */
    public static PathData parsePathData(String text) {
        int length = text.length();
        ArrayList<Float> list = new ArrayList<>();
        // The character right after a space or comma is skipped, so a sign placed there starts the
        // next number instead of splitting again. For example, "10,-5)" yields [10, -5] and stops
        // at index 5.
        boolean skipNext = false;
        int start = 0;
        // Index 0 is never examined, so a leading sign or digit cannot end an empty token.
        for (int i = 1; i < length; i++) {
            if (skipNext) {
                skipNext = false;
            } else {
                char charAt = text.charAt(i);
                switch (charAt) {
                    case '\t':
                    case '\n':
                    case ' ':
                    case ',':
                    case '-': {
                        String number = text.substring(start, i);
                        if (number.trim().length() > 0) {
                            list.add(Float.valueOf(Float.parseFloat(number)));
                            // A '-' ends the previous number and begins the next one, so "1-2"
                            // reads as 1 and -2.
                            if (charAt == '-') {
                                start = i;
                            } else {
                                start = i + 1;
                                skipNext = true;
                            }
                        } else {
                            // A separator after an empty token only moves start forward one place,
                            // so runs of separators are stepped over one at a time.
                            start++;
                        }
                        break;
                    }
                    case ')':
                    case 'A':
                    case 'C':
                    case 'H':
                    case 'L':
                    case 'M':
                    case 'Q':
                    case 'S':
                    case 'T':
                    case 'V':
                    case 'Z':
                    case 'a':
                    case 'c':
                    case 'h':
                    case 'l':
                    case 'm':
                    case 'q':
                    case 's':
                    case 't':
                    case 'v':
                    case 'z': {
                        String number = text.substring(start, i);
                        if (number.trim().length() > 0) {
                            list.add(Float.valueOf(Float.parseFloat(number)));
                        }
                        // The returned index points at the command letter or ')', leaving that
                        // character for the caller to read next.
                        return new PathData(list, i);
                    }
                    default:
                        break;
                }
            }
        }
        // When no terminator was found, whatever remains is parsed as one last number. A parse
        // failure drops it silently, and the index reported is the text length.
        String rest = text.substring(start);
        if (rest.length() > 0) {
            try {
                list.add(Float.valueOf(Float.parseFloat(rest)));
            } catch (NumberFormatException unused) {
            }
            start = text.length();
        }
        return new PathData(list, start);
    }

    /**
     * Writes a List under key as a JSONArray. JsonConvertible items become their JSON objects, and
     * every other item is stored as its toString() text, so numbers arrive as strings. A null list
     * prints a message and returns false without touching json.
     */
    public static boolean putListToJSONObject(JSONObject json, String key, List list) {
        if (list == null) {
            System.out.println("putArrayListToJSONObject   list is null!");
            return false;
        }
        JSONArray jsonArray = new JSONArray();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            jsonArray.put(next instanceof JsonConvertible ? ((JsonConvertible) next).toJSONObject() : next.toString());
        }
        // putValue receives a JSONArray, which is not a java.util.List, so it stores the array
        // directly instead of recursing back here.
        return putValue(json, key, jsonArray);
    }

    /**
     * Returns a path to a fixed-name directory under the app's internal files directory, creating
     * the directory if it is missing. Creation failures are ignored, so the returned path may not
     * exist; callers get the same string either way.
     */
    public static String getHiddenDataDir(Context context) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + ".7934039a7252be16";
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        } catch (Exception unused) {
        }
        return path;
    }

    /**
     * Returns false for a null object or when put throws; otherwise the value is stored and true
     * is returned.
     */
    public static final boolean putBoolean(JSONObject json, String key, Boolean value) {
        if (json == null) {
            return false;
        }
        try {
            json.put(key, value);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lists go to putListToJSONObject, JsonConvertible values are stored as their toJSONObject()
     * result, and anything else is stored as it is. Unlike putBoolean, this requires json to be
     * non-null.
     */
    public static final boolean putValue(JSONObject json, String key, Object value) {
        if (value instanceof List) {
            return putListToJSONObject(json, key, (List) value);
        }
        Object converted = value instanceof JsonConvertible ? ((JsonConvertible) value).toJSONObject() : value;
        try {
            json.put(key, converted);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null object or a null value makes this a no-op, so any existing entry for key stays as it
     * was.
     */
    public static void putString(JSONObject json, String key, String value) {
        if (json != null && value != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both bounds are inclusive: nextInt(max - min + 1) yields 0..max-min, so randomInt(7, 12)
     * returns 7 to 12. If max is below min the bound is not positive, and nextInt rejects it with
     * IllegalArgumentException.
     */
    public static int randomInt(int min, int max) {
        int range = max - min;
        return new SecureRandom().nextInt(range + 1) + min;
    }

    /**
     * Turns one SVG transform function into an Android Matrix. It chooses a branch by the leading
     * keyword and reads the numbers after '(' with parsePathData. Unknown keywords, and argument
     * lists without enough numbers, give null; text after the first ')' is ignored.
     */
    public static Matrix parseSvgTransform(String transform) {
        Matrix matrix;
        if (transform.startsWith("matrix(")) {
            PathData data = parsePathData(transform.substring(7));
            if (data.values.size() != 6) {
                return null;
            }
            Matrix valuesMatrix = new Matrix();
            // SVG matrix(a b c d e f) becomes the row-major values [a c e; b d f; 0 0 1], so
            // values 0, 2 and 4 fill the first row and 1, 3 and 5 the second. Exactly six numbers
            // are required.
            valuesMatrix.setValues(new float[]{data.values.get(0).floatValue(), data.values.get(2).floatValue(), data.values.get(4).floatValue(), data.values.get(1).floatValue(), data.values.get(3).floatValue(), data.values.get(5).floatValue(), 0.0f, 0.0f, 1.0f});
            return valuesMatrix;
        } else if (transform.startsWith("translate(")) {
            PathData data = parsePathData(transform.substring(10));
            if (data.values.size() <= 0) {
                return null;
            }
            float dx = data.values.get(0).floatValue();
            // With one number the translation is along x only; with two it sets both axes.
            float dy = data.values.size() > 1 ? data.values.get(1).floatValue() : 0.0f;
            matrix = new Matrix();
            matrix.postTranslate(dx, dy);
            return matrix;
        } else if (transform.startsWith("scale(")) {
            PathData data = parsePathData(transform.substring(6));
            if (data.values.size() <= 0) {
                return null;
            }
            float sx = data.values.get(0).floatValue();
            // A single number scales both axes equally, so scale(2) doubles both x and y.
            float sy = data.values.size() > 1 ? data.values.get(1).floatValue() : sx;
            matrix = new Matrix();
            matrix.postScale(sx, sy);
            return matrix;
        } else if (transform.startsWith("skewX(")) {
            PathData data = parsePathData(transform.substring(6));
            if (data.values.size() <= 0) {
                return null;
            }
            float angle = data.values.get(0).floatValue();
            matrix = new Matrix();
            // The angle is in degrees and Matrix takes the tangent as the skew factor, so
            // skewX(45) gives a factor of about 1.
            matrix.postSkew((float) Math.tan(Math.toRadians((double) angle)), 0.0f);
            return matrix;
        } else if (transform.startsWith("skewY(")) {
            PathData data = parsePathData(transform.substring(6));
            if (data.values.size() <= 0) {
                return null;
            }
            float angle = data.values.get(0).floatValue();
            matrix = new Matrix();
            matrix.postSkew(0.0f, (float) Math.tan(Math.toRadians((double) angle)));
            return matrix;
        } else if (!transform.startsWith("rotate(")) {
            return null;
        } else {
            PathData data = parsePathData(transform.substring(7));
            if (data.values.size() <= 0) {
                return null;
            }
            float degrees = data.values.get(0).floatValue();
            // The centre is used only when at least three numbers are present; with one or two the
            // rotation is about the origin. The centre is moved to the origin, the matrix rotates,
            // and the centre is moved back.
            float centerX = data.values.size() > 2 ? data.values.get(1).floatValue() : 0.0f;
            float centerY = data.values.size() > 2 ? data.values.get(2).floatValue() : 0.0f;
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.postTranslate(-centerX, -centerY);
            rotateMatrix.postRotate(degrees);
            rotateMatrix.postTranslate(centerX, centerY);
            return rotateMatrix;
        }
    }

    /**
     * Scrolls vertically by dy pixels using each type's own call. RecyclerView moves at once,
     * ScrollView animates, and AbsListView is given distance dy with duration 0. Any other view
     * first tries a smoothScrollBy method by reflection.
     */
    public static void scrollViewBy(View view, int dy) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollBy(0, dy);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).smoothScrollBy(0, dy);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).smoothScrollBy(dy, 0);
        } else {
            // The lookup searches only the view's own class; any failure in lookup or invocation
            // falls back to an immediate scrollBy.
            try {
                view.getClass().getDeclaredMethod("smoothScrollBy", new Class[]{Integer.class, Integer.class}).invoke(view, new Object[]{0, Integer.valueOf(dy)});
            } catch (Exception unused) {
                view.scrollBy(0, dy);
            }
        }
    }

    /**
     * Returns the process-wide CacheStoreImpl; the first call creates the CacheManager from this
     * context and name, then the store. Later calls return the same store whatever context or name
     * they pass. A null context always gives null, even after a store exists.
     */
    public static CacheStore getCacheInstance(Context context, String name) {
        if (context == null) {
            return null;
        }
        if (CacheStoreImpl.instance == null) {
            CacheManager cacheManager;
            // The manager is created under a lock on its class, so concurrent callers share one
            // CacheManager.
            synchronized (CacheManager.class) {
                if (CacheManager.instance == null) {
                    CacheManager.instance = new CacheManager(context, name);
                }
                cacheManager = CacheManager.instance;
            }
            // The manager is assigned to CacheStoreImpl before the store is created.
            CacheStoreImpl.manager = cacheManager;
            CacheStoreImpl.instance = new CacheStoreImpl();
        }
        return CacheStoreImpl.instance;
    }

    /**
     * Adds a window flag and clears translucent status so that the colour set here shows. The
     * colour is color darkened by blendColorWithAlpha with alpha.
     */
    public static void setTransparentStatusBar(Activity activity, @ColorInt int color, int alpha) {
        activity.getWindow().addFlags(Integer.MIN_VALUE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(blendColorWithAlpha(color, alpha));
    }

    /**
     * Exactly one of the two views shows: 0 and 8 are View.VISIBLE and View.GONE. With courses,
     * the list is visible and the content container is gone; without them, the reverse.
     */
    public static void setCourseWidgetVisibility(RemoteViews remoteViews, boolean hasCourse) {
        remoteViews.setViewVisibility(R.id.list_course, hasCourse ? 0 : 8);
        remoteViews.setViewVisibility(R.id.content_container, hasCourse ? 8 : 0);
    }

    /**
     * Writes content to path with the platform default charset, replacing any existing file.
     * Returns true after flush and close, false if opening, writing or flushing throws an
     * Exception; other throwables are rethrown. Both writers are closed on every path, and closing
     * the buffered writer already closes the file writer. Parent directories are not created.
     */
    public static boolean writeFile(String path, String content) {
        BufferedWriter bufferedWriter = null;
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(new File(path));
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (Exception e) {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception unused) {
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception unused) {
                }
            }
            return false;
        } catch (Throwable th) {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception unused) {
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception unused) {
                }
            }
            throw th;
        }
        try {
            bufferedWriter.close();
        } catch (Exception unused) {
        }
        try {
            fileWriter.close();
        } catch (Exception unused) {
        }
        return true;
    }

    /**
     * Shows a full-screen, focusable popup with appBean bound to a card that cannot be edited.
     * context must be an Activity, because the popup is shown over its decor view. Tapping the
     * root or the close icon dismisses it. The background's own listener makes it clickable, so
     * taps on it are consumed there and never reach the root.
     */
    public static void showCardPreviewPopup(Context context, AppBean appBean, int position) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.popup_card_preview, (ViewGroup) null);
        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        inflate.findViewById(R.id.rl_card_pre_root).setOnClickListener(new PopupDismissListener(popupWindow));
        inflate.findViewById(R.id.iv_card_pre_bg).setOnClickListener(new NoopClickListener());
        CardView cardView = (CardView) inflate.findViewById(R.id.cv_popup_card_pre);
        cardView.bindData(appBean);
        cardView.editable = false;
        inflate.findViewById(R.id.iv_card_pre_close).setOnClickListener(new PopupDismissListener(popupWindow));
        Button button = (Button) inflate.findViewById(R.id.btn_card_pre_add);
        // The button's text and selected state both follow isAddCard, and its listener receives
        // the button and position so it can act on them.
        button.setText(appBean.isAddCard() ? R.string.app_card_already_add : R.string.app_card_add);
        button.setSelected(appBean.isAddCard());
        button.setOnClickListener(new CardAddClickListener(500, context, appBean, button, position));
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Transforms data in place with RC4 under a fixed key and returns the same array. The
     * 256-entry state is filled with 0..255, permuted by the key schedule, and then each byte is
     * XORed with the next keystream byte. A fresh state is built on every call, so applying it
     * twice restores the input; null data gives null.
     */
    public static byte[] rc4Crypt(byte[] data) {
        if (data != null) {
            Rc4State state = new Rc4State(null);
            int index = 0;
            for (int i = 0; i < 256; i++) {
                state.sBox[i] = i;
            }
            state.positionI = 0;
            state.positionJ = 0;
            // key scheduling
            int i = 0;
            int keyIndex = 0;
            int j = 0;
            while (i < 256) {
                try {
                    char keyChar = "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK"
                            .charAt(keyIndex);
                    int[] box = state.sBox;
                    // j adds the key character and the current entry, mod 256, before the two
                    // entries swap, so the box stays a permutation of 0..255.
                    j = (keyChar + box[i] + j) % 256;
                    int swap = box[i];
                    box[i] = box[j];
                    box[j] = swap;
                    keyIndex++;
                    // The key index wraps at 256, so key characters are read cyclically across the
                    // 256 rounds.
                    keyIndex %= 256;
                    i++;
                    continue;
                } catch (Exception e) {
                    // Any exception during scheduling discards the state, which makes the method
                    // return null.
                    state = null;
                }
                break;
            }
            if (state != null) {
                if (data != null && state != null) {
                    int x = state.positionI;
                    int y = state.positionJ;
                    // Each keystream step advances x by one, adds box[x] to y, swaps the pair, and
                    // XORs box[(box[x] + box[y]) mod 256] into data[index].
                    for (; index < data.length; index++) {
                        x++;
                        x %= 256;
                        int[] box = state.sBox;
                        y = (box[x] + y) % 256;
                        int swap = box[x];
                        box[x] = box[y];
                        box[y] = swap;
                        int keyStreamIndex = (box[x] + box[y]) % 256;
                        byte original = data[index];
                        data[index] = (byte) (box[keyStreamIndex] ^ original);
                    }
                    state.positionI = x;
                    state.positionJ = y;
                } else {
                    data = null;
                }
                return data;
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the only element; throws NoSuchElementException for an empty array and
     * IllegalArgumentException for two or more elements.
     */
    public static final char singleChar(char[] chars) {
        Intrinsics.checkNotNullParameter(chars, "$this$single");
        int length = chars.length;
        if (length != 0) {
            if (length == 1) {
                return chars[0];
            }
            throw new IllegalArgumentException("Array has more than one element.");
        }
        throw new NoSuchElementException("Array is empty.");
    }

    /**
     * Reads the whole file through the platform default charset, 100 chars at a time. Any
     * exception, including a missing file, returns "", so an empty file and a failed read look the
     * same. Other throwables are rethrown after the reader is closed.
     */
    public static String readFileToString(String path) {
        InputStreamReader inputStreamReader = null;
        String content;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(path));
            char[] buffer = new char[100];
            StringBuilder sb = new StringBuilder("");
            while (true) {
                int read = inputStreamReader.read(buffer);
                if (read == -1) {
                    break;
                }
                sb.append(buffer, 0, read);
            }
            content = sb.toString();
        } catch (Exception e) {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception unused) {
                }
            }
            return "";
        } catch (Throwable th) {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception unused) {
                }
            }
            throw th;
        }
        try {
            inputStreamReader.close();
        } catch (Exception unused) {
        }
        return content;
    }

    /**
     * Any value that is not a Result.Failure passes through untouched. For a failure, its stored
     * exception is rethrown unchanged through sneakyThrow, so checked exceptions escape without
     * being wrapped or declared.
     */
    public static final void throwOnFailure(Object result) {
        try {
            if (result instanceof Result.Failure) {
                throw ((Result.Failure) result).exception;
            }
        } catch (Throwable th) {
            // The throw inside the try lands in this catch, which routes it through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call, and the
     * number goes into the tel: URI as given. startActivity throws ActivityNotFoundException if no
     * app handles the intent.
     */
    public static void dialPhone(Activity activity, String phoneNumber) {
        activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * Sends an explicit broadcast to CourseWidget with the refresh action and
     * key_widget_no_need_loading set to true. Nothing is sent unless the global flag
     * key_widget_enable is true, and the flag defaults to false.
     */
    public static void refreshCourseWidget(Application application) {
        if (GlobalPrefs.getGlobalBoolean("key_widget_enable", false)){
            Intent intent = new Intent(application.getApplicationContext(), CourseWidget.class);
            intent.setAction("com.course.action_widget_course_refresh");
            intent.putExtra("key_widget_no_need_loading", true);
            application.sendBroadcast(intent);
        }
    }

    /**
     * Throws IllegalArgumentException carrying message when condition is false; otherwise it does
     * nothing.
     */
    public static void checkArgument(boolean condition, @NonNull String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Layout parameters for a FrameLayout child that fills the parent's width and wraps its
     * content height.
     */
    public static final FrameLayout.LayoutParams matchWidthLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
     * density 2.75 is 27.5 + 0.5, giving 28 px. dipToPx uses the same formula, while
     * dpToPxByResources truncates instead.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Blurs with a two-pass weighted average over a window of 2*radius+1 pixels, first along rows
     * and then along columns, keeping each pixel's alpha. With canReuseInBitmap the input itself
     * is changed and must be mutable; otherwise a mutable copy is blurred and returned. A radius
     * below 1 returns null.
     */
    public static Bitmap fastBlur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        Bitmap result = canReuseInBitmap ? bitmap : bitmap.copy(bitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // div is the window size. A neighbour at distance d gets weight radius+1-d, so the weights
        // sum to (radius+1)^2; radius 1 gives weights 1, 2, 1 summing to 4.
        int div = (radius + radius) + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int[] vmin = new int[Math.max(width, height)];
        // divSum is radius+1, so divSumSquare is the total weight. dv maps every possible weighted
        // sum of one 0..255 channel to its average; for radius 1, a sum of 4*200 = 800 maps to
        // 200.
        int divSum = (div + 1) >> 1;
        int divSumSquare = divSum * divSum;
        int dvLength = divSumSquare * 256;
        int[] dv = new int[dvLength];
        for (int i = 0; i < dvLength; i++) {
            dv[i] = i / divSumSquare;
        }
        // stack is a ring of div RGB entries holding the pixels currently inside the window.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
        int r1 = radius + 1;
        int pixelIndex = 0;
        int rowOffset = 0;
        // horizontal pass
        for (int y = 0; y < height; y++) {
            // Seeds the window for x = 0 with pixels -radius..radius, clamping indices to the row
            // so that pixel 0 repeats past the left edge. The out sums hold the centre and left
            // half, the in sums the right half.
            int i = -radius;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int bInSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            while (i <= radius) {
                int pixel = pixels[Math.min(widthMax, Math.max(i, 0)) + rowOffset];
                int[] sir = stack[i + radius];
                sir[0] = (pixel & 16711680) >> 16;
                sir[1] = (pixel & 65280) >> 8;
                sir[2] = pixel & 255;
                int rbs = r1 - Math.abs(i);
                rSum += sir[0] * rbs;
                gSum += sir[1] * rbs;
                bSum += sir[2] * rbs;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
                i++;
            }
            // Each step slides the window one pixel. The sum loses the out sum, which lowers every
            // left weight by one; the leftmost entry leaves the out sum; the new right pixel joins
            // the in sum; the sum gains the in sum; and the new centre moves from the in sum to
            // the out sum.
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                reds[pixelIndex] = dv[rSum];
                greens[pixelIndex] = dv[gSum];
                blues[pixelIndex] = dv[bSum];
                int rPartial = rSum - rOutSum;
                int gPartial = gSum - gOutSum;
                int bPartial = bSum - bOutSum;
                // stackStart is the entry radius slots behind the centre, the leftmost pixel of
                // the window. It leaves now, and its slot is reused for the entering pixel.
                int[] stackStart = stack[((stackPointer - radius) + div) % div];
                int rOutNext = rOutSum - stackStart[0];
                int gOutNext = gOutSum - stackStart[1];
                int bOutNext = bOutSum - stackStart[2];
                // The clamped index of the entering pixel depends only on x, so it is computed on
                // the first row and reused for the rest.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, widthMax);
                }
                int nextPixel = pixels[vmin[x] + rowOffset];
                stackStart[0] = (nextPixel & 16711680) >> 16;
                stackStart[1] = (nextPixel & 65280) >> 8;
                stackStart[2] = nextPixel & 255;
                int rInNext = rInSum + stackStart[0];
                int gInNext = gInSum + stackStart[1];
                int bInNext = bInSum + stackStart[2];
                rSum = rPartial + rInNext;
                gSum = gPartial + gInNext;
                bSum = bPartial + bInNext;
                stackPointer = (stackPointer + 1) % div;
                int[] stackNext = stack[stackPointer % div];
                rOutSum = rOutNext + stackNext[0];
                gOutSum = gOutNext + stackNext[1];
                bOutSum = bOutNext + stackNext[2];
                rInSum = rInNext - stackNext[0];
                gInSum = gInNext - stackNext[1];
                bInSum = bInNext - stackNext[2];
                pixelIndex++;
            }
            rowOffset += width;
        }
        // vertical pass
        for (int x = 0; x < width; x++) {
            int i = -radius;
            // yp starts radius rows above the top, and max(0, yp) repeats the first row for those
            // positions. yp stops advancing at the last row, so short columns repeat that row too.
            int yp = i * width;
            int bInSum = 0;
            int gInSum = 0;
            int rInSum = 0;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            while (i <= radius) {
                int index = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = reds[index];
                sir[1] = greens[index];
                sir[2] = blues[index];
                int rbs = r1 - Math.abs(i);
                rSum += reds[index] * rbs;
                gSum += greens[index] * rbs;
                bSum += blues[index] * rbs;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
                if (i < heightMax) {
                    yp += width;
                }
                i++;
            }
            int yi = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++) {
                // Keeps the original pixel's alpha byte and replaces its colour with the averages
                // taken from the row-pass channels.
                pixels[yi] = (pixels[yi] & (-16777216)) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];
                int rPartial = rSum - rOutSum;
                int gPartial = gSum - gOutSum;
                int bPartial = bSum - bOutSum;
                int[] stackStart = stack[((stackPointer - radius) + div) % div];
                int rOutNext = rOutSum - stackStart[0];
                int gOutNext = gOutSum - stackStart[1];
                int bOutNext = bOutSum - stackStart[2];
                if (x == 0) {
                    // vmin is reused to hold the clamped row offset (a row index times width) of
                    // the entering pixel, filled while processing the first column.
                    vmin[y] = Math.min(y + r1, heightMax) * width;
                }
                int p = vmin[y] + x;
                stackStart[0] = reds[p];
                stackStart[1] = greens[p];
                stackStart[2] = blues[p];
                int rInNext = rInSum + stackStart[0];
                int gInNext = gInSum + stackStart[1];
                int bInNext = bInSum + stackStart[2];
                rSum = rPartial + rInNext;
                gSum = gPartial + gInNext;
                bSum = bPartial + bInNext;
                stackPointer = (stackPointer + 1) % div;
                int[] stackNext = stack[stackPointer];
                rOutSum = rOutNext + stackNext[0];
                gOutSum = gOutNext + stackNext[1];
                bOutSum = bOutNext + stackNext[2];
                rInSum = rInNext - stackNext[0];
                gInSum = gInNext - stackNext[1];
                bInSum = bInNext - stackNext[2];
                yi += width;
            }
        }
        // Writes the blurred pixels back into result, which is the input bitmap itself when reuse
        // was allowed.
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Creates a FileDownloader with the given arguments, prints its id, starts it right away and
     * returns it so the caller can keep a reference.
     */
    public static FileDownloader startDownloadThread(String url, String filePath, DownloadCallback downloadCallback, boolean force) {
        FileDownloader fileDownloader = new FileDownloader(url, filePath, downloadCallback, force);
        System.out.println("downloadThread" + fileDownloader.getId() + "  " + fileDownloader.toString());
        fileDownloader.start();
        return fileDownloader;
    }

    /**
     * Uses the same rounding as dpToPx.
     */
    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    public static final int dpToPxByResources(float dp, Resources resources) {
        // Unit 1 of applyDimension is dp, and the int cast truncates, so 10 dp at density 2.75
        // gives 27 here but 28 from dpToPx.
        return (int) TypedValue.applyDimension(1, dp, resources.getDisplayMetrics());
    }

    public static String urlEncodeSpecialChars(String text) {
        // Replaces '+' with %20, '*' with %2A and '.' with %2E, so "a+b*c.d" becomes
        // "a%20b%2Ac%2Ed"; all other characters are untouched.
        return text.replaceAll("\\+", "%20").replaceAll("\\*", "%2A").replaceAll("\\.", "%2E");
    }

    public static final <T> void fillWithNull(T[] array, T element, int fromIndex, int toIndex) {
        Intrinsics.checkNotNullParameter(array, "$this$fill");
        // Sets positions fromIndex up to, but not including, toIndex to null; Arrays.fill throws
        // for a reversed or out-of-range span.
        Arrays.fill((Object[]) array, fromIndex, toIndex, null);
    }

    public static String getBackgroundConfig() {
        return WhistleUtils.getExternalFilesDirPath("background");
    }

    public static FanrRefreshListView createRefreshListView(Context context) {
        // Builds a refresh list that fills its parent, with no dividers, a transparent selector,
        // and touch splitting between children turned off.
        FanrRefreshListView listView = new FanrRefreshListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDivider(null);
        listView.setMotionEventSplittingEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setSelector(R.color.transparent);
        return listView;
    }

    /**
     * month is 1-based and the current year is used. Field 2 (month) gets month-1, field 5 (day of
     * month) is set to 1, and rolling it back by one wraps to the last day without changing the
     * month, so month 2 gives 28 or 29.
     */
    public static int getDaysInMonth(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2, month - 1);
        calendar.set(5, 1);
        calendar.roll(5, -1);
        return calendar.get(5);
    }

    public static RemoteViews buildCourseEmptyRemoteViews(Context context, String wording) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_course_widget_empty);
        remoteViews.setTextViewText(R.id.empty_wording, wording);
        // Only the USER_FORBIDDEN wording gets a click action: a view intent for a fixed URI,
        // wrapped in a PendingIntent with request code 0.
        if (WidgetHelper.CourseEmptyWords.USER_FORBIDDEN.txt.equals(wording)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("exampleapp://op.example?intent="));
            remoteViews.setOnClickPendingIntent(R.id.widget_item_container, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return remoteViews;
    }

    public static boolean isSizeValid(int width, int height) {
        // Integer.MIN_VALUE in either dimension is rejected, as are widths above 512 and heights
        // above 384; 512x384 itself passes.
        return !(width == Integer.MIN_VALUE || height == Integer.MIN_VALUE || width > 512 || height > 384);
    }

    /**
     * Picks a map capacity that holds expectedSize entries under the 0.75 load factor without
     * resizing. Sizes below 3 get one more (2 gives 3); larger sizes get size/0.75 + 1 (12 gives
     * 17). From 2^30 up the result is Integer.MAX_VALUE, and negative input is returned unchanged.
     */
    public static final int growCapacity(int expectedSize) {
        if (expectedSize >= 0) {
            if (expectedSize < 3) {
                return expectedSize + 1;
            }
            if (expectedSize < 1073741824) {
                return (int) ((expectedSize / 0.75f) + 1.0f);
            }
            return Integer.MAX_VALUE;
        }
        return expectedSize;
    }

    public static double mapRange(double value, double fromMin, double fromMax, double toMin, double toMax) {
        // Maps value linearly from [fromMin, fromMax] onto [toMin, toMax], so 5 in [0, 10] maps to
        // 150 in [100, 200]. Values outside the source range extrapolate, and equal fromMin and
        // fromMax divide by zero, giving infinity or NaN.
        return (((value - fromMin) / (fromMax - fromMin)) * (toMax - toMin)) + toMin;
    }

    public static void savePrefs(Context context, String prefName, Map<String, String> map) {
        // Stores every map entry as a string in the named private preferences and commits
        // synchronously; keys that are not in map keep their values.
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        if (editor != null) {
            for (String key : map.keySet()) {
                editor.putString(key, map.get(key));
            }
            editor.commit();
        }
    }

    public static boolean isExternalStorageReady() {
        String externalStorageState = Environment.getExternalStorageState();
        // True only for a "mounted" or "mounted_ro" state with a non-null storage directory, so
        // read-only media also counts as ready.
        return externalStorageState != null && externalStorageState.length() > 0 && (externalStorageState.equals("mounted") || externalStorageState.equals("mounted_ro")) && Environment.getExternalStorageDirectory() != null;
    }

    public static double linearScaleHigh(double value) {
        // 0 stays 0; anything else becomes 194 + (value - 30) * 3.62, so 40 gives 230.2 and 30
        // gives 194.
        return value == 0.0d ? 0.0d : 194.0d + ((value - 30.0d)*3.62d);
    }

    public static int blendColorWithAlpha(@ColorInt int color, int alpha) {
        // Darkens color toward black by alpha/255 and returns it fully opaque, multiplying each
        // channel by 1 - alpha/255 and rounding. Channels 200, 100, 50 with alpha 51 use factor
        // 0.8 and give 160, 80, 40. Alpha 0 keeps the colour, 255 gives black, and the input's own
        // alpha is dropped.
        float factor = 1.0f - (((float) alpha) / 255.0f);
        return (((int) ((((float) ((color >> 16) & 255)) * factor) + 0.5d)) << 16) | -16777216 | (((int) ((((float) ((color >> 8) & 255)) * factor) + 0.5d)) << 8) | ((int) ((((float) (color & 255)) * factor) + 0.5d));
    }

    public static double linearScaleLow(double value) {
        // Same shape as linearScaleHigh: 0 stays 0, and anything else becomes 25 + (value - 8) *
        // 3, so 10 gives 31.
        return value == 0.0d ? 0.0d : 25.0d + ((value - 8.0d)*3.0d);
    }

    // rethrows a throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the original throwable
        // propagates unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(t)".
        throw (T) thrown;
    }
}
