/*
 * Confirms a location choice: it closes the picker popup, reads the three wheels' current
 * positions into the dialog's province, city and district fields, and hands them to the callback.
 */
package app.common.widget;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    public final LocationPickerDialog dialog;

    public ConfirmClickListener(LocationPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed even when there is no callback, and in that case the three fields
        // keep their previous values.
        dialog.popupWindow.dismiss();
        if (dialog.callback != null) {
            // 选中的省
            dialog.province = dialog.provinceAdapter.getItemText(dialog.provinceWheel.currentItem).toString();
            // 选中的市
            dialog.city = dialog.cityAdapter.getItemText(dialog.cityWheel.currentItem).toString();
            // 选中的地区
            dialog.district = dialog.districtAdapter.getItemText(dialog.districtWheel.currentItem).toString();
            dialog.callback.onLocation(dialog.province, dialog.city, dialog.district);
        }
    }
}
