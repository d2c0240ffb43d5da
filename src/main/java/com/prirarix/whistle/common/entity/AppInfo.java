/*
 * Models one application entry read from a server JSON object, plus a shared stand-alone entry for
 * the app center. The JSON constructor copies each key named by the KEY_ constants into public
 * fields, builds the nested Icon, Developer, Score and CustomInfo holders when their sub-objects
 * exist, and keeps the source object in allMsgJson. toJSONObject writes icon, isNew and
 * isCollection back into that same object, and CREATOR rebuilds an instance from it, so a round
 * trip keeps every key the server sent. Equality depends on appCode alone.
 */
package com.prirarix.whistle.common.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.util.AppLogger;
import app.util.JsonConvertible;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements JsonConvertible {

	/**
	 * 应用中心的单例对象
	 */
	private static final AppInfo appCenter = new AppInfo();
    /**
     * Set only by getAppCenterInfo; entries built by the constructors here leave it null.
     */
    public Bitmap appCenterBmp = null;
    private static final String TAG = "AppInfo";

	/**
	 * Refills the one shared appCenter object on every call and returns it, so every caller holds
	 * the same instance and a later call overwrites the name and bitmap seen by earlier callers.
	 * The icon is decoded from iconRes at call time and passed on with 14 dp turned into pixels,
	 * e.g. density 3.0 gives 42. Code and id are both set to "-1" and the type to APP_CENTER.
	 */
	public static AppInfo getAppCenterInfo(Context context) {
		appCenter.appCode = "-1";
		appCenter.appId = "-1";
		appCenter.appName = context.getString(R.string.title_app_center);
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), iconRes);
		appCenter.appCenterBmp = WhistleUtils.getCircleBitmapWithRadius(b, (int) (context.getResources().getDisplayMetrics().density * 14));
		appCenter.type = AppType.APP_CENTER;
		return appCenter;
	}

    /**
     * Not final: assigning another drawable id changes the icon used by later getAppCenterInfo
     * calls.
     */
    public static int iconRes = R.drawable.app_center_normal;

    /**
     * JSON keys read by the constructor and the nested holders; KEY_ICON may hold a plain string
     * or an object whose KEY_ANDROID child holds the large, middle and small strings.
     */
    public static final String KEY_DEVELOPER_ID = "developer_id";
    public static final String KEY_APP_CODE = "app_code";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_URL = "url";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_RECOMMEND = "recommend";
    public static final String KEY_DESCRIBE = "describe";
    public static final String KEY_MENU = "menu";
    public static final String KEY_ICON = "icon";
    public static final String KEY_LARGE = "large";
    public static final String KEY_ANDROID = "android";
    public static final String KEY_MIDDLE = "middle";
    public static final String KEY_SMALL = "small";
    public static final String KEY_DEVELOPER = "developer";
    public static final String KEY_JID = "jid";
    public static final String KEY_NAME = "name";
    public static final String KEY_ORGNIZATION = "organization";
    public static final String KEY_CUSTOM_INFO = "custom_info";
    public static final String KEY_IDENTIFIER = "identifier";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_VERSION = "version";
    public static final String KEY_PACKAGESIZE = "packagesize";
    public static final String KEY_SCREENSHOT = "screenshot";
    public static final String KEY_RECOMMEND_ICON = "recommend_icon";
    public static final String KEY_ISCOLLECTION = "iscollection";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_OPEN_WITH = "open_with";
    public static final String KEY_STATUS = "status";
    public static final String KEY_MODIFY_TIME = "modify_time";
    //客户端对是否有更新的标志
    public static final String KEY_IS_NEW = "is_new";
    public static final String KEY_ISWHISTLE = "iswhistle";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_TIMES = "times";
    public static final String KEY_AVERAGE = "average";
    public static final String KEY_POPULARITY = "popularity";
    public static final String KEY_BROWSER = "browser";
    public static final String KEY_SCORE = "score";
    public static final String KEY_BUTTON = "button";
    public static final String KEY_ONSALE = "onsale";
    public static final String KEY_IS_SUPPORT = "issupport";
    public static final String KEY_IS_SCHOOL_OFFICAL = "is_school_official";
    public static final String KEY_IS_SSO = "is_sso";


    /**
     * These flags, like recommend, isWhistle and isCollection, are true only when the JSON value
     * is the integer 1, with 0 passed as the fallback for a missing key; 0 or any other number
     * gives false.
     */
    public boolean isSupport = false;
    //该应用是否是校方官方应用
    public boolean isSchoolOffical = false;
    public boolean isSso = false;

    public String appName, appCode, appId, url, category, platform, describe,icon, openWith, browser,recommendIcon,popularity;
    public List<String> screenShot;
    public boolean recommend, isCollection, isWhistle;
    public int modifyTime;
    /**
     * Stays OPENING unless the JSON status names another constant; unknown names also map to
     * OPENING through AppStatus.create.
     */
    public AppStatus appStatus = AppStatus.OPENING;
    /**
     * Null when the JSON type string matches no AppType value.
     */
    public AppType type;
    public NativeAppManager.NativeAppStatus nativeStatus;
    public String[] onsale;
    public boolean isNew = false;

    public Icon originalIconInfo;
    public Developer developer;
    public Score score;
    public CustomInfo customInfo;
    /**
     * The very object passed to the JSON constructor, kept by reference; toJSONObject writes into
     * it and returns it, so its changes show up for anyone else holding that object.
     */
    public JSONObject allMsgJson = null;

    /**
     * Entries are equal when their appCode strings match, whatever their other fields, so an
     * instance from AppInfo(String) can stand in for a full entry in list lookups such as contains
     * or indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if(o instanceof AppInfo){
            return ((AppInfo) o).appCode.equals(this.appCode);
        }else {
            return false;
        }
    }

    /**
     * Maps the server's type strings to constants; getByValue does an exact, case-sensitive match
     * and returns null when none fits, e.g. "native" gives NATIVE_APP but "Native" gives null.
     */
    public static enum AppType {
        WEBSSO("websso"), PROXY("proxy"), NATIVE_APP("native"), LIGHT_APP("lightapp"), APP_CENTER("app_center");
        private AppType(String value) {

            this.value =value;
        }

        public static AppType getByValue(String value) {
            for (AppType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }

        public String value;
    }

    /**
     * Unlike AppType, create never returns null: a name matching no constant falls back to
     * OPENING. RECOMEND is matched by the name "recommend".
     */
    public static enum AppStatus {
        DELETE("delete"), DEVELOP("develop"), TESTING("testing"),OPENING("opening"), RECOMEND("recommend");
        public String name = "opening";
        private AppStatus(String name) {
            this.name = name;
        }
        public static AppStatus create(String name) {
            for (AppStatus status : AppStatus.values()) {
                if (status.name.equals(name)) {
                    return status;
                }
            }
            return OPENING;
        }
        
    }

    /**
     * Logs the whole input, then reads each field; type must be set before the open_with block
     * below, which branches on it.
     */
    public AppInfo(JSONObject jo) {
        AppLogger.info(TAG, "AppInfo " + jo);
        this.allMsgJson = jo;

        this.appName = MiscUtilsKt.optNonNullString(jo, KEY_APP_NAME);
        this.appCode = MiscUtilsKt.optNonNullString(jo, KEY_APP_CODE);
        this.appId = MiscUtilsKt.optNonNullString(jo, KEY_APP_ID);
        this.url = MiscUtilsKt.optNonNullString(jo, KEY_URL);
        this.type = AppType.getByValue(MiscUtilsKt.optNonNullString(jo, KEY_TYPE));
        this.category = MiscUtilsKt.optNonNullString(jo, KEY_CATEGORY);
        this.platform = MiscUtilsKt.optNonNullString(jo, KEY_PLATFORM);
        this.recommend = MiscUtilsKt.optInt(jo, KEY_RECOMMEND, 0) == 1;
        this.isWhistle = MiscUtilsKt.optInt(jo, KEY_ISWHISTLE, 0) == 1 ? true : false;
        this.describe = MiscUtilsKt.optNonNullString(jo, KEY_DESCRIBE);
        this.icon = MiscUtilsKt.optNonNullString(jo, KEY_ICON);
        // Any failure while reading screenshots leaves an empty list instead of aborting the
        // constructor.
        try {
            this.screenShot = MiscUtilsKt.optParcelableList(jo, KEY_SCREENSHOT, String.class);
        } catch (Exception e) {
            e.printStackTrace();
            this.screenShot = new ArrayList<String>();
        }
        
        if (this.screenShot != null) {// 去掉空字符串
            // Removing through the iterator rather than the list avoids
            // ConcurrentModificationException during the scan.
            for (Iterator<String> itr = this.screenShot.iterator(); itr.hasNext();) {
                String item = itr.next();
                if (TextUtils.isEmpty(item)) {
                    itr.remove();
                }
            }
        }
        
        this.recommendIcon = MiscUtilsKt.optNonNullString(jo, KEY_RECOMMEND_ICON);
        this.isCollection = MiscUtilsKt.optInt(jo, KEY_ISCOLLECTION, 0) == 1;
        this.openWith = MiscUtilsKt.optNonNullString(jo, KEY_OPEN_WITH);
        // open_with is parsed as a JSON string only for WEBSSO and PROXY types; for other types,
        // or when parsing fails, browser stays null.
        if (this.type == AppInfo.AppType.WEBSSO || this.type == AppInfo.AppType.PROXY) {
            try {
                JSONObject openWithObj = new JSONObject(openWith);
                this.browser = MiscUtilsKt.optNonNullString(openWithObj, KEY_BROWSER);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        this.modifyTime = MiscUtilsKt.optInt(jo, KEY_MODIFY_TIME,  0);
        this.popularity = MiscUtilsKt.optNonNullString(jo, KEY_POPULARITY);
        String status = MiscUtilsKt.optNonNullString(jo, KEY_STATUS);
        if (status != null) {
            appStatus = AppStatus.create(status);
        }
        // The icon key read above as a string is read here as an object; originalIconInfo is built
        // only when that object has an android child.
        JSONObject iconJson = MiscUtilsKt.optJSONObject(jo, KEY_ICON);
        JSONObject originalIconJson = MiscUtilsKt.optJSONObject(iconJson, KEY_ANDROID);
        if (originalIconJson != null) {
            this.originalIconInfo = new Icon(originalIconJson);
        }
        JSONObject developerJson = MiscUtilsKt.optJSONObject(jo, KEY_DEVELOPER);
        if (developerJson != null) {
            this.developer = new Developer(developerJson);
        }
        JSONObject scoreJson = MiscUtilsKt.optJSONObject(jo, KEY_SCORE);
        if (scoreJson != null) {
            this.score = new Score(scoreJson);
        }
        JSONObject customInfoJson = MiscUtilsKt.optJSONObject(jo, KEY_CUSTOM_INFO);
        if (customInfoJson != null) {
            this.customInfo = new CustomInfo(customInfoJson);
        }

        // menu 可能是对象，也可能是字符串形式的 JSON
        JSONObject menuJson = MiscUtilsKt.optJSONObject(jo, KEY_MENU);
        String menuStr = MiscUtilsKt.optNonNullString(jo, KEY_MENU);
        if (menuJson == null && !TextUtils.isEmpty(menuStr)) {
            try {
                menuJson = new JSONObject(menuStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppLogger.info(TAG, "menuJson = " + menuJson);

        boolean isNew = false;
        // getBoolean accepts a boolean or the strings "true"/"false"; any other value leaves isNew
        // false, printing a stack trace unless the value is an empty string.
        if (jo != null && jo.has(KEY_IS_NEW)) {
            try {
                isNew = jo.getBoolean(KEY_IS_NEW);
            } catch (JSONException e) {
                // 空字符串按 false 处理，不打印异常
                boolean emptyValue = false;
                try {
                    Object opt = jo.get(KEY_IS_NEW);
                    if (null != opt) {
                        if (opt instanceof String && ((String) opt).equals("")) {
                            emptyValue = true;
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (!emptyValue) {
                    e.printStackTrace();
                }
            }
        }
        this.isNew = isNew;

        this.isSupport = MiscUtilsKt.optInt(jo, KEY_IS_SUPPORT, 0) == 1 ? true : false;
        this.isSchoolOffical = MiscUtilsKt.optInt(jo, AppInfo.KEY_IS_SCHOOL_OFFICAL, 0) == 1;
        this.isSso = MiscUtilsKt.optInt(jo, AppInfo.KEY_IS_SSO, 0) == 1 ? true : false;

    }

    /**
     * Builds a bare entry whose only set field is appCode, which is enough for equals-based
     * lookups.
     */
    public AppInfo(String appCode) {
        this.appCode = appCode;
    }

    public AppInfo() {
    }

    /**
     * Size variants read from the android child of the icon object.
     */
    public static class Icon {
        public Icon(JSONObject jo) {
            this.large = MiscUtilsKt.optNonNullString(jo, KEY_LARGE);
            this.middle = MiscUtilsKt.optNonNullString(jo, KEY_MIDDLE);
            this.small = MiscUtilsKt.optNonNullString(jo, KEY_SMALL);
        }

        public String large, middle, small;
    }

    public static class Developer {
        public Developer(JSONObject jo) {
            this.jid = MiscUtilsKt.optNonNullString(jo, KEY_JID);
            this.name = MiscUtilsKt.optNonNullString(jo, KEY_NAME);
            this.orgnization = MiscUtilsKt.optNonNullString(jo, KEY_ORGNIZATION);
        }

        public String jid, name, orgnization;

    }

    /**
     * Average is read as an int here, whereas AppScoreBean stores it as a float.
     */
    public static class Score {
        public Score(JSONObject jo) {
            this.total = MiscUtilsKt.optInt(jo, KEY_TOTAL, 0);
            this.times = MiscUtilsKt.optInt(jo, KEY_TIMES, 0);
            this.average = MiscUtilsKt.optInt(jo, KEY_AVERAGE, 0);
        }

        public int total, times, average;
    }

    public static class CustomInfo {
        public CustomInfo(JSONObject jo) {
            this.identifier = MiscUtilsKt.optNonNullString(jo, KEY_IDENTIFIER);
            this.packageName = MiscUtilsKt.optNonNullString(jo, KEY_PACKAGE_NAME);
            this.version = MiscUtilsKt.optNonNullString(jo, KEY_VERSION);
            this.packageSize = MiscUtilsKt.optInt(jo, KEY_PACKAGESIZE, 0);
        }

        public String identifier, packageName, version;
        public int packageSize;
    }

    /**
     * Changes only the field; allMsgJson gets the value on the next toJSONObject call.
     */
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Writes the current icon (unless the stored icon is an object), isNew and isCollection back
     * into the original JSON and returns that same object. It returns null when the instance was
     * not built from JSON.
     */
    @Override
    public JSONObject toJSONObject() {
        // A string icon is rewritten from the field, while an icon object is left as is so its
        // size variants survive.
        if (MiscUtilsKt.optJSONObject(this.allMsgJson, KEY_ICON) == null)
            MiscUtilsKt.putString(this.allMsgJson, KEY_ICON, icon);
        MiscUtilsKt.putBoolean(this.allMsgJson, KEY_IS_NEW, isNew);
        JSONObject jsonObject = this.allMsgJson;
        try {
            // Stored as 1 or 0, the integer form the constructor reads back.
            if (jsonObject != null)
                jsonObject.put(KEY_ISCOLLECTION, isCollection?1:0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.allMsgJson;
    }

    /**
     * Factory for JsonConvertible readers that just calls the JSON constructor, so the object from
     * toJSONObject rebuilds an entry equal to the original by appCode.
     */
    public static final JsonConvertible.JsonCreator<AppInfo> CREATOR = new JsonConvertible.JsonCreator<AppInfo>() {
        @Override
        public AppInfo createFromJsonObject(JSONObject jsonObject) {
            return new AppInfo(jsonObject);
        }
    };
}
