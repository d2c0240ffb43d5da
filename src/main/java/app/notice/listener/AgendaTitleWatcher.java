/*
 * Keeps the agenda screen's right-hand action view enabled only while the title or the location
 * holds non-blank text.
 */
package app.notice.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prirarix.whistle.module.notice.view.AddAgendaActivity;

public class AgendaTitleWatcher implements TextWatcher {

    public final AddAgendaActivity activity;

    public AgendaTitleWatcher(AddAgendaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are checked after trimming, whichever one changed: a title of "  " with an
        // empty location disables the view, while an empty title with location "Room 2" enables
        // it.
        activity.rightView.setEnabled(!TextUtils.isEmpty(activity.titleView.getText().toString().trim())
                || !TextUtils.isEmpty(activity.locationView.getText().toString().trim()));
    }

}
