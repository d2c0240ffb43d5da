/*
 * On a debounced click, builds a full-screen popup from popup_delete_receipt and shows it at the
 * bottom of the activity window. Its del button gets ResetFormClickListener, which clears the form
 * and finishes the activity. Its cancel button gets DismissPopupClickListener, which only closes
 * the popup. A new popup and new listeners are created on each click.
 */
package app.whistle.receipt;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.appcenter.listener.DebouncedClickListener;

import cn.edu.elnenia.ws.R;

import com.fenvolix.school.activity.NoticeReceiptActivity;

/**
 * 显示【重置表单】弹出窗口的按钮点击事件监听器
 */

public class ShowDeletePopupListener extends DebouncedClickListener {
    public final NoticeReceiptActivity activity;

    /**
     * debounceInterval is passed on to the DebouncedClickListener base.
     */
    public ShowDeletePopupListener(NoticeReceiptActivity activity, int debounceInterval) {
        super(debounceInterval);
        this.activity = activity;
    }

    @Override
    public void onClickAction(View v) {
        // 获取页面中显示弹出框的View：
        View popupDeleteView = LayoutInflater.from(activity).inflate(R.layout.popup_delete_receipt, null);
        // 创建一个PopupWindow
        // 参数1：popupView，参数2：宽度，参数3：高度
        final PopupWindow window = new PopupWindow(popupDeleteView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Alpha 0x8c is 140 of 255, so the backdrop is black at about 55% opacity.
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(0x8c, 0x00, 0x00, 0x00)));// 设置半透明背景
        window.setAnimationStyle(R.style.popwin_anim_style);      // 设置动画效果
        window.setOutsideTouchable(true);                         // 点击外部是否能够关闭窗口
        window.setFocusable(true);                                // 设置是否能够获取焦点
        // Both listeners share this one window, so either button closes the popup that holds it.
        ResetFormClickListener resetFormClickListener = new ResetFormClickListener(activity, window);
        popupDeleteView.findViewById(R.id.del).setOnClickListener(resetFormClickListener);
        DismissPopupClickListener dismissPopupClickListener = new DismissPopupClickListener(activity, window);
        popupDeleteView.findViewById(R.id.cancel).setOnClickListener(dismissPopupClickListener);
        // 参数1：parent窗口的父布局，参数2：gravity设置显示的位置，参数3、4:xy轴的偏移量
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        window.update();
    }
}
