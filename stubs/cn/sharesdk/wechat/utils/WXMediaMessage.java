/*
 * Stand-in for the share SDK's copy of WeChat's media message (served by no Maven registry): the
 * content of a request WeChat hands to the app, built from the WeChat open SDK's message.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The payload: for an app-extension message a WXAppExtendObject. */
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }

    /** Copies WeChat's message; an app-extension payload keeps its extInfo. Null gives null. */
    public static WXMediaMessage from(com.tencent.mm.opensdk.modelmsg.WXMediaMessage message) {
        if (message == null) {
            return null;
        }
        WXMediaMessage copy = new WXMediaMessage();
        if (message.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) message.mediaObject).extInfo;
            copy.mediaObject = object;
        }
        return copy;
    }
}
