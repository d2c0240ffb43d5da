package app.mainpage.ui;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.util.StatsReporter;

import com.prirarix.whistle.common.utils.WhistleUtils;

import java.net.MalformedURLException;

/**
 * 密码修改/重置按钮监听器。
 */
class PwdResetClickListener extends DebouncedClickListener {
    private final MineFragment fragment;

    PwdResetClickListener(MineFragment fragment, int interval) {
        super(interval);
        this.fragment = fragment;
    }

    @Override
    public void onClickAction(View v) {
        // The configured reset URL is opened with the auth parameters appended. A malformed URL is
        // only printed and does not stop the browser from opening.
        String url = fragment.app.cloudConfig.getPwd_reset_url();
        try {
            url = WhistleUtils.appendAuthParams(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        WhistleUtils.openInnerBrowser(
                fragment.activity,
                url,
                null,
                null,
                true);

        // Shares its event code with the parent account-security entry.
        StatsReporter.logEvent("048", StatsReporter.buildDomainParams());
    }
}
