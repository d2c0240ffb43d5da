/*
 * Handles taps on the swipe menu of a collected-notice row. Each tap first closes that row's menu
 * and reads the row's map from fragment.notices. The cancel item drops the notice through the
 * repository and from the list, and shows the empty state once nothing is left. The relay item
 * stores the row's NoticeBean in fragment.selectedNotice and opens SelectUserActivity for a result
 * with request code 12.
 */
package app.notice.listener;

import android.content.Intent;
import android.widget.Toast;

import app.common.widget.CustomToast;
import app.swipemenu.SwipeMenuItem;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

import java.util.Map;

public class CollectedNoticeMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener {
    private final MyCollectedNoticeFragment fragment;

    public CollectedNoticeMenuItemListener(MyCollectedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(int position, boolean isFixHeight, SwipeMenu menu, SwipeMenuItem item) {
        fragment.refreshListView.closeMenu(position);
        Map data = fragment.notices.get(position);
        String msg_id = data.get("msg_id").toString();
        NoticeBean bean = (NoticeBean) data.get("delayNotice");
        switch (item.id) {
            case R.id.swipe_cancel_collect:
                fragment.application.noticeRepository.cancelNotice(msg_id);
                // The row leaves the backing list before notifyDataSetChanged, so the adapter
                // redraws without it.
                fragment.notices.remove(position);
                fragment.listAdapter.notifyDataSetChanged();

                // When the last notice is cancelled, size falls to 0 and the list is replaced by
                // the empty-collection placeholder.
                if (fragment.notices.size() <= 0) {
                    fragment.showLoadingError(0, true, R.string.notice_collected_list_is_null, R.drawable.icon_my_collected_notice_empty);
                }
                break;
            case R.id.swipe_notice_relay:
                // With no network, a toast is shown and break skips the intent, so no selection
                // screen opens.
                if (!WhistleUtils.isNetworkAvailable(fragment.hostActivity)) {
                    CustomToast.prepare(fragment.hostActivity.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The bean is kept on the fragment, where it outlives this callback; its msg_id
                // also travels in the intent.
                fragment.selectedNotice = bean;
                /* intent of selecting receivers*/
                Intent intent = new Intent();
                intent.setClass(fragment.hostActivity, SelectUserActivity.class);
                intent.putExtra("JUMP_TO_SELECT_USER", 1);
                intent.putExtra("msg_id", fragment.selectedNotice.getMsg_id());
                fragment.startActivityForResult(intent, 12);
                break;
        }
        // Returns true for every item id, whether or not a case matched.
        return true;
    }
}
