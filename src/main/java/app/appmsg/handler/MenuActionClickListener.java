/*
 * Opens the app detail screen from the detail page's more menu, then closes the popup. The click
 * is handed to the detail listener that WhistleUtils builds for the current appBean.
 */
package app.appmsg.handler;

import android.view.View;
import android.widget.PopupWindow;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;

/**
 * 更多功能菜单 - 应用详情点击监听器
 */
public class MenuActionClickListener implements View.OnClickListener {
    public final AppMessageDetailActivity activity;
    public final PopupWindow popupWindow;

    public MenuActionClickListener(AppMessageDetailActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        ((DebouncedClickListener) WhistleUtils.createAppDetailClickListener(activity, activity.appBean))
                .onClick(v);
        // The popup is dismissed after the forwarded click has been handled.
        popupWindow.dismiss();
    }
}
