/*
 * Opens the comment screen when the comment button is tapped, passing the fragment's app id and
 * posted flag, and logs an analytics event with the app name.
 */
package app.center.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.appcenter.view.AppCommentActivity;

import app.util.AnalyticsUtils;

public class AppCommentClickListener implements View.OnClickListener {
    public final AppCommentFragment fragment;

    public AppCommentClickListener(AppCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.activity;
        Intent intent = new Intent(activity, AppCommentActivity.class);
        intent.putExtra("app_id", fragment.appId);
        intent.putExtra("isPosted", fragment.isPosted);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Started through the fragment so the result reaches its onActivityResult, which reloads
        // the comment list for request code 100.
        fragment.startActivityForResult(intent, 100);
        AnalyticsUtils.logEvent("045", AnalyticsUtils.buildAppParams(fragment.appName));
    }
}
