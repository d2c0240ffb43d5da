/*
 * Handles the server reply to adding a card, sent by CardToggleClickListener. On success it moves
 * the clicked app from notAddedApps to the end of addedApps with the current sortIndex as its
 * sort, redraws the list and lowers sortIndex for the next add. On two specific failure statuses
 * it drops the app from notAddedApps locally and shows a sync notice; other failures show the
 * server's message.
 */
package com.prirarix.whistle.module.appcenter.view;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.http.DataObject;

public class RemoveCardCallback extends ApiCallback {
    public final CardToggleClickListener toggleListener;

    public RemoveCardCallback(CardToggleClickListener listener) {
        this.toggleListener = listener;
    }

    @Override
    public void onResponse(HttpTask httpTask) {
        super.onResponse(httpTask);
        DataObject dataObject = (DataObject) httpTask.result;
        if (dataObject.isOk()) {
            // The match is by app id, so theBean may be a different object from the clicked bean,
            // which is the one added below.
            AppBean theBean =  CardManageFragment.findAppInList(toggleListener.fragment, toggleListener.fragment.notAddedApps, toggleListener.bean);
            if(theBean != null) {
                // This removes the matched entry theBean, so even after a reload the entry
                // leaves notAddedApps.
                toggleListener.fragment.notAddedApps.remove(theBean);
                toggleListener.bean.setIsAddCard(true);
                // The new card takes the current sortIndex and is appended, so refreshList shows
                // it as the last added row.
                toggleListener.bean.setSort(toggleListener.fragment.sortIndex);
                toggleListener.fragment.addedApps.add(toggleListener.bean);
                CardManageFragment.refreshList(toggleListener.fragment);
                toggleListener.fragment.sortChanged = true;
                AppBean lastBean = (AppBean) StringHelper.listElementFromEnd(toggleListener.fragment.addedApps, 1);
                // Example: with sortIndex 9 the card gets sort 9; if it is the entry picked at
                // offset 1 from the end, sortIndex becomes 8 for the next add.
                toggleListener.fragment.sortIndex = lastBean.getSort() - 1;
            }
            // Runs even when no entry matched, so the loading text raised by the click is still
            // cleared.
            if (toggleListener.fragment.loadingView != null) {
                toggleListener.fragment.showContent();
            }
            PointAddBean addBean = (PointAddBean) dataObject.getData();
            if (addBean != null && addBean.getAdd_score() != -1) {
                toggleListener.fragment.activity.getString(R.string.point_add_add_card_everyday, addBean.getAdd_score());
            }
        } else {
            //应用不存在时提示并本地删除
            if(dataObject.getStatus() == 60082 || dataObject.getStatus() == 60015) {
                AppBean theBean =  CardManageFragment.findAppInList(toggleListener.fragment, toggleListener.fragment.notAddedApps, toggleListener.bean);
                if(theBean != null) {
                    toggleListener.fragment.notAddedApps.remove(theBean);
                    CardManageFragment.refreshList(toggleListener.fragment);
                    toggleListener.fragment.sortChanged = true;
                    CustomToast.showResource(toggleListener.fragment.activity, R.string.app_data_not_synchronous);
                }
                // For these two statuses the generic toast below is skipped, even when no local
                // entry was found.
                return;
            }
            CustomToast.showMessage(toggleListener.fragment.activity, dataObject.getMsg());
        }
    }
}
