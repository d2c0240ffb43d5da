/*
 * Handles the reply to a group-delete request made from the notice-group list activity, either by
 * closing the activity or by pruning its list.
 */
package app.contact.select;

import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

public class DeleteGroupResponseHandler extends ApiCallback {
	public final NoticeGroupListActivity activity;

	public DeleteGroupResponseHandler(NoticeGroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(HttpTask task) {
		DataObject result = (DataObject) task.result;
		// The loading view is dismissed before branching, so it closes on both success and
		// failure.
		activity.dismissLoadingView();
		if (result.isOk()) {
			// This flag is set before either branch, so it is recorded even when the activity
			// finishes at once.
			activity.memberChanged = true;
			if (activity.isDeleteMode) {
				activity.finish();
			} else {
				// Outside delete mode, the selected entries are removed from the backing list and
				// the adapter is told to redraw.
				activity.items.removeAll(activity.selectedItems);
				activity.adapter.notifyDataSetChanged();
			}
		} else {
			CustomToast.makeText(activity, R.string.del_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
