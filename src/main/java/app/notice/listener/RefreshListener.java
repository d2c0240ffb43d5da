/*
 * Handles a pull-to-refresh on the received-notice list by running a ReceivedNoticeRefresher for
 * the fragment half a second later.
 */
package app.notice.listener;

import android.os.Handler;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

public class RefreshListener extends FanrRefreshListView.OnRefreshListener {

	public final MyReceivedNoticeFragment fragment;

	public RefreshListener(MyReceivedNoticeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// new Handler() binds to the calling thread's Looper, so the refresher runs on that thread
		// after 500 ms.
		new Handler().postDelayed(new ReceivedNoticeRefresher(fragment), 500);
	}
}
