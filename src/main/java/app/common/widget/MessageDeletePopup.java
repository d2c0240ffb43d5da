/*
 * Builds and at once shows a full-screen bottom action sheet over an activity: one text row per
 * label, each followed by a divider, above a cancel row, on a dimmed backdrop. All the work
 * happens in the constructor. It inflates the layout, adds the rows, sets up and shows the
 * PopupWindow and hides the soft keyboard. It then measures the menu panel so that
 * PanelSlideUpdater can slide it up from below, reading the panelHeight and menuPanel fields. Each
 * row runs its listener through ItemClickWrapper, which then dismisses the popup.
 */
package app.common.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.List;

import app.util.ViewUtils;
import app.util.text.StringHelper;

/**
 * Description: 消息删除的弹窗
 *
 */

public class MessageDeletePopup {
    public Context context;
    public LinearLayout popupPanel;
    public PopupWindow popupWindow;
    public View contentView;
    public View menuPanel;
    /**
     * Measured height of menuPanel in pixels, read on every animation frame by PanelSlideUpdater.
     */
    public int panelHeight;
    public View cancelPanel;

    /**
     * Labels and listeners are paired by index, so listeners needs at least as many entries as
     * itemTexts or get(i) throws; a null listener only closes the popup, and an empty label list
     * leaves just the cancel row.
     */
    public MessageDeletePopup(Activity activity, List<String> itemTexts, List<View.OnClickListener> listeners) {
        this.context = activity;
        // 加载xml
        contentView = LayoutInflater.from(activity).inflate(R.layout.app_message_delete_popup_layout, null);
        menuPanel = contentView.findViewById(R.id.menu_panel);
        popupPanel = (LinearLayout) contentView.findViewById(R.id.popup_panel);
        for (int i = 0; i < itemTexts.size(); i++) {
            popupPanel.addView(getPopupInfoView(itemTexts.get(i), listeners.get(i)));
            popupPanel.addView(getDiverView());
        }
        // 设置弹窗
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB colour: black at alpha 0x8c, which is 140 of 255, so the backdrop is roughly 55%
        // opaque.
        StringHelper.setPopupBackground(0x8c000000, popupWindow);//设置背景色
        // 移除弹窗自然出现和消失的动画
        popupWindow.setAnimationStyle(0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 点击任意位置，隐藏面板
        setDismissOnTouch(true);
        cancelPanel = contentView.findViewById(R.id.cancel_panel);
        // 点击取消，隐藏面板
        cancelPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        // 收起输入法
        WhistleUtils.hideSoftInput(activity);
        // 出现时候从下往上的动画
        menuPanel.measure(0, 0);
        // 测量后才可以获取高度
        panelHeight = menuPanel.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuPanel.getLayoutParams();
        // 一开始是藏在下方的
        layoutParams.bottomMargin = -panelHeight;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new PanelSlideUpdater(this, layoutParams));
        valueAnimator.start();
    }

    /**
     * Rows are 44 dp tall, computed from the screen density (132 px at density 3), with 16 dp side
     * margins and centred 16 dp text.
     */
    private View getPopupInfoView(String text, View.OnClickListener listener) {
        TextView textView = new TextView(context);
        textView.setText(text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * WhistleUtils.getScreenDensity(context)));
        textView.setBackgroundResource(R.drawable.dialog_center_bg);
        textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_50));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.CENTER);
        layoutParams.leftMargin = ViewUtils.dpToPx(16, context);
        layoutParams.rightMargin = ViewUtils.dpToPx(16, context);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new ItemClickWrapper(this, listener, textView));
        return textView;
    }

    /**
     * The divider is 1 pixel high, not 1 dp, and has the same 16 dp side margins as the rows.
     */
    private View getDiverView() {
        View diver = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.leftMargin = ViewUtils.dpToPx(16, context);
        layoutParams.rightMargin = ViewUtils.dpToPx(16, context);
        diver.setLayoutParams(layoutParams);
        diver.setBackgroundResource(R.color.divider_color);
        return diver;
    }

    /**
     * 点击任意位置，隐藏面板
     */
    public void setDismissOnTouch(boolean dismiss) {
        if (dismiss) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        } else {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
