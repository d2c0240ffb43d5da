/*
 * Restores a saved selection off the main thread. The loading view goes to state 1, then up to
 * four saved strings rebuild the activity's shared selection manager in the background. Back on
 * the main thread it hides the loading view, loads the selections and builds the views, so
 * initViews runs only after the restored data is in place.
 */
package app.contact.select;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.prirarix.whistle.module.contact.view.SelectUserActivity;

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
        // The values come in the order SelectUserActivity saved them: loaded tree, orgs, custom
        // groups, users. Each is restored only when its saved string is non-empty.
        if (!TextUtils.isEmpty(firstValue)) {
            activity.selectionManager.loadOrgTreeMap(firstValue);
        }
        if (!TextUtils.isEmpty(secondValue)) {
            activity.selectionManager.restoreSelectedOrgs(secondValue);
        }
        if (!TextUtils.isEmpty(thirdValue)) {
            activity.selectionManager.loadGroupInfoMap(thirdValue);
        }
        if (!TextUtils.isEmpty(fourthValue)) {
            activity.selectionManager.restoreSelectedUsers(fourthValue);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.dismissLoadingView();
        // This runs on the main thread after doInBackground has returned, so every non-empty saved
        // value has been restored before selections are loaded.
        activity.loadSelections();
        activity.initViews();
    }

    @Override
    protected void onPreExecute() {
        // This runs on the main thread before doInBackground starts; onPostExecute hides the
        // loading view again.
        activity.setLoadingViewState(1);
    }
}
