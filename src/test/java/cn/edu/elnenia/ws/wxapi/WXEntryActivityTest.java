/*
 * Builds the intent WeChat sends when it shows the app a shared message: an app-extend object with
 * extra info "运动会通知", plus the SDK's token, content, version, package and checksum extras.
 * Creating WXEntryActivity with this intent should show that extra info as a toast.
 */
package cn.edu.elnenia.ws.wxapi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat shows the app a message shared from it: the app shows the message's extra info. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void aMessageWechatShowsTheAppHasItsExtraInfoShown() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        // The first argument is the extra info the toast must show; the file path is null.
        req.message = new WXMediaMessage(new WXAppExtendObject("运动会通知", (String) null));
        Bundle extras = new Bundle();
        // Writes the request into the bundle in the SDK's own key layout.
        req.toBundle(extras);
        // as WeChat's request intent carries it (WeChat open SDK's own checksum)
        String content = "weixin://sendreq";
        // The content, the 0x27000000 version and the package are each passed once as extras and
        // again as the arguments of the call that fills _mmessage_checksum. Change one and the
        // others must change with it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000000, "com.tencent.mm"));
        // Only create() is run, so the toast must come from onCreate.
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
        assertEquals("运动会通知", ShadowToast.getTextOfLatestToast());
    }
}
