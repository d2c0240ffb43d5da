package app.contact.select;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.prirarix.whistle.module.contact.view.SelectUserActivity;

/**
 * Restores saved selections off the UI thread, then rebuilds the views.
 */
public class UpdateSelectedUsersTask extends AsyncTask<Void, Void, Void> {

    public final SelectUserActivity activity;
    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;
    public final String fourthValue;

    public UpdateSelectedUsersTask(SelectUserActivity activity, String firstValue, String secondValue, String thirdValue, String fourthValue) {
        this.activity = activity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Each kind, in order orgs, users, adhocs, labels, is restored only when its saved string
        // is non-empty.
        if (!TextUtils.isEmpty(firstValue)) {
            activity.selectionManager.restoreSelectedOrgs(firstValue);
        }
        if (!TextUtils.isEmpty(secondValue)) {
            activity.selectionManager.restoreSelectedUsers(secondValue);
        }
        if (!TextUtils.isEmpty(thirdValue)) {
            activity.selectionManager.restoreSelectedAdhocs(thirdValue);
        }
        if (!TextUtils.isEmpty(fourthValue)) {
            activity.selectionManager.restoreSelectedLabels(fourthValue);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after all restores, so the views see the full selection.
        activity.dismissLoadingView();
        activity.updateSelections();
        activity.initViews();
    }

    @Override
    protected void onPreExecute() {
        // Loading state 1 is shown before the background work starts.
        activity.setLoadingViewState(1);
    }
}
