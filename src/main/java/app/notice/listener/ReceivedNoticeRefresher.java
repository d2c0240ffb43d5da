/*
 * Runnable that reloads the received-notice fragment's list by calling its loadNotices, so a
 * reload can be posted or scheduled.
 */
package app.notice.listener;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

public class ReceivedNoticeRefresher implements Runnable {

    public final MyReceivedNoticeFragment fragment;

    public ReceivedNoticeRefresher(MyReceivedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadNotices();
    }

}
