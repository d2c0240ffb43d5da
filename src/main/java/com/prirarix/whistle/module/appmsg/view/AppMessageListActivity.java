/*
 * Shows the subscription messages of one app, or of all subscribed apps when the intent carries no
 * app with both an id and a name, in a swipe-to-delete, pull-to-refresh list. On creation it wires
 * the list to delete, refresh, load-more and click handlers, each built with this activity, and
 * requests the first page of 45 messages from index 0. A local broadcast receiver then keeps
 * noticeList and totalCount in step with new, deleted, read and changed-app events. The same
 * noticeList instance backs AppMessageAdapter, so every in-place change appears once
 * notifyDataSetChanged runs. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.prirarix.whistle.module.appmsg.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.appmsg.handler.DeleteSwipeMenuCreator;
import app.appmsg.handler.DeleteMenuItemListener;
import app.appmsg.handler.MessageListRefreshListener;
import app.appmsg.handler.MessageListLoadMoreListener;
import app.appmsg.handler.MessageItemClickListener;
import app.appmsg.handler.MessageListLoadCallback;
import app.data.store.NoticeRepository;
import app.util.DateUtils;
import app.util.LocalBroadcasts;
import app.common.widget.ViewHolderAdapter;
import app.common.widget.ViewHolderHost;
import app.common.widget.AppIconDisplayer;
import app.common.widget.RoundHeadProcessor;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明:微应用消息列表窗口
 */
public class AppMessageListActivity extends SwipeBackActivity{
    /**
     * Serves both as the offset of the first page request and as the insert position for newly
     * received messages, so new arrivals go to the top of the list.
     */
    public static final int DEFAULT_INDEX = 0;
    
    /**
     * 基本控件
     */
    public FanrRefreshListView    refreshListView;
    public AppMessageAdapter      messageAdapter;
    /**
     * The adapter is built on this exact instance, so adds and removes made here must be followed
     * by notifyDataSetChanged for the rows to update.
     */
    public List<NoticeBean>       noticeList    = new ArrayList<NoticeBean>();
    /**
     * Message total for the current view. The receiver raises it by one per new message and lowers
     * it by one per delete. A refill query replaces it with the total it reports. The delete
     * branch compares it with noticeList.size() to decide whether items beyond the loaded ones
     * still exist.
     */
    public int                     totalCount;
    public boolean                 hasMore       = true;
    // 基本数据
    public AppBean                appBean       = null;
    public String                 appId         = null;
    public String                 appName       = null;
    public boolean                isSingleApp   = false;
    
    // 右侧入口
    public TextView               rightTextView;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "app" extra may be absent, leaving appId and appName null. The list then runs in
        // aggregate mode and requests messages with a null app id.
        this.appBean = (AppBean) getIntent().getSerializableExtra("app");
        if (appBean != null) {
            appId = appBean.getApp_id();
            appName = appBean.getApp_name();
        }
        // True only when both strings are non-empty. A null appBean, or one with an empty id or
        // name, selects the aggregate "我的订阅消息" view. It is computed before super.onCreate so the
        // flag is already set should the base class's onCreate call createRightView.
        isSingleApp = !(TextUtils.isEmpty(appName) || TextUtils.isEmpty(appId));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_msg_list);
        if (isSingleApp) {
            setIphoneTitle(appName);
        } else {
            setIphoneTitle("我的订阅消息");
        }
        refreshListView = (FanrRefreshListView) findViewById(R.id.lv_app_msg_list);
        // The adapter receives noticeList itself, not a copy, and the receiver below mutates that
        // same list.
        messageAdapter = new AppMessageAdapter(this, noticeList);
        refreshListView.setAdapter(messageAdapter);
        refreshListView.swipeEnabled = true;
        // The swipe menu creator and its item listener both receive this activity, which exposes
        // the list and the adapter as public fields.
        refreshListView.menuCreator = new DeleteSwipeMenuCreator(this);
        refreshListView.swipeEnabled = true;
        refreshListView.onMenuItemClickListener = new DeleteMenuItemListener(this);
        refreshListView.setOnRefreshListener(new MessageListRefreshListener(this));
        // Load-more starts enabled. The refill path in the delete branch either calls
        // finishLoadMore or switches the footer to its no-more state.
        refreshListView.setLoadMoreEnabled(true);
        refreshListView.loadMoreListener = new MessageListLoadMoreListener(this);
        refreshListView.setOnItemClickListener(new MessageItemClickListener(this));
        // 单次加载消息
        application.noticeRepository.loadAppMessages(appId, DEFAULT_INDEX, 45, new MessageListLoadCallback(this));
        // 监听消息
        LocalBroadcasts.registerReceiver(messageReceiver, "com.prirarix.whistle.app_message_received_new", "com.prirarix.whistle.app_message_delete",
                "com.prirarix.whistle.notice_mark_read", "com.prirarix.whistle.app_info_changed");
        
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the receiver would keep this
        // finished activity and its list reachable and keep mutating them.
        LocalBroadcasts.unregisterReceiver(messageReceiver);
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        // Collapses any row whose delete menu was swiped open, so the list does not show an open
        // menu when the user returns.
        refreshListView.closeOpenMenu();
    }
    
    
    @Override
    public View createLeftView() {
        return super.generateDefaultLeftView();
    }
    
    
    /**
     * In single-app mode the right header text opens that app's detail screen. In aggregate mode
     * it opens SubscriptionManageActivity. The created view is also kept in rightTextView.
     */
    @Override
    public View createRightView() {
        if (isSingleApp) {
            rightTextView = (TextView) generateTextRightView(R.string.enter_app);
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSingleApp already implies a non-null appBean, so this check only matters
                    // if appBean is cleared after the view is created.
                    if (appBean != null) {
                        WhistleUtils.startAppDetailActivity(AppMessageListActivity.this, appBean);
                    }
                }
            });
        } else {
            rightTextView = (TextView) generateTextRightView(R.string.manage);
            rightTextView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppMessageListActivity.this, SubscriptionManageActivity.class);
                    startActivity(intent);
                }
            });
        }
        return rightTextView;
    }
    
    
    /**
     * 广播接收器
     */
    public BroadcastReceiver    messageReceiver = new BroadcastReceiver() {
                                                     
                                                     // Dispatches on the broadcast action. Each branch
                                                     // changes noticeList or its items in place and then
                                                     // refreshes the adapter. The delete branch may also
                                                     // start one asynchronous refill query.
                                                     @Override
                                                     public void onReceive(Context ctx, Intent intent) {
                                                         final String action = intent.getAction();
                                                         if (action.equals("com.prirarix.whistle.app_message_received_new")) {
                                                             // 接受到新的消息
                                                             NoticeBean notice = (NoticeBean) intent.getSerializableExtra("data");
                                                             // Prepending keeps the newest arrival at the top, in
                                                             // line with DEFAULT_INDEX used as the insert
                                                             // position.
                                                             noticeList.add(DEFAULT_INDEX, notice);
                                                             messageAdapter.notifyDataSetChanged();
                                                             // Keeps the local total in step with the list so
                                                             // that a later delete does not trigger a needless
                                                             // refill query.
                                                             totalCount++;
                                                             // Removes the empty-list placeholder that the delete
                                                             // branch shows when the count reaches zero.
                                                             dismissLoadingView();
                                                             
                                                         } else if (action.equals("com.prirarix.whistle.app_message_delete")) {
                                                             // The payload is the id of the deleted message, not
                                                             // a NoticeBean.
                                                             String msg_id = (String) intent.getSerializableExtra("data");
                                                             // 从数组中寻找出当前要删除的对象,然后从数组中删除
                                                             int index = DEFAULT_INDEX;
                                                             // Linear search by message id. When no item matches,
                                                             // index ends equal to noticeList.size().
                                                             for (index = DEFAULT_INDEX; index < noticeList.size(); index++) {
                                                                 if (noticeList.get(index).getMsg_id().equals(msg_id)) {
                                                                     break;
                                                                 }
                                                             }
                                                             // An id this list doesn't hold (another app's
                                                             // message) leaves the list and its count as they are.
                                                             if (index >= noticeList.size()) {
                                                                 return;
                                                             }
                                                             // Removes only the first match. The total is then
                                                             // reduced by one to mirror the deletion.
                                                             noticeList.remove(index);
                                                             totalCount--;
                                                             // Refills one item when the server holds more than
                                                             // is loaded. For example, with 10 of 30 loaded, a
                                                             // delete leaves 9 of 29, so one message is requested
                                                             // at offset 9 to bring the list back to 10. With 5
                                                             // of 5 loaded, a delete leaves 4 of 4, and the list
                                                             // is only refreshed.
                                                             if (noticeList.size() < totalCount) {
                                                                 // 已经删除消息小于服务器的消息数目 需要重新加载后部的消息
                                                                 application.noticeRepository.loadAppMessages(appId, noticeList.size(), 1, new NoticeRepository.MessagesCallback() {
                                                                     
                                                                     @Override
                                                                     public void onResult(int total_count, List<NoticeBean> result) {
                                                                         // The total reported by the query overwrites the
                                                                         // local estimate, correcting any drift from the
                                                                         // increments and decrements above.
                                                                         totalCount = total_count;
                                                                         // Compares the size of the returned page with the
                                                                         // reported total. When the page covers the total,
                                                                         // the list shows its bottom footer. Otherwise
                                                                         // load-more is reset so the next page can still be
                                                                         // requested.
                                                                         if (result.size() >= totalCount) {
                                                                             // 显示到底文案
                                                                             refreshListView.setNoMore(com.prirarix.whistle.common.widget.FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                                                                         } else {
                                                                             refreshListView.finishLoadMore();
                                                                         }
                                                                         // Appends after the current items, matching the
                                                                         // offset noticeList.size() used in the request.
                                                                         noticeList.addAll(result);
                                                                         messageAdapter.notifyDataSetChanged();
                                                                     }
                                                                 });
                                                             } else {
                                                                 // 不需要加载数据 直接刷新列表
                                                                 messageAdapter.notifyDataSetChanged();
                                                             }
                                                             // This runs right after the decrement and before any
                                                             // refill result arrives, so the empty placeholder
                                                             // depends on the locally adjusted count.
                                                             if (totalCount <= 0) {
                                                                 setLoadingViewState(0, true, R.string.message_subscription_send_is_null, R.drawable.icon_my_received_notice_empty);
                                                             }
                                                             return;
                                                         } else if (action.equals("com.prirarix.whistle.notice_mark_read")) {
                                                             // Only the first message with a matching id is
                                                             // marked read, and the loop stops there.
                                                             String msgId = (String) intent.getSerializableExtra("data");
                                                             // 更新数组中消息状态
                                                             for (NoticeBean noticeBean : noticeList) {
                                                                 if (noticeBean.getMsg_id().equals(msgId)) {
                                                                     noticeBean.setIs_read(true);
                                                                     break;
                                                                 }
                                                             }
                                                             // 刷新UI
                                                             messageAdapter.notifyDataSetChanged();
                                                             return;
                                                         } else if (action.equals("com.prirarix.whistle.app_info_changed")) {
                                                             // 应用被修改
                                                             AppBean changedApp = (AppBean) intent.getSerializableExtra("data");
                                                             // No break here, because every message of the
                                                             // changed app must receive the new app info for its
                                                             // name and icon.
                                                             for (NoticeBean noticeBean : noticeList) {
                                                                 if (noticeBean.getApp_id().equals(changedApp.getApp_id())) {
                                                                     noticeBean.setApp_info(changedApp);
                                                                 }
                                                             }
                                                             
                                                             messageAdapter.notifyDataSetChanged();
                                                         }
                                                         
                                                     }
                                                 };
                                                 
    /**
     * Binds one row per NoticeBean: app name, send time, title, app head image and unread badge.
     * Each value is read from the notice and its embedded app info.
     */
    public class AppMessageAdapter extends ViewHolderAdapter<NoticeBean> {
                                                                          
                                                                          public AppMessageAdapter(Context context, List<NoticeBean> list) {
                                                                              super(context, list, R.layout.item_app_msg_list);
                                                                          }
                                                                          
                                                                          
                                                                          @Override
                                                                          public void bindView(int position, View convertView, ViewHolderHost.ViewHolder holder) {
                                                                              // items is the list passed to the constructor, which
                                                                              // is the activity's noticeList.
                                                                              NoticeBean bean = items.get(position);
                                                                              AppBean appBean = bean.getApp_info();
                                                                              // Stays empty when the notice has no app info or no
                                                                              // app name, so the name view never shows a stale
                                                                              // value from a recycled row.
                                                                              String appName = "";
                                                                              if (appBean != null && appBean.getApp_name() != null) {
                                                                                  appName = appBean.getApp_name();
                                                                              }
                                                                              holder.textView(R.id.tv_user_name).setText(appName);
                                                                              holder.textView(R.id.tv_datetime).setText(DateUtils.formatChatTime(bean.getSend_time()));
                                                                              holder.textView(R.id.tv_last_msg_desc).setText(bean.getTitle());
                                                                              CustomHeadView customHeadView = (CustomHeadView) holder.findView(R.id.head);
                                                                              // 显示应用头像,无图标时显示名称前两个字
                                                                              if (appBean != null) {
                                                                                  // The verified icon is hidden and the name text
                                                                                  // turned white. The white text is for the
                                                                                  // two-character fallback drawn over the head when
                                                                                  // the app has no icon.
                                                                                  customHeadView.mVerifiedIcon.setVisibility(View.GONE);
                                                                                  customHeadView.mNameText.setTextColor(customHeadView.getResources().getColor(R.color.WhiteColor));
                                                                                  String headName = appBean.getApp_name();
                                                                                  if (headName == null) {
                                                                                      // Fallback for the two-character head text when the
                                                                                      // app has no name.
                                                                                      headName = "无名应用";
                                                                                  }
                                                                                  // The same default drawable covers a failed load, an
                                                                                  // empty URI and the time while loading.
                                                                                  int appDef = R.drawable.app_def;
                                                                                  // Images are cached in memory and on disk and
                                                                                  // decoded as RGB_565, at two bytes per pixel instead
                                                                                  // of four for ARGB_8888. The head view and app are
                                                                                  // passed to a rounding pre-processor and a custom
                                                                                  // displayer.
                                                                                  DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                                                                                          .cacheOnDisk(true).showImageOnFail(appDef).showImageForEmptyUri(appDef).showImageOnLoading(appDef)
                                                                                          .bitmapConfig(Bitmap.Config.RGB_565).preProcessor(new RoundHeadProcessor(customHeadView, appBean))
                                                                                          .displayer(new AppIconDisplayer(customHeadView, appBean)).considerExifParams(true).build();
                                                                                  // With an icon URL, the memory cache is checked
                                                                                  // first using the head view's key for this app. A
                                                                                  // hit is set at once. A miss starts an asynchronous
                                                                                  // load with the options built above.
                                                                                  if (!TextUtils.isEmpty(appBean.getIcon())) {
                                                                                      Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(customHeadView.getIconCacheKey(appBean));
                                                                                      if (bitmap != null) {
                                                                                          customHeadView.mHeadImage.setImageBitmap(bitmap);
                                                                                      } else {
                                                                                          ImageLoaderUtils.displayImageForPath(appBean.getIcon(), customHeadView.mHeadImage, displayImageOptions, null, null);
                                                                                      }
                                                                                  } else {
                                                                                      // Shows the first two characters of the name, or the
                                                                                      // whole name if it is shorter. For example, "Notes"
                                                                                      // gives "No" and "A" gives "A".
                                                                                      customHeadView.mNameText.setText(headName.length() >= 2 ? headName.substring(0, 2) : headName);
                                                                                  }
                                                                              }
                                                                              // The unread badge is visible only while the notice
                                                                              // is not read. The mark-read broadcast changes this
                                                                              // flag and then refreshes the list.
                                                                              holder.findView(R.id.unread_no).setVisibility(bean.isRead() ? View.GONE : View.VISIBLE);
                                                                              
                                                                          }
                                                                          
                                                                      }
}
