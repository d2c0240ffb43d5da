/*
 * Answers the bridge action "getMsgId" with a numeric id built from the current time in seconds
 * and a shared 16-bit counter, returned as a decimal string through the callback. Any other action
 * is reported as unhandled by returning false.
 */
package app.media.bridge;

import app.media.feedback.sdk.core.web.jsapi.AbstractPage;
import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.media.feedback.sdk.core.web.jsapi.BridgeResult;

/**
 * generate msgs id.
 *
 */
public class MsgIdPlugin extends AbstractPage {
    /**
     * Shared by every instance. On increment it wraps from 32767 to -32768.
     */
    public static short msgIdSeq;

    @Override
    public boolean handleAction(String action, String params, BridgeCallback callback) {
        boolean handler = false;
        if("getMsgId".equals(action)) {
            doMsgId(callback);
            handler = true;
        }
        return handler;
    }

    private void doMsgId(final BridgeCallback callback) {
        synchronized(this) {
            final BridgeResult result = new BridgeResult();
            long j;
            // The class lock guards the static counter across all instances, which the instance
            // lock alone would not.
            synchronized(MsgIdPlugin.class) {
                // seconds in the upper bits, 16-bit sequence in the lower bits
                long currentTime = System.currentTimeMillis() / 1000L;
                // The mask turns the signed short into 0..65535 (for example -1 becomes 65535), so
                // the counter fills exactly the low 16 bits below the shifted seconds.
                j = (long)(msgIdSeq++ & 0xffff);
                j |= currentTime << 16;
                j |= 0x5700000000000000L;
            }
            String msgId = String.valueOf(j);
            result.put("msgId", msgId);
            if(callback != null) {
                callback.success(result);
            }
        }
    }
}
