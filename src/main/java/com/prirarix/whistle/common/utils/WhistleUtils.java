/*
 * Static helpers shared across the app: storage path building, soft keyboard and WebView setup,
 * bitmap shaping, dialog construction, the personal info card, network checks, file deletion and
 * message-resend requests. Many helpers reach process-wide state through
 * WhistleApplication.instance (application context, cloud config, current user, main handler), so
 * that instance must be set before this class loads. The dialog builders share one pattern:
 * inflate a layout, create an AlertDialog with R.style.dialog, show it, then set the content view.
 * The resend path starts in sendResendMsgInfo, whose response reaches ResendMsgInfoCallback, which
 * calls resendMessages with a ResendFallbackCallback that notifies the caller's NoticeCallback.
 * The short methods at the end forward to the main helpers under other names.
 */
package com.prirarix.whistle.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.AsyncTaskExecutor;
import app.api.ResendMsgInfoResultType;
import app.api.ResendMsgUserUpdateCallback;
import app.api.ServerApi;
import app.appcenter.listener.CallPopupClickListener;
import app.appcenter.listener.DebouncedClickListener;
import app.appcenter.listener.ViewClickHandler;
import app.bootstrap.NoticeReceiver;
import app.common.widget.CustomToast;
import app.common.widget.DialogManager;
import app.data.store.NoticeCallback;
import app.data.store.NoticeEvent;
import app.storage.MiscUtilsKt;
import app.util.AnalyticsUtils;
import app.util.AppLogger;
import app.util.Base64Tables;
import app.util.DialogCancelListener;
import app.util.DialogConfirmListener;
import app.util.DialogDismissListener;
import app.util.SequentialCallback;
import app.util.ShadowViewHelper;
import app.util.StoragePathManager;
import app.util.ToastRunnable;
import app.util.json.DoubleTypeAdapter;
import app.util.json.IntegerTypeAdapter;
import app.util.json.LongTypeAdapter;
import app.util.text.StringHelper;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;
import com.prirarix.whistle.module.browser.view.InnerBrowser;
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;
import com.prirarix.whistle.module.preview.view.HeadPreviewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WhistleUtils {

	/**
	 * json解析用的gson
	 */
	public static Gson gson = new GsonBuilder()
			.setLenient()
			.setDateFormat("yyyy-MM-dd HH:mm:ss")
			.registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
			.registerTypeAdapter(int.class, new IntegerTypeAdapter())
			.registerTypeAdapter(Double.class, new DoubleTypeAdapter())
			.registerTypeAdapter(double.class, new DoubleTypeAdapter())
			.registerTypeAdapter(Long.class, new LongTypeAdapter())
			.registerTypeAdapter(long.class, new LongTypeAdapter())
			.create();

	/**
	 * Chooses the storage root for getExternalRootDir and the readiness test in
	 * isExternalStorageReady: true uses the platform's primary external storage, false uses
	 * StoragePathManager's storagePath and its known paths. Being public and mutable, flipping it
	 * changes every path derived from the root, such as the download and user dirs, from then on,
	 * but not the app-specific dirs from getExternalFilesDirPath.
	 */
	public static boolean useExternalStorage = true;

	static {
		// Runs when the class is first loaded, so WhistleApplication.instance must already be set;
		// a null instance makes getScreenDensity throw during class initialization, and then no
		// helper in this class can be used.
		getScreenDensity(WhistleApplication.instance);
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	}

	/**
	 * Asks the application context for its app-specific external directory of that name; returns
	 * null when no such storage is available, so callers of the temp, images, adb-log and cache
	 * helpers must handle a null path.
	 */
	@Nullable
	public static String getExternalFilesDirPath(String dirName) {
		File filesDir =
				WhistleApplication.instance.getExternalFilesDir(dirName);
		return (filesDir == null) ? null : filesDir.getAbsolutePath();
	}
	public static String getTempDirPath() {
		return getExternalFilesDirPath("temp");
	}
	/**
	 * Built on the shared storage root, not on the app-specific dir, so a root of /sdcard gives
	 * /sdcard/Download.
	 */
	public static String getDownloadDir() {
		return getExternalRootDir() + File.separator + Environment.DIRECTORY_DOWNLOADS;
	}
	/**
	 * Nested under getCacheDir, so it lives in the app-specific external files area as cache/uil.
	 */
	public static String getImageLoaderCacheDir() {
		return getCacheDir() + File.separator + "uil";
	}
	/**
	 * Per-user folder directly under the storage root, named by the current user id: root /sdcard
	 * and user 42 give /sdcard/42. The id is read on each call, so the path follows whoever is
	 * logged in.
	 */
	public static String getUserDir() {
		return getExternalRootDir() + File.separator +
				WhistleApplication.instance.getCurrentUserId();
	}
	public static String getExternalRootDir() {
		return useExternalStorage ? Environment.getExternalStorageDirectory().getAbsolutePath() :
				StoragePathManager.getInstance().storagePath;
	}
	
	/** 判断外部存储状态 */
	public static boolean isExternalStorageReady() {
		// In external mode only MEDIA_MOUNTED counts as ready, so a read-only mount returns false;
		// in the other mode readiness only means StoragePathManager knows at least one removable
		// or internal path.
		if (useExternalStorage) {
			String state = Environment.getExternalStorageState();
			return state.equals(Environment.MEDIA_MOUNTED);
		} else {
			StoragePathManager manager = StoragePathManager.getInstance();
			return !manager.removablePaths.isEmpty() || !manager.internalPaths.isEmpty();
		}
	}

	/**
	 * Shares the images directory with getImageFilePath, which creates it on demand.
	 */
	public static String getImagesDir() {
		return getExternalFilesDirPath("images");
	}
	/**
	 * 由id得到本地图片文件路径
	 */
	public static String getImageFilePath(String imgId) {
		// Only the part after the last slash is kept, so an id such as a/b/c.jpg maps to c.jpg;
		// two ids with the same final segment therefore share one local file.
		if (imgId.contains("/")) {
			imgId = imgId.substring(imgId.lastIndexOf("/") + 1);
		}
		// The images directory is created before the path is returned so callers can write into it
		// directly.
		File dir = new File(getImagesDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return getImagesDir() + File.separator + imgId;
	}
	/**
	 * Removes three JavaScript interface names that the platform WebView may register by itself,
	 * so page script cannot call objects under those names, then fixes the display: no scrollbars,
	 * no zoom, NORMAL text size whatever the user's settings, single-column layout and no overview
	 * mode.
	 */
	public static void configureWebView(WebView webview) {
		webview.removeJavascriptInterface("searchBoxJavaBridge_");
		webview.removeJavascriptInterface("accessibility");
		webview.removeJavascriptInterface("accessibilityTraversal");
		webview.setHorizontalScrollBarEnabled(false); //水平不显示小方块
		webview.setVerticalScrollBarEnabled(false); //垂直不显示小方块
		webview.getSettings().setSupportZoom(false); //支持缩放, 默认true
		WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
		webview.getSettings().setTextSize(textSize);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(false);
	}
	/**
	 * Returns the installed versionName, or null if the package lookup fails; buildEncodedParams
	 * puts this value into its version field.
	 */
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager(); 
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0x00004000);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Works only when the context is an Activity with a focused view, since the window token comes
	 * from that view; any other context, or no focus, leaves the keyboard as it is. The dialog
	 * builders call this right after show.
	 */
	public static void hideSoftInput(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// 隐藏soft keyboard
		if (context instanceof Activity && inputMethodManager != null) {
			Activity activity = (Activity) context;
			View focusedView = activity.getCurrentFocus();
			if (focusedView != null && inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}
		}
	}
	/**
	 * Requests the keyboard for the given view with flags 0; nothing happens if the input method
	 * service is unavailable.
	 */
	public static void showSoftInput(Context context, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.showSoftInput(view, 0);
		}
	}

	/** 读取assets文件 */
	public static String readAssetFile(Context context, String fileName) {
		// Reads the asset line by line and rejoins the lines with \n, so \r\n endings become \n
		// and a non-empty result always ends with a newline; a missing or unreadable asset returns
		// null rather than throwing.
		AssetManager assetManager = context.getAssets();
		try {
			InputStreamReader inputReader = new InputStreamReader(
					assetManager.open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String result = "";
			while ((line = bufReader.readLine()) != null)
				result += line + "\n";
			bufReader.close();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 得到屏幕分辨率密度
	 */
	public static float getScreenDensity(Context context) {
		// Density is the dp-to-px scale, 1.0 at 160 dpi, so a 320 dpi screen gives 2.0 and 16 dp
		// becomes 32 px.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		return density;
	}
	
	public static String getAdbLogDir() {
		return getExternalFilesDirPath("adb-log");
	}
	
	/**
	 * This is the cache folder inside the app-specific external files area, not the Context cache
	 * directory; getImageLoaderCacheDir nests under it.
	 */
	public static String getCacheDir() {
		return getExternalFilesDirPath("cache");
	}
	/**
	 * 给file文件名中添加指定后缀并返回,类似 [xxx.mp3] 返回 [xxx_msgId.mp3]<br/>
	 * 如果file中没有"."的话, 则返回 [xxx_msgId]
	 */
	public static String appendSuffixToFileName(String fileName, String suffix) {
		// Splits at the last dot so the suffix goes right before the final extension: voice.mp3
		// with 42 gives voice_42.mp3, a.tar.gz gives a.tar_42.gz, and a name whose only dot is its
		// first character, such as .nomedia, gives _42.nomedia.
		int indexOfDot = fileName.lastIndexOf(".");
		if (indexOfDot == -1) {
			return fileName + "_" + suffix;
		} else {
			String withoutExtension = fileName.substring(0, indexOfDot);
			String extension = fileName.substring(indexOfDot);
			return withoutExtension + "_" + suffix + extension;
		}
	}

	/**
	 * Each constant pairs a numeric index, a string id and a default head drawable; createByIndex
	 * maps an index back to its constant.
	 */
	public enum Identity {
		MALESTUDENT(4, "MALESTUDENT", R.drawable.head_male_student), APP_DEFAULT(
				38, "APP_DEFAULT", R.drawable.app_def), SPECIAL(52, "special", R.drawable.icon);

		private int index;
		private String identity;
		private int headSrcId;

		private Identity(int index, String identity, int headSrcId) {
			this.index = index;
			this.identity = identity;
			this.headSrcId = headSrcId;
		}

		public int getIndex() {
			return index;
		}

		public String getIdentity() {
			return identity;
		}

		public int getHeadSrcId() {
			return headSrcId;
		}

		/**
		 * These setters change fields on shared enum constants, so a change is seen by every user
		 * of that constant for the rest of the process, including later createByIndex lookups.
		 */
		public void setHeadSrcId(int headSrcId) {
			this.headSrcId = headSrcId;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setIdentity(String identity) {
			this.identity = identity;
		}

		/**
		 * Linear search by index; any unknown value falls back to MALESTUDENT, so 38 gives
		 * APP_DEFAULT but 7 gives MALESTUDENT. If setIndex made two constants share an index, the
		 * first in declaration order wins.
		 */
		public static Identity createByIndex(int index) {
			Identity[] values = Identity.values();
			for (int i = 0; i < values.length; i++) {
				Identity value = values[i];
				if (value.index == index) {
					return value;
				}
			}

			return MALESTUDENT;
		}
		
		/**
		 * Decodes a new bitmap from the constant's current headSrcId on every call; nothing is
		 * cached.
		 */
		public static Bitmap getIdetityDefaltHead(Identity ide, Resources res){
			return BitmapFactory.decodeResource(res, ide.headSrcId);
		}
	}

	/**
	 * 获取职务和教授的课程文本
	 */
	public static String getTitleAndSubjectText(UserBean bean) {
		// The title string is used only when both lists are empty; otherwise the text is built
		// from every l_title item followed by every l_subject item, each joined on with a space
		// argument through StringHelper.concatThree, and the title is ignored. Commas in the title
		// become spaces, so A,B reads A B.
		String title = "";
		if (TextUtils.isEmpty(bean.getTitle())) {
			title = "";
		} else {
			title = bean.getTitle().replaceAll(",", " ");
		}
		String subject = "";
		List<String> l_title = bean.getL_title();
		if (MiscUtilsKt.isListEmpty(l_title)) {
			List<String> l_subject = bean.getL_subject();
			if (MiscUtilsKt.isListEmpty(l_subject)) {
				subject = title;
			} else {
				for (String s : l_subject) {
					subject = StringHelper.concatThree(subject, " ", s);
				}
			}
		} else {
			for (String s : l_title) {
				subject = StringHelper.concatThree(subject, " ", s);
			}
			List<String> l_subject = bean.getL_subject();
			if (!MiscUtilsKt.isListEmpty(l_subject)) {
				for (String s : l_subject) {
					subject = StringHelper.concatThree(subject, " ", s);
				}
			}
		}
		return subject;
	}

	/**
	 * Scans every installed application for an exact package name match; the list is fetched
	 * afresh on each call, so shareToPlatform may scan it up to three times for one share.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
		for (ApplicationInfo app : apps) {
			if (app.packageName.equals(packageName)) {
				return true;
			}

		}
		return false;
	}

	public static void shareToPlatform(Context context, String title, String titleUrl, String text,
									   String imagePath, String comment, PlatformActionListener callback,
									   String platform) {
		// Unknown or null platform names skip the check and count as installed; each known name
		// maps to one or more package names, any one of which is enough, and name holds the client
		// label used in the toast.
		boolean isInstalled = true;
		String name = "";
		if ("WechatMoments".equals(platform)) {
			name = "微信";
			isInstalled = isAppInstalled(context, "com.tencent.mm");
		} else if ("Wechat".equals(platform)) {
			name = "微信";
			isInstalled = isAppInstalled(context, "com.tencent.mm");
		} else if ("QZone".equals(platform)) {
			name = "QQ或QQ空间";
			isInstalled = isAppInstalled(context, "com.qzone") || isAppInstalled(context,
					"com.tencent.mobileqq") || isAppInstalled(context, "com.tencent.minihd.qq");
		} else if ("QQ".equals(platform)) {
			name = "QQ";
			isInstalled = isAppInstalled(context, "com.tencent.mobileqq") || isAppInstalled
					(context, "com.tencent.minihd.qq");
		}
		// When the client is missing, a toast built from a prefix, the client label and a suffix
		// is posted to the main handler so it shows on the main thread; then the callback gets
		// onCancel with a null platform and 0, and no share UI opens. callback must be non-null on
		// this path.
		if (!isInstalled) {
			name = StringHelper.concatThree("请先安装", name, "客户端");
			WhistleApplication.instance.mainHandler.post(new ToastRunnable(context, name));
		}
		if (!isInstalled) {
			callback.onCancel(null, 0);
			return;
		}
		// titleUrl is used both as the title link here and as the share url further down.
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(titleUrl);
		// text是分享文本
		oks.setText(text);
		// A given imagePath is passed as an image URL. Without one, the default share icon is
		// written once as a PNG into the temp directory and reused by later shares, since it is
		// only written while the file is missing. An IOException here leaves the share without an
		// image but still opens it.
		if (imagePath != null) {
			oks.setImageUrl(imagePath);
		} else {
			// 没有图片地址时使用默认图标
			try {
				String iconPath = WhistleUtils.getTempDirPath() + File.separator + "tempIconV5.png";
				File file = new File(iconPath);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
					Bitmap appIconBitmap = BitmapFactory.decodeResource(
							WhistleApplication.instance.getResources(),
							R.drawable.share_default_icon);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					appIconBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.close();
				}
				oks.setImagePath(iconPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The site name comes from the app_name string, and the caller's listener is handed to
		// OnekeyShare for the share result.
		oks.setComment(comment);
		oks.setUrl(titleUrl);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl("http://www.share-site.example");
		oks.setCallback(callback);
		// A null platform is never passed to OnekeyShare, and it also skipped the install check
		// above.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * The click opens AppDetailActivity with the same extras as startAppDetailActivity and then
	 * logs an analytics event built from the bean; the listener is a DebouncedClickListener
	 * constructed with 1000. Keep the extra keys app_id, app_name and app_is_new in step with
	 * startAppDetailActivity.
	 */
	public static View.OnClickListener createAppDetailClickListener(
			final Context context, final AppBean bean) {
		return new DebouncedClickListener(1000) {

			@Override
			public void onClickAction(View v) {
				Intent intent = new Intent(context, AppDetailActivity.class);
				intent.putExtra("app_id", bean.getApp_id());
				intent.putExtra("app_name", bean.getApp_name());
				intent.putExtra("app_is_new", bean.isNewApp());
				context.startActivity(intent);
				// 首页-应用点击量
				AnalyticsUtils.logEvent("037", AnalyticsUtils.buildAppParamsFromBean(bean));
			}
		};
	}

	public static Uri getFileUriForContext(Context context, File target) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", target);
		} else {
			return Uri.parse(new StringBuilder("file://").append(target.getAbsolutePath()).toString());
		}
	}

	/**
	 * Same as getFileUriForContext with the application context, for callers that have no Context
	 * at hand.
	 */
	public static Uri getFileUri(File target) {
		return WhistleUtils.getFileUriForContext(WhistleApplication.instance, target);
	}

	/**
	 * Scales the whole source into a pixels-by-pixels square, ignoring its aspect ratio, then
	 * keeps only the part inside a rounded rectangle with corner radius radiu; pixels 100 and
	 * radiu 50 give a circle 100 across. Returns null if the output bitmap cannot be created,
	 * including on OutOfMemoryError, since Throwable is caught.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels,
			float radiu) {
		int imgWidth = bitmap.getWidth();
		int imgHeight = bitmap.getHeight();
		Rect src = new Rect(0, 0, imgWidth, imgHeight);
		Rect dest = new Rect(0, 0, pixels, pixels);
		RectF rectF = new RectF(dest);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		Bitmap dstBmp = null;
		try {
			dstBmp = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
		Canvas canvas = new Canvas(dstBmp);
		// The draw filter turns on anti-aliasing and bitmap filtering for every draw on this
		// canvas, smoothing both the mask edge and the scaled image.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawRoundRect(rectF, radiu, radiu, paint);
		// Order matters: the rounded rectangle is drawn first as the mask, then SRC_IN keeps
		// source pixels only where that mask is opaque; setting the mode before drawing the mask
		// would leave the output empty.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dest, paint);
		return dstBmp;
	}
	
	/**
	 * Resolves the four string resources and delegates with bold 0, so neither button is bold;
	 * each id must be a valid string resource or getString throws Resources.NotFoundException.
	 */
	public static Dialog createCenterDialogByRes(Context context, int titleRes, int tipRes,
			int lTextRes, int rTextRes, boolean cancelable, View.OnClickListener lListener,
			View.OnClickListener rListener) {
		return createCenterDialogByResWithBold(context, titleRes, tipRes, lTextRes, rTextRes, cancelable, lListener, rListener, 0);
	}
	
	/**
	 * Like createCenterDialogByRes but with bold passed through; this path never shows a subTip
	 * line.
	 */
	public static Dialog createCenterDialogByResWithBold(Context context, int titleRes, int tipRes,
			int lTextRes, int rTextRes, boolean cancelable, View.OnClickListener lListener,
			View.OnClickListener rListener, int bold) {
		String title = context.getString(titleRes);
		String tip = context.getString(tipRes);
		String lText = context.getString(lTextRes);
		String rText = context.getString(rTextRes);
		return createCenterDialogWithoutTips(context, title, tip, lText, rText, cancelable, lListener, rListener, bold);
	}
	
	
	/**
	 * bold 1 makes both buttons bold, 2 only the left, 3 only the right; any other value, such as
	 * 0, leaves both normal. A null title, tip or subTip hides that view; with no tip, the title
	 * gets a 12dp bottom margin instead.
	 */
	public static Dialog createCenterDialog(Context context, String title, String tip,
			String subTip, String lText, String rText, boolean cancelable, View.OnClickListener lListener,
			View.OnClickListener rListener, int bold) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.dialog_center_view, null);
		// Created but not yet shown; the custom layout is applied only after show below.
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();

		TextView titleTv = (TextView) dialogView.findViewById(R.id.title);
		TextView tipTv = (TextView) dialogView.findViewById(R.id.msg);
		TextView subTipTv = (TextView) dialogView.findViewById(R.id.tips);
		Button lButton = (Button) dialogView.findViewById(R.id.dialog_btn_left);
		if(bold == 1 || bold == 2){
		    lButton.getPaint().setFakeBoldText(true);
		}
		Button rButton = (Button) dialogView.findViewById(R.id.dialog_btn_right);
		if(bold == 1 || bold == 3){
		    rButton.getPaint().setFakeBoldText(true);
		}
		AppLogger.info("AnanUtils", "showCenterDialog 11 " + (Build.VERSION.SDK_INT));


		if (title != null) {
			titleTv.setText(title);
		} else {
			titleTv.setVisibility(View.GONE);
		}

		if (subTip != null) {
			subTipTv.setVisibility(View.VISIBLE);
			subTipTv.setText(subTip);
		} else {
			subTipTv.setVisibility(View.GONE);
		}

		// The cast needs the title's parent in dialog_center_view to be a LinearLayout; the 12 dp
		// margin is converted with the screen density, 36 px at density 3.0.
		if (tip == null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
			params.bottomMargin = (int)(12 * context.getResources().getDisplayMetrics().density);
			tipTv.setVisibility(View.GONE);
		} else {
			tipTv.setText(tip);
		}

		lButton.setText(lText);
		rButton.setText(rText);

		dialog.setCancelable(cancelable);
		lButton.setOnClickListener(new DialogCancelListener(dialog, lListener));
		rButton.setOnClickListener(new DialogConfirmListener(dialog, rListener));

		// show must come before setContentView: AlertDialog installs its own layout when it is
		// first shown, which would replace a content view set earlier. hideSoftInput runs in
		// between so the keyboard of the screen underneath is closed.
		dialog.show();
		WhistleUtils.hideSoftInput(context);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * Passes a null subTip, so the tips view is always hidden; the resource-based and alias
	 * two-button methods all end here.
	 */
	public static Dialog createCenterDialogWithoutTips(Context context, String title, 
			                                              String tip, String lText, String rText, 
			                                              boolean cancelable,
			                                              View.OnClickListener lListener, 
			                                              View.OnClickListener rListener,
			                                              int bold) {
		return createCenterDialog(context, title, tip, null, lText, rText, cancelable, lListener, rListener, bold);
	}
	
	public static Dialog createSingleButtonDialogByRes(Context context, int titleRes, int tipRes, 
			                                           int btnTextRes, boolean cancelable, 
			                                           View.OnClickListener btnListener) {
		String dialogTitle = context.getString(titleRes);
		String tip = context.getString(tipRes);
		String btnText = context.getString(btnTextRes);
		return createSingleButtonDialog(context, dialogTitle, tip, btnText, cancelable, btnListener);
	}
	
	/**
	 * Builds a one-button dialog from dialog_center_single_btn with the same
	 * show-then-setContentView order as createCenterDialog; the button's listener is wrapped in
	 * DialogDismissListener together with the dialog.
	 */
	public static Dialog createSingleButtonDialog(Context context, String title, String tip,
	                                              String btnText, boolean cancelable,
	                                              View.OnClickListener btnListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.dialog_center_single_btn, null);
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();

		TextView titleTv = (TextView) dialogView.findViewById(R.id.title);
		TextView tipTv = (TextView) dialogView.findViewById(R.id.msg);
		Button singleBtn = (Button) dialogView.findViewById(R.id.ok);

		if (title != null) {
			titleTv.setText(title);
		} else {
			titleTv.setVisibility(View.GONE);
		}

		// Unlike createCenterDialog, an empty tip counts like a null one: the message view hides
		// and the title gets a 12 dp bottom margin, which needs the title's parent in this layout
		// to be a RelativeLayout. A null title only hides the title view.
		if (TextUtils.isEmpty(tip)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
			params.bottomMargin = (int)(12 * context.getResources().getDisplayMetrics().density);
			tipTv.setVisibility(View.GONE);
		} else {
			tipTv.setText(tip);
		}

		singleBtn.setText(btnText);

		dialog.setCancelable(cancelable);
		singleBtn.setOnClickListener(new DialogDismissListener(dialog, btnListener));

		dialog.show();
		WhistleUtils.hideSoftInput(context);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * context must be an Activity, or the cast throws ClassCastException. For an embedded child
	 * activity the dialog is built on the parent so it attaches to the top-level window. The
	 * returned dialog is already showing and the caller dismisses it.
	 */
	public static Dialog createLoadingDialog(Context context, String message, Boolean cancelable,
			final DialogInterface.OnCancelListener listener) {
		Activity activity = (Activity) context;
		final AlertDialog dialog = new AlertDialog.Builder(
				activity.isChild() ? activity.getParent() : activity, R.style.dialog).create();
		dialog.getWindow().setDimAmount(0); // 去除半透明背景
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(listener);
		dialog.show();


		final View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
		// The content starts invisible and the runnable below reveals it only if the dialog is
		// still showing after 500 ms, so a dialog dismissed sooner never shows its panel, although
		// its window is already on screen during that time.
		view.setVisibility(View.INVISIBLE);
		View panel = view.findViewById(R.id.loading_panel);
		View loadingPanel = view.findViewById(R.id.loading_center_panel);
		TextView loadingTv = (TextView)view.findViewById(R.id.loading_tv);
		
		// 500ms后dialog仍在显示才显示内容
		WhistleApplication.instance.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}, 500);

		dialog.setContentView(view);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and
		// takes its content's height.
		dialog.getWindow().setLayout(-1, -2);
		final ImageView loadIv = (ImageView) view.findViewById(R.id.loading_img);

		// new Handler() binds to the calling thread's Looper, so this method must be called from a
		// thread that has one, normally the main thread. The 100 ms delay starts the animation
		// after setContentView; loading_img's drawable must be an AnimationDrawable or the cast
		// fails.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				// ImageView上动画
				AnimationDrawable rocketAnimation = (AnimationDrawable) loadIv
						.getDrawable();
				rocketAnimation.start();
			}
		}, 100);

		// A null message clears the text instead of keeping the layout's default.
		if (message != null) {
			loadingTv.setText(message);
		} else {
			loadingTv.setText("");
		}

		return dialog;
	}

	/**
	 * Shows the card at once with the data passed in, then fetches fresh info and rebinds the same
	 * view. A null user or user id only shows a toast and returns. A missing jid is filled in on
	 * the caller's own object as user id, underscore, cloud domain, for example 42_<domain>.
	 */
	public static void showPersonalInfoCard(final Context context, final UserBean user) {

		if (user == null || user.getUser_id() == null) {
			CustomToast.prepare("用户信息获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (user.getJid() == null) {
			user.setJid(user.getUser_id() + "_" + WhistleApplication.instance.getCloudDomain());
		}
		final Activity activity = (Activity) context;
		// 复用同一Activity的名片dialog
		AlertDialog cachedDialog = DialogManager.dialog;
		// DialogManager holds one shared dialog bound to one activity. It is created under a lock
		// on DialogManager.class when absent, and rebuilt through init whenever its stored context
		// is a different activity, so a card never opens on a dialog owned by another activity.
		if (cachedDialog == null) {
			synchronized (DialogManager.class) {
				if (DialogManager.dialog == null || DialogManager.context != activity) {
					DialogManager.init(activity);
				}
			}
			cachedDialog = DialogManager.dialog;
		} else if (DialogManager.context != activity) {
			DialogManager.init(activity);
			cachedDialog = DialogManager.dialog;
		}
		final AlertDialog dialog = cachedDialog;
		// A fresh card layout is inflated on every call while the dialog itself is reused.
		final View view = LayoutInflater.from(context).inflate(R.layout.personal_info_card, null);
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 初始化阴影
		ShadowProperty shadowProperty = new ShadowProperty()
				.setShadowColor(0x7F000000)
				.setShadowRadius(MiscUtilsKt.dpToPx(context, 8.0F));
		View bottomView = view.findViewById(R.id.panel);
		// The helper is created only for its effect on bottomView; no reference to it is kept.
		new ShadowViewHelper(shadowProperty, bottomView, 0, 0f, 0f);
		// show comes first for the same reason as in createCenterDialog; binding then fills the
		// views before they are placed into the already shown dialog.
		dialog.show();
		bindPersonalInfoCard(context, user, dialog, view);
		dialog.setContentView(view);
		// The response handler reuses the same dialog and view, so fresh data overwrites the first
		// binding in place; if the activity is finishing by then, bindPersonalInfoCard returns
		// without touching the views. A missing my_info keeps the first binding. On failure the
		// toast tells an offline device apart from a failed server call.
		ServerApi.getInstance(context).getUserInfo(user.getUser_id(), new ApiCallback() {

			@Override
			public void onResponse(HttpTask request) {
				DataObject dataObject = (DataObject) request.result;
				if (dataObject.isOk()) {
					UserLoginResult loginBean = (UserLoginResult) dataObject.getData();
					UserBean userInfo = loginBean.getMy_info();
					if(userInfo!=null) {
						bindPersonalInfoCard(context, userInfo, dialog, view);
					}
				} else {
					if (!WhistleUtils.isNetworkAvailable(context)) {
						CustomToast.prepare(context.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT)
								.show();
					} else {
						CustomToast.prepare("获取最新用户信息失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Looks only at the active network; returns true only when one exists and reports itself
	 * connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public  static void bindPersonalInfoCard(final Context context, final UserBean user, final AlertDialog dialog, View view) {

		// Returns early when the activity is finishing, so a late server response does not touch a
		// closing card; context must be an Activity.
		final Activity activity = (Activity) context;
		if (activity.isFinishing()) {
			return;
		}

		String name = user.getName();
		// A null sex counts as boy; any value other than boy selects the girl icon, and the icon
		// is only set when the name is not empty.
		String sex = user.getSex() == null ? "boy" : user.getSex();
		String mobile = user.getCelphone();
		String phone = user.getLandline();
		String email = user.getEmail();
		String position = getTitleAndSubjectText(user);
		// Organization text is decided in three steps, each overriding the one before: an org path
		// of exactly one entry gives that entry's name, then the first org entry if there is one,
		// then an org path longer than one gives every name after the first joined by -, so Root,
		// School, Class 3 gives School-Class 3. getOrg must not return null here.
		String organization = "";
		if (user.getOrgPath() != null && user.getOrgPath().size() == 1) {
			organization = user.getOrgPath().get(0).getName();
		}
		if (user.getOrg().size() > 0) {
			organization = user.getOrg().get(0).getName();
		}
		if ((user.getOrgPath() != null) && (user.getOrgPath().size() > 1)) {
			String tempO = "";
			for (int i = 1; i < user.getOrgPath().size(); i++) {
				tempO = StringHelper.newBuilder(tempO).append(user.getOrgPath().get(i).getName()).append("-").toString();
			}
			// The loop leaves a trailing -, which this cut removes: School-Class 3- becomes
			// School-Class 3.
			organization = tempO.substring(0, tempO.lastIndexOf("-"));
		}

		ImageView closeIv = (ImageView) view.findViewById(R.id.card_close);
		ImageView sexIv = (ImageView) view.findViewById(R.id.card_personal_sex);
		CustomHeadView headIv = (CustomHeadView) view.findViewById(R.id.card_personal_head);
		TextView nameTv = (TextView) view.findViewById(R.id.card_personal_name);
		TextView orgPosTv = (TextView) view.findViewById(R.id.card_personal_org_title);
		TextView mobileTv = (TextView) view.findViewById(R.id.card_personal_mobile);
		TextView phoneTv = (TextView) view.findViewById(R.id.card_personal_phone);
		TextView emailTv = (TextView) view.findViewById(R.id.card_personal_email);
		View identityIv = view.findViewById(R.id.card_personal_identity);

		View dashDivider = view.findViewById(R.id.dash_divider);
		View btnDivider = view.findViewById(R.id.btn_divider);
		View infoPanel = view.findViewById(R.id.card_personal_info_panel);
		View call_panel = view.findViewById(R.id.card_personal_info_call_panel);
		View text_call = view.findViewById(R.id.card_personal_info_text_call);
		View img_call = view.findViewById(R.id.card_personal_info_img_call);
		View msg_panel = view.findViewById(R.id.card_personal_info_msg_panel);
		View connect_panel = view.findViewById(R.id.card_personal_info_connect_panel);
		View editInfoPanel = view.findViewById(R.id.card_personal_info_edit_info_panel);

		nameTv.setSelected(true);
		orgPosTv.setSelected(true);
		// Tapping the card panel dismisses the dialog, as does the close icon further down.
		view.findViewById(R.id.panel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		headIv.setUserInfo(user);

		// The user goes into the intent as the user_info extra, so UserBean must be a type
		// putExtra accepts, such as Serializable or Parcelable.
		headIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, HeadPreviewActivity.class);
				intent.putExtra("user_info", user);
				activity.startActivity(intent);
			}
		});

		nameTv.setText(name);
		if (!TextUtils.isEmpty(name)) {
			if (sex.equals("boy")) {
				sexIv.setImageResource(R.drawable.icon_sex_boy);
			} else {
				sexIv.setImageResource(R.drawable.icon_sex_girl);
			}
		}

		if (TextUtils.isEmpty(organization) && TextUtils.isEmpty(position)) {
			orgPosTv.setVisibility(View.INVISIBLE);
		} else {
			orgPosTv.setVisibility(View.VISIBLE);
			// Each present part is added after a three-character separator, - before the
			// organization and | before the position, and the first three characters are then cut:
			// School and Math give " - School | Math" before the cut and "School | Math" after.
			// With only a position, the result is the position alone.
			String text = "";

			if (!TextUtils.isEmpty(organization)) {
				text = StringHelper.concatThree(text, " - ", organization);
			}
			if (!TextUtils.isEmpty(position)) {
				text = StringHelper.concatThree(text, " | ", position);
			}
			text = text.substring(3, text.length());
			orgPosTv.setText(text);
		}

		if (user.isTeacher()) {
			identityIv.setVisibility(View.VISIBLE);
		} else {
			identityIv.setVisibility(View.GONE);
		}

		// The contact block and its dashed divider hide together only when mobile, landline and
		// email are all empty; otherwise each row shows only if its own value is non-empty.
		if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
			infoPanel.setVisibility(View.GONE);
			dashDivider.setVisibility(View.GONE);
		} else {
			infoPanel.setVisibility(View.VISIBLE);
			dashDivider.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mobile)) {
				mobileTv.setVisibility(View.VISIBLE);
				mobileTv.setText(mobile);
			} else {
				mobileTv.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(phone)) {
				phoneTv.setVisibility(View.VISIBLE);
				phoneTv.setText(phone);
			} else {
				phoneTv.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(email)) {
				emailTv.setVisibility(View.VISIBLE);
				emailTv.setText(email);
			} else {
				emailTv.setVisibility(View.GONE);
			}
		}

		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 控制底部按钮专用panel显示
		if (user.getUser_id().equals(WhistleApplication.instance.getCurrentUser().getUser_id())) {
			// The current user's own card, matched by user id, swaps the contact buttons for an
			// edit entry that opens UserInfoEditActivity and closes the card.
			connect_panel.setVisibility(View.GONE);
			editInfoPanel.setVisibility(View.VISIBLE);
			editInfoPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					context.startActivity(new Intent(context, UserInfoEditActivity.class));//进入到个人信息修改界面
					dialog.dismiss();
				}
			});
		} else {
			// For other users the message panel only dismisses the card. The call panel, its icon
			// and its label are enabled only when a mobile or landline number exists; a click
			// first runs CallPopupClickListener's own handling, then dismisses the card.
			connect_panel.setVisibility(View.VISIBLE);
			editInfoPanel.setVisibility(View.GONE);
			msg_panel.setOnClickListener(new ViewClickHandler() {

				@Override
				public void handleClick(View v) {
					dialog.dismiss();
				}
			});
			if (!TextUtils.isEmpty(user.getCelphone()) || !TextUtils.isEmpty(user.getLandline())) {
				call_panel.setEnabled(true);
				img_call.setEnabled(true);
				text_call.setEnabled(true);
				call_panel.setOnClickListener(new CallPopupClickListener(user, activity) {

					@Override
					public void onClick(View v) {
						super.onClick(v);
						dialog.dismiss();
					}
				});
			} else {
				call_panel.setEnabled(false);
				img_call.setEnabled(false);
				text_call.setEnabled(false);
			}
		}
	}


	/**
	 * Same intent and extras as createAppDetailClickListener, without the debounce wrapper or the
	 * analytics event.
	 */
	public static void startAppDetailActivity(Context context, AppBean bean) {
		Intent intent = new Intent(context, AppDetailActivity.class);
		intent.putExtra("app_id", bean.getApp_id());
		intent.putExtra("app_name", bean.getApp_name());
		intent.putExtra("app_is_new", bean.isNewApp());
		context.startActivity(intent);
	}

	/**
	 * Opens the URL in InnerBrowser with no app id or name and the browser title shown.
	 */
	public static void openUrl(Context context, String url) {
		WhistleUtils.openInnerBrowser(context, url, null, null, false);
	}

	/**
	 * url中没有"://"时补上"http://"
	 */
	public static void openInnerBrowser(Context context, String url, String appId, String appName,
			boolean hideBrowserTitle) {
		Intent intent = new Intent(context, InnerBrowser.class);
		// REORDER_TO_FRONT brings an existing InnerBrowser instance forward instead of stacking
		// another, and NEW_TASK lets a non-activity context start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String additionalUrl;
		if (!url.contains("://")) {
			additionalUrl = StringHelper.concatToString("http://", url);
		} else {
			additionalUrl = url;
		}
		intent.putExtra("url", additionalUrl);
		if (!TextUtils.isEmpty(appId)) {
			intent.putExtra("app_id", appId);
		}
		if (!TextUtils.isEmpty(appName)) {
			intent.putExtra("app_name", appName);
		}
		intent.putExtra("hide_browser_title", hideBrowserTitle);
		context.startActivity(intent);
	}

	/**
	 * The output has the source's size and its corners are rounded with radius pixels, so a square
	 * source becomes a circle only when pixels is at least half its side. The mask colour matters
	 * only for being opaque, since SRC_IN keeps the source's own colours wherever the mask was
	 * drawn.
	 */
	public static Bitmap getCircleBitmapWithRadius(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = (float) pixels;
		paint.setAntiAlias(true);
		// Clearing to fully transparent keeps everything outside the mask transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * messageIds must hold at least one id, or get(0) throws IndexOutOfBoundsException;
	 * ResendMsgInfoCallback only calls this with a non-empty list. Only the first id is requested
	 * here; the full list and the final callback go to SequentialCallback, and the response comes
	 * back through NoticeReceiver.
	 */
	public static void resendMessages(List<String> messageIds, ApiCallback callback) {
		WhistleApplication app = WhistleApplication.instance;
		String firstMessageId = messageIds.get(0);
		SequentialCallback sequentialCallback = new SequentialCallback(messageIds, callback);
		ServerApi.getInstance(WhistleApplication.instance).getMsgInfo(app.getCurrentUserId(), firstMessageId,
				new NoticeReceiver(app, sequentialCallback));
	}

	/**
	 * Appends a transparent 16 dp spacer as a footer so the last row does not sit against the
	 * list's bottom edge; each call adds one more spacer.
	 */
	public static void addFooterSpace(ListView listView, Context context) {
		int footerViewCount = listView.getFooterViewsCount();
		View footerView = new View(context);
		footerView.setBackgroundColor(0);
		footerView.setLayoutParams(
				new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MiscUtilsKt.dpToPx(context, 16.0F)));
		listView.addFooterView(footerView);
	}

	/**
	 * Picks the smaller of the width and height ratios so the crop has the target's aspect ratio
	 * and fits inside the source, crops it from the center, then scales to width by height. A
	 * 400x300 source to 100x100 gives ratios 4 and 3, zoom 3, a 300x300 crop at x 50, y 0, scaled
	 * down by 3. A source smaller than the target is scaled up. If cropping or scaling throws, the
	 * original bitmap is returned at its own size.
	 */
	public static Bitmap centerCropBitmap(Bitmap src, int width, int height) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		float zoomByWidth = (float) srcWidth / width;
		float zoomByHeight = (float) srcHeight / height;
		float zoom = Math.min(zoomByWidth, zoomByHeight);
		int scaledWidth = (int) (width * zoom);
		int scaledHeight = (int) (height * zoom);
		int x = (srcWidth - scaledWidth) / 2;
		int y = (srcHeight - scaledHeight) / 2;
		try {
			Bitmap bitmap = Bitmap.createBitmap(src, x, y, scaledWidth, scaledHeight);
			Bitmap dst = Bitmap.createScaledBitmap(bitmap, width, height, true);
			return dst;
		} catch (Exception e) {
			e.printStackTrace();
			return src;
		}
	}

	/**
	 * Same connectivity test as isNetworkAvailable; when offline it also shows the unavailable
	 * toast and puts the loading view into state 4, so the loading view must be non-null whenever
	 * the device is offline.
	 */
	public static boolean checkNetworkWithToast(Context context, AnanLoadingView siv_loading_tip) {
		boolean ret = false;
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			ret = true;
		}
		if (!ret) {
			CustomToast.prepare(context.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
			siv_loading_tip.setState(4);
		}
		return ret;
	}

	/**
	 * Like checkNetworkWithToast but without the toast; when offline only the loading view
	 * changes.
	 */
	public static boolean checkNetworkSilently(Context context, AnanLoadingView siv_loading_tip) {
		boolean ret = false;
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			ret = true;
		}
		if (!ret) {
			siv_loading_tip.setState(4);
		}
		return ret;
	}

	/**
	 * Toast-only variant for screens without a loading view; checkNetwork and
	 * checkNetworkForDownload forward here.
	 */
	public static boolean checkNetworkWithToastOnly(Context context) {
		boolean ret = false;
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			ret = true;
		}
		if (!ret) {
			CustomToast.prepare(context.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
		}
		return ret;
	}

	/**
	 * Deletes a file or a whole directory tree at path; callers that need to know whether it
	 * worked should call deleteRecursively, which returns that.
	 */
	public static void deleteFileByPath(String path) {
		deleteRecursively(new File(path));
	}
	/**
	 * Depth-first: a directory's children are deleted before the directory itself. The first child
	 * that fails stops the walk and returns false, leaving the remaining entries and the directory
	 * in place. A path that does not exist takes the non-directory branch and returns false.
	 */
	public static boolean deleteRecursively(File f) {
		//如果file是一个目录（文件夹）
		if (f.isDirectory()) {
			//获取文件夹中的文件
			File[] files = f.listFiles();
			//如果文件夹为空文件夹，则直接删除改文件夹（没有子文件）
			if (files.length == 0) {
				return deleteFileByRename(f);
			} else {
				//否则，递归删除子文件
				for (int i = 0; i < files.length; i++) {
					if (!deleteRecursively(files[i])) {
						return false;
					}
				}
				return deleteFileByRename(f);
			}
		} else {
			return deleteFileByRename(f);
		}
	}
	/**
	 * 先重命名再删除文件或目录
	 */
	public static boolean deleteFileByRename(File file) {
		// The entry is first renamed by appending _r, so /x/a.txt becomes /x/a.txt_r, and the
		// renamed entry is deleted, which frees the original name at once. If the rename fails,
		// the original is deleted in place instead; either way the result is that delete's result.
		File renameFile = new File(file.getAbsolutePath() + "_r");
		if (file.renameTo(renameFile)) {
			return renameFile.delete();
		}
		return file.delete();
	}

	public static String maskPhoneNumber(String number) {
		// Masks the middle four digits of each run of eleven digits: 13812345678 becomes
		// 138****5678. Shorter numbers come back unchanged, and in a longer run only the first
		// eleven digits match, so 123456789012 becomes 123****89012.
		String regex = "(\\d{3})\\d{4}(\\d{4})";
		String replaceWith = "$1****$2";
		return number.replaceAll(regex, replaceWith);
	}

	/**
	 * Appends ip and verify query parameters: with no ? a ? is added, after a trailing ? or &
	 * nothing is added, otherwise &. For example page?a=1 becomes
	 * page?a=1&ip=host:8080&verify=token when the main server URL's authority is host:8080, since
	 * the ip value is the whole authority, port included. Throws MalformedURLException if the main
	 * server URL cannot be parsed; an empty or null url is returned unchanged.
	 */
	public static String appendAuthParams(String url) throws MalformedURLException {
		if (TextUtils.isEmpty(url)) return url;
		WhistleApplication app = WhistleApplication.instance;
		String apiServerUrl = app.cloudConfig.getUrl_main_server();
		URL apiServer = new URL(apiServerUrl);
		String loginIp = apiServer.getAuthority();

		return StringHelper.newBuilder3(url, url.contains("?") ? (url.endsWith("?") || url.endsWith
				("&") ? "" : "&") : "?", "ip=").append(loginIp).append("&verify=").append(app
				.getUserVerify()).toString();
	}

	/**
	 * Returns the API server text directly followed by params= and the encoded JSON, with no
	 * separator added between them; with no API server configured the result starts with params=.
	 * The JSON carries msgId, domain, version and serverIP, the last being the main server URL's
	 * authority and left out when that URL is malformed.
	 */
	public static String buildEncodedParams(String msgId) {
		// params：base64编码的json { msgId domain version serverIP }

		String api_server = "";
		CloudConfig cloudConfig = WhistleApplication.instance.cloudConfig;
		if (cloudConfig != null && !TextUtils.isEmpty(cloudConfig.getApi_server())) {
			api_server = cloudConfig.getApi_server();
		}
		String params = api_server;
		JSONObject jsonObject = new JSONObject();
		MiscUtilsKt.putValue(jsonObject, "msgId", msgId);
		CloudConfig currentConfig = WhistleApplication.instance.cloudConfig;
		MiscUtilsKt.putValue(jsonObject, "domain", currentConfig.getDomain());
		MiscUtilsKt.putValue(jsonObject, "version",
				getVersionName(WhistleApplication.instance));
		try {
			URL DSIP = new URL(currentConfig.getUrl_main_server());
			MiscUtilsKt.putValue(jsonObject, "serverIP", DSIP.getAuthority());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The bytes come from the platform default charset, which is UTF-8 on Android.
		byte[] src = jsonObject.toString().getBytes();
		StringBuffer encrypt_buf = new StringBuffer();
		// Each group of three bytes becomes four 6-bit indexes into Base64Tables.alphabet. A final
		// single byte yields two characters plus ==, a final pair three characters plus =, so 4
		// input bytes give 8 characters and 5 bytes also give 8. No line breaks are inserted.
		int i = 0, len = src.length;
		while (i < len) {
			int b1 = src[i++] & 0xff;
			if (i == len) {
				// Single leftover byte: its top six bits form one index, and its low two bits,
				// shifted to the high end, form a second.
				encrypt_buf.append(Base64Tables.alphabet[b1 >>> 2]);
				encrypt_buf.append(Base64Tables.alphabet[(b1 & 0x03) << 4]);
				encrypt_buf.append("==");
				break;
			}
			int b2 = src[i++] & 0xff;
			if (i == len) {
				encrypt_buf.append(Base64Tables.alphabet[b1 >>> 2]);
				encrypt_buf.append(Base64Tables.alphabet[(b1 & 0x03) << 4 | (b2 & 0xf0) >>> 4]);
				encrypt_buf.append(Base64Tables.alphabet[(b2 & 0x0f) << 2]);
				encrypt_buf.append("=");
				break;
			}
			int b3 = src[i++] & 0xff;
			encrypt_buf.append(Base64Tables.alphabet[b1 >>> 2]);
			encrypt_buf.append(Base64Tables.alphabet[(b1 & 0x03) << 4 | (b2 & 0xf0) >>> 4]);
			encrypt_buf.append(Base64Tables.alphabet[(b2 & 0x0f) << 2 | (b3 & 0xc0) >>> 6]);
			encrypt_buf.append(Base64Tables.alphabet[b3 & 0x3f]);
		}
		return StringHelper.concatThree(params, "params=", encrypt_buf.toString());
	}

	/**
	 * An empty client_url notifies the callback at once with a freshly constructed NoticeEvent and
	 * sends nothing. Otherwise one GET is queued on AsyncTaskExecutor whose response passes
	 * through ResendMsgUserUpdateCallback into ResendMsgInfoCallback; that same event object is
	 * the one ResendMsgInfoCallback and ResendFallbackCallback later hand to the callback.
	 */
	public static void sendResendMsgInfo(String client_url, NoticeCallback callback) {
		NoticeEvent e = new NoticeEvent();
		if (TextUtils.isEmpty(client_url)) {
			if (callback != null) {
				callback.onNotice(e);
			}
			return;
		}

		ServerApi serverApi = ServerApi.getInstance();
		ResendMsgInfoCallback callback0 = new ResendMsgInfoCallback(e, callback);
		ResendMsgUserUpdateCallback requestCallback = new ResendMsgUserUpdateCallback(serverApi, callback0);
		HashMap params = StringHelper.newHashMap("client_id", client_url);
		// is_load_idphoto is 1 when the current user has no id photo yet and 0 otherwise;
		// getCurrentUser must not return null here.
		params.put("is_load_idphoto",
				TextUtils.isEmpty(serverApi.application.getCurrentUser().getId_photo()) ? "1" : "0");
		// This is the type the response is parsed with; ResendMsgInfoCallback expects the parsed
		// data to be a ResendMsgInfoResultBean.
		Type type = new ResendMsgInfoResultType(serverApi).getType();
		AsyncTaskExecutor.execute(new HttpTask(100013, "m=orginfo&a=reSendMsgInfo", params,
				requestCallback, type, HttpRequest.HttpMethod.GET));
	}

	// ---- the same helpers under the names other callers use ----

	/** Plain Gson without this app's number adapters. */
	public static Gson simpleGson = new Gson();

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * Both checkNetwork and checkNetworkForDownload only show a toast when offline; neither
	 * touches a loading view.
	 */
	public static boolean checkNetwork(Context context) {
		return checkNetworkWithToastOnly(context);
	}

	public static boolean checkNetworkForDownload(Context context) {
		return checkNetworkWithToastOnly(context);
	}

	public static float getDensity(Context context) {
		return getScreenDensity(context);
	}

	/**
	 * getDir returns the app-specific external dir and may be null, while getStorageDir returns
	 * the shared root chosen by useExternalStorage.
	 */
	public static String getDir(String dirName) {
		return getExternalFilesDirPath(dirName);
	}

	public static String getStorageDir() {
		return getExternalRootDir();
	}

	public static Uri getUri(File target) {
		return getFileUri(target);
	}

	public static void hideSoftKeyboard(Context context) {
		hideSoftInput(context);
	}

	public static void initListView(ListView listView, Context context) {
		addFooterSpace(listView, context);
	}

	public static String maskPhone(String number) {
		return maskPhoneNumber(number);
	}

	/**
	 * Returns an already showing loading dialog; the context must be an Activity.
	 */
	public static Dialog showProgressDialog(Context context, String message, Boolean cancelable,
			DialogInterface.OnCancelListener listener) {
		return createLoadingDialog(context, message, cancelable, listener);
	}

	public static Dialog showOneButtonDialog(Context context, String title, String tip, String btnText,
			boolean cancelable, View.OnClickListener btnListener) {
		return createSingleButtonDialog(context, title, tip, btnText, cancelable, btnListener);
	}

	/**
	 * Identical to showOneButtonDialog.
	 */
	public static Dialog S(Context context, String title, String tip, String btnText,
			boolean cancelable, View.OnClickListener btnListener) {
		return createSingleButtonDialog(context, title, tip, btnText, cancelable, btnListener);
	}

	/**
	 * showTwoButtonDialog and showConfirmDialog make the same call; both hide the tips line and
	 * pass bold through.
	 */
	public static Dialog showTwoButtonDialog(Context context, String title, String tip, String lText,
			String rText, boolean cancelable, View.OnClickListener lListener, View.OnClickListener rListener,
			int bold) {
		return createCenterDialogWithoutTips(context, title, tip, lText, rText, cancelable, lListener, rListener, bold);
	}

	public static Dialog showConfirmDialog(Context context, String title, String tip, String lText,
			String rText, boolean cancelable, View.OnClickListener lListener, View.OnClickListener rListener,
			int bold) {
		return createCenterDialogWithoutTips(context, title, tip, lText, rText, cancelable, lListener, rListener, bold);
	}

	public static Dialog showTwoButtonResDialog(Context context, int titleRes, int tipRes, int lTextRes,
			int rTextRes, boolean cancelable, View.OnClickListener lListener, View.OnClickListener rListener) {
		// Resource-based variant; bold is fixed at 0, so neither button is bold.
		return createCenterDialogByRes(context, titleRes, tipRes, lTextRes, rTextRes, cancelable, lListener, rListener);
	}
}
