/*
 * Handles the delete action of a sent-notice swipe menu. Online, it asks the server to delete the
 * notice and leaves the outcome to DeleteSentNoticeCallback; offline, it deletes the local entry,
 * at once or after a confirmation dialog depending on a stored preference.
 */
package app.notice.listener;

import app.api.HttpTask;
import app.api.AsyncTaskExecutor;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.api.ServerApi;
import app.api.BooleanResultType;
import app.swipemenu.SwipeMenuItem;
import app.database.LocalPrefs;
import app.util.text.StringHelper;

public class SentNoticeDeleteMenuListener implements SwipeMenuListView.OnMenuItemClickListener {

    public final MySentNoticeFragment fragment;

    public SentNoticeDeleteMenuListener(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(int position, boolean scrolling, SwipeMenu menu, SwipeMenuItem item) {
        if (WhistleUtils.isNetworkAvailable(fragment.getContext())) {
            // The swiped row's menu is closed before the request is sent.
            fragment.refreshListView.closeMenu(position);
            Map<String, Object> itemMap = fragment.noticeList.get(position);
            // position indexes noticeList directly, and the row map must hold a msg_id.
            String msg_id = itemMap.get("msg_id").toString();
            ServerApi api = ServerApi.getInstance();
            String uid = fragment.application.getCurrentUserId();
            
            DeleteSentNoticeCallback callback = //
                    new DeleteSentNoticeCallback(fragment, msg_id, itemMap);
            // 请求服务器删除该通知
            HashMap params = StringHelper.twoEntryMap("aid", uid, "msg_id", msg_id);
            Type type = new BooleanResultType(api).getType();
            AsyncTaskExecutor.execute(new HttpTask(400013, "m=notice&a=msgDelOpt", params, callback, type,
                    HttpRequest.HttpMethod.POST));
        } else {
            // The preference defaults to true, so the dialog appears until it is stored as false;
            // the dialog gets a delete listener bound to this position and a reload listener.
            if (!LocalPrefs.getBoolean("key_show_delete_mySend_dialog", true)) {
                fragment.deleteNotice(position);
            } else {
                WhistleUtils.createCenterDialogByRes(fragment.getContext(),
                        R.string.hint, R.string.hint_delete_local_sended_notice,
                        R.string.ok, R.string.cancel, true,
                        new MySentNoticeDeleteClickListener(fragment, position),
                        new MySentNoticeReloadClickListener(fragment));
            }
        }
        return true;
    }

}
