/*
 * Marks or unmarks a notice as collected when a popup menu item is clicked. The check box's
 * checked state picks the branch. Both branches update the activity's noticeBean flag and the
 * check box label, show a toast, and then dismiss the popup.
 */
package app.notice.listener;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.common.widget.CustomToast;
import app.database.MessageDatabase;
import app.util.LocalBroadcasts;

public class CollectClickListener implements View.OnClickListener {

	public final NoticeDetailActivity activity;
	public final CheckBox checkBox;
	public final PopupWindow popupWindow;

	public CollectClickListener(NoticeDetailActivity activity, CheckBox checkBox, PopupWindow popupWindow) {
		super();
		this.activity = activity;
		this.checkBox = checkBox;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		// A checked box takes the undo path: the repository's cancelNotice gets the notice's
		// message id, and the bean and label are then switched back to the uncollected state.
		if (checkBox.isChecked()) {
			activity.application.noticeRepository.cancelNotice(activity.noticeBean.getMsg_id());
			activity.noticeBean.setIs_collected(false);
			checkBox.setText(R.string.cancel_collect_notice);
			CustomToast.showResource(activity.context, R.string.collect_notice_failed);
		} else {
			// 写入收藏状态并发送收藏广播
			String msgId = activity.noticeBean.getMsg_id();
			MessageDatabase messageDatabase = activity.application.noticeRepository.messageDb;
			// The collect time is stored as the current epoch milliseconds written as a decimal
			// string, for example 1234567890123 becomes "1234567890123".
			String collectTime = "" + System.currentTimeMillis();
			// The database is opened for writing, updated and closed within this one click. The
			// broadcast carrying msgId is sent only after the write and the close.
			SQLiteDatabase database = messageDatabase.openDatabase(true);
			messageDatabase.setCollected(database, msgId, true, collectTime);
			messageDatabase.closeDatabase(database);
			LocalBroadcasts.sendActionWithData("com.prirarix.whistle.notice_collect", msgId);
			activity.noticeBean.setIs_collected(true);
			checkBox.setText(R.string.collect_notice);
			CustomToast.showResource(activity.context, R.string.collect_notice_succed);
		}
		// Runs on both branches, so the popup closes whichever way the state was toggled.
		popupWindow.dismiss();
	}
}
