/*
 * Opens the message list for the current app from the detail page's more menu, then dismisses the
 * popup.
 */
package app.appmsg.handler;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

/**
 * 更多功能菜单 - 打开消息列表点击监听器
 */
public class OpenMessageListClickListener implements View.OnClickListener {
    public final AppMessageDetailActivity activity;
    public final PopupWindow popupWindow;

    public OpenMessageListClickListener(AppMessageDetailActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AppMessageListActivity.class);
        // The list screen receives the detail page's appBean under the "app" key.
        intent.putExtra("app", activity.appBean);
        activity.startActivity(intent);
        popupWindow.dismiss();
    }
}
