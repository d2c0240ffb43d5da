/*
 * Receives the result of the cancel request sent by ExchangeCancelListener and dismisses the
 * loading dialog that listener created, on success and on failure alike. On failure it returns the
 * fragment to its content view and shows a toast. On success it shows a toast and reloads the
 * record list from the first page through refresh.
 */
package app.gift.ui;

import android.app.Dialog;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;

/**
 * 撤销回调
 */
public class ExchangeCancelCallback extends ApiCallback {
    public final CancelExchangeClickListener holder;
    public final Dialog dialog;

    public ExchangeCancelCallback(CancelExchangeClickListener holder, Dialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onError(HttpTask task) {
        dialog.dismiss();
        holder.fragment.showContent();
        Toast.makeText(holder.fragment.requireContext(), "撤销失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(HttpTask task) {
        // There is no showContent call on success. The reload started by refresh calls showContent
        // when its own response arrives.
        dialog.dismiss();
        Toast.makeText(holder.fragment.requireContext(), "撤销成功，请一小时之后查看总积分", Toast.LENGTH_LONG).show();
        // 刷新列表
        holder.fragment.refresh(true);
    }
}
