/*
 * Runs when the user confirms the undo dialog. It creates a loading dialog, puts the record
 * fragment into its loading state and sends a GET request carrying the record's id. The dialog
 * goes to ExchangeCancelCallback, which dismisses it when the response comes back.
 */
package app.gift.ui;

import android.app.Dialog;
import android.view.View;

import app.api.HttpTask;
import app.api.AsyncTaskExecutor;
import app.api.BooleanDataTypeToken;
import app.api.ServerApi;

import com.prirarix.whistle.common.entity.RecordBean;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 撤销
 */
public final class ExchangeCancelListener implements View.OnClickListener {
    public final CancelExchangeClickListener cancelListener;
    public final RecordBean record;

    public ExchangeCancelListener(CancelExchangeClickListener cancelListener, RecordBean record) {
        this.cancelListener = cancelListener;
        this.record = record;
    }

    @Override
    public final void onClick(View view) {
        // 显示一个加载弹框
        CancelExchangeClickListener holder = this.cancelListener;
        RecordBean record = this.record;
        // This dialog is dismissed only by ExchangeCancelCallback, so the callback must receive
        // this same instance.
        Dialog dialog = WhistleUtils.createLoadingDialog(holder.fragment.requireContext(), "撤销中", false, null);
        holder.fragment.showLoading();
        ServerApi serverApi = ServerApi.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", record.getId());
        // The type token tells the HTTP task how to parse the response body.
        Type type = new BooleanDataTypeToken(serverApi).getType();
        // The request runs asynchronously, so onClick returns at once. Only ExchangeCancelCallback
        // reacts to the outcome.
        AsyncTaskExecutor.execute(new HttpTask(400052, "m=score&a=cancelPresentStatus", params,
                new ExchangeCancelCallback(holder, dialog), type, HttpRequest.HttpMethod.GET));
    }
}
