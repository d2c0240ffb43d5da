/*
 * Confirms one reminder time choice: on click it returns that option's time value to the caller as
 * a result and closes the picker screen.
 */
package app.notice.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.notice.view.AgendaRemindTimeActivity;

public class ReminderTimeConfirmListener implements View.OnClickListener {

    public final AgendaRemindTimeActivity activity;

    public final AgendaRemindTimeActivity.ReminderTime time;

    public ReminderTimeConfirmListener(AgendaRemindTimeActivity activity, //
            AgendaRemindTimeActivity.ReminderTime time) {
        this.activity = activity;
        this.time = time;
    }

    @Override
    public void onClick(View view) {
        // 返回选中的提醒时间
        Intent intent = new Intent();
        // Each option gets its own listener, so the value is fixed at construction; only the
        // option's time field is sent back.
        intent.putExtra("time", time.time);
        // The caller reads the "time" extra only on RESULT_OK.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
