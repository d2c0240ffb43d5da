/*
 * Runs the app's launch screen. onCreate closes at once unless the activity is the task root, and
 * it tries once per install to move old files from the external user folder into app-specific
 * storage. If privacy was accepted earlier or the user is logged in, it continues directly;
 * otherwise it shows a non-cancellable privacy dialog whose onAgree continues the same way.
 * initSdkAndShowSplash starts the SDKs and shows the cached school background with a fade-in, or
 * goes to checkCrashAndInit, which may stop on a crash-recovery dialog before initEnvironment.
 * initEnvironment checks storage, picks the next screen, refreshes or fetches cloud config, and
 * starts that screen through handler tasks.
 */
package com.prirarix.whistle.module.welcome.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.privacy.PrivacyDialog;
import app.push.AppPushConfig;
import app.privacy.PrivacyAgreeListener;
import app.welcome.filemove.DirMoveTask;
import app.welcome.ui.AgreeClickListener;
import app.welcome.ui.CloudConfigUpdateTask;
import app.welcome.ui.CrashFileFilter;
import app.welcome.ui.ExitDialogListener;
import app.welcome.ui.FadeInTask;
import app.welcome.ui.ImageLoadListener;
import app.welcome.ui.RetryClickListener;
import app.welcome.ui.SchoolConfigCallback;
import app.welcome.ui.ShowDialogTask;
import app.welcome.ui.StartIntentTask;
import app.prefs.AppPrefs;
import app.database.GlobalPrefs;
import app.api.ServerApi;
import app.util.AppLogger;
import app.util.IntentDispatcher;
import app.util.StatsReporter;
import app.ui.PermissionUtils;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistleui.PermissionActivity;

import java.io.File;
import java.util.Date;

public class WelcomeActivity extends PermissionActivity implements PrivacyAgreeListener {
    private static final String TAG = "WelcomeActivity";

    /**
     * Error codes travel to ShowDialogTask in the "errorCode" extra and come back in
     * onCreateDialog.
     */
    public static final int ERROR_NONE = 0;
    private static final int ERROR_NOSDCARD_OR_SDCARD_BUSY = 1;
    private static final int ERROR_MKDIR_FAILED = 2;

    public ImageView welcomeImage;
    public ImageView iconImage;
    public ImageView txtImage;
    public View contentView;

    public WhistleApplication app;
    //启动时间
    public long startTime = 0L;
    /**
     * Main-looper handler that runs the delayed start and fade-in tasks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * School image URLs read from the welcome_image_path preferences. Each is an empty string when
     * the key is absent.
     */
    public String bgUrl;
    public String logoUrl;
    public String txtUrl;
    /**
     * Set only when a background URL exists, and stays null otherwise.
     */
    public DiskCache diskCache;

    @Override
    public void onAgree() {
        // Records acceptance so later launches skip the dialog in onCreate, then initializes
        // feedback and continues the launch.
        AppPrefs.getInstance(getApplicationContext()).setBoolean("is_agree_privacy", true);
        app.initFeedback();
        initSdkAndShowSplash();
    }

    /**
     * 处理初始化相关的变量
     */
    public final void initEnvironment() {
        AppLogger.debug(TAG, "initEnviroment enter");

        //checckSDCARD check result
        int msg = ERROR_NONE;

        AppLogger.debug(TAG, "checkSDCard enter");
        // With no usable external storage, msg becomes 1 and the method stops after posting the
        // error dialog. With storage ready but no storage permission, the user folder is simply
        // not created.
        if (!WhistleUtils.isExternalStorageReady()) {
            msg = ERROR_NOSDCARD_OR_SDCARD_BUSY;
        } else {
            if (PermissionUtils.hasStoragePermission(this)) {
                //创建文件夹
                String path = WhistleUtils.getUserDir() + "/";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            AppLogger.debug(TAG, "checkSDCard leave");
        }

        boolean result = true;
        if (msg != ERROR_NONE) {
            Bundle args = new Bundle();
            args.putInt("errorCode", msg);
            // The dialog task is posted to the main looper rather than shown inline.
            new Handler(Looper.getMainLooper()).post(new ShowDialogTask(this, args));
            AppLogger.debug(TAG, "initEnviroment leavel, checkSDCard return false, so result is false");
            result = false;
        } else {
            AppLogger.debug(TAG, "initEnviroment leavel, result is true");
        }

        if (!result) {
            return;
        }
        // The next screen's intent copies the launch extras, and for a VIEW launch also its data
        // and action, so deep links pass through.
        Intent intent = new Intent();
        intent.putExtras(getIntent());

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            intent.setData(getIntent().getData());
            intent.setAction(Intent.ACTION_VIEW);
        }

        // A stored user whose skey is empty has its session reset before the routing below.
        if (app.getCurrentUser() != UserBean.getDefaultUser() && TextUtils.isEmpty(app.getCurrentUser().getSkey())) {
            app.updateUserSession(null);
        }

        // A logged-out user goes to login. With a saved config.txt, the config is refreshed on the
        // worker thread and login starts after 1 s. Offline without that file, the default config
        // is saved and login starts at once. Online without it, the school config is requested
        // using the CONFIG_DOMAIN manifest value, and SchoolConfigCallback receives the intent.
        if (app.getCurrentUser() == UserBean.getDefaultUser()) {
            intent.setClass(this, LoginActivity.class);
            File filesDir = app.getFilesDir();
            File config = new File(filesDir, "config.txt");
            if (config.exists()) {
                app.workerHandler.post(new CloudConfigUpdateTask(WelcomeActivity.this));
                handler.postDelayed(new StartIntentTask(this, intent), 1000L);
            } else {
                if (!WhistleUtils.isNetworkAvailable(this)) {
                    app.cloudConfig = CloudConfig.getDefaultConfig();
                    app.saveCloudConfig(true);
                    handler.postDelayed(new StartIntentTask(this, intent), 0L);
                } else {
                    String skey = "";
                    try {
                        final ApplicationInfo applicationInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                        skey = applicationInfo.metaData.getString("CONFIG_DOMAIN");
                    } catch (PackageManager.NameNotFoundException e) {
                        // A NameNotFoundException is only printed, and the config request below is
                        // still sent.
                        e.printStackTrace();
                    }
                    ServerApi.getInstance().getSchoolCloudConfig(skey, new SchoolConfigCallback(this, intent));
                }
            }
        } else {
            // A stored visitor login goes back to login, and any other user goes to the main
            // screen. Both paths start a background config refresh and use the same 1 s delay.
            boolean isVisitor = GlobalPrefs.getGlobalBoolean("sp_key_login_user_is_visitor", false);
            if (isVisitor) {
                // 前往登录界面
                intent.setClass(this, LoginActivity.class);
            } else {
                intent.setClass(this, MainActivity.class);
            }
            app.workerHandler.post(new CloudConfigUpdateTask(WelcomeActivity.this));
            handler.postDelayed(new StartIntentTask(this, intent), 1000L);
        }
    }

    /**
     * 检查有无发生过系统奔溃，
     * 如有有超过 ${maxRestarts}条奔溃日志没有处理
     * 则显示全血复活界面,否则直接进入app
     */
    public final void checkCrashAndInit() {
        // Only a non-default user is checked for crashes. The default user goes straight to
        // initEnvironment.
        if (app.getCurrentUser() != UserBean.getDefaultUser()) {
            boolean hasCrashData = false;
            File file = new File(WhistleUtils.getExternalFilesDirPath("crash"));
            if (file.exists()) {
                int maxRestarts = 5;
                long interval = 1800000L;//(30分钟)
                // The cutoff is now minus 30 minutes and is passed to CrashFileFilter. Five or
                // more accepted files count as repeated crashes: with 5 files the dialog is shown
                // and initEnvironment is not called here.
                Date crashTime = new Date(System.currentTimeMillis() - interval);
                File[] files = file.listFiles(new CrashFileFilter(crashTime));
                if (files.length >= maxRestarts) {
                    hasCrashData = true;
                    String title = "提示";
                    String message = getString(R.string.hint_always_crash);
                    String cancel = getString(R.string.ignore);
                    String confirm = getString(R.string.full_blood_resurrection);
                    // RetryClickListener and AgreeClickListener handle the dialog buttons. This
                    // method then returns without calling initEnvironment.
                    WhistleUtils.createCenterDialogWithoutTips(this, title, message, cancel, confirm,
                            false, new RetryClickListener(this),
                            new AgreeClickListener(this),
                            0);
                }
            }
            if (hasCrashData) {
                return;
            }
        }
        initEnvironment();
    }

    public final void initSdkAndShowSplash() {
        // Consent is reported to the SDKs and push is registered only from onAgree or from
        // onCreate after an earlier acceptance or an existing login.
        MobSDK.submitPolicyGrantResult(true);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        AppPushConfig.register(this);

        Gson gson = WhistleUtils.gson;
        // External storage counts as usable only when its state is exactly MEDIA_MOUNTED.
        WhistleUtils.useExternalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Marks the launch for the total-time log in onDestroy. It stays 0 if this method never
        // runs, for example while the privacy dialog is still open.
        startTime = System.currentTimeMillis();
        AppLogger.debug(TAG, "WelcomeActivity onCreate enter");
        AppLogger.info(StatsReporter.TAG, "onCountEvent 003");
        app.syncAccountInfo = true;
        WhistleApplication.ApplicationStatus status = WhistleApplication.ApplicationStatus.RUNNING;

        //加载学校界面
        //根据本次获取到的图片 显示
        SharedPreferences sharedPreferences = getSharedPreferences("welcome_image_path", MODE_PRIVATE);
        bgUrl = sharedPreferences.getString("school_url_bg", "");
        logoUrl = sharedPreferences.getString("school_url_logo", "");
        txtUrl = sharedPreferences.getString("school_url_txt", "");
        boolean bgFlag = false;
        //校园欢迎背景图
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The splash layout is used only when the background URL is non-empty and its file is
        // already in the image loader's disk cache. In every other case checkCrashAndInit runs
        // right away.
        if (!TextUtils.isEmpty(bgUrl)) {
            diskCache = imageLoader.getDiskCache();
            File diskCacheFile = diskCache.get(bgUrl);
            if (diskCacheFile != null && diskCacheFile.exists()) {
                bgFlag = true;
            }
        }

        //本地存在有图片
        if (bgFlag) {
            // A failure while inflating the layout is logged and swallowed.
            try {
                setContentView(R.layout.welcome_layout);
            } catch (Throwable e) {
                AppLogger.debug("mq", "WelcomeActivity setContentView occurred error");
                e.printStackTrace();
            }
            contentView = findViewById(R.id.rl_act_welcome_content);
            welcomeImage = (ImageView) findViewById(R.id.welcome_image);
            iconImage = (ImageView) findViewById(R.id.iv_welcome_icon);
            txtImage = (ImageView) findViewById(R.id.iv_welcome_txt);

            // RGB_565 and power-of-two sampling keep the full-screen bitmap smaller in memory.
            // Images are cached both in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .cacheInMemory(true).build();

            // This local variable shadows the field. It is the image-load start time passed to
            // ImageLoadListener, not the launch time.
            long startTime = System.currentTimeMillis();

            // Same options plus a 500 ms fade-in, handed to ImageLoadListener.
            DisplayImageOptions bglogoOption = new DisplayImageOptions.Builder().cloneFrom(options)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .build();

            imageLoader.displayImage(bgUrl, welcomeImage, options, new ImageLoadListener(this, startTime, bglogoOption));

            // 执行一个延时任务，延时显示图标和文字
            handler.postDelayed(new FadeInTask(this), 1500);
        } else {
            checkCrashAndInit();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch into an existing task only forwards a VIEW intent that has data to
        // IntentDispatcher, then closes and leaves the running task as it is.
        if (!isTaskRoot()) {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
                IntentDispatcher.handleViewIntent(this);
            }                 //如果本activity不是任务栈的根，直接finish
            finish();
            return;
        }

        app = (WhistleApplication) getApplicationContext();

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        //迁移旧数据
        if (!preferences.getBoolean("has_merge_data", false)) {
            if (PermissionUtils.hasStoragePermission(this)) {
                AppLogger.debug(getClass().getName(), "开始迁移数据");
                boolean result = false;

                File oldFile = new File(WhistleUtils.getUserDir() + File.separator + "local" + File.separator);
                // result becomes true only with write permission and an old local folder that
                // exists and is not empty.
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_DENIED
                        && oldFile.exists() && oldFile.listFiles().length != 0) {
                    result = true;
                }

                if (result) {
                    File oldFile1 = new File(WhistleUtils.getUserDir() + File.separator + "local" + File.separator);
                    // The same folder is checked again. If it is now empty it is deleted.
                    // Otherwise its contents are moved into the app's external local folder on a
                    // new thread, and success is recorded before that move finishes.
                    if (oldFile1.exists() && oldFile1.listFiles().length == 0) {
                        result = oldFile.delete();
                    } else {
                        File targetFile = getExternalFilesDir("local");
                        if (targetFile != null) {
                            new Thread(new DirMoveTask(oldFile, targetFile)).start();
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                }

                if (result) {
                    preferences.edit().putBoolean("has_merge_data", true).apply();
                    AppLogger.debug(getClass().getName(), "迁移数据成功");
                }
            }
        }

        //如果没有同意过隐私协议，并且没有登录
        boolean isAgre = AppPrefs.getInstance(getApplicationContext()).getBoolean("is_agree_privacy", false);
        // Either an earlier acceptance or an existing login skips the privacy dialog.
        if (isAgre || app.isLoggedIn()) {
            initSdkAndShowSplash();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Lifecycle.State state = getLifecycle().getCurrentState();
            // Reuses a dialog already attached under the privacy_tips tag, so a recreated activity
            // does not add a second one. The isAdded check below keeps it from being shown twice.
            PrivacyDialog privacyDialog = (PrivacyDialog) fragmentManager.findFragmentByTag("privacy_tips");
            if (privacyDialog == null) {
                privacyDialog = new PrivacyDialog();
            }
            privacyDialog.setCancelable(false);
            if (!privacyDialog.isAdded() && state.isAtLeast(Lifecycle.State.INITIALIZED)) {
                privacyDialog.show(fragmentManager, "privacy_tips");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id, final Bundle args) {
        // args must carry errorCode. Code 2 shows the mkdir message and any other code shows the
        // storage-unavailable message. The single button passes the code to ExitDialogListener.
        int errorCode = args.getInt("errorCode");
        String title = getString(R.string.error);
        String errorMsg = errorCode == ERROR_MKDIR_FAILED ? getString(R.string.sdcard_mkdir_busy)
                : getString(R.string.sdcard_not_available);

        return new AlertDialog.Builder(this, R.style.dialog).setTitle(title)
                .setMessage(errorMsg).setCancelable(false)
                .setPositiveButton(R.string.ok, new ExitDialogListener(this, errorCode))
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Total time is measured from the startTime set in initSdkAndShowSplash. If that method
        // never ran, startTime is 0 and the logged value is the current epoch millis.
        long exit = System.currentTimeMillis();
        AppLogger.debug(TAG, "onDestroy enter"
                + "     total time : " + (exit - startTime) + "ms");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dropping every pending handler callback after back keeps queued StartIntentTask and
        // FadeInTask runs from opening the next screen.
        handler.removeCallbacksAndMessages(null);
    }


}
