/*
 * Handles a swipe-to-refresh on the main page by running five requests one after another:
 * carousel, favorite apps, home card list, the current user's info, and authority. Each step hands
 * a good result to the MainFragment or the application, records a failed one as an ApiException in
 * a shared list instead of breaking the chain, and returns the next request. The final subscriber
 * logs every recorded failure, shows a network toast when needed and stops the spinner. A stream
 * error skips straight to the error action, which only logs it and stops the spinner.
 */
package app.home.refresh;

import android.content.Context;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.NoArgRequestOnSubscribe;
import app.api.RangeRequestOnSubscribe;
import app.api.ReceiptDetailOnSubscribe;
import app.api.ReceiptListOnSubscribe;
import app.api.UrlRequestOnSubscribe;
import app.common.widget.CustomToast;
import app.mainpage.ui.MainFragment;
import app.util.AppLog;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public MainFragment presenter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Used only after the chain ends, for the network check and the toast text.
     */
    public Context context;

    public HomeRefreshListener(Context context, MainFragment presenter,
                               SwipeRefreshLayout refreshLayout) {
        this.presenter = presenter;
        this.refreshLayout = refreshLayout;
        this.context = context;
    }

    @Override
    public void onRefresh() {
        // Shared by every step of the chain: each failed response appends one ApiException tagged
        // with a task id, and the final subscriber reads them all. It is final so the anonymous
        // classes can capture it, and a new list per refresh keeps failures from earlier pulls
        // out.
        final ArrayList<ApiException> errors = new ArrayList<>();
        // 将多个网络请求串联在一起并进行合适的错误提示
        Observable.create(new NoArgRequestOnSubscribe())
            .flatMap(new Func1() {
                @Override
                public Object call(Object o) {
                    DataObject respond = (DataObject) o;
                    // A non-ok carousel response is recorded, not thrown, so the remaining
                    // requests still run.
                    if (respond.isOk()) {
                        presenter.onCarouselLoaded(respond);
                        AppLog.debug("refresh", "get carousel gallery succeed");
                    } else {
                        errors.add(new ApiException(400010,
                            respond.getStatus(), respond.getMsg()));
                    }
                    // Returning the next Observable from flatMap makes the requests run strictly
                    // one after another rather than in parallel.
                    return Observable.create(new RangeRequestOnSubscribe(0, 11));
                }
            })
            .flatMap(new Func1() {
                @Override
                public Object call(Object o) {
                    DataObject respond = (DataObject) o;
                    if (respond.isOk()) {
                        presenter.onFavoriteAppsLoaded(respond);
                        AppLog.debug("refresh", "get all favorite apps succeed");
                    } else {
                        errors.add(new ApiException(400005,
                            respond.getStatus(), respond.getMsg()));
                    }
                    return Observable.create(new ReceiptListOnSubscribe());
                }
            })
            .flatMap(new Func1() {
                @Override
                public Object call(Object o) {
                    DataObject respond = (DataObject) o;
                    if (respond.isOk()) {
                        // The payload is cast to CardListResultBean; any other type raises
                        // ClassCastException inside flatMap, which goes to the error action.
                        presenter.onCardListLoaded((CardListResultBean) respond.getData());
                        AppLog.debug("refresh", "get home card list succeed");
                    } else {
                        errors.add(new ApiException(400042,
                            respond.getStatus(), respond.getMsg()));
                    }
                    // The user id for the info request is read from the current user at this
                    // point, after the card list step has finished.
                    String userId = WhistleApplication.instance.getCurrentUser().getUser_id();
                    return Observable.create(new UrlRequestOnSubscribe(userId));
                }
            })
            .flatMap(new Func1() {
                @Override
                public Object call(Object o) {
                    DataObject respond = (DataObject) o;
                    if (respond.isOk()) {
                        UserLoginResult result = (UserLoginResult) respond.getData();
                        WhistleApplication application = WhistleApplication.instance;
                        UserBean myInfo = result.getMy_info();
                        // The stored session is updated with the fresh profile first, then a local
                        // broadcast tells other screens that the info changed.
                        application.updateUserSession(myInfo);
                        LocalBroadcasts.sendAction("com.prirarix.my_info_changed");
                        AppLog.debug("refresh", "get my changed info succeed");
                    } else {
                        errors.add(new ApiException(100004,
                            respond.getStatus(), respond.getMsg()));
                    }
                    return Observable.create(new ReceiptDetailOnSubscribe(0));
                }
            })
            .subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    DataObject respond = (DataObject) o;
                    if (respond.isOk()) {
                        // Both flags become true only when the server value is exactly 1; any
                        // other number gives false.
                        boolean flag = ((AuthorityListBean) respond.getData()).getFlag() == 1;
                        boolean isAuthor = ((AuthorityListBean) respond.getData()).getIsAuthor() == 1;
                        WhistleApplication.instance.updateNoticeAuthority(flag, isAuthor);
                        refreshLayout.setRefreshing(false);
                        AppLog.debug("refresh", "get authority succeed");
                    } else {
                        errors.add(new ApiException(100033,
                            respond.getStatus(), respond.getMsg()));
                        AppLog.debug("refresh", "get user authority failed");
                    }
                    // Each recorded failure is logged with a step name chosen by its task id, and
                    // an id missing from the switch keeps the default name. For example a failed
                    // card list step (400042) logs "get home card list failed : error code is ..."
                    // with its code and message.
                    for (ApiException apiException : errors) {
                        String pageName = "refresh";
                        switch (apiException.getTaskId()) {
                            case 400010:
                                pageName = "get carousel gallery";
                                break;
                            case 400005:
                                pageName = "get all favorite app";
                                break;
                            case 400042:
                                pageName = "get home card list";
                                break;
                            case 100033:
                                pageName = "get user authority";
                                break;
                            case 100004:
                                pageName = "get user info";
                                break;
                        }
                        AppLog.debug("refresh", pageName + " failed : error code is "
                            + apiException.getErrorCode()
                            + " and error msg is " + apiException.getErrorMsg());
                    }
                    // The toast appears only when some step failed and the device is offline;
                    // failures while the network works show only in the log.
                    if (!errors.isEmpty() && !WhistleUtils.isNetworkAvailable(context)) {
                        CustomToast.prepare(
                            context.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT)
                            .show();
                    }
                    refreshLayout.setRefreshing(false);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Reached when a request observable signals an error or a step throws; later
                    // steps are skipped, the failures collected so far are not logged, and only
                    // the spinner is stopped.
                    AppLog.debug("refresh", "refresh failed : " + throwable);
                    refreshLayout.setRefreshing(false);
                }
            });

        // 驱动重发功能
        WhistleUtils.sendResendMsgInfo(WhistleApplication.instance.getDeviceToken(), null);
    }
}
