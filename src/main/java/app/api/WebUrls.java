/*
 * Builds server URLs from the application's cloud config. The upload and download getters read the
 * config again on every call and keep the value in a static field, while buildUrl puts the main
 * server URL and a query separator in front of relative paths.
 */
package app.api;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.util.text.StringHelper;

public class WebUrls {

    public static String uploadUrl = "";

    public synchronized static String getUploadUrl() {
        uploadUrl = WhistleApplication.instance.cloudConfig.getUrl_upload();
        return uploadUrl;
    }

    public static String downloadUrl = "";

    public synchronized static String getDownloadUrl() {
        downloadUrl = WhistleApplication.instance.cloudConfig.getUrl_download();
        return downloadUrl;
    }

    public static String buildUrl(String url, boolean forceUseMainServer) {
        // Any input starting with "http" counts as absolute and is returned unchanged.
        if (url.startsWith("http")) {
            return url;
        }

        String prefix;
        if (!forceUseMainServer) {
            prefix = "";
            synchronized (WebUrls.class) {
                prefix += WhistleApplication.instance.cloudConfig.getUrl_main_server();
            }
        } else {
            prefix = "";
            synchronized (WebUrls.class) {
                prefix += WhistleApplication.instance.cloudConfig.getUrl_main_server();
            }
        }

        // Example: prefix "S" becomes "S?" + url, "S?a=1" becomes "S?a=1&" + url, and "S?" or
        // "S?a=1&" gets no extra separator.
        if (prefix.contains("?")) {
            if (!prefix.endsWith("&") && !prefix.endsWith("?")) {
                prefix = StringHelper.concatToString(prefix, "&");
            }
        } else {
            prefix = StringHelper.concatToString(prefix, "?");
        }

        return StringHelper.concatToString(prefix, url);
    }
}
