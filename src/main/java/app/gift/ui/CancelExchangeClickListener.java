/*
 * Handles a debounced tap on a record's undo button by asking the user to confirm in a dialog.
 * Choosing confirm hands this listener and the record to ExchangeCancelListener, which sends the
 * cancel request. Choosing cancel does nothing.
 */
package app.gift.ui;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.common.entity.RecordBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

/**
 * 撤销
 */
public class CancelExchangeClickListener extends DebouncedClickListener {

    public final GiftExchangeRecordFragment fragment;
    public final RecordBean record;

    public CancelExchangeClickListener(GiftExchangeRecordFragment fragment, int debounceMills, RecordBean record) {
        super(debounceMills);
        this.fragment = fragment;
        this.record = record;
    }

    /**
     * Only the dialog is shown here. No request is made until the confirm button runs
     * ExchangeCancelListener.
     */
    @Override
    public void onClickAction(View view) {
        // 弹框确认
        WhistleUtils.showConfirmDialog(fragment.requireContext(), "提示", "是否需要撤销该礼物兑换？", "确定", "取消", true, new ExchangeCancelListener(this, record), null, 0);
    }
}
