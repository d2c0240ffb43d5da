/*
 * Checks the add-to-calendar screen against a fake calendar content provider that records what the
 * screen writes, with no real calendar behind it. Each test registers the provider under the
 * calendar authority before open() starts the screen. open() logs in, grants calendar write
 * permission and passes a notice whose nested content carries a location and a start time. The
 * first test refuses an end time one hour before the start, then picks a reminder on the picker
 * screen and saves. The second test has the provider report no calendar, so the screen must create
 * one first.
 */
package com.prirarix.whistle.module.notice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.ListView;

import com.prirarix.whistle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Date;

import server.StandInRule;

/** 新建事件: an end before the start gives its message; a valid item goes into the calendar with its reminder. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AddAgendaActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The device calendar: one calendar (or none), and what the screen writes into it. */
    public static class Calendar extends ContentProvider {
        /**
         * The id that query reports. The second test sets it to null, so query returns an empty
         * cursor and the screen must insert a calendar.
         */
        String calendarId = "3";
        /**
         * Only the last event and reminder written are kept, because each insert overwrites the
         * field.
         */
        ContentValues event;
        ContentValues reminder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            if (calendarId != null) {
                c.addRow(new Object[]{calendarId});
            }
            return c;
        }

        /**
         * A calendar insert sets calendarId to 5 so that later queries report it, and returns an
         * id of 5. Event and reminder inserts both return id 7, which is why the first test
         * expects the reminder's EVENT_ID to be 7.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().startsWith("/calendars")) {
                calendarId = "5";
                return ContentUris.withAppendedId(uri, 5);
            } else if (uri.getPath().startsWith("/events")) {
                event = values;
            } else {
                reminder = values;
            }
            return ContentUris.withAppendedId(uri, 7);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Cuts the current time down to whole minutes, adds 180 minutes and converts back to
     * milliseconds. For example, 10:17:42 gives 13:17:00. The test later compares DTSTART against
     * this exact value.
     */
    private final long start = (System.currentTimeMillis() / 60000L + 180) * 60000L;

    /** 加入日程 of a notice of a class meeting in 教一101, three hours ahead. */
    private AddAgendaActivity open() {
        standIn.logIn("20230001");
        shadowOf(standIn.app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        Intent intent = new Intent(standIn.app, AddAgendaActivity.class);
        // msg_content is a JSON string nested inside the outer JSON, so its quotes are escaped
        // twice. The time is in seconds (start / 1000).
        intent.putExtra("INTENT_MSG_CONTENT", "{\"title\":\"班会\",\"msg_id\":\"9001\",\"msg_content\":"
                + "\"{\\\"location\\\":\\\"教一101\\\",\\\"time\\\":" + start / 1000L + "}\"}");
        return Robolectric.buildActivity(AddAgendaActivity.class, intent).setup().get();
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndAValidItemIsSavedWithTheChosenReminder() {
        // The provider is created before open() so that the screen's calendar calls reach this
        // instance.
        Calendar calendar = Robolectric.buildContentProvider(Calendar.class).create(CalendarContract.AUTHORITY).get();
        AddAgendaActivity a = open();
        assertEquals("教一101", a.locationView.getText().toString());

        // An end time one hour before the start, which the screen must refuse.
        a.endTimeView.setText(a.dateFormat.format(new Date(start - 3600000L)));
        a.rightView.performClick();
        assertEquals(a.getString(R.string.end_time_before_start), StandInRule.toast());
        assertFalse(a.isFinishing());

        // Opens the reminder picker and takes the intent that was started for a result. The picker
        // is then built from that intent, and the item at adapter position 4 is clicked. Its
        // result is handed back through receiveResult.
        a.findViewById(R.id.rl_agenda_remind).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        AgendaRemindTimeActivity r = Robolectric.buildActivity(AgendaRemindTimeActivity.class, pick).setup().get();
        ListView list = r.findViewById(R.id.lv_agenda_list);
        list.getAdapter().getView(4, null, list).findViewById(R.id.tv_item_agenda).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals("30分钟前", a.remindTimeView.getText().toString());

        // An end time two hours after the start, which is valid.
        a.endTimeView.setText(a.dateFormat.format(new Date(start + 7200000L)));
        a.rightView.performClick();
        assertTrue(a.isFinishing());
        assertEquals("班会", calendar.event.getAsString(CalendarContract.Events.TITLE));
        // The calendar id "3" comes from the row that query returns.
        assertEquals("3", calendar.event.getAsString(CalendarContract.Events.CALENDAR_ID));
        assertEquals(start, (long) calendar.event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(30, (int) calendar.reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        // The reminder's EVENT_ID comes from the id returned by the event insert.
        assertEquals(7, (long) calendar.reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
    }

    @Test
    public void withoutACalendarTheEventGoesIntoTheOneItCreates() {
        Calendar calendar = Robolectric.buildContentProvider(Calendar.class).create(CalendarContract.AUTHORITY).get();
        // With no calendar row, the event can only get id "5", the one the calendar insert hands
        // out.
        calendar.calendarId = null;
        AddAgendaActivity a = open();
        a.rightView.performClick();
        assertTrue(a.isFinishing());
        assertEquals("5", calendar.event.getAsString(CalendarContract.Events.CALENDAR_ID));
    }
}
