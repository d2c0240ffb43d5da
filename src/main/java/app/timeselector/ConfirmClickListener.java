/*
 * On confirm, builds a time string from the selected day and the current hour and minute wheel
 * items, and writes it into the callback's text view. It then closes the popup. The wheels are
 * read from static fields of TimeSelectorPopup, not from the owner instance.
 */
package app.timeselector;

import android.view.View;
import android.widget.TextView;

import app.notice.listener.AgendaTextViewBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConfirmClickListener implements View.OnClickListener {
    public final List dates;
    public final TimeSelectorPopup owner;

    public ConfirmClickListener(TimeSelectorPopup timeSelectorPopup, List list) {
        this.owner = timeSelectorPopup;
        this.dates = list;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.owner.callback != null) {
            try {
                // The day wheel index selects from the date list given to this listener, so that
                // list must match the day wheel's items.
                Date date = (Date) this.dates.get(TimeSelectorPopup.dayWheel.currentItem);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String day = dateFormat.format(date);
                int hour = Integer.parseInt(TimeSelectorPopup.hourWheel.adapter.getItem(TimeSelectorPopup.hourWheel.currentItem));
                // Single-digit values are zero-padded: hour 7 and minute 5 give 07 and 05,
                // producing yyyy-MM-dd 07:05.
                String hourStr = hour < 10 ? "0" + hour : hour + "";
                int min = Integer.parseInt(TimeSelectorPopup.minuteWheel.adapter.getItem(TimeSelectorPopup.minuteWheel.currentItem));
                String minStr = min < 10 ? "0" + min : min + "";
                TimeSelectorCallback timeSelectorCallback = this.owner.callback;
                String time = day + ' ' + hourStr + ':' + minStr;
                // The callback must be an AgendaTextViewBinder; any other type makes the cast
                // throw, and the catch logs the error and dismisses the popup.
                TextView textView = ((AgendaTextViewBinder) timeSelectorCallback).textView;
                textView.setText(time);
            } catch (Exception e2) {
                e2.printStackTrace();
                this.owner.popupWindow.dismiss();
            }
        }
        this.owner.popupWindow.dismiss();
    }
}
