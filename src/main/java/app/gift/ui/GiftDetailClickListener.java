/*
 * Opens the gift exchange screen for one record after a debounced tap. The record, and the points
 * config from the fragment's latest list response, are serialized to JSON with the shared Gson
 * instance and passed as intent extras. The detail type extra is chosen by the fragment's time
 * mode.
 */
package app.gift.ui;

import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.common.entity.RecordBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.gift.GiftExchangeActivity;

/**
 * 礼物详情
 */
public class GiftDetailClickListener extends DebouncedClickListener {

    public final GiftExchangeRecordFragment fragment;
    public final RecordBean bean;

    public GiftDetailClickListener(GiftExchangeRecordFragment fragment, int debounceMills, RecordBean bean) {
        super(debounceMills);
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void onClickAction(View view) {
        String detailData = WhistleUtils.gson.toJson(bean);

        // pointsList is assigned in the fragment's load callback before any row, and therefore
        // this listener, is created.
        String config = WhistleUtils.gson.toJson(fragment.pointsList.getPoints_config());
        Intent intent = new Intent(fragment.activity, GiftExchangeActivity.class);
        // The creation-time list sends 3002 and the exchange-time list sends 3001.
        if (fragment.showCreateTime) {
            intent.putExtra("key_gift_detail_type", 3002);
        } else {
            intent.putExtra("key_gift_detail_type", 3001);
        }
        intent.putExtra("key_gift_detail_data", detailData);
        intent.putExtra("key_gift_detail_CONFIG", config);
        fragment.startActivity(intent);
    }
}
