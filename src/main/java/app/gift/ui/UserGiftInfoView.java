package app.gift.ui;

import app.common.base.BaseView;

import com.prirarix.whistle.common.entity.UserGiftInfoBean;
import com.prirarix.whistle.common.http.DataObject;

/**
 * 礼物信息展示接口
 */
public interface UserGiftInfoView extends BaseView {

    /**
     * 展示礼物信息
     *
     * @param userGiftInfo 礼物信息
     */
    void showUserGiftInfo(UserGiftInfoBean userGiftInfo);

    /**
     * 呈现信息加载异常
     *
     * @param dateObject 信息加载相应数据对象 {@link DataObject}
     */
    void showError(DataObject<UserGiftInfoBean> dateObject);
}
