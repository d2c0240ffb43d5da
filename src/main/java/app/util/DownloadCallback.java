/*
 * Events a download reports: start, percentage progress, finish with its path, and error text.
 */
package app.util;

public interface DownloadCallback {
    void onStart(String savePath, String url);
    void onProgress(int progress, String savePath);
    void onFinish(String savePath);
    void onError(String msg);
}
