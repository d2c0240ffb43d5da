/*
 * Shows a full-screen popup anchored at the bottom with year, month and day wheels as soon as it
 * is constructed, starting at the given date. The year, month and day fields hold the current
 * selection. DateWheelChangeListener rewrites them on every wheel change and refits the day range
 * to the chosen month. DatePickerConfirmListener reads them on confirm and reports a yyyy-MM-dd
 * string. Months and days are 1-based, while wheel indexes are 0-based offsets from 1920, 1 and 1.
 */
package app.common.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.spinnerwheel.WheelVerticalView;

import app.util.text.StringHelper;
import app.wheel.scroll.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog {
    public Activity activity;
    public View view;
    public PopupWindow popupWindow;

    public WheelVerticalView yearWheel;//年选择器
    public WheelVerticalView monthWheel;//月选择器
    public WheelVerticalView dayWheel;//日选择器
    public Button confirmButton;
    //监听事件
    public OnDateSetListener listener;
    //年月日
    public int year;
    public int month;
    public int day;

    public NumericWheelAdapter yearAdapter = null;
    public NumericWheelAdapter dayAdapter = null;
    public NumericWheelAdapter monthAdapter = null;

    /**
     * This is the year from the system clock, and it is the last entry on the year wheel.
     */
    public int currentYear;

    //设置显示的日期
    public DateTimePickerDialog(Activity activity, int year, int month, int day) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.activity = activity;

        this.view = LayoutInflater.from(activity).inflate(R.layout.wheel_date_picker, null);
        //设置半透明背景
        popupWindow = new PopupWindow(this.view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        StringHelper.setPopupBackground(0x8c000000, popupWindow);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The root view fills the window, so a tap on the root itself closes the popup. Outside
        // touch is enabled just above, so the check passes.
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isOutsideTouchable()) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        currentYear = c.get(Calendar.YEAR);
        // Years run from 1920 through currentYear, each shown as four digits followed by the year
        // label, so index 0 is 1920.
        yearAdapter = new NumericWheelAdapter(this.activity, 1920, currentYear, StringHelper.newBuilderWith("%04d").append(this.activity.getString(R.string.year)).toString());
        // The day wheel starts at 1 to the initial month's length. DateWheelChangeListener sets the
        // maximum to the month's length once the year or month changes.
        c.set(this.year, this.month - 1, 1);
        // Calendar months are 0-based, which is why the set call uses month - 1. The day is pinned
        // to 1 so that getActualMaximum reports the length of exactly that month, for example 29
        // for February of a leap year.
        dayAdapter = new NumericWheelAdapter(this.activity, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), StringHelper.newBuilderWith("%02d").append(this.activity.getString(R.string.days)).toString());
        monthAdapter = new NumericWheelAdapter(this.activity, 1, 12, StringHelper.newBuilderWith("%02d").append(this.activity.getString(R.string.month)).toString());
        //初始化添加 年 月 日
        yearWheel = (WheelVerticalView) this.view.findViewById(R.id.year);
        monthWheel = (WheelVerticalView) this.view.findViewById(R.id.month);
        dayWheel = (WheelVerticalView) this.view.findViewById(R.id.day);

        yearWheel.dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_hor);
        monthWheel.dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_hor);
        dayWheel.dividerDrawable = activity.getResources().getDrawable(R.drawable.divider_hor);

        yearWheel.setViewAdapter(yearAdapter);
        monthWheel.setViewAdapter(monthAdapter);
        dayWheel.setViewAdapter(dayAdapter);

        // The day and month wheels wrap around at their ends; the year wheel does not.
        dayWheel.cyclic = true;
        dayWheel.invalidateWheel(false);
        monthWheel.cyclic = true;
        monthWheel.invalidateWheel(false);

        // Each index is an offset into its adapter's range, so the given year must lie between
        // 1920 and currentYear and the day within the month's length. For example, month 3 selects
        // index 2.
        yearWheel.setCurrentItem(this.year - 1920, false);
        monthWheel.setCurrentItem(this.month - 1, false);
        dayWheel.setCurrentItem(this.day - 1, false);

        //确定键
        confirmButton = (Button) this.view.findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(new DatePickerConfirmListener(this));

        //滑动监听
        DateWheelChangeListener changeListener = new DateWheelChangeListener(this);
        // One listener serves all three wheels and tells them apart by view id. It is added after
        // the initial setCurrentItem calls, so those calls cannot reach it.
        yearWheel.changingListeners.add(changeListener);
        monthWheel.changingListeners.add(changeListener);
        dayWheel.changingListeners.add(changeListener);


    }

    /**
     * On confirm the listener is checked for null first, so leaving it unset only closes the
     * popup.
     */
    public interface OnDateSetListener {
        /** The picked date, as yyyy-MM-dd. */
        void onDateSet(String date);
    }
}
