/*
 * Gathers helpers that run on shared static state: crash-defend SDK records are written as JSON to
 * a private file per process, and a style config JSON is parsed into static fields that later
 * reads depend on. A device config string is cached in memory and in shared preferences. The rest
 * pick a gateway address, turn a result string into a map, clear a system property together with
 * its override file, and start a web page activity. FeedbackConfig.context is the context for the
 * preference and picture-directory paths. If it is null, the preference steps fall back to memory
 * only.
 */
package sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import libs.payment.client.monitor.event.EventLogger;
import libs.payment.security.common.util.storage.StorageUtils;

import libs.support.android.sdk.crashdefend.CrashDefendInfo.SdkRecord;
import libs.support.android.sdk.crashdefend.CrashDefendInfo.SerialState;
import crashdefend.feedback.FeedbackConfig;
import libs.support.android.sdk.feedback.util.log.Logger;

import com.alibaba.sdk.android.feedback.windvane.CustomHybirdActivity;
import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.k_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Functions that belonged to CacheDirs but serve only the crash-defend, feedback and payment SDKs'
 * own code, which the app does not contain: no class of the app calls them, and they reach those
 * SDKs' classes (FeedbackConfig, Logger, SdkRecord, SerialState, EnvUtils, k_2, EventLogger,
 * StorageUtils, CustomHybirdActivity), which no registry serves. So this file cannot compile and
 * stays out of the build. Kept here unchanged (calls of CacheDirs' own members qualified) so
 * CacheDirs itself, which the upload client uses, compiles.
 */
public class CacheDirsSdk {

	/**
	 * The method is synchronized on the class, so two saves cannot interleave writes to the same
	 * file. A null context or list returns without writing anything. A null serialState only
	 * leaves out the top-level startSerialNumber.
	 */
	public synchronized static void saveSdkInfo(Context context, SerialState serialState, List<SdkRecord> sdkRecordList) {
		if (context == null || sdkRecordList == null) {
			return;
		}
		FileOutputStream writable = null;
		try {
			JSONObject jsonObject = new JSONObject();
			if (serialState != null) {
				jsonObject.put("startSerialNumber", serialState.serialNumber);
			}
			// A JSONException raised while the array is built is only logged. The file is still
			// written, without sdkList, holding just what was put before the failure.
			try {
				JSONArray array = new JSONArray();
				for (SdkRecord sdkRecord : sdkRecordList) {
					// Null records are skipped, so the array can be shorter than the list.
					if (sdkRecord == null) {
						continue;
					}
					JSONObject item = new JSONObject();
					item.put("sdkId", sdkRecord.sdkId);
					item.put("sdkVersion", sdkRecord.sdkVersion);
					item.put("crashLimit", sdkRecord.crashLimit);
					item.put("crashCount", sdkRecord.crashCount);
					item.put("waitTime", sdkRecord.waitTime);
					item.put("registerSerialNumber", sdkRecord.registerSerialNumber);
					item.put("startSerialNumber", sdkRecord.startSerialNumber);
					item.put("restoreCount", sdkRecord.restoreCount);
					item.put("nextRestoreInterval", sdkRecord.nextRestoreInterval);
					array.put(item);
				}
				jsonObject.put("sdkList", array);
			} catch (JSONException e) {
				Log.e("CrashUtils", "save sdk json fail:", e);
			}

			String content = jsonObject.toString();
			String name;
			// The main process uses the base name. Any other process appends its process name, so
			// each process keeps its own file and none overwrites another's.
			if (CacheDirs.isMainProcess(context)) {
				name = "com_alibaba_aliyun_crash_defend_sdk_info";
			} else {
				name = "com_alibaba_aliyun_crash_defend_sdk_info_" + CacheDirs.getProcessName(context);
			}
			// MODE_PRIVATE replaces any earlier content of the file. getBytes uses the platform
			// default charset.
			writable = context.openFileOutput(name, Activity.MODE_PRIVATE);
			writable.write(content.getBytes());
		} catch (IOException e) {
		} catch (Exception ignore) {
		} finally {
			// The stream is closed whatever happened above. A failing close is logged; failures
			// before it pass silently through the empty catches.
			if (writable != null) {
				try {
					writable.close();
				} catch (IOException e) {
					Log.e("CrashUtils", "save sdk io fail:", e);
				}
			}
		}
	}

	/**
	 * The URL travels under the extra "URL". A context that is not an Activity has no task to
	 * start into, so FLAG_ACTIVITY_NEW_TASK is needed, or startActivity throws.
	 */
	public static void openWebPage(Context context, String url) {
		Intent intent = new Intent(context, CustomHybirdActivity.class);
		intent.putExtra("URL", url);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

    /**
     * These fields are filled by parseConfigJson and keep their earlier values for every step
     * after the one that failed.
     */
    public static String navBarBackground;
    public static String navBarColor;
    public static String faqTitle;
    public static boolean translucentBarEnable;
    public static int historyFontSize;
    public static String loadProgressColor;

    /**
     * getJSONObject and getString throw on a missing key, and the outer catch ends parsing at the
     * first one. For example, a JSON without "faq" sets the two navbar colours and leaves
     * faqTitle, translucentBarEnable, historyFontSize and loadProgressColor as they were. A
     * missing "title" makes optJSONObject return null, and the NullPointerException that follows
     * ends parsing the same way.
     */
    public static void parseConfigJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject globalStyle = jsonObject.getJSONObject("global");
            JSONObject navStyle = globalStyle.getJSONObject("navbar").getJSONObject("style");
            navBarBackground = navStyle.getString("backgroundColor");
            navBarColor = navStyle.getString("color");
            faqTitle = jsonObject.getJSONObject("faq").optJSONObject("title").getString("content");
            // An absent translucentBarEnable defaults to true, and an absent
            // historyFontSizeAndroid gives 0.
            translucentBarEnable = globalStyle.optBoolean("translucentBarEnable", true);
            historyFontSize = globalStyle.optInt("historyFontSizeAndroid");
            // The loader colour is optional. Any failure here sets it to the empty string and
            // logs, without touching the fields already set.
            try {
                JSONObject loadBarStyle = globalStyle.getJSONObject("topBarLoaderAndroid");
                loadProgressColor = loadBarStyle.getJSONObject("style").getString("color");
            } catch (Exception e) {
                loadProgressColor = "";
                Logger.e("CustomConfigUtils", "get loadProgressColor error");
            }
        } catch (Exception e) {
        }
        // This logs even after a failed parse, so it can show stale or default values.
        Log.d("CustomConfigUtils", "translucentBarEnable=" + translucentBarEnable + ";historyFontSize=" + historyFontSize + ";loadProgressColor=" + loadProgressColor);
    }

    /**
     * In-memory copy of the "device_conf" preference, shared by getDeviceConf and setCustomConfig.
     */
    public static String deviceConf;

    /**
     * 获得设备相关信息配置字符串
     */
    public static String getDeviceConf() {
        // Null or empty triggers a read from preferences. Without a context the cache becomes "",
        // so the next call tries again.
        if (TextUtils.isEmpty(deviceConf)) {
            Context context = FeedbackConfig.context;
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("ywPrefsTools", Context.MODE_PRIVATE);
                deviceConf = preferences.getString("device_conf", "");
            } else {
                deviceConf = "";
            }
        }

        return deviceConf;
    }

    /**
     * 设置设备相关信息配置字符串
     *
     * @param conf 配置字符串
     */
    public static void setCustomConfig(String conf) {
        Logger.debug("CustomConfigUtils", "setCustomConfig:" + conf);
        // An empty conf is ignored, and a value equal to the cache skips the write, so repeated
        // identical calls store it once. The cache is updated even when there is no context to
        // persist it.
        if (!TextUtils.isEmpty(conf)) {
            if (!conf.equals(deviceConf)) {
                Logger.debug("CustomConfigUtils", "do setCustomConfig");
                deviceConf = conf;
                Context context = FeedbackConfig.context;
                if (context != null) {
                    SharedPreferences preferences = context.getSharedPreferences("ywPrefsTools", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("device_conf", conf);
                    // apply saves asynchronously, so the call returns before the file is written.
                    editor.apply();
                }
            }
        }
    }

    public static String getGatewayUrl(final Context context) {
        String httpsv2 = "https://mobilegw.alipay.com/mgw.htm";

        // When EnvUtils.a() returns true, the other gateway address is returned. Otherwise the
        // first address is returned, with or without a context.
        if (EnvUtils.a()) {
            return "https://mobilegw.alipaydev.com/mgw.htm";
        }
        if (context == null) {
            return httpsv2;
        }

        TextUtils.isEmpty(httpsv2);

        return httpsv2;
    }

    public static Map<String, String> parseResult(String resultStr) {
        // The default map is built from k_2's CANCELED constant, with an empty result. It is what
        // the caller gets when parseBlockMap throws; in that case the throwable is logged under
        // "FormatResultEx".
        k_2 resultStatus = k_2.b(k_2.CANCELED.a());

        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("resultStatus", Integer.toString(resultStatus.a()));
        resultMap.put("memo", resultStatus.b());
        resultMap.put("result", "");

        try {
            // On success the parsed map replaces the default entirely, so no default key is kept.
            resultMap = CacheDirs.parseBlockMap(resultStr);
        } catch (Throwable t) {
            EventLogger.logException("biz", "FormatResultEx", t);
        }

        return resultMap;
    }

    public static String clearSystemConfig(String keyName) {

        try {
            // clearProperty throws for a null or empty key. The exception is swallowed so the file
            // step below still runs.
            System.clearProperty(keyName);
        } catch (Throwable t) {
        }

        String value = "";
        if (CacheDirs.isBlank(value)) {
            // For key "debug" the override file is <external storage root>/.SystemConfig/debug.
            String path = new StringBuilder()
                    .append(".SystemConfig")
                    .append(File.separator)
                    .append(keyName).toString();
            try {
                if (StorageUtils.isExternalStorageReady()) {
                    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String overridePath = new StringBuilder().append(root).append(File.separator)
                            .append(path).toString();
                    File override = new File(overridePath);
                    // If the override file exists it is deleted and "" is returned. A missing
                    // file, unready storage or an exception leads to value becoming null.
                    if (override.exists()) {
                        override.delete();
                        return value;
                    }
                }
            } catch (Exception t) {
            }

            value = null;
        }

        return value;
    }

    public static String getPictureDir() {
        // The directories are set up lazily with FeedbackConfig.context the first time pictureDir
        // is still null.
        if (CacheDirs.pictureDir == null) {
            CacheDirs.initDirs(FeedbackConfig.context);
        }

        return CacheDirs.pictureDir;
    }
}
