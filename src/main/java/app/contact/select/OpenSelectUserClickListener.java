/*
 * Opens the user selection screen for the group shown on the notice group detail screen when
 * clicked. It passes that group's id and a fixed jump value, and asks for a result under request
 * code 1, which the detail activity receives.
 */
package app.contact.select;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;

public class OpenSelectUserClickListener implements View.OnClickListener {

    public final NoticeGroupDetailActivity activity;

    public OpenSelectUserClickListener(NoticeGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectUserActivity.class);
        intent.putExtra("groupId", activity.groupInfo.getGroup_id());
        intent.putExtra("JUMP_TO_SELECT_USER", 3);
        activity.startActivityForResult(intent, 1);
    }

}
