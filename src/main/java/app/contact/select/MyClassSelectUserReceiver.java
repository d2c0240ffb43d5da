/*
 * Closes the class list screen when the select-user broadcast arrives. The receiver holds the
 * activity it finishes, so it is only useful while that activity is alive.
 */
package app.contact.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirarix.whistle.module.contact.view.MyClassListActivity;

public class MyClassSelectUserReceiver extends BroadcastReceiver {
    public final MyClassListActivity activity;

    public MyClassSelectUserReceiver(MyClassListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Action must match the one ContactsFragment registers for when startType is 2; any other
        // action is ignored.
        if ("com.prirarix.whistle.select_user_from_class".equals(intent.getAction())) {
            activity.finish();
        }
    }
}
