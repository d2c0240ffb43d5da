/*
 * Builds and shows a full-screen popup with day, hour and minute wheels, starting from a
 * yyyy-MM-dd HH:mm text. The day wheel lists today and the next 180 days. A static Handler resets
 * the hour and minute ranges so that, when today is selected, times that have already passed
 * cannot be picked. The wheels are static fields read by that Handler, so it always acts on the
 * most recently built popup. Scrolling the day wheel sends LOAD_DATE to the handler.
 */
package app.timeselector;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.timeselector.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSelectorPopup implements WheelChangeListener {
	public PopupWindow popupWindow;
	public TextView okView;
	public TextView titleView;
	public View contentView;
	public Activity activity;

	public TimeSelectorCallback callback;

	public TimeSelectorPopup(Activity context, String dateTime, int title) {
		activity = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.wheel_time_picker, null);
		String dayChange = "";
		// If dateTime does not parse, the exception is printed, dayChange stays empty, and the day
		// wheel starts on item 0, which is today.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date parseDate = format.parse(dateTime);
			dayChange = new SimpleDateFormat("MM月dd日").format(parseDate);
			parseDate.getHours();
			parseDate.getMinutes();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 日
		dayWheel = (WheelView) contentView.findViewById(R.id.days);

		// 时
		hourWheel = (WheelView) contentView.findViewById(R.id.hour);
		// 分
		minuteWheel = (WheelView) contentView.findViewById(R.id.mins);

		contentView.findViewById(R.id.container).setOnClickListener(new PopupContainerClickListener(this));

		List<Date> mDateList = new ArrayList<Date>();
		Date mdate = Calendar.getInstance().getTime();
		long startTime = mdate.getTime();
		// One day in milliseconds; the trailing l makes the last multiplication long. With counts
		// at 180, the loop adds 181 dates, offset 0 to 180 days from now, and each keeps the
		// current time of day.
		long temp = 1000 * 60 * 60 * 24l;
		final long counts = 180;
		for (long i = 0; i <= counts; i++) {
			Date tempDate = new Date();
			tempDate.setTime((startTime + i * temp));
			mDateList.add(tempDate);
		}

		DateWheelAdapter dateAdapter = new DateWheelAdapter(mDateList);
		dayWheel.adapter = dateAdapter;
		dayWheel.resetLayout();
		dayWheel.invalidate();

		dayWheel.textSize = (int) (20.0f * WhistleUtils.getDensity(activity));

		// The wheel moves only to an entry whose adapter label equals dayChange in MM月dd日 form; if
		// no entry matches, setCurrentItem is not called.
		if (!TextUtils.isEmpty(dayChange)) {
			for (int i = 0; i < mDateList.size(); i++) {
				String data2 = dateAdapter.getItem(i);
				if (data2.equals(dayChange)) {
					dayWheel.setCurrentItem(i, false);
					break;
				}
			}

		} else {
			dayWheel.setCurrentItem(0, false);
		}
		// The popup itself listens to day wheel scrolls, and its onScroll queues LOAD_DATE to
		// rebuild the hour and minute ranges.
		dayWheel.changingListeners.add(this);

		hourWheel.adapter = new HourWheelAdapter(0, 23);
		hourWheel.resetLayout();
		hourWheel.invalidate();
		String c = this.hourWheel.label;
		// The hour label is replaced only when it differs, and labelLayout is cleared at the same
		// time as the label changes.
		if (c == null || !c.equals("点")) {
			hourWheel.label = "点";
			hourWheel.labelLayout = null;
			hourWheel.invalidate();
		}

		hourWheel.textSize = (int) (20.0f * WhistleUtils.getDensity(activity));
		hourWheel.changingListeners.add(new HourWheelScrollListener(this));

		minuteWheel.adapter = new MinuteWheelAdapter(0, 59);
		minuteWheel.resetLayout();
		minuteWheel.invalidate();
		String c1 = this.minuteWheel.label;
		if (c1 == null || !c1.equals("分")) {
			minuteWheel.label = "分";
			minuteWheel.labelLayout = null;
			minuteWheel.invalidate();
		}
		minuteWheel.textSize = (int) (20.0f * WhistleUtils.getDensity(activity));

		// The first range setup is queued as a message, so the wheels get their ranges when the
		// handler processes it, not during construction.
		handler.sendEmptyMessage(LOAD_DATE);

		titleView = (TextView) contentView.findViewById(R.id.time_selector_title);
		if (title != 0) {
			titleView.setText(title);
		}
		okView = (TextView) contentView.findViewById(R.id.time_selector_ok);
		// The confirm listener receives the same date list that was given to the day adapter.
		okView.setOnClickListener(new ConfirmClickListener(this, mDateList));

		contentView.findViewById(R.id.time_selector_cancel).setOnClickListener(new CancelClickListener(this));

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		StringHelper.setPopupBackground(0x8c000000, popupWindow);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		contentView.setOnClickListener(new PopupDismissListener(this));
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popupWindow.update();
		WhistleUtils.hideSoftKeyboard(activity);
	}

	/**
	 * LOAD_DATE resets both the hour and minute ranges based on the day wheel; LOAD_HOUR resets
	 * only the minute range, based on the day and hour wheels.
	 */
	private static final int LOAD_DATE = 1001;
	private static final int LOAD_HOUR = 1002;

	/**
	 * Static so that the static handler can reach them; each new popup overwrites them.
	 */
	public static WheelView dayWheel;
	public static WheelView hourWheel;
	public static WheelView minuteWheel;

	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Date tDate = new Date();
			// At minute 59 with today selected, minute + 1 would fall outside 0 to 59, so hours
			// start at the next hour and minutes use the full range, whatever the message was; at
			// 23:59 nothing is left today, so the next day is selected instead.
			if (tDate.getMinutes() + 1 > 59 && dayWheel.currentItem == 0) {
				int hour = tDate.getHours() + 1;
				if (hour > 23) {
					dayWheel.setCurrentItem(1, false);
					hour = 0;
				}
				hourWheel.adapter = new HourWheelAdapter(hour, 23);
				hourWheel.resetLayout();
				hourWheel.invalidate();

				minuteWheel.adapter = new MinuteWheelAdapter(0, 59);
				minuteWheel.resetLayout();
				minuteWheel.invalidate();
			} else {
				int what = msg.what;
				switch (what) {
					case LOAD_DATE:
						// Day item 0 is today, so hours start at the current hour and minutes at
						// the next minute; for example, at 14:37 hours run 14 to 23 and minutes 38
						// to 59.
						if (dayWheel.currentItem == 0) {
							hourWheel.adapter = new HourWheelAdapter(tDate.getHours(), 23);
							hourWheel.resetLayout();
							hourWheel.invalidate();
							minuteWheel.adapter = new MinuteWheelAdapter(tDate.getMinutes() + 1, 59);
							minuteWheel.resetLayout();
							minuteWheel.invalidate();
						} else {
							hourWheel.adapter = new HourWheelAdapter(0, 23);
							hourWheel.resetLayout();
							hourWheel.invalidate();
							minuteWheel.adapter = new MinuteWheelAdapter(0, 59);
							minuteWheel.resetLayout();
							minuteWheel.invalidate();
						}
						break;
					case LOAD_HOUR:
						// On today, any hour past item 0 opens all minutes, since hour item 0 is
						// the current hour after LOAD_DATE; item 0 keeps only minutes after the
						// current one. On other days, LOAD_HOUR leaves the minutes unchanged.
						if (dayWheel.currentItem == 0 && hourWheel.currentItem != 0) {
							minuteWheel.adapter = new MinuteWheelAdapter(0, 59);
							minuteWheel.resetLayout();
							minuteWheel.invalidate();
						} else if (dayWheel.currentItem == 0 && hourWheel.currentItem == 0) {
							minuteWheel.adapter = new MinuteWheelAdapter(tDate.getMinutes() + 1, 59);
							minuteWheel.resetLayout();
							minuteWheel.invalidate();
						}
						break;
				}
			}
		}
	};

	@Override
	public void onScroll(WheelView wheel, int oldValue, int newValue) {
		// Every scroll of the day wheel reloads both ranges, whatever the old and new values are.
		handler.sendEmptyMessage(LOAD_DATE);
	}
}
