/*
 * Passes a click on a row view on to its cb_item check box, so the whole row acts as the toggle.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.whistle.R;

/**
 * 触发一个选择框的check
 */
public class CheckItemToggleListener implements View.OnClickListener {
    public CheckItemToggleListener(SearchFragment fragment) {
    }

    @Override
    public void onClick(View v) {
        v.findViewById(R.id.cb_item).performClick();
    }
}
