/*
 * Handles the server reply to a card-order save. On success it sends a local broadcast so other
 * screens learn that the order changed, then closes the sort activity; otherwise it shows a
 * failure toast and leaves the activity open.
 */
package app.center.ui;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.util.LocalBroadcasts;
import app.common.widget.CustomToast;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.appcenter.view.CardSortActivity;

/**
 * 提交卡片排序后的回调.
 */
public class CardSortSaveCallback extends ApiCallback {
    /** 所在的 Activity. */
    public final CardSortActivity activity;

    /**
     * 构造方法.
     * @param activity 所在的 Activity
     */
    public CardSortSaveCallback(CardSortActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpTask task) {
        super.onResponse(task);
        // The reply's result is cast straight to DataObject, so the task must carry one.
        if (((DataObject) task.result).isOk()) {
            // 通知其它页面排序已修改
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_receive_card_sort_edit");
            activity.finish();
        } else {
            CustomToast.showMessage(activity, "排序失败！");
        }
    }
}
