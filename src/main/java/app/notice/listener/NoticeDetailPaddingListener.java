/*
 * Once the notice detail layout is measured, pads the content panel so it starts below the title
 * panel plus the receipt panel, then unregisters itself.
 */
package app.notice.listener;

import android.view.ViewTreeObserver;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.storage.MiscUtilsKt;

public class NoticeDetailPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final NoticeDetailActivity activity;

    public NoticeDetailPaddingListener(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int titleHeight = activity.myTitlePanel.getMeasuredHeight();
        // receiptPanelHeight is in dp while the measured title height is already in pixels; at
        // density 2, 40 dp plus a 96 px title gives 176 px.
        int paddingTop = MiscUtilsKt.dpToPx(activity,activity.receiptPanelHeight) + titleHeight;
        activity.contentPanel.setPadding(MiscUtilsKt.dpToPx(activity.context,16), paddingTop,
                MiscUtilsKt.dpToPx(activity.context,16), MiscUtilsKt.dpToPx(activity.context,8));

        // Removing the listener makes this run once; otherwise setPadding would trigger another
        // layout pass and call it again.
        activity.myTitlePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

}
