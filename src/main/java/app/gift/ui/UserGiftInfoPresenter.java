/*
 * Loads the user's gift snapshot through ServerApi and passes the outcome to the view held by
 * SwipeBackContext. On success the view gets the data. On failure it gets the whole response
 * object.
 */
package app.gift.ui;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.swipeback.SwipeBackContext;

import com.prirarix.whistle.common.entity.UserGiftInfoBean;
import com.prirarix.whistle.common.http.DataObject;

/**
 * 用户礼物信息加载
 *
 * @param <T> 信息加载后显示接口泛型
 */
public class UserGiftInfoPresenter<T extends UserGiftInfoView> extends SwipeBackContext<T> {

    /**
     * 加载礼物信息
     */
    public void loadUserGiftInfo() {
        ServerApi.getInstance().getGiftSnapshot(new ApiCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(HttpTask task) {
                DataObject<UserGiftInfoBean> result = (DataObject<UserGiftInfoBean>) task.result;
                // The failure path hands over the whole DataObject, not just a message, so the
                // view can read the response itself.
                if (!result.isOk()) {
                    // 显示加载异常
                    view.showError(result);
                } else {
                    // 显示礼物信息
                    view.showUserGiftInfo(result.getData());
                }
            }
        });
    }
}
