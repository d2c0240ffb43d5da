/*
 * Broadcast receiver for ContactsFragment. On the select-user-from-class action, it sets RESULT_OK
 * on the hosting activity with the received intent as the result data, then finishes that
 * activity. Other actions are ignored.
 */
package app.contact.select;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到从班级选择用户的广播后，把结果返回给宿主Activity并关闭它。
 */
public class SelectUserReceiver extends BroadcastReceiver {

    private final ContactsFragment owner;

    public SelectUserReceiver(ContactsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.prirarix.whistle.select_user_from_class".equals(intent
                .getAction())) {
            owner.activity.setResult(Activity.RESULT_OK, intent);
            owner.activity.finish();
        }
    }
}
