/*
 * Opens the user info detail activity through the mine fragment and logs stats event "047". The
 * interval goes to the DebouncedClickListener base class.
 */
package app.mainpage.ui;

import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.util.StatsReporter;

import com.prirarix.whistle.module.myinfo.view.UserInfoDetailActivity;

/**
 * 个人信息卡片点击监听器。
 */
class UserInfoClickListener extends DebouncedClickListener {
    private final MineFragment fragment;

    UserInfoClickListener(MineFragment fragment, int interval) {
        super(interval);
        this.fragment = fragment;
    }

    @Override
    public void onClickAction(View v) {
        fragment.startActivity(new Intent(fragment.activity, UserInfoDetailActivity.class));
        StatsReporter.logEvent("047", StatsReporter.buildDomainParams());
    }
}
