/*
 * Sends one HTTP request through an Apache HttpClient and returns the reply as a string, which
 * parseResponse can turn into a typed object with Gson. The request method builds name/value pairs
 * from the parameter map and places them according to the method. It then copies the task's extra
 * headers, adds signing headers and executes. Status and reason are recorded on the HttpTask. A
 * 200 reply yields its body, a timeout yields a fixed error JSON, and any other outcome yields
 * null, which parseResponse replaces with the network-error JSON.
 */
package com.prirarix.whistle.common.http;

import android.text.TextUtils;

import app.api.HttpTask;
import app.api.ErrorResponses;
import app.api.HttpClientFactory;
import app.storage.MiscUtilsKt;
import app.util.AppLogger;
import app.util.text.StringHelper;

import com.google.gson.Gson;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 使用 HttpClient 发送网络请求的工具类
 *
 */
public class HttpRequest {

    public final static String TAG = HttpRequest.class.getSimpleName();

    /**
     * 支持使用的 HTTP 请求方法
     */
    public enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    /**
     * 使用 HTTP GET 的请求方法
     *
     * @param params 请求时携带的参数
     * @param url    请求的 URL
     * @return 请求成功时返回 JSON 数据的字符串，超时时返回错误 JSON，其他错误时返回 null
     */
    public static String get(Map<String, String> params, String url, HttpTask<?> request) {
        return request(params, url, HttpMethod.GET, request);
    }

    /**
     * Converts a raw reply into the caller's type. A null or empty reply is first swapped for the
     * network-error JSON. A null type returns the string itself through an unchecked cast. If
     * parsing throws, the parse-error JSON is parsed under the same type instead, so a malformed
     * body still produces an error-shaped result.
     */
    @SuppressWarnings({"unchecked", "unused"})
    public static <T> T parseResponse(String response, Type type) {
        T obj = null;
        try {
            if (TextUtils.isEmpty(response)) {
                response = ErrorResponses.networkErrorJson;
            }
            if (type == null) {
                obj = (T) response;
            } else {
                obj = gson.fromJson(response, type);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, e.toString());
            obj = gson.fromJson(ErrorResponses.parseErrorJson, type);
        }
        return obj;
    }

    /**
     * Shared Gson instance taken from WhistleUtils. The POST JSON body in request uses
     * WhistleUtils.gson directly.
     */
    public static Gson gson = WhistleUtils.gson;

    /**
     * Appends the pairs URL-encoded as UTF-8, joining with & when url already holds a ? and with ?
     * otherwise. For example, "a?m=app" plus k=v becomes "a?m=app&k=v". A null list returns url
     * unchanged.
     */
    public static String appendQuery(String url, ArrayList<BasicNameValuePair> params) {
        if (params == null)
            return url;
        String encodeString = URLEncodedUtils.format(params, "utf-8");
        url = url.contains("?") ?
                url.concat("&").concat(encodeString)
                : url.concat("?").concat(encodeString);
        return url;
    }

    /**
     * 使用 HTTP 请求方法发送请求
     *
     * @param param         请求时携带的参数组
     * @param url           请求的 URL
     * @param requestMethod 使用的 HTTP 请求方法
     * @return 请求成功时返回 JSON 数据的字符串，超时时返回错误 JSON，否则返回 null
     */
    public static String request(Map<String, String> param, String url,
                                  HttpMethod requestMethod, HttpTask<?> request) {

        AppLogger.debug(TAG, "-----request url = " + url);
        try {

            // This throw is not one of the timeout types, so it falls to the generic catch and the
            // caller simply receives null.
            if (requestMethod == null)
                throw new IllegalArgumentException(" http mehtod is null");

            HttpClient httpClient;
            //判斷是否加密
            if (request != null && request.encrypt) {
                httpClient = HttpClientFactory.getHttpsClient();
                if (url.startsWith("http:"))
                    url = url.replace("http:", "https:");
            } else {
                httpClient = HttpClientFactory.getHttpClient();
            }



            HttpRequestBase httpRequest;
            ArrayList<BasicNameValuePair> formParam = null;
            // formParam stays null when param is null, so appendQuery leaves the URL as is and no
            // body is set. A null map value is sent as the literal text "null", so {a=null}
            // becomes a=null.
            if (param != null) {
                formParam = new ArrayList<>();
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    if (entry.getValue() != null) {
                        formParam.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    } else {
                        formParam.add(new BasicNameValuePair(entry.getKey(), "null"));
                    }
                }
            }

            switch (requestMethod) {
                case GET:
                    String requestUrl = appendQuery(url, formParam);
                    AppLogger.debug(TAG, "---------------request   fullUrl : " + requestUrl);
                    httpRequest = new HttpGet(requestUrl);
                    break;

                case POST:
                    HttpPost httpPost = new HttpPost(url);
                    if (formParam != null) {
                        // A JSON body is chosen only when extraParams has Content-Type exactly
                        // "application/json". It serializes the original param map rather than
                        // formParam, so null values follow Gson's handling instead of becoming
                        // "null".
                        if (request != null && request.extraParams != null
                                && request.extraParams.containsKey("Content-Type")
                                && "application/json".equals(request.extraParams.get("Content-Type"))) {
                            String bodyJson = WhistleUtils.gson.toJson(param);
                            StringEntity stringEntity = new StringEntity(bodyJson, "UTF-8");
                            httpPost.setEntity(stringEntity);
                        } else {
                            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParam, "UTF-8");
                            httpPost.setEntity(entity);
                        }
                    }
                    httpRequest = httpPost;
                    break;

                case PUT:
                    HttpPut httpPut = new HttpPut(url);
                    // PUT always sends a form-encoded body, whatever Content-Type the task asks
                    // for.
                    if (formParam != null) {
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParam, "UTF-8");
                        httpPut.setEntity(entity);
                    }
                    httpRequest = httpPut;
                    break;

                case DELETE:
                    // DELETE carries its parameters in the query string, the same way as GET.
                    httpRequest = new HttpDelete(appendQuery(url, formParam));
                    break;

                default:
                    httpRequest = null;
                    break;
            }
            //添加请求头
            if (request != null && request.extraParams != null) {
                // The same extraParams map that picked the POST body type is sent as headers, so
                // its Content-Type also reaches the server.
                for (Map.Entry<String, String> entry : request.extraParams.entrySet()) {
                    httpRequest.setHeader(entry.getKey(), entry.getValue());
                }
            }

            // s is the form encoding of the parameters. For POST it is the string that gets
            // signed, even when the body went out as JSON.
            String s = URLEncodedUtils.format(formParam, "utf-8");
            AppLogger.debug(TAG, "-----request params = " + s);
            //签名
            if (request != null) {
                // POST signs the form string, while every other method signs the raw query of the
                // final URI. The string passes through urlEncodeSpecialChars before
                // buildSignedParams turns it into header pairs. This runs after the extra headers,
                // and setHeader replaces a header with the same name, so a signing header wins
                // over an extra one. A null task is sent unsigned.
                String encodeString = requestMethod == HttpMethod.POST ? s : httpRequest.getURI().getRawQuery();
                encodeString = MiscUtilsKt.urlEncodeSpecialChars(encodeString);
                Map<String, String> map = MiscUtilsKt.buildSignedParams(encodeString);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    httpRequest.setHeader(entry.getKey(), entry.getValue());
                }
            }

            HttpResponse response = httpClient.execute(httpRequest);
            int httpCode = response.getStatusLine().getStatusCode();
            // Status and reason phrase are stored before the body is read, so a caller can see a
            // non-200 code even though null is returned.
            if (request != null) {
                request.statusCode = httpCode;
                request.errorMsg = response.getStatusLine().getReasonPhrase();
            }
            AppLogger.debug(TAG, "-----result code = " + httpCode);
            String result = EntityUtils.toString(response.getEntity(), "UTF-8");
            AppLogger.debug(TAG, "-------response string = " + result);
            // Any other status skips this return and reaches the final return null, after the body
            // has already been read and logged.
            if (httpCode == 200) {   //返回状态码为 200 表示服务器返回的数据正常
                return result;
            }
        } catch (SocketTimeoutException | ConnectTimeoutException | IllegalStateException e) {
            e.printStackTrace();
            if (request != null) {
                AppLogger.error(TAG, request.url
                        + "-------response error :  " + e.getCause() + "  &&&  " + e.getMessage());
                request.statusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
                request.errorMsg = "Request time out";
            } else {
                AppLogger.error(TAG, StringHelper.newBuilderWith("-------response error :  ")
                        .append(e.getCause()).append("  &&&  ").append(e.getMessage()).toString());
            }
            return ErrorResponses.serviceUnavailableJson;

        } catch (Exception e) {
            e.printStackTrace();
            if (request != null) {
                AppLogger.error(TAG, request.url
                        + "-------response error :  " + e.getCause() + "  &&&  " + e.getMessage());
            } else {
                AppLogger.error(TAG, StringHelper.newBuilderWith("-------response error :  ")
                        .append(e.getCause()).append("  &&&  ").append(e.getMessage()).toString());
            }
        }
        return null;
    }

}
