/*
 * Opens the card activity from the mine tab menu through the fragment and logs stats event "051".
 * The interval is handed to the DebouncedClickListener base class.
 */
package app.mainpage.ui;

import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.util.StatsReporter;

import com.prirarix.whistle.module.my_card.MyCardActivity;

/**
 * 我的证件点击监听器。
 */
class MineCardClickListener extends DebouncedClickListener {
    private final MineFragment fragment;

    MineCardClickListener(MineFragment fragment, int interval) {
        super(interval);
        this.fragment = fragment;
    }

    @Override
    public void onClickAction(View v) {
        fragment.startActivity(new Intent(fragment.activity, MyCardActivity.class));
        StatsReporter.logEvent("051", StatsReporter.buildDomainParams());
    }
}
