/*
 * Drives the contacts, group and receiver-picker screens through Robolectric against the server
 * that StandInRule runs, logged in as T1001 before each test unless a test logs in again. Lists
 * are filled off the main thread, so tests poll with StandInRule.await. They then fire the click
 * listeners that rows keep in their maps under keys such as "onItemClick" and "checkBoxClick".
 * After a click they idle the main looper so posted UI work has run. Each intent taken from
 * getNextStartedActivity builds the next activity, chaining screens in the order the app opens
 * them, and receiveResult feeds results back.
 */
package com.prirarix.whistle.module.contact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInRule.await;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import android.app.Activity;
import android.widget.ImageView;

import app.contact.select.ContactsFragment;
import app.contact.select.OrgSearchFragment;
import app.contact.select.OrgLevelFragment;
import app.contact.select.SelectUserFragment;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.input.ContentInputActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.notice.view.SelectedUserActivity;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandInRule;

/** The contacts screens against the backend stand-in's seeded organisation tree. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContactsActivityTest {
    /**
     * A fresh rule for each test provides logIn, the server, the app and the static await used
     * throughout.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        // Every test starts with this teacher session; the student test calls logIn again to
        // replace it.
        standIn.logIn("T1001");
    }

    /**
     * Linear search that returns the first row whose "name" equals the given name, or null; name
     * must not be null because equals is called on it.
     */
    private static Map<String, Object> row(List<Map<String, Object>> rows, String name) {
        // Another thread may still be adding rows while this iterates, which throws
        // ConcurrentModificationException.
        try {
            for (Map<String, Object> row : rows) {
                if (name.equals(row.get("name"))) {
                    return row;
                }
            }
        } catch (ConcurrentModificationException e) {
            // the list is being filled on the loading thread: look again
        }
        // Null means both "not there" and "interrupted by a concurrent fill", so callers poll
        // inside await until a row turns up.
        return null;
    }

    /** In the receiver picker: opens the authority and ticks one of the orgs it reaches. */
    private static void pickOrg(SelectUserActivity picker, String authority, String org) {
        // The row is found once to wait on and again on the next line, so the click goes to the
        // row present after loading has finished.
        await(() -> row(picker.contactFragment.dataList, authority) != null);
        ((View.OnClickListener) row(picker.contactFragment.dataList, authority).get("onItemClick")).onClick(null);
        // Clicking the authority pushes a second fragment, and its items load on their own, so
        // both the stack size and the org row are awaited together.
        await(() -> picker.fragments.size() == 2 && row(((SelectUserFragment) picker.fragments.get(1)).items, org) != null);
        SelectUserFragment level = (SelectUserFragment) picker.fragments.get(1);
        ((View.OnClickListener) row(level.items, org).get("checkBoxClick")).onClick(new ImageView(picker));
        // Runs the UI updates the tick posted, so the summary text and OK button are current when
        // the caller asserts on them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens a group's member list directly from extras, the same way for a first load and for a
     * reload after a change.
     */
    private static NoticeGroupListActivity members(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeGroupListActivity.class)
                .putExtra("notice_group_id", groupId).putExtra("notice_group_is_del_mode", 3002);
        // setup takes the activity through create, start and resume, which starts the member load.
        return Robolectric.buildActivity(NoticeGroupListActivity.class, intent).setup().get();
    }

    @Test
    public void theTreeOpensLevelByLevelAndTheCrumbGoesBack() throws Exception {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The contacts fragment sits in fragment_container once setup has run.
        ContactsFragment contacts = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Waits for more than one row because row 1 is read next; row 0 is never checked.
        await(() -> contacts.listFragment.rows.size() > 1);
        assertEquals("示例学院", contacts.listFragment.rows.get(1).get("name"));

        ((View.OnClickListener) contacts.listFragment.rows.get(1).get("onItemClick")).onClick(contacts.listFragment.listView);
        // The click posts the push of the next level, so the fragment stack is one deeper only
        // after idling.
        ShadowLooper.idleMainLooper();
        assertEquals(2, contacts.fragments.size());
        OrgLevelFragment level = (OrgLevelFragment) contacts.fragments.get(1);
        // The adapter stays null until the level's data arrives, so the wait checks it for null
        // before counting its two entries.
        await(() -> level.adapter != null && level.adapter.getCount() == 2);

        // The first crumb returns to the root level and pops the deeper fragment.
        contacts.crumbViews.get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, contacts.fragments.size());
    }

    @Test
    public void aGroupsMembersShowAndDeletingTheGroupReportsItToTheList() throws Exception {
        // The detail screen is built from a group JSON alone: id g1, name 班委, no orgs and one
        // user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeGroupDetailActivity.class)
                .putExtra("notice_group_json", "{\"group_id\":\"g1\",\"group_name\":\"班委\",\"org_count\":0,\"user_count\":1}");
        NoticeGroupDetailActivity activity = Robolectric.buildActivity(NoticeGroupDetailActivity.class, intent).setup().get();
        // Three rows: the single member plus the two trailing cells noted in the later group test.
        await(() -> activity.dataList.size() == 3);
        assertEquals("张小明", activity.dataList.get(0).get("name"));
        // The header count comes through the all_member_with_count format with 1 filled in.
        assertEquals(activity.getString(R.string.all_member_with_count, 1), activity.allMemberText.getText().toString());

        // The listener runs directly with a throwaway PopupWindow and a null view, so no menu
        // needs to be shown.
        new app.contact.select.DeleteCustomGroupListener(activity, new android.widget.PopupWindow()).onClick(null);
        await(activity::isFinishing);
        // Deleting finishes the screen with result code 11 and the group id in the result intent,
        // which is how the list learns which group to drop.
        assertEquals(11, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        assertEquals("g1", org.robolectric.Shadows.shadowOf(activity).getResultIntent().getStringExtra("groupId"));
    }

    @Test
    public void aRenamedGroupShowsItsNewNameAndTellsTheGroupListOnLeaving() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeGroupDetailActivity.class)
                .putExtra("notice_group_json", "{\"group_id\":\"g1\",\"group_name\":\"班委\",\"org_count\":0,\"user_count\":1}");
        NoticeGroupDetailActivity detail = Robolectric.buildActivity(NoticeGroupDetailActivity.class, intent).setup().get();
        // Tapping the name row starts the input screen; note the extra key here is "GroupId",
        // capitalised unlike "groupId" elsewhere.
        detail.findViewById(R.id.ll_chat_group_name).performClick();
        Intent input = shadowOf(detail).getNextStartedActivity();
        assertEquals("g1", input.getStringExtra("GroupId"));
        ContentInputActivity name = Robolectric.buildActivity(ContentInputActivity.class, input).setup().get();
        name.contentEdit.setText("班委会");
        // save sends the rename and finishes the input screen only after that, hence the await.
        name.save();
        await(name::isFinishing);

        // Delivers the input screen's result code and intent to the detail screen, as
        // onActivityResult would receive them.
        shadowOf(detail).receiveResult(input, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("班委会", detail.groupNameText.getText().toString());
        detail.finish();
        // The rename reaches the group list only through this result code, set when the detail
        // screen finishes.
        assertEquals(12, shadowOf(detail).getResultCode());
    }

    @Test
    public void pickedReceiversAreCountedAndOneDroppedOnTheSelectedListIsNoLongerPicked() {
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class).setup().get();
        pickOrg(picker, "计算机学院学生", "计算机学院");
        // One ticked org is summarised as a count of organisations; the OK button follows the pick
        // state.
        assertEquals("1个组织", picker.summaryText.getText().toString());
        assertTrue(picker.okButton.isEnabled());

        // The selected button opens the list of current picks, and that intent is kept so the
        // result can be matched to it.
        picker.selectedButton.performClick();
        Intent shown = shadowOf(picker).getNextStartedActivity();
        SelectedUserActivity selected = Robolectric.buildActivity(SelectedUserActivity.class, shown).setup().get();
        assertEquals(1, selected.dataList.size());
        assertEquals("计算机学院", selected.dataList.get(0).get("name"));
        ((View.OnClickListener) selected.dataList.get(0).get("onItemClick"))
                .onClick(View.inflate(selected, R.layout.item_list_selected_user, null));
        selected.finish();
        // The result carries no data, so the picker's empty summary and disabled OK show that the
        // drop reached the picker's state without being returned in the intent.
        shadowOf(picker).receiveResult(shown, Activity.RESULT_OK, null);
        assertEquals("", picker.summaryText.getText().toString());
        assertFalse(picker.okButton.isEnabled());
    }

    @Test
    public void aGroupCreatedFromPickedReceiversOpensWithItsProposedNameAndMembers() {
        CustomOrgListActivity groups = Robolectric.buildActivity(CustomOrgListActivity.class).setup().get();
        groups.createButton.performClick();
        Intent pick = shadowOf(groups).getNextStartedActivity();
        // Creating a group proposes the default name 分组1 to the picker through an extra.
        assertEquals("分组1", pick.getStringExtra("defaultOrgName"));
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class, pick).setup().get();
        pickOrg(picker, "计算机学院学生", "计算机学院");
        // With that extra, OK creates the group, finishes the picker and starts the new group's
        // detail screen.
        picker.okButton.performClick();
        await(picker::isFinishing);

        Intent opened = shadowOf(picker).getNextStartedActivity();
        NoticeGroupDetailActivity group = Robolectric.buildActivity(NoticeGroupDetailActivity.class, opened).setup().get();
        // The created group keeps the proposed name because no other name was entered.
        assertEquals("分组1", group.groupNameText.getText().toString());
        // the org, then the add and delete cells
        await(() -> group.dataList.size() == 3);
        assertEquals("计算机学院", group.dataList.get(0).get("name"));
    }

    @Test
    public void membersAddedThroughThePickerJoinTheGroupAndASwipedOneLeavesIt() {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), SelectUserActivity.class)
                .putExtra("JUMP_TO_SELECT_USER", 3).putExtra("groupId", "g1");
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class, add).setup().get();
        pickOrg(picker, "计算机学院学生", "计算机学院");
        picker.okButton.performClick();
        await(picker::isFinishing);
        assertEquals(10, shadowOf(picker).getResultCode());
        // The result tells the caller that members changed, so it can reload.
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("isMemberChanged", false));

        NoticeGroupListActivity list = members("g1");
        // Two items: the org just added, first, and the member g1 already had.
        await(() -> list.items.size() == 2);
        assertEquals("计算机学院", list.items.get(0).get("name"));
        // The swipe menu action removes the first row, the org, both from the list and on the
        // server.
        list.swipeCreator.onMenuItemClick(0, true, null, null);
        await(() -> list.items.size() == 1);

        // A second activity loads g1 again from the server, which shows the removal was stored and
        // not only dropped from the first list.
        NoticeGroupListActivity again = members("g1");
        await(() -> again.items.size() == 1);
        assertEquals("张小明", again.items.get(0).get("name"));
    }

    @Test
    public void aSearchFindsPeopleByNameAndOneOpensTheirCard() {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ContactsFragment contacts = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        OrgSearchFragment search = (OrgSearchFragment) contacts.getChildFragmentManager().findFragmentById(R.id.act_contacts_search);
        search.searchInput.setText("小明");
        // The search runs on the Enter key handled by onKey, not on each change to the text.
        search.onKey(search.searchInput, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> search.results.size() == 1);
        assertEquals("张小明", search.results.get(0).get("name").toString());

        ((View.OnClickListener) search.results.get(0).get("onItemClick")).onClick(search.resultListView);
        ShadowLooper.idleMainLooper();
        // Opening a person's card shows it as a dialog, read from ShadowDialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The main screen's contacts tab, as the start reaches it with a session. */
    private static ContactsFragment contactsTab() {
        // With the session from logIn in place, MainActivity opens its tabs instead of sending the
        // user to log in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click switches tabs, after which the tabs array holds the contacts fragment at
        // TAB_CONTACTS.
        main.tabButtons[MainActivity.TAB_CONTACTS].performClick();
        return (ContactsFragment) main.tabs[MainActivity.TAB_CONTACTS];
    }

    @Test
    public void aTeachersClassesOpenFromMyClassesInTheContactsTabWithTheHeadTeacherFirst() {
        ContactsFragment contacts = contactsTab();
        // For the teacher, the root list shows a 我的班级 row that leads to the list of classes.
        await(() -> row(contacts.listFragment.rows, "我的班级") != null);
        ((View.OnClickListener) row(contacts.listFragment.rows, "我的班级").get("onItemClick")).onClick(null);

        // The class list is started from the fragment's host activity, so its intent is read
        // there.
        Intent listed = shadowOf(contacts.getActivity()).getNextStartedActivity();
        MyClassListActivity classes = Robolectric.buildActivity(MyClassListActivity.class, listed).setup().get();
        await(() -> classes.items.size() == 2);
        assertEquals("计算机2301班", classes.items.get(0).get("name"));
        ((View.OnClickListener) classes.items.get(0).get("onItemClick")).onClick(null);

        Intent opened = shadowOf(classes).getNextStartedActivity();
        ClassListActivity members = Robolectric.buildActivity(ClassListActivity.class, opened).setup().get();
        // the head teacher, who also teaches maths, on one row at the top
        await(() -> members.items.size() == 3);
        assertEquals("李老师", members.items.get(0).get("name"));
        // One person who holds several roles appears on a single row, with the roles joined by a
        // space in "desc".
        assertEquals("班主任 数学老师", members.items.get(0).get("desc"));
        assertEquals("张小明", members.items.get(1).get("name"));
        assertEquals("学生", members.items.get(1).get("desc"));
    }

    @Test
    public void aStudentsOneClassOpensStraightFromTheContactsTab() {
        // A second logIn replaces the teacher session set in logIn before the main screen is
        // built.
        standIn.logIn("20230001");
        ContactsFragment contacts = contactsTab();
        await(() -> row(contacts.listFragment.rows, "计算机2301班") != null);
        // A student sees the one class directly, and the 我的班级 entry is absent.
        assertNull(row(contacts.listFragment.rows, "我的班级"));
        ((View.OnClickListener) row(contacts.listFragment.rows, "计算机2301班").get("onItemClick")).onClick(null);
        Intent opened = shadowOf(contacts.getActivity()).getNextStartedActivity();
        assertEquals(ClassListActivity.class.getName(), opened.getComponent().getClassName());
        // The class is passed as JSON in the "classInfo" extra; only its organization_id is
        // checked.
        assertTrue(opened.getStringExtra("classInfo").contains("\"organization_id\":\"111\""));
    }
}
