/*
 * Stand-in for the share SDK's copy of WeChat's app-extension payload (served by no Maven
 * registry): the extra information a shared app message carries back into the app.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
