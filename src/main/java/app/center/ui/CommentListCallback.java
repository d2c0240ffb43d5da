/*
 * Handles a comment-list response for AppCommentFragment. On success it stores the counts, sets
 * the footer message and hasMore, and shows statistics with a half-star rounded rating. It
 * disables the comment button when the user has already commented, then replaces the rows and
 * relays out the list. On failure it shows a toast that includes the server message.
 */
package app.center.ui;

import android.view.View;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.GetAppCommentListResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class CommentListCallback extends ApiCallback {
   public final AppCommentFragment fragment;

   @Override
   public void onResponse(HttpTask task) {
      DataObject dataObject = (DataObject) task.result;
      if (dataObject.isOk()) {
         GetAppCommentListResultBean appCommentListResultBean = (GetAppCommentListResultBean) dataObject.getData();
         this.fragment.loadedCount = appCommentListResultBean.getList_data().size();
         this.fragment.totalCount = appCommentListResultBean.getTotal();
         this.fragment.isPosted = this.fragment.isPosted;
         this.fragment.footerProgress.setProgressVisibility(View.GONE);
         // More pages are expected only when the total is above 30; a total of exactly 30 counts
         // as no more.
         if (this.fragment.totalCount <= 30) {
            this.fragment.footerProgress.setMessage(R.string.no_more);
            this.fragment.hasMore = false;
         } else {
            this.fragment.footerProgress.setMessage(R.string.up_refresh_more);
            this.fragment.hasMore = true;
         }
         if (appCommentListResultBean.getStatistics() != null) {
            AppCommentFragment.showStatistics(this.fragment, appCommentListResultBean.getStatistics());
            // Rounds the average up to the nearest half star: 3.2 doubles to 6.4, ceil gives 7.0,
            // and halving gives 3.5.
            this.fragment.appRating.setRating((float) (
                    Math.ceil(
                       (double)
                          (2.0f * appCommentListResultBean.getStatistics().getAverage()))
                          / 2.0d));
         }
         if (appCommentListResultBean.getIscomment() == 1) {
            this.fragment.commentButton.setText(R.string.is_commented);
            this.fragment.commentButton.setEnabled(false);
         }
         // Clearing first makes this a full replacement rather than an append, so a repeated
         // response does not duplicate rows.
         this.fragment.commentItems.clear();
         this.fragment.appendComments(appCommentListResultBean.getList_data());
         AppCommentFragment.relayoutList(this.fragment);
      } else {
         CustomToast.prepare(String.format(
            this.fragment.activity.getString(R.string.operation_failed_with_reason), dataObject.getMsg()), Toast.LENGTH_SHORT).show();
      }
   }

   public CommentListCallback(AppCommentFragment fragment) {
      this.fragment = fragment;
   }
}
