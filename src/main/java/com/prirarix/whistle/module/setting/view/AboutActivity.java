/*
 * Shows the about screen: the version text, an update row, invite, agreement, version-notes and
 * privacy rows, and a back button, all routed to one onClick. Update state arrives through the
 * UpdateView callbacks tied to the UpdateChecker presenter, while onClick also reads and writes
 * that presenter's fields directly. Quick repeated taps on the top icon or code icon are counted
 * on the presenter, and the ninth quick repeat opens EggshellActivity. The invite row builds a
 * full-screen sliding popup over a blurred, downscaled screenshot of the window.
 */
package com.prirarix.whistle.module.setting.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.storage.MiscUtilsKt;
import app.common.base.PresenterHolder;
import app.util.AnalyticsUtils;
import app.util.AppLogger;
import app.util.LocalBroadcasts;
import app.util.UpdateUtils;
import app.common.widget.CustomToast;
import app.common.widget.PopupShowClickListener;
import app.common.widget.SlidingPopup;
import app.common.widget.ViewSlideRunnable;
import app.update.UpdateChecker;
import app.getpassword.UpdateView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关于我们
 */
public class AboutActivity extends SwipeBackActivity implements View.OnClickListener, UpdateView {
    /**
     * Incremented each time the privacy page is opened.
     */
    public int clickCount = 0;
    public TextView versionText;
    public TextView versionUpdateText;
    public TextView versionUpdateLabel;
    public View newVersionBadge;
    public View topIcon;
    public View iconCode;
    public View versionUpdatePanel;
    public View shareToFriendsView;
    public View disclaimerView;
    public View versionIntroView;
    public View privacyPolicyView;
    public View backButton;
    /**
     * Created by setTapProgress on first use and reused for later taps.
     */
    public CustomToast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mAboutContentView = LayoutInflater.from(this).inflate(R.layout.aboutme_layout, null);
        setContentView(mAboutContentView);
        hideIphoneTitleBar();
        versionText = (TextView) $(R.id.version_tv);
        versionUpdateText = (TextView) $(R.id.version_update);
        versionUpdateLabel = (TextView) $(R.id.version_update_label);
        newVersionBadge = $(R.id.has_new_version);
        topIcon = $(R.id.top_icon);
        iconCode = $(R.id.icon_code);
        versionUpdatePanel = $(R.id.version_update_panel);
        shareToFriendsView = $(R.id.share_to_friends);
        disclaimerView = $(R.id.service_disclaimer);
        versionIntroView = $(R.id.version_intro);
        privacyPolicyView = $(R.id.privacy_policy);
        backButton = $(R.id.iv_back);
        CloudConfig.DisclaimerBean disclaimer = application.cloudConfig.getDisclaimer();
        // The privacy row shows only when the cloud config has a disclaimer whose is_show equals
        // 1. A missing disclaimer hides it.
        boolean isPrivacyShow = disclaimer != null && disclaimer.is_show == 1;
        privacyPolicyView.setVisibility(isPrivacyShow ? View.VISIBLE : View.GONE);
        initViews();
    }

    @Override public void setStatusBar() {
        MiscUtilsKt.setTransparentStatusBar(this, getResources().getColor(R.color.idg_theme_color), 0);
    }

    public final void initViews() {
        versionUpdateText.setText(R.string.version_update);
        ((TextView) shareToFriendsView.findViewById(R.id.setting_item_tv)).setText(R.string.inviting_friends);
        ((TextView) versionIntroView.findViewById(R.id.setting_item_tv)).setText(R.string.version_intro);
        ((TextView) disclaimerView.findViewById(R.id.setting_item_tv)).setText(R.string.service_agreement);
        ((TextView) privacyPolicyView.findViewById(R.id.setting_item_tv)).setText(R.string.privacy_policy);
        String version = WhistleUtils.getVersionName(this);
        // With an empty version name, the version text is left as the layout sets it.
        if (!TextUtils.isEmpty(version)) {
            // 版本号含三个及以上的点时，截去最后一个点及其后的部分
            Pattern pattern = Pattern.compile(".*\\..*\\..*\\.");
            Matcher matcher = pattern.matcher(version);
            if (matcher.find()) {
                String s = matcher.group();
                version = s.substring(0, s.length() - 1);
            }
            versionText.setText("V" + version);
        }
        // Every clickable view shares this activity's onClick, which switches on the view id.
        topIcon.setOnClickListener(this);
        iconCode.setOnClickListener(this);
        shareToFriendsView.setOnClickListener(this);
        versionUpdatePanel.setOnClickListener(this);
        disclaimerView.setOnClickListener(this);
        versionIntroView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override public PresenterHolder initPresenter() {
        return new UpdateChecker<>();
    }

    /**
     * true hides the update label and shows the new-version badge. false sets the already-latest
     * text and disables the parent view of the update text.
     */
    @Override public void setLoading(boolean isLoading) {
        if (isLoading) {
            versionUpdateLabel.setVisibility(View.GONE);
            newVersionBadge.setVisibility(View.VISIBLE);
        } else {
            versionUpdateLabel.setText(R.string.already_new_version);
            ((ViewGroup) versionUpdateText.getParent()).setEnabled(false);
        }
    }

    @Override public void showProgress() {
        // onClick uses this in place of the update dialog while UpdateUtils.needShowDialog is set.
        CustomToast.showMessage(this, "下载中，请稍后...");
    }

    @Override public void setTapProgress(int progress) {
        if (toast == null) {
            (toast = new CustomToast(this)).setDuration(Toast.LENGTH_SHORT);
        }
        // At 9 or more the success text is shown. Below that the message gets the remaining count,
        // so progress 5 asks for 4 more taps.
        if (progress >= 9) {
            toast.textView.setText(R.string.open_choose_school_succeed);
            toast.show();
        } else {
            String tip = getString(R.string.need_more_click,
                    9 - progress);
            toast.textView.setText(tip);
            toast.show();
        }
    }

    @Override public void showUpdateDialog(UpdateInfo updateInfo) {
        UpdateUtils.showUpdateDialog(this, updateInfo, false);
    }

    @Override public void onUpdateCancelled() {
        // onClick calls this right after the tap count reaches 9.
        startActivity(new Intent(this,EggshellActivity.class));
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1235 is handled. On RESULT_OK the APK at UpdateUtils.apkPath is installed
        // if a path is recorded. Any other result sends the close broadcast, but only while
        // forceUpdate is set.
        if (requestCode == 1235) {
            if (resultCode == RESULT_OK) {
                String apkPath = UpdateUtils.apkPath;
                if (TextUtils.isEmpty(apkPath)) {
                    return;
                }
                UpdateUtils.installApk(this, apkPath);
            } else {
                if(UpdateUtils.forceUpdate) {
                    LocalBroadcasts.sendAction("com.prirarix.whistle.close_myself");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.top_icon || id == R.id.icon_code) {
            UpdateChecker presenter = (UpdateChecker) mPresenter;
            // lastCheckInterval holds this tap's time and lastCheckTime the previous one. A tap
            // within 1000 ms of the previous one adds one; any slower tap resets the count to 0.
            long now = System.currentTimeMillis();
            presenter.lastCheckInterval = now;
            if (now - presenter.lastCheckTime < 1000) {
                presenter.checkCount++;
            } else {
                presenter.checkCount = 0;
            }
            final int checkCount = presenter.checkCount;
            // Trace: after a pause the first tap gives 0, so the tenth quick tap reaches 9, shows
            // success and opens EggshellActivity. Taps five to nine (counts 4 to 8) show the
            // countdown, and counts above 9 only show the success toast again.
            if (checkCount == 9) {
                ((UpdateView) presenter.view).setTapProgress(checkCount);
                ((UpdateView) presenter.view).onUpdateCancelled();
            } else if (checkCount >= 4) {
                ((UpdateView) presenter.view).setTapProgress(checkCount);
            }
            // Saved after the checks so the next tap compares against this one.
            presenter.lastCheckTime = presenter.lastCheckInterval;
        } else if (id == R.id.share_to_friends) {
            SlidingPopup popup = new SlidingPopup(this);
            Rect rect = new Rect();
            popup.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            DisplayMetrics metrics = new DisplayMetrics();
            popup.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The popup is sized to the full display in pixels.
            int width = popup.width = metrics.widthPixels;
            popup.height = metrics.heightPixels;
            popup.setWidth(width);
            popup.setHeight(popup.height);
            RelativeLayout mainPanel = this.mainPanel;
            popup.setContentView(popup.contentLayout = (RelativeLayout) LayoutInflater.from(popup.activity)
                    .inflate(R.layout.center_music_more_window, null));
            ImageView closeView = (ImageView) popup.contentLayout.findViewById(R.id.center_music_window_close);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The close icon sits below the tv_qq view, centred, with 200 px of margin above and
            // below.
            params.bottomMargin = 200;
            params.addRule(RelativeLayout.BELOW, R.id.tv_qq);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.topMargin = 200;
            closeView.setLayoutParams(params);
            closeView.setOnClickListener(new PopupShowClickListener(popup));
            // Taps on rl_dismiss and on every child except the close icon go to the popup's own
            // click handler.
            popup.contentLayout.findViewById(R.id.rl_dismiss).setOnClickListener(popup);
            ViewGroup layout = popup.contentLayout;
            // Children start invisible and slide in one after another, 50 ms apart by index, so
            // the child at index 3 starts after 150 ms.
            for (int index = 0; index < layout.getChildCount(); index++) {
                View child = layout.getChildAt(index);
                if (child.getId() != R.id.center_music_window_close) {
                    child.setOnClickListener(popup);
                    child.setVisibility(View.INVISIBLE);
                    popup.handler.postDelayed(new ViewSlideRunnable(popup, child), index * 50);
                }
            }
            Resources resources = popup.activity.getResources();
            Bitmap blurred = popup.blurBitmap;
            // The blurred background is built only when the popup has none yet.
            if (blurred == null) {
                long startTime = System.currentTimeMillis();
                View decorView = popup.activity.getWindow().getDecorView();
                decorView.setDrawingCacheEnabled(true);
                decorView.buildDrawingCache(true);
                // 截屏缩小到 1/8 后再模糊，作为弹窗背景
                popup.blurBitmap = Bitmap.createBitmap((int) ((popup.screenshot = decorView.getDrawingCache()).getWidth() / 8.0F),
                        (int) (popup.screenshot.getHeight() / 8.0F), Bitmap.Config.ARGB_8888);
                // The canvas is scaled by 0.125 so that the full-size screenshot drawn at 0,0
                // fills the one-eighth bitmap; for example, 1080 by 1920 becomes 135 by 240.
                Canvas canvas = new Canvas(popup.blurBitmap);
                canvas.scale(0.125F, 0.125F);
                Paint paint = new Paint();
                // Bitmap filtering smooths the downscale before the blur.
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(popup.screenshot, 0.0F, 0.0F, paint);
                // fastBlur runs on the small bitmap and its result replaces it. The elapsed time
                // is logged.
                popup.blurBitmap = MiscUtilsKt.fastBlur(popup.blurBitmap, 4, true);
                AppLogger.debug(SlidingPopup.TAG, "blur time is:" + (System.currentTimeMillis() - startTime));
                blurred = popup.blurBitmap;
            }
            popup.setBackgroundDrawable(new BitmapDrawable(resources, blurred));
            // Outside touches and focus are enabled on the popup before it is shown.
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            // The popup is anchored to the bottom of the main panel.
            popup.showAtLocation(mainPanel, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.service_disclaimer) {
            WhistleUtils.openUrl(this, "https://portal.campus.example/upload/app/agreements/index.html");
            // Each page open from this screen also logs its own event code with domain parameters.
            AnalyticsUtils.logEvent("057", AnalyticsUtils.buildDomainParams());
        } else if (id == R.id.version_update_panel) {
            UpdateChecker presenter = (UpdateChecker) mPresenter;
            // Does nothing until the presenter reports an update. Then needShowDialog chooses the
            // progress toast over the update dialog.
            if (presenter.hasUpdate) {
                if (UpdateUtils.needShowDialog) {
                    ((UpdateView) presenter.view).showProgress();
                } else {
                    ((UpdateView) presenter.view).showUpdateDialog(presenter.updateInfo);
                }
            }
        } else if (id == R.id.version_intro) {
            startActivity(new Intent(this, VersionIntroActivity.class));
            AnalyticsUtils.logEvent("056", AnalyticsUtils.buildDomainParams());
        } else if (id == R.id.iv_back) {
            this.finish();
        } else  if (id == R.id.privacy_policy) {
            WhistleUtils.openUrl(this, "https://portal.campus.example/upload/app/privacy/index.html");
            clickCount++;
        }
    }


}
