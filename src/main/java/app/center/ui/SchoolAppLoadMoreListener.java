/*
 * Loads the next page of school apps when the list reaches its end, using the fragment's
 * loadedCount as the offset and continuing the rank numbers. It does nothing while needReload is
 * set, and ends the load-more state when offline, on an error response or on a null list. After
 * appending, it advances loadedCount, marks no more once that reaches totalCount, and saves the
 * page on the worker handler.
 */
package app.center.ui;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;
import app.util.AppLogger;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import java.util.Iterator;
import java.util.List;

public class SchoolAppLoadMoreListener extends FanrRefreshListView.OnLoadMoreListener {
   public final SchoolAppFragment fragment;

   @Override
   public void onLoadMore() {
      // needReload means a first-page load is pending or running, and that load clears items, so a
      // page appended now would be lost.
      if (this.fragment.needReload) {
         return;
      }
      if (!WhistleUtils.isNetworkAvailable(this.fragment.activity)) {
         CustomToast.showResource(this.fragment.activity, R.string.network_Unavailable);
         // Ends the load-more state so the list can trigger again once the network returns.
         this.fragment.listView.finishLoadMore();
         return;
      }
      this.fragment.requestApps(this.fragment.loadedCount, 45, new ApiCallback() {
         @Override
         public void onResponse(HttpTask task) {
            DataObject dataObject = (DataObject) task.result;
            if (dataObject.isOk()) {
               final GetAllSchoolAppResultBean appBean = (GetAllSchoolAppResultBean) dataObject.getData();
               SchoolAppLoadMoreListener.this.fragment.totalCount = appBean.getTotal();
               // Like the first page, a null list is checked before use.
               final List<AppBean> apps = appBean.getList_data();
               if (apps == null) {
                  SchoolAppLoadMoreListener.this.fragment.listView.finishLoadMore();
                  return;
               }
               AppLogger.debug("lmq", "total=" + appBean.getTotal() + "   current=" + SchoolAppLoadMoreListener.this.fragment.loadedCount);
               int index = 1;
               Iterator<AppBean> iter = apps.iterator();
               while (iter.hasNext()) {
                  AppBean bean = iter.next();
                  SchoolAppLoadMoreListener.this.fragment.items.add(
                          SchoolAppFragment.createItem(SchoolAppLoadMoreListener.this.fragment,
                                  bean, SchoolAppLoadMoreListener.this.fragment.loadedCount + index));
                  index++;
               }
               // Grows by the rows actually returned rather than by 45, so a short page still
               // gives the right next offset.
               SchoolAppLoadMoreListener.this.fragment.loadedCount = SchoolAppLoadMoreListener.this.fragment.loadedCount + apps.size();
               // For example, with a total of 100, reaching 90 keeps load-more open and reaching
               // 100 marks no more.
               if (SchoolAppLoadMoreListener.this.fragment.loadedCount < SchoolAppLoadMoreListener.this.fragment.totalCount) {
                  SchoolAppLoadMoreListener.this.fragment.listView.finishLoadMore();
               } else {
                  SchoolAppLoadMoreListener.this.fragment.listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
               }
               SchoolAppLoadMoreListener.this.fragment.adapter.notifyDataSetInvalidated();
               WhistleApplication whistleApplication = SchoolAppLoadMoreListener.this.fragment.application;
               final List<AppBean> list = apps;
               whistleApplication.workerHandler.post(new Runnable() {
                  @Override
                  public void run() {
                     SchoolAppLoadMoreListener.this.fragment.application.noticeRepository.saveSchoolApps(list);
                  }
               });
            } else {
               // An error keeps loadedCount unchanged, so the next attempt asks for the same
               // offset.
               SchoolAppLoadMoreListener.this.fragment.listView.finishLoadMore();
            }
         }
      });
   }

   public SchoolAppLoadMoreListener(SchoolAppFragment fragment) {
      super();
      this.fragment = fragment;
   }
}
