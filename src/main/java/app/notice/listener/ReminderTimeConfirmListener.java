package app.notice.listener;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.notice.view.AgendaRemindTimeActivity;

/**
 * Returns the chosen reminder time to the caller and closes the picker.
 */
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
        intent.putExtra("time", time.time);
        // -1 is Activity.RESULT_OK; the caller reads the "time" extra only on that result.
        activity.setResult(-1, intent);
        activity.finish();
    }

}
