/*
 * Makes a tap anywhere on a list row click, and so toggle, that row's cb_item check box.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.whistle.R;

public class CheckItemClickListener implements View.OnClickListener {

    public CheckItemClickListener(SearchFragment fragment) {
    }

    @Override
    public void onClick(View v) {
        // findViewById searches the row and its children; if no cb_item exists it returns null and
        // this call throws NullPointerException.
        v.findViewById(R.id.cb_item).performClick();
    }
}
