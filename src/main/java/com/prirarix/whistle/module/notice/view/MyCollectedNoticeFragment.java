/*
 * Shows the user's collected notices as a paged, pull-to-refresh list with swipe menus, read from
 * a SQL union of received and sent notices in descending collection order. createContentView wires
 * the adapter, the listeners and a local broadcast receiver, then starts loadCollectedNotices. Its
 * callback turns each NoticeBean into a row map through buildNoticeItem and either appends to or
 * replaces the shared notices list. The receiver keeps that list in step when a notice is
 * collected or uncollected elsewhere, or when send authority changes. Relaying goes through
 * onActivityResult, which stores the chosen receivers and then calls relayNotice to post
 * selectedNotice through ServerApi.sendAuthMsg.
 */
package com.prirarix.whistle.module.notice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.notice.listener.CollectedNoticeItemClickListener;
import app.notice.listener.CollectedNoticeMenuItemListener;
import app.notice.listener.CollectedNoticeOpenClickListener;
import app.notice.listener.CollectedNoticeRefreshListener;
import app.notice.listener.CollectedNoticeSwipeMenuCreator;
import app.notice.listener.MyCollectedNoticeItemBinder;
import app.notice.listener.MyCollectedNoticeRefreshListener;
import app.notice.listener.RefreshableNoticeFragment;
import app.database.MessageDatabase;
import app.api.HttpTask;
import app.api.ServerApi;
import app.api.ApiCallback;
import app.data.store.NoticeRepository;
import app.util.AppLogger;
import app.util.LocalBroadcasts;
import app.util.DateUtils;
import app.common.widget.NoticeListAdapter;
import app.common.widget.CustomToast;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.entity.ReceiverBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter reads the notices list directly, so every change to it in this class is followed by
 * listAdapter.notifyDataSetChanged().
 */
public class MyCollectedNoticeFragment extends RefreshableNoticeFragment {
    /**
     * Passed as the first argument to each showLoadingError call when the list is empty.
     */
    public static final int DEFAULT_POSITION = 0;
    
    /**
     * itemKeys and itemViewIds are paired by index and registered together under the single row
     * layout in createContentView. buildNoticeItem fills the keys by index 0 to 11, so both arrays
     * must keep the same length and order.
     */
    public String[] itemKeys = {"title", "time", "itemClick", "imgSign", "fileSign", "activityLocation", "activityTime", "activityPanel", "activityLocationPlus", "signature", "paddingSignature", "receiptSign"};
    public int[] itemViewIds = {R.id.tv_notice_title, R.id.tv_datetime, R.id.container, R.id.img_sign, R.id.file_sign, R.id.activity_location, R.id.activity_time, R.id.activity_location_time_panel, R.id.activity_location_plus, R.id.tv_signature, R.id.signature_panel, R.id.receipt_sign};
    public int[] itemLayouts = {R.layout.im_collect_msg_list_item};
    /**
     * Formats only the activity time in buildNoticeItem; the send time goes through
     * DateUtils.formatChatTime instead.
     */
    public DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public NoticeListAdapter listAdapter;
    public List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
    public View listRoot;
    public Context hostActivity;
    /**
     * When true, the next load reads from offset 0 and its result replaces the list instead of
     * being appended; the load callback clears the flag.
     */
    public boolean reloadPending = false;
    public Dialog progressDialog;
    /**
     * These three strings come from the receiver picker's result in onActivityResult and are
     * passed unchanged to sendAuthMsg by relayNotice.
     */
    public String relayJson;
    public String filterJson;
    public String receiverBeanJson;
    
    public ReceiverBean receiverBean;
    public NoticeBean selectedNotice;
    /**
     * Copied from application.canSendNotice when the view is created and again on each
     * authority-changed broadcast.
     */
    public boolean hasAuthority = false;
    
    public MyCollectedNoticeFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup arg1, Bundle arg2) {
        listRoot = inflater.inflate(R.layout.collected_notice_activity, null);
        refreshListView = (FanrRefreshListView)listRoot.findViewById(R.id.collected_notice_list);
        
        hasAuthority = application.canSendNotice;
        
        // The first page is requested before the adapter below is created; later pages and
        // refreshes also go through this method.
        loadCollectedNotices(); 
        
        // The adapter takes per-layout maps keyed by layout id; there is only one row layout here.
        Map<Integer, String[]> itemViewKeys = new HashMap<Integer, String[]>();
        itemViewKeys.put(itemLayouts[0], itemKeys);
        
        Map<Integer, int[]> itemViewIds = new HashMap<Integer, int[]>();
        itemViewIds.put(itemLayouts[0], this.itemViewIds);
        
        // The two sizes are given in dp and converted to pixels for the device density before they
        // reach the adapter.
        listAdapter = new NoticeListAdapter(hostActivity, notices, itemLayouts, itemViewKeys, itemViewIds, MiscUtilsKt.dpToPx(hostActivity, 180.0F), MiscUtilsKt.dpToPx(hostActivity, 164.0F));
        listAdapter.viewBinder = new MyCollectedNoticeItemBinder(this);
        
        refreshListView.setAdapter(listAdapter);
        MyCollectedNoticeRefreshListener scrollListener = new MyCollectedNoticeRefreshListener(this, 500);
        refreshListView.setLoadMoreEnabled(true);
        refreshListView.loadMoreListener = scrollListener;
        CollectedNoticeSwipeMenuCreator menuCreator = new CollectedNoticeSwipeMenuCreator(this);
        // swipeMenuListView is the same object as refreshListView, so the swipe settings on these
        // lines all apply to one list.
        SwipeMenuListView swipeMenuListView = refreshListView;
        swipeMenuListView.swipeEnabled = true;
        swipeMenuListView.menuCreator = menuCreator;
        swipeMenuListView.setOnItemClickListener(new CollectedNoticeItemClickListener(this));
        CollectedNoticeMenuItemListener menuItemListener = new CollectedNoticeMenuItemListener(this);
        refreshListView.swipeEnabled = true;
        refreshListView.onMenuItemClickListener = menuItemListener;
        refreshListView.setOnRefreshListener(new CollectedNoticeRefreshListener(this));
        
        setupScrollListeners(refreshListView);
        
        // Listens for collect, cancel-collect and authority-changed actions; onDestroyView removes
        // this registration.
        LocalBroadcasts.registerReceiver(actionReceiver, "com.prirarix.whistle.notice_collect", "com.prirarix.whistle.notice_cancel_collect", "com.prirarix.whistle.action_notice_authority_changed");
        return listRoot;
    }

    public final void loadCollectedNotices() {
        int currentSize = notices.size();
        // A reload starts from the first row; otherwise paging continues after the rows already
        // shown, e.g. with 30 rows loaded the next read starts at offset 30.
        int offset = reloadPending ? 0 : currentSize;
        
        NoticeRepository.MessagesCallback listCallback = new NoticeRepository.MessagesCallback() {
            
            @Override
            public void onResult(int totalCount, List<NoticeBean> pageItems) {
                // Rows are converted before the list is cleared, so on a reload the old rows stay
                // in place until the new page is ready.
                ArrayList<Map<String, Object>> tmpNotices = new ArrayList<Map<String,Object>>();
                for(NoticeBean item : pageItems) {
                    tmpNotices.add(buildNoticeItem(MyCollectedNoticeFragment.this, item));
                }
                if(reloadPending) {
                    reloadPending = false;
                    notices.clear();
                }
                notices.addAll(tmpNotices);
                listAdapter.notifyDataSetChanged();
                // More pages remain while fewer rows are held than totalCount, e.g. 30 of 70 keeps
                // load-more open, while 70 of 70 shows the no-more footer.
                if(notices.size() < totalCount) {
                    refreshListView.finishLoadMore();
                } else {
                    refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                }
                
                // Load-more is turned off while the list is empty.
                refreshListView.setLoadMoreEnabled(notices.size() > 0);
                refreshListView.setRefreshing(false);
                
                // Every converted row has already been added to notices, so this shows the empty
                // state only when no rows are held at all.
                if(notices.size() <= 0 && tmpNotices.size() <= 0) {
                    showLoadingError(DEFAULT_POSITION, true, R.string.notice_collected_list_is_null, R.drawable.icon_my_collected_notice_empty);
                }
            }
        };
        
        NoticeRepository noticeRepo = application.noticeRepository;
        MessageDatabase messageDatabase = noticeRepo.messageDb;
        AppLogger.debug(MessageDatabase.TAG, "queryCollectedNotice");
        // The query left-joins collected_msg to both notice and my_send and drops ids with no
        // message content. group by msg_id then keeps a single row for an id that appears in both
        // tables.
        SQLiteDatabase database = messageDatabase.getDatabase(false);
        // 收藏的通知：收到的和我发送的，按收藏时间倒序
        Cursor cursor = database.rawQuery("select * from ("
                + "select " + messageDatabase.buildSelectColumns("notice")
                + " from collected_msg left join notice on notice.msg_id = collected_msg.msg_id left join roster on notice.send_uid = roster.uid where msg_content is not null"
                + " union "
                + "select " + messageDatabase.buildSelectColumns("my_send")
                + " from collected_msg left join my_send on my_send.msg_id = collected_msg.msg_id left join roster on my_send.send_uid = roster.uid where msg_content is not null"
                + ") group by msg_id order by " + "collecte_time" + " desc", null);
        // The cursor and its database are wrapped together in a RefCountedCursor; rows are
        // delivered to listCallback starting at the computed offset.
        noticeRepo.loadMessagesFromCursor(messageDatabase.new RefCountedCursor(cursor, database), offset, 45, listCallback);
    }
    
    /**
     * Builds one adapter row from a notice. It stores msg_id for findNoticeItemById and the full
     * bean under "delayNotice", and fills the rest of the values from the parsed message content.
     */
    public static Map buildNoticeItem(MyCollectedNoticeFragment self, NoticeBean noticeBean) {
        
        HashMap<String, Object> item = new HashMap<String, Object>();
        
        NoticeContentBean contentBean;
        // If msg_content fails to parse, an empty NoticeContentBean is used so the row is still
        // built.
        try {
            contentBean = WhistleUtils.gson.fromJson(noticeBean.getMsg_content(), NoticeContentBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            contentBean = new NoticeContentBean();
        }
        
        item.put("msg_id", noticeBean.getMsg_id());
        
        item.put(self.itemKeys[0], noticeBean.getTitle());
        item.put(self.itemKeys[1], DateUtils.formatChatTime(noticeBean.getSend_time()));
        item.put(self.itemKeys[2], new CollectedNoticeOpenClickListener(self, 1000, noticeBean));
        // Holds the number of attached images, or 0 when there are none; the next line does the
        // same for attached files.
        item.put(self.itemKeys[3], contentBean.getImg_path().isEmpty() ? 0 : contentBean.getImg_path().size());
        item.put(self.itemKeys[4], contentBean.getFile().isEmpty() ? 0 : contentBean.getFile().size());
        
        // A location is shown with a leading bracket, e.g. "Hall" becomes "[Hall"; with no
        // location the value is an empty string.
        if(!TextUtils.isEmpty(contentBean.getLocation()))
        	item.put(self.itemKeys[5], "["+contentBean.getLocation());
        else
        	item.put(self.itemKeys[5], "");
        
        // A positive activity time is shown as yyyy-MM-dd HH:mm; otherwise the value is an empty
        // string.
        if(contentBean.getTime()>0)
        	item.put(self.itemKeys[6], self.timeFormat.format( contentBean.getTime() ) );
        else
        	item.put(self.itemKeys[6], "");
        
        // True only when there is no location and the time is exactly 0; the same value goes to
        // both activityPanel and paddingSignature.
        final boolean noActivity = TextUtils.isEmpty(contentBean.getLocation()) && contentBean.getTime() == 0;
        item.put(self.itemKeys[7], noActivity);
        
        // Marks rows that have no location.
        item.put(self.itemKeys[8], TextUtils.isEmpty(contentBean.getLocation()));
        item.put(self.itemKeys[9], MessageUtils.formatSignature(self.activity, contentBean.getSignature()));
        item.put(self.itemKeys[10], noActivity);
        // The receipt mark is set only when is_receipt equals 2.
        item.put(self.itemKeys[11], noticeBean.getIs_receipt() == 2);
        item.put("delayNotice", noticeBean);
        
        return item;
    }

    /**
     * Sends selectedNotice again to the receivers stored by onActivityResult, so selectedNotice
     * and the three relay fields must already be set. Parse and string errors are thrown to the
     * caller.
     */
    public final void relayNotice() throws Exception {

        String uid = WhistleApplication.instance.getCurrentUser().getUser_id();
        final String msgContent = selectedNotice.getMsg_content();

        NoticeContentBean contentBean = WhistleUtils.gson.fromJson(msgContent, NoticeContentBean.class);
        final String rawTitle = selectedNotice.getTitle();
        // A notice titled with the generic notice string takes its trimmed message text as the
        // title instead. The result is then prefixed with notice_specific.
        String title = rawTitle.equals(hostActivity.getString(R.string.notice)) ? contentBean.getMessage().toString().trim() : rawTitle;
        title =  hostActivity.getString(R.string.notice_specific)
                + title;
        // The prefixed title is capped at 90 characters plus "...", e.g. 120 characters become 93.
        if (title.length() > 90) {
            title = title.substring(0, 90) + "...";
        }
        long now = System.currentTimeMillis();

        String receiptOptJson = selectedNotice.getReceipt_opt_json();

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                // The dialog is dismissed before the result is checked; when task.result is null,
                // no toast is shown.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                final DataObject deleteRsp = (DataObject) task.result;
                if (deleteRsp != null) {
                    if (deleteRsp.isOk()) {
                        CustomToast.prepare(hostActivity.getString(R.string.notice_relay_sucess), Toast.LENGTH_SHORT).show();
                        AppLogger.debug("CollectedNoticesActivity", "转发成功");
                    } else {
                        CustomToast.prepare(hostActivity.getString(R.string.notice_relay_failed), Toast.LENGTH_SHORT).show();
                        AppLogger.debug("CollectedNoticesActivity", "转发失败");
                    }
                }
            }
        };

        // msgContent, rawTitle and receiptOptJson are URL-encoded, but the shortened title and the
        // relay JSON strings are not. The send time is given in whole seconds, e.g. 12345 ms
        // becomes "12".
        ServerApi.getInstance(application).sendAuthMsg(uid, title, URLEncoder.encode(msgContent), URLEncoder.encode(rawTitle), Long.toString(now/1000),
                "1", relayJson, receiverBeanJson, "0",
                String.valueOf(selectedNotice.getIs_receipt()),
                URLEncoder.encode(receiptOptJson), filterJson, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 with RESULT_OK starts a relay; any other result is ignored.
        if(requestCode == 12 && resultCode == Activity.RESULT_OK) {
            relayJson = data.getExtras().getString("JSON");
            filterJson = data.getExtras().getString("filterJson");
            receiverBeanJson = data.getExtras().getString("RECEIVER_BEAN");

            receiverBean = WhistleUtils.gson.fromJson(receiverBeanJson, ReceiverBean.class);
            progressDialog = WhistleUtils.createLoadingDialog(hostActivity, hostActivity.getString(R.string.msg_is_relaying), false, null);
            // If the receiver bean has no custom, org or user entry, the dialog is closed and
            // nothing is sent.
            if (receiverBean.getCustom() == null && receiverBean.getOrg() == null && receiverBean.getUser() == null) {
                progressDialog.dismiss();
            } else {
                try {
                    relayNotice();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    CustomToast.prepare(hostActivity.getString(R.string.notice_relay_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity context) {
        // hostActivity is set here because createContentView and the adapter use it once the fragment
        // is attached.
        this.hostActivity = context;
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in createContentView, so broadcasts stop reaching a
        // destroyed view and a recreated view registers it only once.
        LocalBroadcasts.unregisterReceiver(actionReceiver);
    }

    /**
     * Keeps the notices list in step with collect changes made elsewhere, using the message id in
     * the "data" extra.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String msgId = intent.getStringExtra("data");
            // A cancelled collection removes its row if it is present. An emptied list shows the
            // empty state and turns off load-more.
            if (action.equals("com.prirarix.whistle.notice_cancel_collect")) {
                Map<String, Object> currentItem = findNoticeItemById(MyCollectedNoticeFragment.this, msgId);
                if (currentItem != null) {
                    notices.remove(currentItem);
                    listAdapter.notifyDataSetChanged();

                    if(notices.size() <= 0) {
                        showLoadingError(DEFAULT_POSITION, true, R.string.notice_collected_list_is_null, R.drawable.icon_my_collected_notice_empty);
                    }
                    
                    refreshListView.setLoadMoreEnabled(notices.size() > 0);
                }
            } else if(action.equals("com.prirarix.whistle.notice_collect")) {
            	
                // A row that is already present moves to the top. Otherwise the notice is read by
                // id, built into a row and inserted first.
                Map<String, Object> currentItem = findNoticeItemById(MyCollectedNoticeFragment.this, msgId);
                if(currentItem != null) {
                    notices.remove(currentItem);
                    notices.add(0, currentItem);
                    listAdapter.notifyDataSetChanged();
                } else {
                    NoticeBean tmpItem = application.noticeRepository.queryNoticeById(msgId);
                    Map<String, Object> oldItem = buildNoticeItem(MyCollectedNoticeFragment.this, tmpItem);
                    notices.add(0, oldItem);

                    // showContent is called because the list may have been showing the
                    // empty-collection state.
                    showContent();
                        
                    listAdapter.notifyDataSetChanged();
                }
                
                refreshListView.setLoadMoreEnabled(notices.size() > 0);
            }
            if (intent.getAction().equals("com.prirarix.whistle.action_notice_authority_changed")) {
                //更新收到到授权变更
                hasAuthority = application.canSendNotice;
                // Setting the same adapter again makes the list rebuild its row views, so rows are
                // redrawn after hasAuthority changes.
                refreshListView.setAdapter(listAdapter);
            }
        }
    };

    /**
     * Scans the rows in order and returns the first whose "msg_id" equals itemId, or null if no
     * row matches. Each row must hold a String under "msg_id", as buildNoticeItem stores it.
     */
    public static Map findNoticeItemById(MyCollectedNoticeFragment self, String itemId) {
        for(Map<String, Object> item : self.notices) {
            if(((String)item.get("msg_id")).equals(itemId)) {
                return item;
            }
        }
        return null;
    }
}
