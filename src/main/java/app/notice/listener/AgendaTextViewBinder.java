/*
 * Bundles an agenda-editing activity with one of its text views so both can be passed where a time
 * selector callback is taken; it only keeps these two references.
 */
package app.notice.listener;

import android.widget.TextView;

import com.prirarix.whistle.module.notice.view.AddAgendaActivity;

import app.timeselector.TimeSelectorCallback;

public class AgendaTextViewBinder implements TimeSelectorCallback {

    public final AddAgendaActivity activity;

    public final TextView textView;

    public AgendaTextViewBinder(AddAgendaActivity activity
            , TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

}
