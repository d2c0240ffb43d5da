/*
 * Every button click acts first and then dismisses the panel, whatever was tapped. Sharing and
 * copying both use the same link, built from the notice's message id. Share results come back
 * through a PlatformActionListener whose toasts are posted to the main thread. The notice and
 * activity are fixed at construction.
 */
package app.common.widget;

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
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * The full-screen share panel of a notice detail (MoreWindowClickListener builds and shows it):
 * over a blurred picture of the screen, its buttons share the notice's link to WeChat, WeChat
 * moments or QQ, or copy the link; a tap beside them or on close dismisses it. The link is the
 * notice's share address (WhistleUtils.buildEncodedParams of its message id).
 */
public class CenterMoreWindow extends PopupWindow implements View.OnClickListener {

    public final String tag = CenterMoreWindow.class.getSimpleName();
    public final Activity activity;
    public final NoticeBean noticeBean;
    /**
     * Bound to the main looper, so ToastRunnable runs on the UI thread no matter which thread
     * calls the share listener.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int screenWidth;
    public int screenHeight;
    public RelativeLayout rootLayout;
    /** The screen as it was when the panel opened, and its blurred copy used as background. */
    public Bitmap screenshot;
    public Bitmap blurredBackground;

    public CenterMoreWindow(Activity activity, NoticeBean noticeBean) {
        super(activity);
        this.activity = activity;
        this.noticeBean = noticeBean;
    }

    @Override
    public void onClick(View v) {
        // Any other id, such as close or the area around the buttons, only reaches the final
        // dismiss.
        int id = v.getId();
        if (id == R.id.tv_wechat) {
            share("Wechat");
        } else if (id == R.id.tv_wechat_moments) {
            share("WechatMoments");
        } else if (id == R.id.tv_qq) {
            share("QQ");
        } else if (id == R.id.tv_copy_link) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // "info" is only the clip's label; the text copied is the share link.
            clipboard.setPrimaryClip(ClipData.newPlainText("info", WhistleUtils.buildEncodedParams(noticeBean.getMsg_id())));
            CustomToast.showResource(activity, R.string.copy_succeed);
        }
        // Dismiss runs as soon as a share has started, so the listener's toast is posted even
        // after the panel is gone.
        dismiss();
    }

    /** Shares the notice's title and link to the platform named as the share library names it. */
    public void share(String platform) {
        String title = noticeBean.getTitle();
        // The notice title is passed both as the share title and as its text.
        WhistleUtils.shareToPlatform(activity, title, WhistleUtils.buildEncodedParams(noticeBean.getMsg_id()), title,
                null, null, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                        handler.post(new ToastRunnable(CenterMoreWindow.this, activity.getString(R.string.notice_share_done)));
                    }

                    @Override
                    public void onError(Platform p, int action, Throwable throwable) {
                        handler.post(new ToastRunnable(CenterMoreWindow.this, activity.getString(R.string.notice_share_failed)));
                    }

                    @Override
                    public void onCancel(Platform p, int action) {
                    }
                }, platform);
    }
}
