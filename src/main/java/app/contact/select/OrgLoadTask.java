/*
 * AsyncTask with Void parameter, progress and result types that holds the user-selection root
 * fragment.
 */
package app.contact.select;

import com.prirarix.whistle.common.widget.AsyncTask;

public class OrgLoadTask extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {
	public final SelectUserRootFragment fragment;

	public OrgLoadTask(SelectUserRootFragment fragment) {
		this.fragment = fragment;
	}
}
