/*
 * Turns a notice into an event in the device calendar. onCreate reads notice JSON from the
 * launching intent and prefills the title, the location, a start time (the notice time, or now),
 * an end time one hour later and the encoded message ID as the description. The start and end rows
 * open a TimeSelectorPopup, and the remind row opens AgendaRemindTimeActivity under request code
 * 1, whose result replaces reminderTime. The Add button calls addAgendaToCalendar, after the
 * WRITE_CALENDAR permission on API 23 and later. That method checks the times, finds or creates a
 * calendar, inserts the event and an optional reminder, then finishes. A local broadcast closes
 * the screen when its notice is cancelled.
 */
package com.prirarix.whistle.module.notice.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.LocalBroadcasts;
import app.common.widget.CustomToast;
import app.timeselector.TimeSelectorPopup;
import app.notice.listener.AgendaTextViewBinder;
import app.notice.listener.AgendaTitleWatcher;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.AgendaRemindTimeActivity.ReminderTime;
import com.prirarix.whistleui.PermissionActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AddAgendaActivity extends IphoneTitleBarActivity implements View.OnClickListener {
    /**
     * Filled from the notice in onCreate before the views exist, then copied into them; they stay
     * null when the intent carries no content.
     */
    public String titleText, locationText, startTimeText, endTimeText, msgId;
    /**
     * Used until AgendaRemindTimeActivity returns a choice; its time field is read as minutes and
     * its showText fills the remind row.
     */
    public ReminderTime reminderTime = ReminderTime.HOURS_1;
    public View rightView;
    public EditText titleView, locationView;
    public TextView startTimeView, endTimeView, remindTimeView, urlView;
    /**
     * One pattern formats the prefilled times and parses them back on Add, so times hold minute
     * precision and seconds are dropped.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


    @Override
    public View createLeftView() {
        return generateTextLeftView(R.string.cancel);
    }
    
    @Override
    public View createRightView() {
        rightView = generateTextRightView(R.string.add);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // API 23 and later ask for the runtime permission first; older versions write
                // directly and report any failure as a dialog about the missing calendar
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {
                            Manifest.permission.WRITE_CALENDAR
                    };
                    requestPermission(permissions, new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            try {
                                addAgendaToCalendar();
                            } catch (Exception e) {
                                e.printStackTrace();
                                CustomToast.prepare(getResources().getString(R.string.add_agenda_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                        
                        // A denial does nothing, so the screen stays open with its input
                        // unchanged.
                        @Override
                        public void onDenied(Context context, List<String> deniedPermissions) {
                        }
                    });
                    
                } else {
                    try {
                        addAgendaToCalendar();
                    } catch (Exception e) {
                        e.printStackTrace();
                        WhistleUtils.createSingleButtonDialog(AddAgendaActivity.this, getString(R.string.tips), getString(R.string.permission_not_get_msg, getString(R.string.calendar)),
                                getString(R.string.ok_ok), false, null);
                    }
                }
                
                
            }
            
        });
        return rightView;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the one used in onClick for the remind row; a missing "time" extra passes -1
        // to getInstance.
        if (resultCode == RESULT_OK && requestCode == 1) {
            reminderTime = ReminderTime.getInstance(data.getIntExtra("time", -1));
            remindTimeView.setText(reminderTime.showText);
            
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addAgendaToCalendar() {
        // 添加日历
        String calId = "";
        // If parsing throws, the times keep 0. For example, an unparsable end with a valid start
        // gives endTime 0 < startTime and shows the end-before-start toast.
        long startTime = 0, endTime = 0;
        try {
            startTime = dateFormat.parse(startTimeView.getText().toString()).getTime();
            endTime = dateFormat.parse(endTimeView.getText().toString()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        // Equal start and end times pass this check.
        if(endTime < startTime) {
            CustomToast.prepare(getString(R.string.end_time_before_start), Toast.LENGTH_SHORT).show();
            return;
        }

        // The alert moment is the start time minus the lead time in minutes. For example, a lead
        // of 60 gives 60 * 60 * 1000 = 3,600,000 ms before the start. If that moment has already
        // passed, nothing is written.
        if((reminderTime == ReminderTime.NONE ? startTime : startTime - reminderTime.time * 60 * 1000) < System.currentTimeMillis()) {
            CustomToast.prepare(getString(R.string.notice_time_before_now), Toast.LENGTH_SHORT).show();
            return;
        }

        ContentResolver cr = getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        Cursor cursor = cr.query(uri, null, null, null, null);
        // Uses the _ID of the first calendar row returned. Only when there is none does it insert
        // a local calendar.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            calId = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars._ID));
        } else {

            TimeZone tz = TimeZone.getDefault();
            ContentValues cv = new ContentValues();
            String account_name = "calendar.owner@mail.example";
            cv.put("name", "yy");
            cv.put(CalendarContract.Calendars.ACCOUNT_NAME, account_name);
            cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange");
            cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "mytt");
            cv.put(CalendarContract.Calendars.VISIBLE, 1);
            cv.put(CalendarContract.Calendars.CALENDAR_COLOR, -9206951);
            cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            cv.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, tz.getID());
            cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, account_name);
            cv.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
            Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
            // The calendar provider accepts new Calendars rows only from a sync adapter, so the
            // URI carries CALLER_IS_SYNCADAPTER with the same account name and type as the values.
            calendarUri = calendarUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account_name)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange").build();
            // The new calendar's ID is the last path segment of the inserted row's URI.
            calId = cr.insert(calendarUri, cv).getLastPathSegment();
            
        }
        
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Events.TITLE, titleView.getText().toString());
        // The description gets the text of urlView, which onCreate fills with the encoded message
        // ID.
        cv.put(CalendarContract.Events.DESCRIPTION,urlView.getText().toString() );
        cv.put(CalendarContract.Events.CALENDAR_ID, calId);
        System.out.println("calId: " + calId);
        cv.put(CalendarContract.Events.EVENT_LOCATION, locationView.getText().toString());
        cv.put(CalendarContract.Events.DTSTART, startTime);
        cv.put(CalendarContract.Events.DTEND, endTime);
        // HAS_ALARM is set under the same condition that guards the reminder insert below.
        cv.put(CalendarContract.Events.HAS_ALARM, reminderTime == ReminderTime.NONE ? false : true);
        // The provider requires a time zone for events that are not all-day; the device default is
        // used.
        cv.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID().toString());
        Uri newEvent = cr.insert(CalendarContract.Events.CONTENT_URI, cv);
        
        if (reminderTime != ReminderTime.NONE) {
            // 添加日程提醒
            long id = Long.parseLong(newEvent.getLastPathSegment());
            ContentValues values = new ContentValues();
            // MINUTES is the lead time before DTSTART, the same value subtracted in the earlier
            // past-time check.
            values.put(CalendarContract.Reminders.MINUTES, reminderTime.time);
            values.put(CalendarContract.Reminders.EVENT_ID, id);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
        }

        CustomToast.prepare(getString(R.string.add_agenda_success), Toast.LENGTH_SHORT).show();
        // Closes the screen only after a successful insert; every validation failure returns
        // earlier and keeps it open.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setIphoneTitle("新建事件");
        setContentView(R.layout.activity_add_agenda);

        String content = getIntent().getStringExtra("INTENT_MSG_CONTENT");
        if (!TextUtils.isEmpty(content)) {
            NoticeBean obj = WhistleUtils.gson.fromJson(content, NoticeBean.class);
            if(obj != null) {
                //标题
                titleText = obj.getTitle();
                //消息ID
                msgId = WhistleUtils.buildEncodedParams(obj.getMsg_id());
                NoticeContentBean noticeContentBean = WhistleUtils.gson.fromJson(obj.getMsg_content(), NoticeContentBean.class);
                if (noticeContentBean != null) {
                    //地点
                    locationText = noticeContentBean.getLocation();
                    //开始时间和结束时间
                    long time = noticeContentBean.getTime();
                    // A notice time of zero or less falls back to the current time.
                    time = time > 0 ? time : System.currentTimeMillis();
                    startTimeText = dateFormat.format(new Date(time));
                    // The end defaults to one hour after the start: 1 * 60 * 60 * 1000 = 3,600,000
                    // ms.
                    endTimeText = dateFormat.format(new Date(time + 1 * 60 * 60 * 1000));
                }

            }
        }

        titleView = (EditText) findViewById(R.id.et_agenda_title);
        locationView = (EditText) findViewById(R.id.et_agenda_location);
        startTimeView = (TextView) findViewById(R.id.et_agenda_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_agenda_end_time);
        remindTimeView = (TextView) findViewById(R.id.tv_agenda_remind_time);
        //设置事件url
        urlView = (TextView) findViewById(R.id.et_agenda_url);
        
        titleView.setText(titleText);
        locationView.setText(locationText);
        startTimeView.setText(startTimeText);
        endTimeView.setText(endTimeText);
        urlView.setText(msgId);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        findViewById(R.id.rl_agenda_remind).setOnClickListener(this);
        // Shows the label of the default reminder until the user picks another.
        remindTimeView.setText(reminderTime.showText);

        // One watcher instance is shared by the title and location fields.
        AgendaTitleWatcher watcher = new AgendaTitleWatcher(this);
        titleView.addTextChangedListener(watcher);
        locationView.addTextChangedListener(watcher);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcasts.registerReceiver(cancelReceiver, "com.prirarix.whistle.action_notice_is_canceled");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterReceiver(cancelReceiver);
    }

    /**
     * Compares the broadcast's "msg_id" with the "msg_id" extra of the intent that launched this
     * screen, not with the encoded msgId field, and finishes only when they match.
     */
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("com.prirarix.whistle.action_notice_is_canceled")) {
                return;
            }
            String msgId = getIntent().getStringExtra("msg_id");
            //取消当前界面
            if (intent.getStringExtra("msg_id").equals(msgId)) {
                finish();
            }
        }
    };

    @Override
    public int getAnimType() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        TextView textView = null;
        int viewId = v.getId();
        if (viewId == R.id.et_agenda_start_time) {
            textView = (TextView) v;
            // The popup opens with the row's current text and a start-specific title;
            // AgendaTextViewBinder is bound to the tapped view, so the chosen time lands in that
            // row.
            new TimeSelectorPopup(this, textView.getText().toString(), R.string.time_selector_title_add_start_time).callback = new AgendaTextViewBinder(this, textView);

        } else if (viewId == R.id.tv_agenda_end_time) {
            textView = (TextView) v;
            // Same flow as the start row, but with the end-time title; each popup gets its own
            // binder bound to its own row.
            new TimeSelectorPopup(this, textView.getText().toString(), R.string.time_selector_title_add_over_time).callback = new AgendaTextViewBinder(this, textView);

        } else if (viewId == R.id.rl_agenda_remind) {
            // Request code 1 must match the check in onActivityResult, which reads the chosen
            // "time" extra.
            startActivityForResult(new Intent(AddAgendaActivity.this, AgendaRemindTimeActivity.class), 1);

        }
    }
}
