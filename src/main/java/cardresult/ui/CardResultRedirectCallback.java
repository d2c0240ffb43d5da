/*
 * Handles each card-result poll started by QRCodePresenter. An empty or failed reply schedules
 * another poll in five seconds through the presenter's handler. A reply with data replaces the QR
 * code screen with the result screen.
 */
package cardresult.ui;

import android.content.Intent;

import app.api.ApiCallback;
import app.api.HttpTask;

import com.prirarix.whistle.common.entity.CardResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.my_card.CardResultActivity;
import com.prirarix.whistle.module.my_card.MyCardActivity;

public class CardResultRedirectCallback extends ApiCallback {
    public final QRCodePresenter presenter;

    public CardResultRedirectCallback(QRCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(HttpTask task) {
        if (task.result == null || !((DataObject) task.result).isOk() || ((DataObject) task.result).getData() == null) {
            // Message 1212 makes the presenter's handler poll again, so the loop repeats until
            // data arrives or cancelRefresh clears the handler.
            presenter.handler.sendEmptyMessageDelayed(1212, 5 * 1000);
            return;
        }
        cardResultRedirect((CardResultBean) ((DataObject) task.result).getData());
    }

    // 显示打卡结果
    private void cardResultRedirect(CardResultBean cardResult) {
        // Assumes the presenter's host is a MyCardActivity; its isFromWeb flag is forwarded to the
        // result screen as an extra.
        MyCardActivity host = (MyCardActivity) presenter.host;
        Intent intent = new Intent(host, CardResultActivity.class);
        intent.putExtra("data", cardResult);
        intent.putExtra("isFromWeb", host.isFromWeb);
        host.startActivity(intent);
        // Finishing the host removes the QR code screen, leaving the result screen in its place.
        host.finish();
    }
}
