/*
 * Opens NoticeDetailActivity with an intent that carries only a notice id, so everything shown is
 * fetched from the server of NoticeStandInRule. Tests check the screen and the server's
 * NoticeStore together: who has read a notice, stored receipts and their notes. Some publish their
 * own notices first, with attachments or links, or with a receiver who is not the logged-in user.
 * The more menu, attachments and links are driven through popups, the clipboard, the local
 * database and the next started intent.
 */
package com.prirarix.whistle.module.notice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import app.api.HttpClientFactory;

import server.NoticeStore;

/** A received notice opened as the received list opens it: only its id is known locally. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NoticeDetailActivityTest {

    @Rule
    public NoticeStandInRule standIn = new NoticeStandInRule();

    /**
     * Builds the same intent the received list builds: a NoticeBean holding only msg_id,
     * serialised with WhistleUtils.gson into "message", and "canStore" set to true.
     */
    private NoticeDetailActivity open(String msgId) {
        NoticeBean bean = new NoticeBean();
        bean.setMsg_id(msgId);
        Intent intent = new Intent().putExtra("message", WhistleUtils.gson.toJson(bean)).putExtra("canStore", true);
        return Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void openingANoticeShowsItAndCountsTheReader() {
        standIn.logIn("20230001");
        NoticeStore.Notice notice = standIn.notices().get("80001");
        // Student 20230001 is reader 10001 on the server; checking first shows that this opening
        // is what marks the notice read.
        assertFalse(notice.readBy.contains("10001"));

        NoticeDetailActivity activity = open("80001");
        // The count includes this reader and arrives with the load, so the wait is on the text
        // itself.
        NoticeStandInRule.await(() -> activity.readCount.getText().toString().equals("阅读 2"));

        assertEquals("关于期末考试安排的通知", activity.titleView.getText().toString());
        assertTrue(activity.contentView.getText().toString().contains("期末考试将于第18周进行"));
        assertTrue(notice.readBy.contains("10001"));
    }

    @Test
    public void aReceiptIsSentOnceAndLocksTheOptions() {
        standIn.logIn("20230001");
        NoticeDetailActivity activity = open("80002");
        // The receipt options exist only after the notice loads.
        NoticeStandInRule.await(() -> activity.rgOptions.getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.receiptPanel.getVisibility());
        // Confirm stays disabled until an option is checked.
        assertFalse(activity.receiptConfirmBtn.isEnabled());

        // With notes on, option 2 ("不能出席") is child 2; its note box follows it.
        ((RadioButton) activity.rgOptions.getChildAt(2)).setChecked(true);
        assertTrue(activity.receiptConfirmBtn.isEnabled());
        // The note is written straight to the field that is sent, not typed into the note box.
        activity.receiptInfo = "家中有事";
        activity.receiptConfirmBtn.performClick();
        // Confirm is disabled once the server has taken the receipt, so this wait also waits for
        // the send.
        NoticeStandInRule.await(() -> !activity.receiptConfirmBtn.isEnabled());

        NoticeStore.Receipt receipt = standIn.notices().receiptOf(standIn.notices().get("80002"), "10001");
        // The server stores opt "1" for the button at child 2, so the sent value is not the
        // child's position.
        assertEquals("1", receipt.opt);
        assertEquals("家中有事", receipt.info);
        // Every option is disabled after sending, so a second receipt cannot be chosen.
        assertFalse(activity.rgOptions.getChildAt(0).isEnabled());
        // the read count comes with its own reply
        NoticeStandInRule.await(() -> activity.readCount.getText().toString().equals(activity.getString(R.string.read_count, 1)));
    }

    @Test
    public void aReceiptSentAgainAfterAFailedTryKeepsItsNote() throws Exception {
        standIn.logIn("20230001");
        NoticeDetailActivity activity = open("80002");
        NoticeStandInRule.await(() -> activity.rgOptions.getChildCount() > 0);
        ((RadioButton) activity.rgOptions.getChildAt(2)).setChecked(true);
        activity.receiptInfo = "家中有事";
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the send stops before any request and shows the unavailable
        // toast; the real network is kept to restore it later.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.receiptConfirmBtn.performClick();
        NoticeStandInRule.await(() -> activity.getString(R.string.network_Unavailable).equals(NoticeStandInRule.toast()));
        // Confirm stays enabled after the failed try so it can be sent again with the same choice
        // and note.
        assertTrue(activity.receiptConfirmBtn.isEnabled());

        shadowOf(cm).setActiveNetworkInfo(network);
        Thread.sleep(600); // past the button's 500 ms debounce
        activity.receiptConfirmBtn.performClick();
        NoticeStandInRule.await(() -> !activity.receiptConfirmBtn.isEnabled());
        // The note from before the failure still reaches the server on the retry.
        assertEquals("家中有事", standIn.notices().receiptOf(standIn.notices().get("80002"), "10001").info);
    }

    @Test
    public void aNoticeTheServerRefusesShowsTheFailure() {
        standIn.logIn("T1001");
        // A notice between two students: the teacher is no receiver of it.
        standIn.notices().publish("10001", Collections.singletonList("10099"), "仅同学可见", new JsonObject(),
                System.currentTimeMillis() / 1000L, 1, 0, null, 0);
        // The one notice this sender has sent is the one just published.
        String id = standIn.notices().sentBy("10001").get(0).id;
        NoticeDetailActivity activity = open(id);
        // The title view becomes visible once the refused load ends, and the test waits on that.
        NoticeStandInRule.await(() -> activity.getIphoneTitleView().getVisibility() == View.VISIBLE);
        assertTrue(standIn.notices().get(id).readBy.isEmpty());
        // A refusal neither counts a read on the server nor fills the notice content.
        assertNull(activity.noticeContent);
    }

    @Test
    public void collectingFromTheMoreMenuPutsTheNoticeInTheCollection() {
        standIn.logIn("20230001");
        NoticeDetailActivity activity = open("80001");
        // The more menu acts on the loaded notice, so the content must be there first.
        NoticeStandInRule.await(() -> activity.noticeContent != null);
        activity.findViewById(R.id.title_right_panel).performClick();
        // The more menu is a PopupWindow, found as the latest one the application shadow recorded.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.collect_panel).performClick();

        Cursor c = standIn.app.noticeRepository.messageDb.queryCollectedMsg("80001");
        // Collecting writes a row to the local message database that queryCollectedMsg finds.
        assertTrue(c.moveToNext());
        c.close();
        assertEquals(activity.getString(R.string.collect_notice_succed), NoticeStandInRule.toast());
    }

    @Test
    public void copyingTheLinkFromTheMoreMenuCopiesTheNoticesPageAddress() throws Exception {
        standIn.logIn("20230001");
        NoticeDetailActivity activity = open("80001");
        NoticeStandInRule.await(() -> activity.noticeContent != null);
        activity.findViewById(R.id.title_right_panel).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.copy_url_panel).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link is the notice page address followed by Base64-encoded JSON parameters.
        String page = standIn.server.baseUrl() + "/web/notice.html?params=";
        assertTrue(link, link.startsWith(page));
        String params = new String(Base64.getDecoder().decode(link.substring(page.length())), StandardCharsets.UTF_8);
        // The decoded parameters name the notice by "msgId".
        assertEquals("80001", new JSONObject(params).getString("msgId"));
        // a page the stand-in serves
        String html = EntityUtils.toString(HttpClientFactory.getHttpClient().execute(new HttpGet(link)).getEntity(), "UTF-8");
        assertTrue(html, html.contains("<title>通知</title>"));
    }

    @Test
    public void anAttachmentOfTheNoticeOpensItsDownload() {
        standIn.logIn("20230001");
        // Writing external storage must be granted before an attachment can be opened for
        // download.
        shadowOf(standIn.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject file = new JsonObject();
        file.addProperty("name", "课表.pdf");
        file.addProperty("type", "pdf");
        file.addProperty("path", standIn.server.baseUrl() + "/web/timetable.pdf");
        JsonObject content = new JsonObject();
        content.add("message", new JsonArray());
        content.getAsJsonArray("message").add("课表见附件");
        content.add("file", new JsonArray());
        // Content holds a "message" array of text and a "file" array of attachments, each with
        // name, type and path.
        content.getAsJsonArray("file").add(file);
        String id = standIn.notices().publish("20001", Collections.singletonList("10001"), "本学期课表", content,
                System.currentTimeMillis() / 1000L, 1, 0, null, 0).id;

        NoticeDetailActivity activity = open(id);
        NoticeStandInRule.await(() -> activity.noticeContent != null);
        activity.findViewById(R.id.notice_detail_file1).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The attachment's popup offers download on its first line.
        menu.getContentView().findViewById(R.id.popup_first_line).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadFileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("MSG_ID"));
        // The download screen receives the notice id and the file's JSON, which includes its path.
        assertTrue(next.getStringExtra("file").contains("/web/timetable.pdf"));
    }

    @Test
    public void aTapOnALinkInTheNoticeOpensIt() {
        standIn.logIn("20230001");
        JsonObject content = new JsonObject();
        content.add("message", new JsonArray());
        // The message text begins with a web address that the content view turns into a tappable
        // link.
        content.getAsJsonArray("message").add("https://campus.example/rules 是新的宿舍守则");
        String id = standIn.notices().publish("20001", Collections.singletonList("10001"), "宿舍守则", content,
                System.currentTimeMillis() / 1000L, 1, 0, null, 0).id;
        NoticeDetailActivity activity = open(id);
        NoticeStandInRule.await(() -> activity.contentView.getText().length() > 0);

        // the handler times a tap by the wall clock, which a loaded machine may stretch past its 500 ms
        Intent opened = null;
        // Tries up to three times; each down and up pair is 50 ms apart by event time, and the
        // loop stops once an activity has started.
        for (int i = 0; i < 3 && opened == null; i++) {
            long t = SystemClock.uptimeMillis();
            activity.contentView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            activity.contentView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            // No activity starts when the tap is not taken as one, and the next try follows.
            opened = shadowOf(activity).getNextStartedActivity();
        }
        // The started intent's data is exactly the address from the message text.
        assertEquals("https://campus.example/rules", opened.getDataString());
    }
}
