/*
 * Stand-in for the share SDK's WeChat callback activity (served by no Maven registry). It reads
 * the request WeChat starts it with through the WeChat open SDK and hands it on: a "get message"
 * request to onGetMessageFromWXReq, a "show message" request with its message to
 * onShowMessageFromWXReq; then it closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        try {
            WXAPIFactory.createWXAPI(this, null, false).handleIntent(intent, this);
        } catch (RuntimeException e) {
            // an intent that does not come from WeChat carries no request
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        if (req instanceof GetMessageFromWX.Req) {
            onGetMessageFromWXReq(null);
        } else if (req instanceof ShowMessageFromWX.Req) {
            onShowMessageFromWXReq(WXMediaMessage.from(((ShowMessageFromWX.Req) req).message));
        }
    }

    @Override
    public void onResp(BaseResp resp) {
    }

    /** WeChat asks the app for a message to send; the request carries no message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows the app a message shared from it. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
