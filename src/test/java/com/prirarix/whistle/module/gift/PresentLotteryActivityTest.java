/*
 * Checks that the lottery web page gets its cookies from the session. After a login through the
 * rule, the activity is started with the page address as the url extra, and synCookies is called
 * for that address. The cookie string CookieManager then holds for the address must contain the
 * server address, the user's verify token and the fixed aid and school values.
 */
package com.prirarix.whistle.module.gift;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;

import com.prirarix.whistle.common.entity.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** The lottery page gets the server address and the session as cookies. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PresentLotteryActivityTest {

    @Rule
    public GiftStandInRule standIn = new GiftStandInRule();

    @Test
    public void cookiesCarryTheServerAddressAndTheSession() {
        UserBean user = standIn.logIn("20230001");
        String url = "https://lottery.campus.example/";
        PresentLotteryActivity activity = Robolectric.buildActivity(PresentLotteryActivity.class,
                new Intent().putExtra("url", url)).setup().get();

        // Called directly, so the cookies read below are the ones synCookies writes for this exact
        // address.
        activity.synCookies(url);

        // getCookie joins every cookie for the address into one name=value string, which is why
        // each check uses contains and reports the whole string when it fails.
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("serverUrl=" + standIn.server.mainServerUrl()));
        assertTrue(cookies, cookies.contains("verify=" + user.getVerify()));
        assertTrue(cookies, cookies.contains("aid=10001"));
        assertTrue(cookies, cookies.contains("school=campus"));
    }
}
