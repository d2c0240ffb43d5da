/*
 * Routes an activity's VIEW intent in two steps. First, at most one shortcut runs, based on the
 * data string. If the string contains "course", the configured course URL opens with auth params.
 * If the intent query parameter is "vcard", the virtual card URL opens. If it is "qrscan",
 * QRDecodeActivity starts. Second, if the data path is /notice/detail and carries a msg_id,
 * resend-message info is sent with the device token. Its callback either refreshes MainActivity or
 * starts it on the notice tab.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import app.data.store.NoticeCallback;
import app.data.store.NoticeEvent;
import app.mainpage.ui.StartupRefreshRunnable;

import java.net.MalformedURLException;
import java.util.Objects;

public final class IntentDispatcher {

    /**
     * Does nothing unless the activity's intent action is VIEW.
     */
    public static final void handleViewIntent(Activity activity) {
        Boolean isFromVerify;

        Intent intent = activity.getIntent();
        String str = "android.intent.action.VIEW";
        if (Objects.equals(str, intent.getAction())) {
            WhistleApplication instance = WhistleApplication.instance;
            CloudConfig cloudConfig = instance.cloudConfig;
            String dataString = intent.getDataString();
            String intentParam = null;
            try {
                // Any exception while parsing leaves intentParam null, so neither the vcard nor
                // the qrscan branch can match.
                intentParam = Uri.parse(dataString).getQueryParameter("intent");
            } catch (Exception unused) {

            }
            // A plain substring test on the whole data string. It is checked before the intent
            // query parameter, so a course link wins even if intent=vcard is also present.
            if (dataString != null && dataString.contains("course")) {
                UserBean myInfo = WhistleApplication.instance.getCurrentUser();
                isFromVerify = myInfo.isVisitor() ? true : myInfo.isStuParent();
                // This return leaves the whole method, so for visitors and student parents the
                // notice handling below is skipped as well.
                if (isFromVerify) return;
                // A null cloud config or an empty URL opens nothing, but execution still continues
                // to the notice check.
                String shortcutsCourseUrl = cloudConfig != null ? cloudConfig.getShortcutsCourseUrl() : null;
                if (!TextUtils.isEmpty(shortcutsCourseUrl)) {
                    try {
                        // If the URL is malformed, the stack trace is printed and the URL without
                        // auth params is still opened.
                        shortcutsCourseUrl = WhistleUtils.appendAuthParams(shortcutsCourseUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    WhistleUtils.openUrl(activity, shortcutsCourseUrl);
                }
            } else if (Objects.equals("vcard", intentParam)) {
                UserBean myInfo = WhistleApplication.instance.getCurrentUser();
                isFromVerify = myInfo.isVisitor() ? true : myInfo.isStuParent();
                if (isFromVerify) return;
                // Same user-type gate as the course branch. Unlike that branch, this URL is opened
                // as configured, without appending auth params.
                String virtualCardUrl = cloudConfig != null ? cloudConfig.getVirtualCardUrl() : null;
                if (!TextUtils.isEmpty(virtualCardUrl)) {
                    WhistleUtils.openUrl(activity, virtualCardUrl);
                }
            } else if (Objects.equals("qrscan", intentParam)) {
                // The scanner starts with no user-type check and no cloud config lookup.
                activity.startActivity(new Intent(activity, QRDecodeActivity.class));
            }

            // Runs after whichever shortcut branch matched, unless it returned early. Any
            // exception in this block is swallowed.
            try {
                Uri data = intent.getData();
                String path = data != null ? data.getPath() : null;
                AppLogger.debug("IntentUtils.class", "path is " + path);
                // Only an exact path match counts; for example, "/notice/detail/" with a trailing
                // slash would not trigger this.
                if (Objects.equals(path, "/notice/detail")) {
                    if (data != null) {
                        String queryParameter = data.getQueryParameter("msg_id");
                        if (queryParameter != null) {
                            AppLogger.debug("IntentUtils.class", "msgId is " + queryParameter);
                            // The anonymous callback captures the activity and uses it whenever
                            // onNotice is delivered.
                            WhistleUtils.sendResendMsgInfo(WhistleApplication.instance.getDeviceToken(), new NoticeCallback() {
                                @Override
                                public final void onNotice(NoticeEvent noticeEvent) {
                                    // Inside MainActivity, a StartupRefreshRunnable is posted on
                                    // buttonPanel with a 200 ms delay. If buttonPanel is null,
                                    // nothing happens.
                                    if (activity instanceof MainActivity) {
                                        MainActivity mainActivity = (MainActivity) activity;
                                        LinearLayout linearLayout = mainActivity.buttonPanel;
                                        if (linearLayout != null) {
                                            linearLayout.postDelayed(new StartupRefreshRunnable(mainActivity), 200);
                                            return;
                                        }
                                        return;
                                    }
                                    // From any other activity, MainActivity is started with
                                    // select_notice_tab set to true.
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    intent.putExtra("select_notice_tab", true);
                                    activity.startActivity(intent);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e2) {

            }
        }
    }
}
