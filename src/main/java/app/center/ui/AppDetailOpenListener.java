package app.center.ui;

import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;

/**
 * Opens the detail screen of one app of the school app list; the debounce window blocks rapid
 * repeated opens.
 */
public class AppDetailOpenListener extends DebouncedClickListener {
    public final SchoolAppFragment fragment;
    public final AppBean app;

    public AppDetailOpenListener(SchoolAppFragment fragment, int window, AppBean app) {
        // Taps inside this window after an open are ignored.
        super(window);
        this.fragment = fragment;
        this.app = app;
    }

    @Override
    public void onClickAction(View v) {
        Intent intent = new Intent(fragment.activity, AppDetailActivity.class);
        // These extra keys must match what the detail screen reads.
        intent.putExtra("app_id", app.getApp_id());
        intent.putExtra("app_name", app.getApp_name());
        intent.putExtra("app_is_new", app.isNewApp());
        // Request code 194 brings app_delete_flag back to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, 194);
    }
}
