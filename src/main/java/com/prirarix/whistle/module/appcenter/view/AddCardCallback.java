/*
 * Handles the server reply to a card deletion sent by CardToggleClickListener, moving the clicked
 * app from the fragment's addedApps to notAddedApps and redrawing the list. On two specific
 * failure statuses it instead drops the app from addedApps locally and shows a sync notice, and
 * any other failure shows the server's message.
 */
package com.prirarix.whistle.module.appcenter.view;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;

public class AddCardCallback extends ApiCallback {
    /**
     * Gives access to both the clicked bean and the owning fragment, whose public lists this
     * callback edits directly.
     */
    public final CardToggleClickListener toggleListener;

    public AddCardCallback(CardToggleClickListener listener) {
        this.toggleListener = listener;
    }

    @Override
    public void onResponse(HttpTask httpTask) {
        super.onResponse(httpTask);
        DataObject dataObject = (DataObject) httpTask.result;
        if (dataObject.isOk()) {
            // The lookup is by app id, not identity; if nothing matches, the lists stay untouched
            // but the loading state is still cleared below.
            AppBean theBean =  CardManageFragment.findAppInList(toggleListener.fragment, toggleListener.fragment.addedApps, toggleListener.bean);
            if(theBean != null) {
                toggleListener.fragment.addedApps.remove(theBean);
                toggleListener.bean.setIsAddCard(false);
                // The clicked bean, not the matched entry, is moved, now flagged as not added so
                // its row shows the add state.
                toggleListener.fragment.notAddedApps.add(toggleListener.bean);
                CardManageFragment.refreshList(toggleListener.fragment);
                // Marks the card set as changed so the fragment's onDestroy broadcasts it.
                toggleListener.fragment.sortChanged = true;
            }
            if (toggleListener.fragment.loadingView != null) {
                toggleListener.fragment.showContent();
            }
        } else {
            //应用不存在时提示并本地删除
            if(dataObject.getStatus() == 60082 || dataObject.getStatus() == 60015) {
                AppBean theBean =  CardManageFragment.findAppInList(toggleListener.fragment, toggleListener.fragment.addedApps, toggleListener.bean);
                if(theBean != null) {
                    toggleListener.fragment.addedApps.remove(theBean);
                    CardManageFragment.refreshList(toggleListener.fragment);
                    toggleListener.fragment.sortChanged = true;
                    CustomToast.showResource(toggleListener.fragment.activity, R.string.app_data_not_synchronous);
                }
                // Returning here skips the generic message toast below.
                return;
            }
            CustomToast.showMessage(toggleListener.fragment.activity, dataObject.getMsg());
        }
    }
}
