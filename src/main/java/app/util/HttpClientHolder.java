/*
 * Holds static HTTP state: a user agent of Android/ plus the OS release, built at class load, and
 * an assignable shared HttpClient.
 */
package app.util;

import android.os.Build;

import org.apache.http.client.HttpClient;

public class HttpClientHolder {
    public final static String userAgent;
    public static HttpClient httpClient;

    static {
        StringBuilder builder = new StringBuilder();
        builder.append("Android/");
        builder.append(Build.VERSION.RELEASE);
        userAgent = builder.toString();
    }
}
