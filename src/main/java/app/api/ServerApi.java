/*
 * Wraps the app's server endpoints as methods. Each method builds a string parameter map, picks a
 * Gson parse type through a TypeToken, packs both into an HttpTask with a numeric id and a
 * module/action query, and passes it to AsyncTaskExecutor; the reply reaches an ApiCallback with
 * the parsed DataObject in response.result. Several methods put an inner ApiCallback in front of
 * the caller's. On success it first updates local state, such as the CAS and SKey caches, the user
 * session, the message database, app info or recent receivers, and then forwards the same
 * response. checkCasService and refreshSKey skip the network while a cached credential is within
 * half its lifetime and answer with an empty HttpTask. getSchoolCloudConfig chains two requests: a
 * config address read from assets yields a cloud base URL, and that URL then serves the school
 * info.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bootstrap.LogoutHelper;
import app.cas.cache.CasInfoHelper;
import app.data.store.NoticeRepository;
import app.data.store.RecentReceiverStore;
import app.database.BaseDbHelper;
import app.database.LocalPrefs;
import app.database.MessageDatabase;
import app.prefs.UserPrefs;
import app.skey.cache.SKeyInfoHelper;
import app.storage.MiscUtilsKt;
import app.util.AppLogger;
import app.util.LocalBroadcasts;
import app.util.OsTypeDetector;
import app.util.text.StringHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.entity.GetAppCommentListResultBean;
import com.prirarix.whistle.common.entity.GetCarouselGalleryResultBean;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.GetSchoolCloudConfigResultBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.entity.ReceiptBean;
import com.prirarix.whistle.common.entity.ReceiverBean;
import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserGiftInfoBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.v2.entities.CasInfo;
import com.prirarix.whistle.module.v2.entities.SKeyInfo;
import com.prirarix.whistle.module.v2.entities.SKeyResponse;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的接口请求类，返回结果均为 DataObject 对象。
 */
public class ServerApi
{
    /**
     * When non-null, getSchoolCloudConfig passes this task straight to its step-two handler
     * instead of requesting the config address. That handler casts result to DataObject and reads
     * a String from it, so a task stored here must carry that shape.
     */
    public static HttpTask cachedResponse;
    /**
     * Log tag for the debug lines written by the handlers below.
     */
    public static final String TAG = "e";

    /**
     * Creates the shared instance lazily from the application's static instance. It is
     * synchronized so that two first calls cannot both construct one. Whichever overload runs
     * first decides the context, and later calls return the existing object.
     */
    public static synchronized ServerApi getInstance()
    {
        if (instance == null)
        {
            instance = new ServerApi(WhistleApplication.instance);
        }
        return instance;
    }

    /**
     * Same lazy singleton, built from the given context's application context. Once an instance
     * exists, ctx is ignored and may refer to any context.
     */
    public static synchronized ServerApi getInstance(Context ctx)
    {
        if (instance == null)
        {
            instance = new ServerApi(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shared by both getInstance overloads and assigned only inside them in this code.
     */
    public static ServerApi instance;
    /**
     * Every request reads the current user, prefs, helpers and repositories through this object.
     */
    public WhistleApplication application;

    public ServerApi(Context ctx)
    {
        // The cast requires the context's application to be WhistleApplication, otherwise
        // construction throws ClassCastException.
        application = (WhistleApplication) ctx.getApplicationContext();
    }

    /**
     * 设置设备id
     *
     * @param student_number
     * @param client_id
     */
    public void setClientId(String student_number, String client_id, ApiCallback callback, String clientIdEx)
    {
        // pairMap seeds the map with the student number and client id; the extra id and the OS
        // type value from OsTypeDetector are added after it.
        HashMap<String, String> params = StringHelper.pairMap("student_number", student_number, "client_id", client_id);
        params.put("client_id_ex", clientIdEx);
        params.put("os_type", OsTypeDetector.getOsType(application).getValue());

        // The anonymous TypeToken subclass keeps the full generic type, here DataObject<String>,
        // which erasure would otherwise lose, so Gson can parse the data field into that type.
        Type type = new TypeToken<DataObject<String>>()
        {
        }.getType();
        // HttpTask arguments are the request id, the module/action query, the params, the callback
        // that receives the task, the parse type and the HTTP method; AsyncTaskExecutor runs it.
        HttpTask request = new HttpTask(100002, "m=user&a=setClientId", params, callback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    public void setMsgReceiptState(String aid, String msgId, String isReceiptedFlag, String receiptOpt, String receiptOptInfo, ApiCallback callback)
    {
        // Both the msg id and the aid identify the message whose receipt state is set; the three
        // receipt fields are passed through as given.
        HashMap<String, String> params = StringHelper.pairMap("aid", aid, "msg_id", msgId);
        params.put("is_receipted_flag", isReceiptedFlag);
        params.put("receipt_opt", receiptOpt);
        params.put("receipt_opt_info", receiptOptInfo);

        Type type = new TypeToken<DataObject<List<ReceiptBean>>>()
        {
        }.getType();
        // The reply is parsed as a list of ReceiptBean, unlike most setters here, which parse a
        // String or Object.
        HttpTask request = new HttpTask(300002, "m=receipt&a=setMsgReceiptState", params, callback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    /**
     * Holds conf_info_url from the asset config once getSchoolCloudConfig has read it; while it is
     * empty, each call reads the asset again.
     */
    public String configUrl = null;
    /**
     * Filled lazily by getEnvironment from manifest meta-data and reused while it is non-empty.
     */
    public String environment = null;

    /**
     * 更新个人信息
     *
     * @param props
     * @param callback
     */
    public void setUserInfo(Map<String, String> props, ApiCallback callback)
    {
        HashMap<String, String> params = new HashMap<>();
        // All props travel as a single JSON object string under the key param. For example, a map
        // with nickname=a is sent as param={"nickname":"a"}.
        params.put("param", new JSONObject(props).toString());
        Type type = new TypeToken<DataObject<String>>()
        {
        }.getType();
        HttpTask request = new HttpTask(100005, "m=orginfo&a=setUserInfo", params, callback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    public void addCard(String appId, int seq, ApiCallback callback)
    {
        // POST request that takes the app id and its card position.
        HashMap<String, String> params = StringHelper.singletonMap("app_id", appId);
        // The position is sent as a decimal string, so seq 3 becomes "3".
        params.put("sort", "" + seq);
        Type type = new TypeToken<DataObject<PointAddBean>>()
        {
        }.getType();
        HttpTask request = new HttpTask(400044, "m=app&a=addCard", params, callback, type, HttpRequest.HttpMethod.POST);
        AsyncTaskExecutor.execute(request);
    }

    /**
     * 校验CAS凭证，并返回TGT。
     */
    public void checkCasService(final ApiCallback callback)
    {
        // abort is computed before the login check, so getCurrentUser must return a user object
        // even when nobody is logged in.
        boolean abort = application.getCurrentUser().isParent();
        // Parents, logged-out users and visitors do not take part in CAS, so the caller gets an
        // immediate reply with no request made.
        if (!application.isLoggedIn() || application.isLoggedIn() && application.getCurrentUser().isVisitor() || abort)
        {
            // Callers get an empty HttpTask both when the user cannot use CAS and when the cache
            // is still fresh, so they must not assume response.result is set.
            callback.onResponse(new HttpTask());
            return;
        }

        boolean needGetCasInfo = false;
        // Only the cached CasInfo decides whether a request is needed; a null cache always leads
        // to one.
        CasInfo obj = CasInfoHelper.getCasInfo();
        if (obj != null)
        {
            long casInfoTime = obj.getTimestamp();
            // A zero timestamp gives no save time to measure from, so the cache is treated as
            // stale.
            if (casInfoTime == 0)
            {
                needGetCasInfo = true;
            }
            else
            {
                try
                {
                    // 获取第一个TGT的过期时间（秒），无法解析时默认 8 小时
                    Long expires = StringsKt.toLongOrNull(CollectionsKt.first(obj.getTgtInfo()).getExpires());
                    // A missing or non-numeric expires falls back to 8 hours, which is 28800
                    // seconds.
                    long expired = expires != null ? expires : 8 * 60 * 60;
                    long duration = (System.currentTimeMillis() - casInfoTime) / 1000;
                    // The cache is refreshed once half its lifetime has passed. With expires
                    // 28800, a cache saved 18000 s ago exceeds 14400 and is refreshed; one saved
                    // 3600 s ago still has 10800 s to go.
                    if (duration > expired / 2)
                    {
                        needGetCasInfo = true;
                    }
                    else
                    {
                        AppLogger.debug("CasInfoHelper.class", "不需要重新获取CAS，距离重新请求还需要 " + (expired / 2 - duration) + " 秒");
                        needGetCasInfo = false;
                    }
                }
                catch (Exception ignore)
                {
                    // Any failure while reading the cached TGT info forces a refresh instead of
                    // reusing the cache.
                    needGetCasInfo = true;
                }
            }
        }
        else
        {
            needGetCasInfo = true;
        }
        if (needGetCasInfo)
        {
            AppLogger.debug(TAG, "==== need request check cas server ====");
        }
        else
        {
            AppLogger.debug("CasInfoHelper.class", "don't need to get cas info from server");
            // A fresh cache gets the same empty HttpTask as the ineligible case, so callers cannot
            // tell the two apart.
            callback.onResponse(new HttpTask());
            return;
        }
        // Runs on the server reply. On an ok reply that carries a result, it either ends the
        // session or stores the new CAS data, and then forwards the response to the caller.
        ApiCallback userCallback = new ApiCallback()
        {
            @Override
            public void onResponse(HttpTask response)
            {
                // Expects response.result to hold a DataObject, since it is cast and used without
                // a null check.
                DataObject data = (DataObject) response.result;
                if (data.isOk())
                {
                    UserLoginResult loginResult = (UserLoginResult) data.getData();
                    if (loginResult != null)
                    {
                        if (loginResult.needReLogin())
                        {
                            // When re-login is required, LogoutHelper gets session error 10005 and
                            // the caller's callback is not invoked on this path.
                            LogoutHelper.handleSessionError(10005);
                            return;
                        }

                        // The current time stored here is the timestamp that the half-lifetime
                        // check above measures from on the next call.
                        CasInfo casInfo = new CasInfo(loginResult.getTgtinfo(), loginResult.getPword(), System.currentTimeMillis());

                        CasInfoHelper.saveCasInfo(application, casInfo);

                        UserPrefs prefs = UserPrefs.getInstance(application);
                        // Stores the server's password-expiry flag in UserPrefs under
                        // is_password_expire.
                        prefs.setBoolean("is_password_expire", loginResult.isPwdExpire());
                        AppLogger.debug(TAG, "获取CAS信息成功");
                    }
                    else
                    {
                        AppLogger.debug(TAG, StringHelper.newBuilderWith("获取CAS信息失败").append(data.toString()).toString());
                    }
                }

                // Failed replies and ok replies without data also reach the caller, with nothing
                // cached.
                if (callback != null)
                {
                    callback.onResponse(response);
                }
            }
        };

        CasInfo casInfo = CasInfoHelper.getCasInfo();
        HashMap<String, String> params = new HashMap<>();
        // Sends the cached TGT list as JSON plus the stored pword. When nothing is cached, both
        // are sent as empty strings.
        params.put("tgtinfo", casInfo == null ? "" : (WhistleUtils.gson.toJson(casInfo.getTgtInfo())));
        params.put("pword", casInfo == null ? "" : casInfo.getPword());
        // The student number comes from the current user, which the eligibility check above has
        // already required to be logged in.
        params.put("student_number", application.getCurrentUser().getStudent_number());

        Type type = new TypeToken<DataObject<UserLoginResult>>()
        {
        }.getType();
        HttpTask request = new HttpTask(400055, "m=user&a=checkCasService", params, userCallback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    public void delCard(String appId, ApiCallback callback)
    {
        // POST request that takes only the app id and parses the data field as a plain Object.
        HashMap<String, String> params = StringHelper.singletonMap("app_id", appId);
        Type type = new TypeToken<DataObject<Object>>()
        {
        }.getType();
        HttpTask request = new HttpTask(400045, "m=app&a=delCard", params, callback, type, HttpRequest.HttpMethod.POST);
        AsyncTaskExecutor.execute(request);
    }

    public void getFavorites(int limit, int offset, ApiCallback callback)
    {
        HashMap<String, String> params = new HashMap<>();
        // Builds the limit and offset entries through StringHelper.putConcatAndBuild, the same way
        // getOpeningApps and getAppComments do.
        params.put("limit", StringHelper.putConcatAndBuild(limit, "", params, "offset", offset).append("").toString());
        Type type = new TypeToken<DataObject<GetAllFavoriteResultBean>>()
        {
        }.getType();
        HttpTask request = new HttpTask(400005, "m=collection&a=list", params, callback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    public void getOpeningApps(int limit, int offset, String listType, ApiCallback callback)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", StringHelper.putConcatAndBuild(limit, "", params, "offset", offset).append("").toString());
        // list_type is passed through unchanged; the same key is also used by searchApps.
        params.put("list_type", listType);
        Type type = new TypeToken<DataObject<GetAllSchoolAppResultBean>>()
        {
        }.getType();
        HttpTask request = new HttpTask(400001, "m=app&a=opening", params, callback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    public void getAppComments(String appId, int limit, int offset, ApiCallback callback)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", StringHelper.putConcatAndBuild(limit, "", params, "offset", offset).append("").toString());
        // The app id selects whose comments are listed; paging follows limit and offset as in
        // getFavorites.
        params.put("app_id", appId);
        Type type = new TypeToken<DataObject<GetAppCommentListResultBean>>()
        {
        }.getType();
        HttpTask request = new HttpTask(400007, "m=comment&a=list", params, callback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    public void getAppDetail(String appId, final ApiCallback callback)
    {
        // On success, saves the returned AppBean into the notice repository under its app id
        // before forwarding, so the caller's callback runs after the cache is updated.
        ApiCallback detailCallback = new ApiCallback()
        {
            @Override
            public void onResponse(HttpTask response)
            {
                DataObject data = (DataObject) response.result;
                if (data.isOk())
                {
                    // An ok reply must carry an AppBean, since getApp_id is called on it without a
                    // check.
                    AppBean appBean = (AppBean) data.getData();
                    Gson gson = WhistleUtils.gson;
                    WhistleApplication.instance.noticeRepository.saveAppInfo(appBean.getApp_id(), appBean);
                }
                callback.onResponse(response);
            }
        };
        HashMap<String, String> params = StringHelper.singletonMap("app_id", appId);
        Type type = new TypeToken<DataObject<AppBean>>()
        {
        }.getType();
        HttpTask request = new HttpTask(400002, "m=app&a=detail", params, detailCallback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    public void getCarousel(ApiCallback callback)
    {
        // Sends no parameters; the request id and query alone select the gallery.
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<DataObject<GetCarouselGalleryResultBean>>()
        {
        }.getType();
        HttpTask request = new HttpTask(400010, "m=orginfo&a=getGallery", params, callback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    public void getCollectedCards(ApiCallback callback)
    {
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<DataObject<CardListResultBean>>()
        {
        }.getType();
        // POST request that sends no parameters and parses the data field as a CardListResultBean.
        HttpTask request = new HttpTask(400042, "m=app&a=collectCard", params, callback, type, HttpRequest.HttpMethod.POST);
        AsyncTaskExecutor.execute(request);
    }

    public String getEnvironment()
    {
        // Reads the manifest only while the cached value is null or empty; a found value is reused
        // on later calls.
        if (TextUtils.isEmpty(environment))
        {
            try
            {
                ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getString returns null when the ENVIRONMENT key is absent, so the field
                // stays empty and the next call looks again.
                environment = info.metaData.getString("ENVIRONMENT");
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // A failed package lookup is only logged, and the method returns whatever
                // environment held, which may be null.
                e.printStackTrace();
            }
        }
        return environment;
    }

    public void getMsgInfo(String aid, String msgId, final ApiCallback callback)
    {
        // On an ok reply, rewrites each returned notice in place before forwarding, so the caller
        // sees the converted times.
        ApiCallback msgInfoCallback = new ApiCallback()
        {
            @Override
            public void onResponse(HttpTask response)
            {
                DataObject data = (DataObject) response.result;
                if (data.isOk())
                {
                    GetMessageInfoResult infoResult = (GetMessageInfoResult) data.getData();
                    for (NoticeBean noticeBean : infoResult.getMsg_info())
                    {
                        // Server send and create times come in seconds and are scaled to
                        // milliseconds, so 1500 becomes 1500000.
                        noticeBean.setSend_time(noticeBean.getSend_time() * 1000L);
                        noticeBean.setCreate_time(noticeBean.getCreate_time() * 1000L);
                        // recv_time records the local arrival time in milliseconds, not a server
                        // value.
                        noticeBean.setRecv_time(System.currentTimeMillis());
                    }
                }
                callback.onResponse(response);
            }
        };
        HashMap<String, String> params = StringHelper.pairMap("aid", aid, "msg_id", msgId);
        Type type = new TypeToken<DataObject<GetMessageInfoResult>>()
        {
        }.getType();
        HttpTask request = new HttpTask(300001, "m=orginfo&a=getMsgInfo", params, msgInfoCallback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    /**
     * 获取年级或班级信息
     *
     * @param identity
     * @param responseCallback
     */
    public void getClassInfo(String identity, ApiCallback responseCallback)
    {
        HashMap<String, String> params = StringHelper.singletonMap("identity", identity);
        Type type = new TypeToken<DataObject<OrgTreeBean>>()
        {
        }.getType();
        // POST request, unlike the GET used by getOrgInfo, although both parse the reply as an
        // OrgTreeBean.
        HttpTask request = new HttpTask(100045, "m=kidsclass&a=getClassInfo", params, responseCallback, type, HttpRequest.HttpMethod.POST);
        AsyncTaskExecutor.execute(request);
    }

    /**
     * 获取组织信息
     *  @param parentId
     * @param responseCallback
     */
    public void getOrgInfo(String parentId, ApiCallback responseCallback)
    {
        HashMap<String, String> params = StringHelper.singletonMap("parent_id", parentId);
        Type type = new TypeToken<DataObject<OrgTreeBean>>()
        {
        }.getType();
        // The parent id picks the level of the organization tree to return.
        HttpTask request = new HttpTask(100001, "m=orginfo&a=getOrgInfo", params, responseCallback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    public void refreshSKey(@NonNull ApiCallback callback)
    {
        SKeyInfo sKeyInfo = SKeyInfoHelper.getSKeyInfo();
        boolean needRefresh;
        if (sKeyInfo != null)
        {
            long time = sKeyInfo.getTimestamp();
            // The default lifetime is 7 hours in seconds, used when expire is missing or cannot be
            // parsed.
            int expire = 7 * 60 * 60;
            try
            {
                String expireString = sKeyInfo.getExpire();
                if ( expireString != null)
                {
                    // expire is read as whole hours, so "5" becomes 18000 seconds. A non-numeric
                    // value throws, and the catch keeps the default.
                    expire = Integer.parseInt(expireString) * 60 * 60;
                }
            }
            catch (Exception ignore)
            {

            }

            // duration is in milliseconds while expire is in seconds, which is why the comparison
            // multiplies by 1000.
            long duration = System.currentTimeMillis() - time;
            // With expire 25200, refresh is skipped while duration is under 12,600,000 ms (3.5
            // hours); the log then prints the remaining seconds.
            if (duration < 1000 * expire / 2)
            {
                AppLogger.debug("SKeyInfoHelper.kt", StringHelper.newBuilderWith("SKey尚未过期，不需要获取，有效期还剩").append(expire / 2 - duration / 1000).append('秒').toString());
                needRefresh = false;
            } else {
                AppLogger.debug("SKeyInfoHelper.kt", "需要重新获取SKey");
                needRefresh = true;
            }
        } else {
            AppLogger.debug("SKeyInfoHelper.kt", "需要重新获取SKey");
            needRefresh = true;
        }

        if (!needRefresh)
        {
            // A still-valid SKey gets an empty HttpTask, so the caller must not rely on
            // response.result here.
            callback.onResponse(new HttpTask());
            return;
        }


        ApiCallback responseCallback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask response)
            {
                super.onResponse(response);

                Object object = response.result;
                // Checks types before casting, so a missing or unexpected result is only passed
                // through to the caller instead of throwing.
                if (object instanceof DataObject)
                {
                    DataObject dataObject = (DataObject) object;
                    if (((DataObject) object).isOk())
                    {
                        Object data = dataObject.getData();
                        if (data instanceof SKeyResponse)
                        {
                            SKeyResponse sKeyResponse = (SKeyResponse) data;
                            // Converts the reply into SKeyInfo, persists it through
                            // SKeyInfoHelper, which getSKeyInfo reads on the next call, and copies
                            // the key onto the current user.
                            SKeyInfo sKeyInfo = sKeyResponse.toSKeyInfo();
                            SKeyInfoHelper.saveSKeyInfo(application, sKeyInfo);
                            UserBean bean = application.getCurrentUser();
                            bean.setSkey(sKeyInfo.getSKey());
                            // The updated user object is written back as the session, so the
                            // session holds the new SKey.
                            application.updateUserSession(bean);
                        }
                    }
                }

                // Every reply, successful or not, reaches the caller after any caching.
                callback.onResponse(response);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<DataObject<SKeyResponse>>(){}.getType();
        HttpTask request = new HttpTask(400056, "m=statistics&a=getSkeyInfo", params, responseCallback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }


    /**
     * 1. 获取 云MA 地址。
     * 2. 访问接口拿到学校的所有信息
     *
     * @param domain  学校domain
     * @param callback 返回callback
     */
    public void getSchoolCloudConfig(final String domain, final ApiCallback callback)
    {
        // Step two of the chain: a failed first reply goes straight to the caller, and a
        // successful one starts the school-info request.
        ApiCallback responseCallback = new ApiCallback()
        {
            @Override
            public void onResponse(HttpTask response)
            {
                DataObject data = (DataObject) response.result;
                if (!data.isOk())
                {
                    callback.onResponse(response);
                }
                else
                {
                    // 设置新的 云MA 地址。
                    String cloudUrl = (String) data.getData();
                    if (!cloudUrl.contains("://"))
                    {
                        // A bare host gets the https scheme prefixed; a value that already
                        // contains :// is left as is.
                        cloudUrl = "https://" + cloudUrl;
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("domain", domain);
                    params.put("device", "android");
                    params.put("version", WhistleUtils.getVersionName(application));
                    Type type = new TypeToken<DataObject<GetSchoolCloudConfigResultBean>>()
                    {
                    }.getType();
                    // Final address is the base, then the feedback path from appHelper, then
                    // &a=getSchoolInfo; it is passed to HttpTask as the full target.
                    cloudUrl = StringHelper.newBuilderWith(cloudUrl).append(application.appHelper.getFeedbackUrlPath()).append("&a=getSchoolInfo").toString();
                    // The caller's callback receives the school-info reply directly, so the first
                    // reply only reaches the caller when it fails.
                    HttpTask request = new HttpTask(100015, cloudUrl, params, callback, type, HttpRequest.HttpMethod.GET, true);
                    AsyncTaskExecutor.execute(request);
                }
            }
        };
        if (cachedResponse != null)
        {
            // Reuses the stored first reply and skips the config request.
            responseCallback.onResponse(cachedResponse);
        }
        else
        {
            // ServerTimeCallback wraps the step-two handler, and StringResultType supplies the
            // parse type for a String data field.
            ApiCallback base = new ServerTimeCallback(this, responseCallback);
            HashMap<String, String> params = StringHelper.singletonMap("device", "android");
            params.put("version", WhistleUtils.getVersionName(application));
            // This flag is sent together with device and version on the config request only.
            params.put("com.prirarix.dlut.get_school_info", "1");
            Type type = new StringResultType(this).getType();

            StringBuilder builder = new StringBuilder();
            if (TextUtils.isEmpty(configUrl))
            {
                // The asset JSON is read and parsed only while configUrl is empty; later calls
                // reuse the cached value.
                String url = WhistleUtils.readAssetFile(application, "newwhistle_config.json");
                try
                {
                    configUrl = MiscUtilsKt.optNonNullString(new JSONObject(url), "conf_info_url");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // Request address is configUrl, then the conf-info query from appHelper, then the
            // environment value.
            HttpTask request = new HttpTask(110001, builder.append(configUrl).append(application.appHelper.getConfInfoQuery()).append(getEnvironment()).toString(), params, base, type, HttpRequest.HttpMethod.GET, false);
            AsyncTaskExecutor.execute(request);
        }
    }

    /**
     * 检查版本更新
     *
     * @param callback
     */
    public void checkAppUpdate(ApiCallback callback)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_version", WhistleUtils.getVersionName(application));
        params.put("device_type", "android");
        // The user id, identity and verify fields are added only when the current user is not the
        // default user; the check compares references, not equals.
        if (WhistleApplication.instance.getCurrentUser() != UserBean.getDefaultUser())
        {
            params.put("aid", WhistleApplication.instance.getCurrentUser().getUser_id());
            params.put("identity", WhistleApplication.instance.getCurrentUser().getIdentity());
            params.put("verify", WhistleApplication.instance.getUserVerify());
        }
        // The school domain is always sent and is read from cloudConfig, which must already be
        // set.
        params.put("school", WhistleApplication.instance.cloudConfig.getDomain());
        Type type = new TypeToken<DataObject<UpdateInfo>>()
        {
        }.getType();
        // Parses the reply as UpdateInfo and, like the school-info request, passes true as the
        // final HttpTask argument.
        HttpTask request = new HttpTask(400112, "m=user&a=userVersionOpt", params, callback, type, HttpRequest.HttpMethod.GET, true);
        AsyncTaskExecutor.execute(request);

    }


    /**
     * 获取用户所拥有的权限
     *
     * @param type     权限类型
     * @param callback ApiCallback
     */
    public void getUserAuthority(int type, ApiCallback callback)
    {
        HashMap<String, String> params = new HashMap<>();
        // The authority type is sent as its decimal string, so 2 becomes "2".
        params.put("type", String.valueOf(type));
        Type ty = new TypeToken<DataObject<AuthorityListBean>>()
        {
        }.getType();
        HttpTask request = new HttpTask(100033, "m=authority&a=getUsrAuthority", params, callback, ty, HttpRequest.HttpMethod.POST);
        AsyncTaskExecutor.execute(request);
    }

    /**
     * 获取积分快照。
     *
     * @param callback
     */
    public void getGiftSnapshot(ApiCallback callback)
    {
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<DataObject<UserGiftInfoBean>>()
                {
                }.getType();
        // Sends no parameters and parses the data field as a UserGiftInfoBean.
        HttpTask request = new HttpTask(100060, "m=score&a=snapShot", params, callback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }


    /**
     * 获取 user 信息，有变化时写入本地缓存和数据库。
     * 上层回调即可获得
     *
     * @param otherAid 获取他人信息则携带，获取默认为自己的信息
     * @param callback 回调参数
     */
    public void getUserInfo(String otherAid, final ApiCallback callback)
    {
        // On an ok reply, caches the returned my_info and then forwards the response. A null
        // callback is allowed here, so the method can be used only to refresh the cache.
        ApiCallback responseCallback = new ApiCallback()
        {
            @Override
            public void onResponse(HttpTask response)
            {
                DataObject data = (DataObject) response.result;
                if (data.isOk())
                {
                    UserLoginResult loginResult = (UserLoginResult) data.getData();
                    // An ok reply must carry a UserLoginResult, since getMy_info is called on it
                    // without a check.
                    UserBean myInfo = loginResult.getMy_info();
                    Gson gson = WhistleUtils.gson;
                    if (myInfo != null)
                    {
                        NoticeRepository store = WhistleApplication.instance.noticeRepository;
                        String userId = myInfo.getUser_id();
                        // Writes only when the user id is non-empty and the bean differs by equals
                        // from the cached copy, so an unchanged profile costs no database write.
                        if (!TextUtils.isEmpty(userId) && !myInfo.equals(store.userCache.get(userId)))
                        {
                            MessageDatabase dbHelper = store.messageDb;
                            // Opens the message database writable, saves the roster row, then
                            // closes it before updating the memory cache.
                            SQLiteDatabase database = dbHelper.openDatabase(true);
                            dbHelper.saveRosterUser(database, userId, myInfo);
                            dbHelper.closeDatabase(database);
                            // The cache key is the interned user id, matching the id used for the
                            // lookup above.
                            store.userCache.put(userId.intern(), myInfo);
                        }
                    }
                }
                if (callback != null)
                {
                    callback.onResponse(response);
                }
            }
        };
        HashMap<String, String> params = StringHelper.singletonMap("otheraid", otherAid);
        Type type = new TypeToken<DataObject<UserLoginResult>>()
        {
        }.getType();
        HttpTask request = new HttpTask(100004, "m=orginfo&a=getUserInfo", params, responseCallback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }

    public void addParentInvite(String parentBind, String type, ApiCallback callback)
    {
        // POST request that sends the bind value and type as given and parses the data field as a
        // String.
        HashMap<String, String> params = StringHelper.pairMap("parent_bind", parentBind, "type", type);
        Type stringType = new TypeToken<DataObject<String>>()
        {
        }.getType();
        HttpTask request = new HttpTask(600002, "m=user&a=parentInviteAdd", params, callback, stringType, HttpRequest.HttpMethod.POST);
        AsyncTaskExecutor.execute(request);
    }


    /**
     * 创建 | 更新 自建权限组信息
     *
     * @param groupId       权限组id
     * @param groupName     权限组的名称
     * @param groupNum      权限组编号
     * @param type          权限组类型
     * @param callback       回调
     */
    public void optCustomAuthorityGroup(String groupId, String groupName, String groupNum, int type, ApiCallback callback)
    {
        // Forwards every reply unchanged. On success it only requires application.groupInfoManager
        // to be non-null, and a null throws NullPointerException before the caller is reached.
        ApiCallback responseCallback = new ApiCallback()
        {
            @Override
            public void onResponse(HttpTask response)
            {
                DataObject result = (DataObject) response.result;
                if (result.isOk())
                {
                    Objects.requireNonNull(application.groupInfoManager);
                }
                callback.onResponse(response);
            }
        };

        HashMap<String, String> params = StringHelper.pairMap("group_id", groupId, "group_name", groupName);
        params.put("group_num", groupNum);
        // The group type is sent as a decimal string.
        params.put("type", "" + type);

        Type ty = new TypeToken<DataObject<Object>>()
        {
        }.getType();
        HttpTask request = new HttpTask(100038, "m=authority&a=optCustomAuthorityGroupInfo", params, responseCallback, ty, HttpRequest.HttpMethod.POST);
        AsyncTaskExecutor.execute(request);
    }

    public void searchApps(String name, String listType, ApiCallback callback)
    {
        // Sends the search name with the list type and parses results like getOpeningApps.
        HashMap<String, String> params = StringHelper.pairMap("name", name, "list_type", listType);
        Type type = new TypeToken<DataObject<GetAllSchoolAppResultBean>>()
        {
        }.getType();
        HttpTask request = new HttpTask(400006, "m=app&a=search", params, callback, type, HttpRequest.HttpMethod.GET);
        AsyncTaskExecutor.execute(request);
    }


    /**
     * 发送通知，成功后写入已发送列表并缓存最近的收信人
     *
     * @param aid
     * @param msgTitle
     * @param msgContent
     * @param title
     * @param send_time
     * @param isSendFlag
     * @param isReceipt
     * @param receiptOptJson
     * @param callback
     */
    public void sendAuthMsg(String aid, String msgTitle, String msgContent, String title, String send_time, String isSendFlag, String recvAuthUserList, String orgId, String isAuthoritative,
                            String isReceipt, String receiptOptJson, String fiterStr, final ApiCallback callback)
    {
        // For each returned notice, converts its times, decodes its text fields, inserts a row
        // into my_send and broadcasts it. It then rebuilds the recent-receiver list and finally
        // forwards the response.
        ApiCallback sendCallback = new ApiCallback()
        {
            @Override
            public void onResponse(HttpTask response)
            {
                DataObject<GetMessageInfoResult> dataObject = (DataObject<GetMessageInfoResult>) response.result;
                if (dataObject.isOk())
                {
                    GetMessageInfoResult result = dataObject.getData();
                    List<NoticeBean> beans = result.getMsg_info();
                    for (NoticeBean noticeBean : beans)
                    {
                        // Send and create times arrive in seconds and are scaled to milliseconds,
                        // as in getMsgInfo.
                        noticeBean.setSend_time(noticeBean.getSend_time() * 1000L);
                        noticeBean.setCreate_time(noticeBean.getCreate_time() * 1000L);
                        noticeBean.setRecv_time(System.currentTimeMillis());
                        if (!TextUtils.isEmpty(noticeBean.getTitle()))
                        {
                            // The one-argument decode uses the platform default charset and turns
                            // + into a space. An empty title is left as is.
                            noticeBean.setTitle(URLDecoder.decode(noticeBean.getTitle()));
                        }
                        noticeBean.setMsg_content(URLDecoder.decode(noticeBean.getMsg_content()));
                        noticeBean.setReceipt_opt_json(URLDecoder.decode(noticeBean.getReceipt_opt_json()));
                        // isSendFlag must be an integer string. Otherwise parseInt throws inside
                        // the handler and the caller's callback is never reached.
                        noticeBean.setIsSendFlag(Integer.parseInt(isSendFlag));
                        NoticeRepository store = application.noticeRepository;
                        ContentValues values = new ContentValues();
                        values.put("msg_content", noticeBean.getMsg_content());
                        values.put("title", noticeBean.getTitle());
                        values.put("create_time", Long.valueOf(noticeBean.getCreate_time()));
                        values.put("real_send_time", Long.valueOf(noticeBean.getSend_time()));
                        values.put("msg_type", Integer.valueOf(noticeBean.getMsg_type()));
                        values.put("send_uid", noticeBean.getSend_uid());
                        values.put("msg_id", noticeBean.getMsg_id());
                        // A freshly sent notice starts unread and not cancelled, so both columns
                        // get 0.
                        Integer zero = 0;
                        values.put("is_read", zero);
                        values.put("recv_time", Long.valueOf(noticeBean.getRecv_time()));
                        values.put("is_cancel", zero);
                        values.put("schedule_flag", Integer.valueOf(noticeBean.getIsSendFlag()));
                        values.put("is_receipt", Integer.valueOf(noticeBean.getIs_receipt()));
                        values.put("receipt_opt", noticeBean.getReceipt_opt_json());
                        values.put("is_official", Integer.valueOf(noticeBean.getIs_authoritative()));
                        MessageDatabase messageDb = store.messageDb;
                        AppLogger.debug(MessageDatabase.TAG, "insert");
                        // The database is opened writable and closed again for every notice, one
                        // insert per open.
                        SQLiteDatabase database = messageDb.openDatabase(true);
                        database.insert("my_send", null, values);
                        messageDb.closeDatabase(database);
                        // Each stored notice is also sent as a local broadcast with the bean
                        // attached.
                        LocalBroadcasts.sendActionWithData("com.prirarix.whistle.send_new_notice", noticeBean);
                    }

                    //发送成功也需要缓存最近10条收信人
                    RecentReceiverStore holder = application.recentReceiverStore;
                    // orgId holds this send's receivers as ReceiverBean JSON, flattened into a
                    // list that is extended below and then saved.
                    List<BaseBean> receivers = WhistleUtils.gson.fromJson(orgId, ReceiverBean.class).convert2List();
                    // Merging happens only while fewer than 10 receivers are present; a send with
                    // 10 or more stores just its own list.
                    if (receivers.size() < 10)
                    {
                        List<BaseBean> recentReceivers = holder.loadRecentReceivers();
                        if (recentReceivers != null)
                        {
                            for (BaseBean baseBean : recentReceivers)
                            {
                                // Saved entries without a receiver id are skipped.
                                String value = holder.getReceiverId(baseBean);
                                if (TextUtils.isEmpty(value))
                                {
                                    continue;
                                }
                                int j = 0;
                                // Searches the current list for an entry with the same id and the
                                // same receiver type; if the loop finds none, j ends equal to
                                // size.
                                for (; j < receivers.size(); j++)
                                {
                                    if (!(value.equals(holder.getReceiverId(receivers.get(j))) && baseBean.getReceiverType() == receivers.get(j)
                                            .getReceiverType()))
                                    {
                                        continue;
                                    }
                                    break;
                                }
                                // A match means a duplicate, so the saved entry is not added
                                // again.
                                if (j != receivers.size())
                                {
                                    continue;
                                }
                                receivers.add(baseBean);
                                // Example: 3 current receivers and saved recents A, B, C, where B
                                // duplicates a current one, give the current 3 plus A and C.
                                // Adding stops as soon as the size reaches 10.
                                if (receivers.size() >= 10)
                                {
                                    break;
                                }
                            }
                        }
                    }
                    // The merged list is stored as JSON under last_send_line_list, in
                    // current-first order.
                    LocalPrefs.putString("last_send_line_list", WhistleUtils.gson.toJson(receivers));
                }
                callback.onResponse(response);
            }
        };

        HashMap<String, String> params = StringHelper.pairMap("aid", aid, "msg_content", msgContent);
        params.put("title", title);
        params.put("msgTitle", msgTitle);
        params.put("send_time", send_time);
        params.put("isSendFlag", isSendFlag);
        params.put("is_receipt", isReceipt);
        params.put("fiter_str", fiterStr);
        // The message type is always sent as notice.
        params.put("type", "notice");
        params.put("recv_auth_user_list", recvAuthUserList);
        params.put("is_authoritative", isAuthoritative);
        params.put("receipt_opt_json", receiptOptJson);
        Type type = new TypeToken<DataObject<GetMessageInfoResult>>()
        {
        }.getType();
        // POST request; the reply is parsed as GetMessageInfoResult, which the handler above reads
        // as the list of stored notices.
        HttpTask request = new HttpTask(300000, "m=authority&a=sendAuthMsgInfo", params, sendCallback, type, HttpRequest.HttpMethod.POST);
        AsyncTaskExecutor.execute(request);
    }

    public void setAppPv(String aid, int type, String appId, ApiCallback callback)
        {
            HashMap<String, String> params = StringHelper.singletonMap("aid", aid);
            params.put("type", "" + type);
            params.put("app_id", appId);
            // Device fields are added to the same map before sending, so they travel with aid,
            // type and app_id.
            DeviceParams.addDeviceParams(params);
            Type ty = new TypeToken<DataObject<PointAddBean>>()
            {
            }.getType();
            // The reply's data is parsed as PointAddBean, the same type addCard uses.
            HttpTask request = new HttpTask(100019, "m=app&a=setAppPV", params, callback, ty, HttpRequest.HttpMethod.GET);
            AsyncTaskExecutor.execute(request);
        }
}
