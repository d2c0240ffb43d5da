/*
 * Click listener that starts AppMessageListActivity from the received-notice fragment, building an
 * explicit intent with the fragment's context field and no extras.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

public class OpenAppMessageListener implements View.OnClickListener {
    public final MyReceivedNoticeFragment fragment;

    public OpenAppMessageListener(MyReceivedNoticeFragment myReceivedNoticeFragment) {
        this.fragment = myReceivedNoticeFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.context, AppMessageListActivity.class);
        this.fragment.context.startActivity(intent);
    }
}
