package app.contact.select;

import com.prirarix.whistle.common.widget.AsyncTask;

/**
 * Runs with no parameters, progress or result; it keeps the fragment whose rows it loads.
 */
public class OrgLoadTask extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {
	public final SelectUserFragment2 fragment;

	public OrgLoadTask(SelectUserFragment2 fragment) {
		this.fragment = fragment;
	}
}
