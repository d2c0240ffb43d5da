/*
 * Checks that a filter saved on the filter screen narrows who receives a notice. Logged in as
 * T1001 under NoticeStandInRule, the test ticks the student box in the filter's second group and
 * saves. Two users are then marked selected, each under a different authority, and a notice is
 * sent from the publish screen. Only user 10001 must be among the recorded receivers.
 */
package com.prirarix.whistle.module.contact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.SelectFilterLayout;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;
import com.prirarix.whistle.module.notice.view.NoticeStandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;

/** Narrowing a notice's receivers by a filter picked on the filter screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SelectFilterActivityTest {

    @Rule
    public NoticeStandInRule standIn = new NoticeStandInRule();

    /**
     * Builds a user from JSON with gson and marks it as chosen through the given authority; the
     * publish screen then sends to it.
     */
    private static void pickUser(String userId, String authorityId) {
        // Authority is an inner class, so it needs an AuthorityListBean instance to be created.
        AuthorityListBean.Authority authority = new AuthorityListBean().new Authority();
        authority.setAuthority_id(authorityId);
        OrgUserBean user = WhistleUtils.gson.fromJson("{\"user_id\":\"" + userId + "\",\"name\":\"收件人\"}", OrgUserBean.class);
        user.setSelectedFrom(authority, true, false);
    }

    @Test
    public void aSavedFilterKeepsOnlyTheMatchingReceiversOfTheNotice() {
        standIn.logIn("T1001");
        SelectFilterActivity filter = Robolectric.buildActivity(SelectFilterActivity.class).setup().get();
        NoticeStandInRule.await(() -> filter.groups.size() == 2);
        ListView list = filter.findViewById(R.id.lv_filter_list);
        // Group 1's view is built through the adapter; its filter layout holds one check box per
        // choice, and the first one is the student box.
        SelectFilterLayout identity = filter.adapter.getView(1, null, list).findViewById(R.id.fl_filter_item_list);
        CheckBox student = (CheckBox) identity.getChildAt(0);
        assertEquals("学生", student.getText().toString());
        // Only the student box is ticked before saving, and saving finishes the screen.
        student.setChecked(true);
        filter.findViewById(R.id.btn_filter_save).performClick();
        assertTrue(filter.isFinishing());

        NoticePublishActivity publish = Robolectric.buildActivity(NoticePublishActivity.class).setup().get();
        // The two users come under different authorities; after the filter only 10001 is left.
        pickUser("10001", "a1");
        pickUser("20001", "a2");
        publish.contentEdit.setText("请同学们周五交作业");
        publish.sendButton.performClick();
        NoticeStandInRule.await(publish::isFinishing);
        // The receivers are compared as a list with one item, so any extra receiver fails the
        // test.
        assertEquals(Collections.singletonList("10001"), standIn.notices().sentBy("20001").get(0).receivers);
    }
}
