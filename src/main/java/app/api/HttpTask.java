/*
 * Describes one HTTP request and carries its outcome. The caller fills in the URL, parameters,
 * method, target response type and callback. HttpTaskRunnable or UploadImageTask then writes
 * result, and HttpTaskRunnable also writes statusCode and errorMsg, into this same object before
 * passing it to the callback. Tasks compare by priority, lowest first.
 */
package app.api;

import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HttpTask<T> implements Comparable {
    public int priority; // 任务优先级
    public String url; // 请求地址
    public String filePath; // 上传单个文件才用到

    /**
     * When true, HttpTaskRunnable sends params and url as given, adds no common parameters, builds
     * no URL and does no parsing, so result holds the raw response string.
     */
    public boolean rawRequest = false;

    public ApiCallback callback;
    public Type responseType; // 要将字符转转为的实体类型

    public boolean encrypt;
    public HashMap<String, String> params;
    public HashMap<String, String> extraParams = null;
    public HttpRequest.HttpMethod method;
    public T result;
    /**
     * Starts at 200. HttpTaskRunnable replaces it with its own error code only while it still
     * equals 200, so a code that was already changed is kept.
     */
    public int statusCode = 200;
    public String errorMsg;

    public HttpTask() {
    }

    public HttpTask(int priority, String url, HashMap<String, String> params, ApiCallback callback, Type responseType, HttpRequest.HttpMethod method) {
        this.priority = priority;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.responseType = responseType;
        this.method = method;
        // This overload sets encrypt to true, and HttpTaskRunnable passes that value to
        // WebUrls.buildUrl.
        this.encrypt = true;
    }

    public HttpTask(int priority, String url, HashMap<String, String> params, ApiCallback callback, Type responseType, HttpRequest.HttpMethod method, boolean encrypt) {
        this.priority = priority;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.responseType = responseType;
        this.method = method;
        this.encrypt = encrypt;
    }

    /**
     * 上传单个文件用
     */
    public HttpTask(int priority, String url, String filePath, ApiCallback callback, Type responseType) {
        this.priority = priority;
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
        // With responseType null, UploadImageTask gives the callback the raw response string
        // instead of a parsed object.
        this.responseType = null; // 置空
    }

    @Override
    public int compareTo(Object httpTask) {
        // Comparing with anything that is not an HttpTask throws ClassCastException. For example,
        // this.priority=5 and other=10 returns -1, so this task sorts first.
        int otherPriority = ((HttpTask) httpTask).priority;
        if (otherPriority == this.priority) {
            return 0;
        } else if (otherPriority > this.priority) {
            return -1;
        } else {
            return 1;
        }
    }

}
