package com.prirarix.whistle.module.notice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.OrgUserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.NoticeStore;

/** Sending a notice from the publish screen to the stand-in, and the refusals on the way. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NoticePublishActivityTest {

    @Rule
    public NoticeStandInRule standIn = new NoticeStandInRule();

    private static NoticePublishActivity open() {
        return Robolectric.buildActivity(NoticePublishActivity.class).setup().get();
    }

    /** Picks a receiver as the receiver picker does: the user, selected through an authority. */
    private static void pickUser(String userId, String authorityId) {
        AuthorityListBean.Authority authority = new AuthorityListBean().new Authority();
        authority.setAuthority_id(authorityId);
        OrgUserBean user = com.prirarix.whistle.common.utils.WhistleUtils.gson.fromJson("{\"user_id\":\"" + userId + "\"}", OrgUserBean.class);
        user.setSelectedFrom(authority, true, false);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aNoticeWithAReceiverIsSentStoredForThemAndTheSuccessScreenOpens() {
        standIn.logIn("T1001");
        NoticePublishActivity activity = open();
        pickUser("10001", "a1");
        activity.titleEdit.setText("班会通知");
        activity.contentEdit.setText("周五下午开班会");
        activity.sendButton.performClick();
        NoticeStandInRule.await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeSendSucceededActivity.class.getName(), next.getComponent().getClassName());
        NoticeStore.Notice notice = standIn.notices().sentBy("20001").get(0);
        assertEquals("班会通知", notice.title);
        assertEquals(Collections.singletonList("10001"), notice.receivers);
        assertEquals("周五下午开班会", notice.content.getAsJsonArray("message").get(0).getAsString());
    }

    @Test
    public void withoutAReceiverNothingIsSentAndWithoutTheRightTheUserIsTold() {
        standIn.logIn("T1001");
        NoticePublishActivity teacherScreen = open();
        teacherScreen.contentEdit.setText("周五下午开班会");
        int before = standIn.notices().sentBy("20001").size();
        teacherScreen.sendButton.performClick();
        NoticeStandInRule.await(() -> teacherScreen.sendDebouncer.lastClickTime == 0L);
        assertEquals(before, standIn.notices().sentBy("20001").size());

        standIn.logIn("20230001");
        NoticePublishActivity studentScreen = open();
        pickUser("20001", "a1");
        studentScreen.contentEdit.setText("我也想发通知");
        studentScreen.sendButton.performClick();
        String noRight = studentScreen.getString(R.string.hint_user_not_have_send_notice_authority);
        NoticeStandInRule.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), noRight);
        });
        assertTrue(standIn.notices().sentBy("10001").isEmpty());
    }
}
