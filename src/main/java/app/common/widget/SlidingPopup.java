/*
 * Clicks from the share buttons and from the space around them all come to onClick. It acts, then
 * slides the content out before dismissing. The shared address is read from the application's
 * cloud config each time it is used, falling back to a second field, and is an empty string when
 * no config is loaded. Share results are reported by toasts posted to the main thread.
 */
package app.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * The full-screen panel that shares the app with friends (the About screen builds and shows it):
 * over a blurred picture of the screen, its buttons slide in and share the app's download address
 * to WeChat, WeChat moments or QQ, or copy it; a tap on the space around them closes it. The
 * buttons and the space around report their clicks here.
 */
public class SlidingPopup extends PopupWindow implements View.OnClickListener {

    public static final String TAG = "SlidingPopup";

    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int width;
    public int height;
    public RelativeLayout contentLayout;
    /** The view set as content, which dismissAnimated slides out. */
    public View contentView;
    /** The screen as it was when the panel opened, and its blurred copy used as background. */
    public Bitmap screenshot;
    public Bitmap blurBitmap;

    public SlidingPopup(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void setContentView(View contentView) {
        // Without this, contentView stays null and a click closes the panel at once, with no
        // slide.
        super.setContentView(contentView);
        this.contentView = contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_wechat) {
            share("Wechat");
        } else if (id == R.id.tv_wechat_moments) {
            share("WechatMoments");
        } else if (id == R.id.tv_qq) {
            share("QQ");
        } else if (id == R.id.tv_copy_link) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("info", shareUrl()));
            CustomToast.showResource(activity, R.string.copy_succeed);
        }
        // A click after closing does nothing. During the slide the panel is still showing, so a
        // second click starts another slide; the check in onAnimationEnd keeps dismiss from
        // running twice.
        if (isShowing()) {
            dismissAnimated(contentView);
        }
    }

    /** The address shared: the app's download address from the cloud config. */
    public String shareUrl() {
        // With no application instance or no loaded config, the address is empty, so copy puts
        // empty text on the clipboard.
        CloudConfig config = WhistleApplication.instance == null ? null : WhistleApplication.instance.cloudConfig;
        if (config == null) {
            return "";
        }
        // url_app_download is preferred; url_download is used only when it is null, and can itself
        // be null.
        return config.getUrl_app_download() != null ? config.getUrl_app_download() : config.getUrl_download();
    }

    /** Shares the app's name and download address to the platform named as the share library names it. */
    public void share(String platform) {
        String title = activity.getString(R.string.app_name);
        // The app name is used as both title and text, and shareUrl is read again at the moment of
        // sharing.
        WhistleUtils.shareToPlatform(activity, title, shareUrl(), title, null, null, new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                // Posted through the main-looper handler so the toast runs on the UI thread.
                handler.post(new SlidingPopupToastRunnable(SlidingPopup.this, activity.getString(R.string.share_succeed_bdw)));
            }

            @Override
            public void onError(Platform p, int action, Throwable throwable) {
                handler.post(new SlidingPopupToastRunnable(SlidingPopup.this, activity.getString(R.string.share_failed_bdw)));
            }

            @Override
            public void onCancel(Platform p, int action) {
            }
        }, platform);
    }

    /** Slides view down out of sight in 300 ms, then closes the panel. */
    public void dismissAnimated(View view) {
        if (view == null) {
            dismiss();
            return;
        }
        // Slides down from its place by its own height in pixels. Before layout, when the height
        // is still 0, a fixed 600 is used so the slide still moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight() > 0 ? view.getHeight() : 600);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel may already be closed by another path when the slide ends, so dismiss
                // runs only if it is still showing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        animator.start();
    }
}
