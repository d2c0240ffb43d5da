/*
 * Closes the gift detail screen when its back control is tapped, by finishing the activity.
 */
package app.gift.ui;

import android.view.View;

import com.prirarix.whistle.module.gift.GiftDetailActivity;

/**
 * 礼物详情返回事件
 */
public class GiftDetailBackListener implements View.OnClickListener {

    public final GiftDetailActivity activity;

    public GiftDetailBackListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
