/*
 * Handles taps on a card's add button with a debounce: after a network check it shows the loading
 * text and sends delCard for an app already added, or addCard with the fragment's sortIndex for
 * one not yet added. The delete reply goes to AddCardCallback and the add reply to
 * RemoveCardCallback, both given this listener so they can reach the fragment and the bean.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.api.ServerApi;
import app.util.AnalyticsUtils;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

public class CardToggleClickListener extends DebouncedClickListener {
    public final CardManageFragment fragment;
    public final AppBean bean;

    public CardToggleClickListener(CardManageFragment fragment, int timeSpan, AppBean bean) {
        super(timeSpan);
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void onClickAction(View v) {
        // If the network check fails nothing is sent and the loading text is never raised.
        if (!WhistleUtils.checkNetworkWithToastOnly(fragment.activity)) {
            return;
        }
        fragment.showLoadingText(1);
        // The branch follows the bean's current added flag, which the callbacks flip on success.
        if (bean.isAddCard()) {
            ServerApi.getInstance().delCard(bean.getApp_id(), new AddCardCallback(this));
            AnalyticsUtils.logEvent("022", AnalyticsUtils.buildAppParams(bean.getApp_name()));
        } else {
            ServerApi.getInstance().addCard(bean.getApp_id(), fragment.sortIndex, new RemoveCardCallback(this));
            AnalyticsUtils.logEvent("021", AnalyticsUtils.buildAppParams(bean.getApp_name()));
        }
    }
}
