/*
 * Drives LoginActivity through StandInRule. Each test opens the screen, fills its fields or taps
 * its links and buttons, then reads the toast, the next started activity or the queries the server
 * recorded. Login and visitor mode make real requests, so their outcomes are waited for. The login
 * button's enabled state and the consent toast are checked straight away.
 */
package com.prirarix.whistle.module.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.browser.view.InnerBrowser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** The login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void wrongPasswordShowsItsMessage() {
        LoginActivity activity = open();
        activity.accountInput.setText("20230001");
        activity.passwordInput.setText("not-the-password");
        // Consent is ticked, so the password is the only reason for the login to fail.
        activity.privacyCheckBox.setChecked(true);
        activity.loginButton.performClick();
        String expected = activity.getString(R.string.account_and_pwd_error);
        StandInRule.await(() -> expected.equals(StandInRule.toast()));
        // After the failure the button is enabled again, so the user can try once more.
        assertTrue(activity.loginButton.isEnabled());
        // Fails if password= appears in any query string the server recorded, and prints them all
        // when it does.
        assertFalse(standIn.server.queries.toString(), standIn.server.queries.toString().contains("password="));
    }

    @Test
    public void emptyFieldsOrNoConsentKeepLoginFromStarting() {
        LoginActivity activity = open();
        activity.privacyCheckBox.setChecked(true);
        activity.accountInput.setText("20230001");
        // With only the account filled in, the button stays disabled; adding a password enables
        // it.
        assertFalse(activity.loginButton.isEnabled());
        activity.passwordInput.setText("x");
        assertTrue(activity.loginButton.isEnabled());
        activity.privacyCheckBox.setChecked(false);
        // The click still goes through while consent is unticked, and it shows the consent toast
        // instead of logging in.
        activity.loginButton.performClick();
        assertEquals(activity.getString(R.string.core_need_accept_privacy_toast), StandInRule.toast());
    }

    @Test
    public void privacyAgreementAndFindPasswordOpenTheirPages() {
        LoginActivity activity = open();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.txt_privacy)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable spans in the privacy line, one for each page.
        assertEquals(2, links.length);
        String pages = "";
        for (ClickableSpan link : links) {
            link.onClick(activity.findViewById(R.id.txt_privacy));
            // Each span starts the in-app browser; the urls are gathered, so the two pages may
            // open in either order.
            pages += nextBrowserUrl(activity) + " ";
        }
        assertTrue(pages, pages.contains("/privacy/") && pages.contains("/agreements/"));

        activity.findPwdText.performClick();
        String url = nextBrowserUrl(activity);
        // The find-password page comes from the test server's base url and carries an ip
        // parameter.
        assertTrue(url, url.startsWith(standIn.server.baseUrl() + "/web/find-password.html?ip="));
    }

    @Test
    public void aStoredAccountWithoutItsUserInfoIsOfferedAgain() {
        // An account saved with 0 and no user info; the screen still fills in its number.
        standIn.app.noticeRepository.saveLoginAccount("20230001", 0, null);
        assertEquals("20230001", open().accountInput.getText().toString());
    }

    @Test
    public void visitorModeReachesTheMainScreenWithAVisitorSession() {
        LoginActivity activity = open();
        activity.privacyCheckBox.setChecked(true);
        activity.visitorButton.performClick();
        // peek leaves the intent in place, so getNextStartedActivity below can take it.
        StandInRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        UserBean visitor = standIn.app.getCurrentUser();
        assertTrue(visitor.isVisitor());
        // a session of the stand-in's visitor account, whose number names the account's local data
        assertEquals(standIn.store().session(visitor.getVerify()).studentNumber, visitor.getStudent_number());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Building MainActivity from the same intent checks that the visitor session is enough to
        // show the notice tab.
        assertTrue(main.tabs[MainActivity.TAB_NOTICE].isVisible());
    }

    private static String nextBrowserUrl(LoginActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }
}
