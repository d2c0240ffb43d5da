/*
 * Uploads the file at an HttpTask's filePath as a signed multipart POST on an AsyncTask worker
 * thread, then passes the task back to its callback on the main thread. doInBackground records the
 * entity's contentLength and returns the body only for HTTP 200. UploadProgressListener turns the
 * bytes sent into percentages, which go through postProgress to onProgressUpdate and the optional
 * listener. onPostExecute sets task.result to null, a parsed object or the raw string.
 */
package app.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.AppLogger;
import app.util.EmailUtils;

import com.prirarix.whistle.common.http.HttpRequest;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;

/**
 * 带进度回调的单文件上传任务
 */
public class UploadImageTask extends AsyncTask<Void, Integer, String> {

    public static final String TAG = UploadImageTask.class.getSimpleName();
    public HttpTask request;
    public Activity activity;
    public boolean showDialog = true;
    /**
     * Optional; when null, onProgressUpdate forwards nothing.
     */
    public EmailUtils.ProgressCallback listener;

    public UploadImageTask(HttpTask request, Activity a) {
        this.request = request;
        this.activity = a;
        listener = null;
    }

    public UploadImageTask(HttpTask request, Activity a, EmailUtils.ProgressCallback listener) {
        this.request = request;
        this.activity = a;
        this.listener = listener;
    }

    // 供外部进度监听调用 publishProgress
    public static void postProgress(UploadImageTask task, Integer[] values) {
        // publishProgress is protected in AsyncTask. This static helper inside the subclass lets
        // UploadProgressListener, in another class, report progress.
        task.publishProgress(values);
    }

    @Override
    public String doInBackground(Void... params) {
        String result = null;
        try {
            HttpPost httpPost = new HttpPost(request.url);
            // The entity reports bytes written to UploadProgressListener, which divides by
            // contentLength; that field is assigned below, before execute sends anything.
            MultipartEntity multipartEntity = new MultipartUploadEntity(new UploadProgressListener(UploadImageTask.this));
            httpPost.setEntity(multipartEntity);

            // 设置uuid把，用于验证
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            // x-time holds Unix seconds and x-uuid a fresh random id. x-sign is EmailUtils.digest
            // of time, uuid and key joined in that order, so it changes with every request.
            String uuid = UUID.randomUUID().toString();
            httpPost.setHeader("x-time", time);
            httpPost.setHeader("x-uuid", uuid);
            String key = "SIGN_KEY_PLACEHOLDER";
            String sign = time + uuid + key; // 待签名字符串
            httpPost.setHeader("x-sign", EmailUtils.digest(sign));

            // 文件
            File file = new File(request.filePath);
            FileBody fb = new FileBody(file);
            AppLogger.debug(TAG, " file : " + file.getAbsolutePath() + " rul = " + request.url);
            // 参数
            multipartEntity.addPart(file.getName(), fb);
            // Read after the file part is added, so the total includes the file.
            contentLength = multipartEntity.getContentLength();
            AppLogger.debug(TAG, " params : " + file.getName());
            HttpResponse response = HttpClientFactory.getHttpClient().execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            AppLogger.verbose(TAG, "doInBackground statusCode=" + statusCode);
            // Any status other than 200 gives null, which onPostExecute hands to the callback as a
            // failed upload. Exceptions below end the same way.
            if (statusCode == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity());
                AppLogger.debug(TAG, " response : " + result);
            } else {
                result = null; // 异常响应码
                AppLogger.error(TAG, "status code is not ok " + statusCode);
            }
        } catch (Exception e) {
            result = null;
            AppLogger.debug(TAG, " Exception response : " + e);
        }
        return result; // 返回上传结果
    }


    @Override
    @SuppressLint("NewApi")
    public void onCancelled(String string) {
        super.onCancelled(string);
        AppLogger.error(TAG, "onCancelled " + string);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        AppLogger.error(TAG, "onCancelled -- none result");

    }

    /**
     * Total multipart size in bytes. It is set in doInBackground and read by
     * UploadProgressListener to compute percentages.
     */
    public long contentLength;

    @Override
    public void onPostExecute(String string) {
        AppLogger.verbose(TAG, "onPostExecute " + string);
        AppLogger.debug(TAG, " dialog : stop");

        // On a null or empty body, the else branch still calls the callback, with that null or
        // empty result.
        if (!TextUtils.isEmpty(string)) {
            // 判断是Error1000这样的错误，还是Error1000{"error"...}这样的错误
            Pattern pattern = Pattern.compile("Error\\d+");
            // find() searches the whole body, so "Error1000" or "Error1000{...}" anywhere counts
            // as a server error and gives a null result.
            Matcher m = pattern.matcher(string.trim());
            if (m.find()) {
                request.result = null; // 错误码，则置空
            } else {
                // Tasks built with the file-upload constructor have a null responseType, so they
                // receive the raw string.
                if (request.responseType != null) {
                    request.result = HttpRequest.parseResponse(string, request.responseType);
                } else {
                    request.result = string;
                }
            }
            // callback is dereferenced without a null check, so every upload task needs one.
            request.callback.onResponse(request);
        } else { // 文本上传失败
            request.result = string;
            request.callback.onResponse(request);
        }
    }

    @Override
    public void onPreExecute() {
        AppLogger.debug(TAG, " dialog : ");
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (null != listener) {
            // UploadProgressListener sends a one-element array holding the percentage, so only
            // values[0] is read.
            listener.onProgress(values[0]);
        }
    }
}
