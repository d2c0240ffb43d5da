package app.common.widget;

import android.view.View;

import com.prirarix.whistle.common.widget.PreferenceRightDetailView;
import com.prirarix.whistle.module.input.ContentInputActivity$DateClickListener$DateSetListener;

public class DatePickerConfirmListener implements View.OnClickListener {
    public final DateTimePickerDialog dialog;

    public DatePickerConfirmListener(DateTimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.popupWindow.dismiss();
        if (dialog.listener != null) {
            int year = dialog.year;
            int month = dialog.month;
            int day = dialog.day;
            // The listener must be the content-input date listener, because the target date view
            // is reached through it.
            PreferenceRightDetailView dateView = ((ContentInputActivity$DateClickListener$DateSetListener) dialog.listener).this$1.this$0.dateView;
            // Example: 2020, 3, 7 becomes "2020-03-07". The year is not padded.
            String date = year + "-" + String.format("%02d",month) + "-" + String.format("%02d",day);
            dateView.detailText.setText(date);
        }
    }
}
