/*
 * Collects settings for the text input screen in public fields, copies them into a single intent,
 * and launches that screen for a result through the top-level activity. Callers set fields, call
 * applyExtras, then call startForResult. Fields changed after applyExtras are not seen unless it
 * is called again, because the intent is built once in the constructor and reused.
 */
package app.input;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.appcenter.listener.ResultActivityStarter;
import app.util.AppLogger;

import com.prirarix.whistle.module.input.ContentInputActivity;

public class ContentInputLauncher {
    public Intent intent;
    public int textStyle = 0;
    public Activity activity;
    public String title = "";
    public String hintText = "";
    public String tips = "";
    public String actionName = "";
    /**
     * With Integer.MAX_VALUE as the default, there is no length cap unless a caller sets one.
     */
    public int maxLength = Integer.MAX_VALUE;
    public String content = "";
    public int canCommitNull = 0;
    public int requestCode = 0;
    public PreferenceManager.OnActivityResultListener resultListener;
    public String groupId;
    public boolean wrapContent;
    public boolean limitInput = false;

    public ContentInputLauncher(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ContentInputActivity.class);
    }

    /**
     * Returns this so it can be chained into startForResult; isSingleLine is always false and
     * canTurnLine is always true.
     */
    public ContentInputLauncher applyExtras() {
        intent.putExtra("KEY_TEXT_STYLE", textStyle);
        intent.putExtra("Title", title);
        intent.putExtra("HintText", hintText);
        intent.putExtra("ActionName", actionName);
        intent.putExtra("Tips", tips);
        intent.putExtra("isSingleLine", false);
        intent.putExtra("canCommitNull", canCommitNull);
        intent.putExtra("canTurnLine", true);
        intent.putExtra("MaxTextLength", maxLength);
        intent.putExtra("Content", content);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("wrapContent", wrapContent);
        intent.putExtra("isLimitInput", limitInput);

        return this;
    }

    /**
     * The root activity must implement ResultActivityStarter, or the cast throws. It receives
     * requestCode and resultListener along with the prepared intent.
     */
    public void startForResult() {
        Activity rootActivity = activity;
        AppLogger.debug("AnanUtils", "getRootActivity  enter   act : " + rootActivity);
        // walk up to the top-level activity hosting this one
        while (rootActivity.isChild()) {
            rootActivity = rootActivity.getParent();
        }
        AppLogger.debug("AnanUtils", "getRootActivity  leave   result : " + rootActivity);
        ((ResultActivityStarter) rootActivity).startActivityForResult(intent, requestCode, resultListener);
    }
}
