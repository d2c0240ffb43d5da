/*
 * Drives the notice publish screen under Robolectric and checks what each send leaves in
 * NoticeStore, or that a refused send leaves it unchanged. Each test logs in and opens the screen
 * with open(). It picks receivers through pickUser or a picker screen, fills the title and text
 * fields and clicks send. It then polls with NoticeStandInRule.await until the screen finishes or
 * a refusal shows. Screens started for a result are built from the recorded intent and driven by
 * hand, and their result is handed back with receiveResult, so the publish screen gets the same
 * round trip a user would give it.
 */
package com.prirarix.whistle.module.notice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;
import com.fenvolix.school.activity.NoticeReceiptActivity;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.contact.select.SelectUserFragment;

import server.NoticeStore;

/** Sending a notice from the publish screen to the stand-in, and the refusals on the way. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NoticePublishActivityTest {

    /**
     * The JUnit rule wraps each test; it logs accounts in and exposes the notice store, the
     * application and the server that the assertions read.
     */
    @Rule
    public NoticeStandInRule standIn = new NoticeStandInRule();

    /**
     * setup() runs the activity through create, start and resume, so the returned screen already
     * has its views inflated and its fields bound.
     */
    private static NoticePublishActivity open() {
        return Robolectric.buildActivity(NoticePublishActivity.class).setup().get();
    }

    /** Picks a receiver as the receiver picker does: the user, selected through an authority. */
    private static void pickUser(String userId, String authorityId) {
        // Authority is an inner class, so it can only be created through an AuthorityListBean
        // instance.
        AuthorityListBean.Authority authority = new AuthorityListBean().new Authority();
        authority.setAuthority_id(authorityId);
        // The user is parsed with the app's shared Gson from JSON that sets only user_id and name.
        OrgUserBean user = com.prirarix.whistle.common.utils.WhistleUtils.gson.fromJson("{\"user_id\":\"" + userId + "\",\"name\":\"收件人\"}", OrgUserBean.class);
        // No intent carries this choice, so the screen can only learn of the receiver through this
        // selection; tests call it after open() and the send still reaches the user.
        user.setSelectedFrom(authority, true, false);
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the string; contentEquals
     * compares against the CharSequence, so styled text still matches. It stops at the first hit
     * and gives false for any other leaf view.
     */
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
        // The send finishes after the click returns, so the test polls until the screen is
        // finishing before it reads the store.
        NoticeStandInRule.await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeSendSucceededActivity.class.getName(), next.getComponent().getClassName());
        // The tests expect notices sent after logging in as T1001 to be filed under sender id
        // 20001, so that id is the one looked up here and below.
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
        // Counting first keeps the check valid even if the store already holds notices from this
        // sender.
        int before = standIn.notices().sentBy("20001").size();
        teacherScreen.sendButton.performClick();
        // The debouncer's last click time dropping back to zero is the sign that the send with no
        // receiver was refused.
        NoticeStandInRule.await(() -> teacherScreen.sendDebouncer.lastClickTime == 0L);
        assertEquals(before, standIn.notices().sentBy("20001").size());

        // A second account picks a receiver and tries to send; it must get a dialog showing the
        // no-authority hint instead.
        standIn.logIn("20230001");
        NoticePublishActivity studentScreen = open();
        pickUser("20001", "a1");
        studentScreen.contentEdit.setText("我也想发通知");
        studentScreen.sendButton.performClick();
        String noRight = studentScreen.getString(R.string.hint_user_not_have_send_notice_authority);
        // The dialog must be both showing and hold the hint somewhere in its view tree, so a
        // dialog left over from earlier does not satisfy the wait.
        NoticeStandInRule.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), noRight);
        });
        assertTrue(standIn.notices().sentBy("10001").isEmpty());
    }

    @Test
    public void aReceiptSetOnItsScreenGoesOutWithTheNotice() {
        standIn.logIn("T1001");
        NoticePublishActivity activity = open();
        // Tapping the receipt button asks for a result, and the recorded request supplies the
        // intent the receipt screen is built with.
        activity.markReceiptButton.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        NoticeReceiptActivity receipt = Robolectric.buildActivity(NoticeReceiptActivity.class, new Intent(asked.intent)).setup().get();
        receipt.firstOptionEdit.setText("能参加");
        receipt.secondOptionEdit.setText("不能参加");
        receipt.saveButton.performClick();
        // Hands the receipt screen's result code and data back to the publish screen, after which
        // the receipt button must show as selected.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(receipt).getResultCode(), shadowOf(receipt).getResultIntent());
        assertTrue(activity.markReceiptButton.isSelected());

        pickUser("10001", "a1");
        activity.titleEdit.setText("春游报名");
        activity.contentEdit.setText("周六春游，请回执");
        activity.sendButton.performClick();
        NoticeStandInRule.await(activity::isFinishing);
        NoticeStore.Notice notice = standIn.notices().sentBy("20001").get(0);
        // The stored receipt kind is 2, the same value the detail tests open an option receipt
        // with, and the two option texts come back in the order they were typed.
        assertEquals(2, notice.isReceipt);
        assertEquals(Arrays.asList("能参加", "不能参加"), notice.options());
    }

    @Test
    public void aTimedNoticeWaitsForItsTimeAndAPastTimeIsRefused() throws Exception {
        standIn.logIn("T1001");
        NoticePublishActivity activity = open();
        pickUser("10001", "a1");
        activity.contentEdit.setText("下周一升旗");
        // A fixed time already in the past must be refused with the order_time_before_now toast,
        // leaving the sender's count unchanged.
        activity.sendTime = "2020-01-01 08:00";
        int before = standIn.notices().sentBy("20001").size();
        activity.sendButton.performClick();
        NoticeStandInRule.await(() -> activity.getString(R.string.order_time_before_now).equals(NoticeStandInRule.toast()));
        assertEquals(before, standIn.notices().sentBy("20001").size());

        // Three days ahead, since 3 * 86400000 ms is 259,200,000 ms, formatted with the screen's
        // own formatter so it parses back the same way below.
        String later = activity.dateTimeFormat.format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        activity.sendTime = later;
        activity.sendButton.performClick();
        NoticeStandInRule.await(activity::isFinishing);
        NoticeStore.Notice notice = standIn.notices().sentBy("20001").get(0);
        // A timed notice is stored with sendFlag 0, while the notices sent at once in the next
        // tests get 1.
        assertEquals(0, notice.sendFlag);
        // The stored send time is in seconds: the parsed time in milliseconds divided by 1000, so
        // 1,700,000,000,000 ms would be stored as 1,700,000,000.
        assertEquals(activity.dateTimeFormat.parse(later).getTime() / 1000L, notice.sendTime);
        // Before that time comes the receiver cannot see the notice, checked at the current time
        // in seconds.
        assertFalse(standIn.notices().canSee(notice, "10001", System.currentTimeMillis() / 1000L));
    }

    @Test
    public void aRefusedPastTimeThenClearedSendsAtOnce() {
        standIn.logIn("T1001");
        NoticePublishActivity activity = open();
        pickUser("10001", "a1");
        activity.contentEdit.setText("今晚停电");
        activity.sendTime = "2020-01-01 08:00";
        activity.sendButton.performClick();
        // a refused send lets the button be clicked again at once
        NoticeStandInRule.await(() -> activity.sendDebouncer.lastClickTime == 0L);
        assertEquals(activity.getString(R.string.order_time_before_now), NoticeStandInRule.toast());

        // An empty send time means no schedule, so the same notice now goes out at once.
        activity.sendTime = "";
        activity.sendButton.performClick();
        NoticeStandInRule.await(activity::isFinishing);
        // The notice is found by its text rather than by position, since the sender may already
        // have other notices in the store.
        NoticeStore.Notice notice = standIn.notices().sentBy("20001").stream()
                .filter(n -> n.content.toString().contains("今晚停电"))
                .findFirst().get();
        assertEquals(1, notice.sendFlag);
    }

    @Test
    public void advancedOptionsLeftWithTheTimeSwitchOffSendAtOnce() {
        standIn.logIn("T1001");
        NoticePublishActivity activity = open();
        // Opens the advanced-options popup; idling the main looper lets posted work run before the
        // popup is read from the application.
        activity.advancedButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // No send time is set until the time switch is turned on.
        assertTrue(TextUtils.isEmpty(activity.sendTime));
        View timeSwitch = options.findViewById(R.id.switch_hide_time_panel);
        // Switching on fills in a send time and switching off again clears it, so confirming
        // leaves the notice unscheduled.
        timeSwitch.performClick();
        assertFalse(TextUtils.isEmpty(activity.sendTime));
        timeSwitch.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        options.findViewById(R.id.confirm).performClick();
        assertTrue(TextUtils.isEmpty(activity.sendTime));

        pickUser("10001", "a1");
        activity.contentEdit.setText("明早八点操场集合");
        activity.sendButton.performClick();
        NoticeStandInRule.await(activity::isFinishing);
        assertEquals(1, standIn.notices().sentBy("20001").get(0).sendFlag);
    }

    @Test
    public void aDraftKeptOnLeavingComesBackOnReopening() {
        standIn.logIn("T1001");
        NoticePublishActivity activity = open();
        pickUser("10001", "a1");
        activity.titleEdit.setText("家长会");
        activity.contentEdit.setText("周日家长会");
        // Back is delivered through onKeyDown so the screen's own key handling runs, which offers
        // the keep-draft choice in a popup.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choice.getContentView().findViewById(R.id.save_notice).performClick();
        NoticeStandInRule.await(activity::isFinishing);

        NoticePublishActivity again = open();
        // The reopened screen may load the saved draft after setup, so the test waits for the data
        // manager to hold it before reading the fields.
        NoticeStandInRule.await(() -> again.dataManager.hasData());
        assertEquals("家长会", again.titleEdit.getText().toString());
        assertEquals("周日家长会", again.contentEdit.getText().toString());
    }

    @Test
    public void anAttachedFileIsUploadedAndTheNoticeCarriesItsLink() throws Exception {
        standIn.logIn("T1001");
        // The permission is granted before the screen opens, and the file is written with known
        // text into the app's external files directory.
        shadowOf(standIn.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(standIn.app.getExternalFilesDir(null), "课表.pdf");
        Files.write(file.toPath(), "第一周课表".getBytes(StandardCharsets.UTF_8));
        NoticePublishActivity activity = open();
        activity.selectFilesButton.performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttachmentSelectActivity.class.getName(), asked.getComponent().getClassName());
        // Answers as the attachment picker would, with the keyFilePaths string list holding the
        // one path.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("keyFilePaths", new ArrayList<>(Collections.singletonList(file.getPath()))));

        pickUser("10001", "a1");
        activity.contentEdit.setText("附件是课表");
        activity.sendButton.performClick();
        NoticeStandInRule.await(activity::isFinishing);
        // The first entry of the content's file array keeps the file name, and its path starts
        // with the server's base URL rather than the local path.
        JsonObject sent = standIn.notices().sentBy("20001").get(0).content.getAsJsonArray("file").get(0).getAsJsonObject();
        assertEquals("课表.pdf", sent.get("name").getAsString());
        assertTrue(sent.get("path").getAsString().startsWith(standIn.server.baseUrl()));
    }

    @Test
    public void aReceiverUncheckedInTheSelectedListIsLeftOut() {
        standIn.logIn("T1001");
        NoticePublishActivity activity = open();
        pickUser("10001", "a1");
        pickUser("10099", "a1");
        // Tapping the receiver count panel opens the selected-receiver list for a result.
        activity.findViewById(R.id.receiver_count_panel).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        SelectedUserActivity selected = Robolectric.buildActivity(SelectedUserActivity.class, new Intent(asked.intent)).setup().get();
        // Both users picked through a1 appear, one row each.
        assertEquals(2, selected.dataList.size());
        for (int i = 0; i < selected.dataList.size(); i++) {
            // Each row is a map whose head entry is the user, and only the row for 10099 is
            // tapped.
            if ("10099".equals(((OrgUserBean) selected.dataList.get(i).get("head")).getUser_id())) {
                // getView with no view to reuse inflates a fresh row, and clicking its ll_item
                // unchecks that user.
                selected.adapter.getView(i, null, selected.listView).findViewById(R.id.ll_item).performClick();
            }
        }
        // The result below carries no data, so the uncheck can only reach the publish screen
        // through the shared selection.
        selected.finish();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);

        activity.contentEdit.setText("只发给一位同学");
        activity.sendButton.performClick();
        NoticeStandInRule.await(activity::isFinishing);
        assertEquals(Collections.singletonList("10001"), standIn.notices().sentBy("20001").get(0).receivers);
    }

    @Test
    public void aPickedPhotoIsUploadedAndTheNoticeCarriesItsAddress() throws Exception {
        standIn.logIn("T1001");
        shadowOf(standIn.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File gif = new File(standIn.app.getExternalFilesDir(null), "合影.gif");
        // Writes the decoded bytes to a file with a .gif name so the upload has a real image file
        // to send.
        Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACwAAAAAAQABAAACAkQBADs="));
        NoticePublishActivity activity = open();
        activity.selectImagesButton.performClick();
        // as the album's photo grid hands back its choice
        LocalImageInfo picked = new LocalImageInfo();
        picked.setImagePath(gif.getPath());
        // Calls the picker's callback directly with one image whose path is the file above.
        activity.imagePicker.selectionCallback.onSelected(false, new ArrayList<>(Collections.singletonList(picked)));

        pickUser("10001", "a1");
        activity.contentEdit.setText("班级合影");
        activity.sendButton.performClick();
        NoticeStandInRule.await(activity::isFinishing);
        String address = standIn.notices().sentBy("20001").get(0).content.getAsJsonArray("img_path").get(0).getAsString();
        // The address must be on the server and keep the .gif ending; the message argument shows
        // the actual address if the check fails.
        assertTrue(address, address.startsWith(standIn.server.baseUrl()) && address.endsWith(".gif"));
    }

    /**
     * Finds the listener stored under key in the first row whose name entry matches, or null if
     * there is none, which lets await keep polling until the row has loaded.
     */
    private static View.OnClickListener tap(List<Map<String, Object>> rows, String name, String key) {
        // Walks a copy, so rows added or replaced while the walk runs cannot throw
        // ConcurrentModificationException.
        for (Map<String, Object> row : new ArrayList<>(rows)) {
            if (name.equals(row.get("name"))) {
                return (View.OnClickListener) row.get(key);
            }
        }
        return null;
    }

    @Test
    public void aClassPickedUnderTheDefaultOrgListsItsMembersAndTheNoticeReachesThem() {
        standIn.logIn("T1001");
        NoticePublishActivity activity = open();
        activity.addButton.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class, asked.intent).setup().get();
        // The top-level list fills after setup, so the test waits for the college row to exist
        // before tapping it.
        NoticeStandInRule.await(() -> tap(picker.contactFragment.dataList, "计算机学院", "onItemClick") != null);
        tap(picker.contactFragment.dataList, "计算机学院", "onItemClick").onClick(null);
        // Each level opened adds a fragment: index 1 holds the college's classes and index 2 the
        // class's members.
        SelectUserFragment college = (SelectUserFragment) picker.fragments.get(1);
        NoticeStandInRule.await(() -> tap(college.items, "计算机2301班", "onItemClick") != null);
        tap(college.items, "计算机2301班", "onItemClick").onClick(null);
        SelectUserFragment cls = (SelectUserFragment) picker.fragments.get(2);
        // The class has two members, and the first one listed is the one asserted.
        NoticeStandInRule.await(() -> cls.items.size() == 2);
        assertEquals("张小明", cls.items.get(0).get("name"));
        // Back returns to the college level, where the class row's checkbox listener is called
        // with a spare ImageView to select the whole class before OK sets the picker's result.
        picker.onBackPressed();
        tap(college.items, "计算机2301班", "checkBoxClick").onClick(new ImageView(picker));
        picker.okButton.performClick();
        shadowOf(activity).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        activity.contentEdit.setText("班会改到周四");
        activity.sendButton.performClick();
        NoticeStandInRule.await(activity::isFinishing);
        // Both class members become receivers, in the order 10001 then 10099.
        assertEquals(Arrays.asList("10001", "10099"), standIn.notices().sentBy("20001").get(0).receivers);
    }

    @Test
    public void anOrgUncheckedUnderOneOfItsTwoAuthoritiesIsNoLongerAReceiverThroughIt() {
        standIn.logIn("T1001");
        // An org selected under two authorities, a1 labelled student and a2 labelled teacher, and
        // then unselected under a1 only.
        OrgInfoBean org = com.prirarix.whistle.common.utils.WhistleUtils.gson.fromJson("{\"organization_id\":\"11\",\"name\":\"计算机学院\"}", OrgInfoBean.class);
        AuthorityListBean.Authority students = new AuthorityListBean().new Authority();
        students.setAuthority_id("a1");
        students.setRecv_user_lable("student");
        AuthorityListBean.Authority teachers = new AuthorityListBean().new Authority();
        teachers.setAuthority_id("a2");
        teachers.setRecv_user_lable("teacher");
        org.setSelectedFrom(students, true);
        org.setSelectedFrom(teachers, true);
        org.setSelectedFrom(students, false);
        NoticePublishActivity activity = open();
        // It stays selected through a2, so the receiver count line still shows the org's name.
        assertEquals("计算机学院", activity.receiverCountView.getText().toString());
    }
}
