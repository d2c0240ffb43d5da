/*
 * Builds a signed GET url from a parameter map and fetches it, either returning the body as bytes
 * or handing it to an IWxCallback as UTF-8 text. The callback field picks the mode: when it is
 * null, fetch collects raw bytes and returns them. When it is set, run reports progress 0 first,
 * and fetch passes the text to onSuccess and returns null. A non-200 status or any exception
 * leaves no result, and fetch then calls itself once more. After that second failure it reports
 * onError.
 */
package feedback.http;

import android.text.TextUtils;

import app.media.bridge.SignHandler;

import app.core.sdk.base.kit.common.log.Logger;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpGetTask implements Runnable {
    public String url;

    /**
     * Set before the single recursive retry in fetch and never reset, so one instance retries at
     * most once over its lifetime.
     */
    public boolean retried;

    /**
     * Null means byte mode; in that mode neither progress nor errors are reported to anyone.
     */
    public IWxCallback callback = null;

    public HttpGetTask(String url) {
        this.url = url;
    }

    /**
     * Builds a signed GET url from the given parameters; the deviceId entry is appended last.
     */
    public HttpGetTask(Map<String, String> userContact, IWxCallback callback, String desUrl)
            throws UnsupportedEncodingException {
        StringBuilder requestDataSb = new StringBuilder();
        String deviceId = "";

        if (userContact != null) {
            // Keeps "&" only between entries; empty values are skipped without affecting the
            // separator.
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : userContact.entrySet()) {
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    if ("deviceId".equals(entry.getKey())) {
                        deviceId = entry.getValue();
                        continue;
                    }
                    if (!isFirst) {
                        requestDataSb.append("&");
                    }
                    isFirst = false;
                    requestDataSb.append(entry.getKey()).append("=").append(value);
                }
            }
        }
        StringBuilder urlSb = new StringBuilder(desUrl);
        try {
            // The signed text uses the raw deviceId while the url gets the URL-encoded one; other
            // values are put in the url as given. For {name=x, deviceId=a b} the signed text is
            // "name=x&deviceId=a b" and the query is "?name=x&deviceId=a+b&sign=...".
            StringBuilder secretSb = new StringBuilder(requestDataSb);
            secretSb.append("&").append("deviceId").append("=").append(deviceId);
            StringBuilder body = new StringBuilder(requestDataSb);
            body.append("&").append("deviceId").append("=").append(URLEncoder.encode(deviceId, "UTF-8"));
            String sign = SignHandler.signData(secretSb.toString());
            if (!TextUtils.isEmpty(body.toString())) {
                urlSb.append("?").append(body);
                // An empty signature leaves the sign parameter out entirely.
                if (!TextUtils.isEmpty(sign)) {
                    urlSb.append("&").append("sign").append("=").append(sign);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String reqUrl = urlSb.toString();
        this.callback = callback;
        this.url = reqUrl;
    }

    @Override
    public void run() {
        if (callback != null) {
            // run ignores fetch's return value, so with no callback the downloaded bytes are
            // discarded.
            callback.onProgress(0);
        }
        fetch();
    }

    public byte[] fetch() {

        InputStream in = null;
        HttpURLConnection connection = null;
        URL location = null;

        byte[] bitmap = null;

        String errMsg = "";
        BufferedReader reader = null;
        int statusCode = 0;
        try {
            location = new URL(url);
            connection = (HttpURLConnection) location.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);

            connection.connect();

            statusCode = connection.getResponseCode();

            errMsg = connection.getResponseMessage();

            // A non-200 status leaves bitmap null, which sends control to the retry path below.
            if (HttpURLConnection.HTTP_OK != statusCode) {
                Logger.warn("HttpRequestGet", "response.getStatusLine().getStatusCode() + " + statusCode + "URL:"
                        + location);
            } else {
                in = connection.getInputStream();
                // without a callback the body is returned as bytes, otherwise it is delivered as text
                if (callback == null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    bitmap = out.toByteArray();
                    // try to close the stream
                    out.close();
                } else {
                    // readLine drops line terminators, so a body of "a\nb" reaches onSuccess as
                    // "ab".
                    reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    callback.onSuccess(sb.toString());
                    // Returning here skips the retry and error path; the finally block still
                    // releases the connection and streams.
                    return null;
                }
            }
        } catch (Exception e) {
            Logger.error("HttpRequestGet", "WxException " + e.getMessage(), e);
        } finally {
            // Cleanup runs on success, failure and early return, and errors while closing are
            // ignored.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        // Only a successful byte-mode fetch returns here.
        if (bitmap != null) {
            return bitmap;
        }
        Logger.info("HttpRequestGet", new StringBuilder().append("http_time doHttpRequestGet end, url:")
                .append(url).toString());
        // retry once before reporting the error
        if (!retried) {
            retried = true;
            return fetch();
        } else if (callback != null) {
            callback.onError(statusCode, errMsg);
        }
        return null;
    }

}
