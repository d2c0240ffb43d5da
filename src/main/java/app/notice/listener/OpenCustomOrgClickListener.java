/*
 * Debounced click handler for the notice screen's group button that opens the custom organisation
 * list activity through the host fragment's activity.
 */
package app.notice.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.module.contact.view.CustomOrgListActivity;

public class OpenCustomOrgClickListener extends DebouncedClickListener {

    public final MyNoticeFragment hostFragment;

    public OpenCustomOrgClickListener(MyNoticeFragment noticeFragment) {
        this.hostFragment = noticeFragment;
    }


    @Override
    public void onClickAction(View v) {
        // The fragment's activity field serves both as the Intent context and as the caller of
        // startActivity.
        Activity activity = this.hostFragment.activity;
        Intent intent = new Intent(activity, CustomOrgListActivity.class);
        this.hostFragment.activity.startActivity(intent);
    }
}
