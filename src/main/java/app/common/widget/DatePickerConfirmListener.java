package app.common.widget;

import android.view.View;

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
            // Example: 2020, 3, 7 becomes "2020-03-07". The year is not padded. The listener shows
            // it in its date view.
            String date = year + "-" + String.format("%02d",month) + "-" + String.format("%02d",day);
            dialog.listener.onDateSet(date);
        }
    }
}
