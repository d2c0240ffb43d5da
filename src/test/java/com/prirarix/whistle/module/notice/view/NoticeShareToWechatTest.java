/*
 * Checks the share-to-WeChat button on the notice-sent screen, starting from a notice built from
 * JSON with only a title and a msg_id. With the app missing, a click only shows an install toast
 * and starts nothing. After a package record for the app is installed into the shadow package
 * manager, a second click starts an intent. That intent carries the notice title as the subject,
 * and text that ends with the screen's shareUrl.
 */
package com.prirarix.whistle.module.notice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** Sharing a sent notice to WeChat: asks for the WeChat app first, then hands over the notice's title and link. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NoticeShareToWechatTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void withoutWechatItAsksToInstallItAndWithItSharesTitleAndLink() {
        standIn.logIn("T1001");
        NoticeBean notice = WhistleUtils.gson.fromJson("{\"title\":\"运动会\",\"msg_id\":\"9001\"}", NoticeBean.class);
        Intent intent = new Intent(standIn.app, NoticeSendSucceededActivity.class).putExtra("notice", notice);
        NoticeSendSucceededActivity a = Robolectric.buildActivity(NoticeSendSucceededActivity.class, intent).setup().get();

        a.findViewById(R.id.btn_share_to_wechat).performClick();
        // Runs whatever the click posted to the main thread before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信客户端", StandInRule.toast());
        // Nothing may have been started while the app is absent.
        assertNull(shadowOf(a).getNextStartedActivity());

        // A minimal package record, with matching package names on the package and on its
        // ApplicationInfo, so that the package manager reports the app as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(standIn.app.getPackageManager()).installPackage(wechat);
        a.findViewById(R.id.btn_share_to_wechat).performClick();
        // The started intent wraps the actual send intent under EXTRA_INTENT, so the test unwraps
        // it first.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("运动会", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(a.shareUrl));
    }
}
