package com.prirarix.whistle.module.notice.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.MySendNoticeListType;
import app.api.ServerApi;
import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.data.store.NoticeRepository;
import app.notice.listener.MySentNoticeLoadCallback;
import app.notice.listener.MySentNoticeRefreshListener;
import app.notice.listener.NoticeViewBinder;
import app.notice.listener.RefreshableNoticeFragment;
import app.notice.listener.SentNoticeDeleteMenuListener;
import app.notice.listener.SentNoticeItemClickListener;
import app.notice.listener.SentNoticeListCallback;
import app.notice.listener.SentNoticeMapTimeComparator;
import app.notice.listener.SentNoticeRefreshListener;
import app.notice.listener.SentNoticeListRefreshListener;
import app.notice.listener.SentNoticeSwipeMenuCreator;
import app.util.AppLog;
import app.util.BroadcastSender;
import app.util.DateUtils;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment listing the notices the current user has sent. Rows are maps keyed by dataKeys plus
 * "msg_id" and "msg", kept in noticeList, which the adapter renders directly, so every change to
 * noticeList must be followed by adapter.notifyDataSetChanged().
 */
public class MySentNoticeFragment extends RefreshableNoticeFragment {

    public static final int FIRST_PAGE_INDEX = 0;

    public SwipeRefreshLayout swipeRefreshLayout;

    public int pageSize = 45;

    public Context mContext;

    public boolean dataLoaded = true;

    /** An empty local sent list is fetched from the server (e.g. the first time after login). */
    public boolean needReload = true;

    public int totalCount;

    public List<Map<String, Object>> noticeList = new ArrayList<>();

    public NoticeListAdapter adapter;

    /**
     * dataKeys and viewIds are parallel arrays, where position i of one matches position i of the
     * other. The receiver and buildNoticeItem also read dataKeys by index (1 is the tip, 4 is the
     * delay flag), so reordering either array breaks both.
     */
    public  String[] dataKeys = {"title", "unread_tip", "time", "item_click", "delay_flag"};
    public  int[] viewIds = {R.id.title, R.id.unread_tip, R.id.time, R.id.container, R.id.notice_sended_delayed_flag};
    public  int[] layoutIds = {R.layout.my_send_list_item};

    public Map<Integer, String[]> viewKeyMap = new HashMap<Integer, String[]>();
    public Map<Integer, int[]> viewIdMap = new HashMap<Integer, int[]>();

    public View rootView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.personal_notice_list, null);

        refreshListView = (FanrRefreshListView) rootView.findViewById(R.id.personal_listview);
        refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.empty_view);
        swipeRefreshLayout.setBackgroundResource(R.color.WhiteColor);
        swipeRefreshLayout.setColorSchemeResources(R.color.pull_refresh_color_1, R.color.pull_refresh_color_2, R.color.pull_refresh_color_3);
        swipeRefreshLayout.setOnRefreshListener(new SentNoticeRefreshListener(this));

        // This registration is undone only in onDestroy, not in a matching view callback, so the
        // receiver can fire while the view is being recreated.
        BroadcastSender.registerReceiver(noticeReceiver, "com.prirarix.whistle.send_new_notice",
                "com.prirarix.notice_unread_people_count_changed", "com.prirarix.whistle.action_notice_is_canceled");

        viewKeyMap.put(R.layout.my_send_list_item, dataKeys);
        viewIdMap.put(R.layout.my_send_list_item, viewIds);

        float screenDensity = WhistleUtils.getScreenDensity(mContext);
        // Dimensions are passed in pixels, derived from dp. At density 2.0, for example, they
        // become 120 and 60.
        adapter = new NoticeListAdapter(mContext, noticeList, layoutIds,  viewKeyMap, viewIdMap, (int) (60 * screenDensity), (int) (30 * screenDensity));
        adapter.viewBinder = new NoticeViewBinder(this);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new SentNoticeListRefreshListener(this));
        refreshListView.setMenuCreator( new SentNoticeSwipeMenuCreator(this));
        refreshListView.setOnMenuItemClickListener(new SentNoticeDeleteMenuListener(this));
        refreshListView.setOnItemClickListener(new SentNoticeItemClickListener(this));
        refreshListView.setOnLoadMoreListener(new MySentNoticeRefreshListener(this));
        setupScrollListeners(refreshListView);

        requestNoticePage();

        return rootView;
    }

    /**
     * Loads the next page from the local repository, starting at the current list size and ending
     * at that size plus pageSize. With 45 rows loaded, for example, the range is 45 to 90.
     */
    public final void requestNoticePage() {
        application.noticeRepository.loadMessages(noticeList.size(), pageSize + noticeList.size(), new NoticeRepository.MessagesCallback() {
            @Override
            public void onResult(int totalCount, List<NoticeBean> messages) {
                // An empty local store, together with the needReload flag, triggers a
                // server fetch instead of showing an empty list. Any other result, including an
                // empty page, is shown as is.
                boolean shouldLoadSentNotice = totalCount == 0 && needReload;
                if (shouldLoadSentNotice) {
                    loadNotices(MySentNoticeFragment.this);
                    return;
                }
                MySentNoticeFragment.this.totalCount = totalCount;
                showNoticeList(MySentNoticeFragment.this, totalCount, messages);
                dataLoaded = true;
            }
        });

    }

    /**
     * Fetches the sent list from the server. Without a network it stops every loading indicator
     * and shows the empty view only if nothing is listed yet.
     */
    public static void loadNotices(MySentNoticeFragment mySentFragment) {
        boolean isConnected = WhistleUtils.isNetworkAvailable(mySentFragment.application);
        if (!isConnected) {
            CustomToast.showNetworkUnavailable(mySentFragment.getActivity());
            mySentFragment.refreshListView.setRefreshing(false);
            mySentFragment.swipeRefreshLayout.setRefreshing(false);

            if (mySentFragment.noticeList.isEmpty()) {
                mySentFragment.swipeRefreshLayout.setVisibility(View.VISIBLE);
                mySentFragment.refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            }
            return;
        }

        // The empty view is hidden before the request, so it is shown again only by the later
        // result handling.
        mySentFragment.showLoadingText(3);
        mySentFragment.swipeRefreshLayout.setVisibility(View.GONE);

        // 发送请求
        ServerApi serverApi = ServerApi.getInstance();
        String userId = mySentFragment.application.getCurrentUserId();
        SentNoticeListCallback callback = new SentNoticeListCallback(mySentFragment);
        HashMap params = StringHelper.hashMapOf("aid", userId);
        Type type = new MySendNoticeListType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(400012, "m=notice&a=getMsgList", params, callback, type, HttpRequest.HttpMethod.GET));
    }

    public BroadcastReceiver noticeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The new notice is inserted at the top and the list is then re-sorted by time, so its
            // final position comes from the comparator, not from the insertion index.
            if (intent.getAction().equals("com.prirarix.whistle.send_new_notice")) {
                NoticeBean noticeBean = (NoticeBean) intent.getSerializableExtra("data");

                totalCount++;
                Map<String, Object> map = buildNoticeItem(noticeBean);
                noticeList.add(FIRST_PAGE_INDEX, map);

                Collections.sort(noticeList, new SentNoticeMapTimeComparator(MySentNoticeFragment.this));
                adapter.notifyDataSetChanged();
                refreshListView.setLoadMoreEnabled(true);
                swipeRefreshLayout.setVisibility(View.GONE);

                // Once the count is at or below one page there is nothing further to load, so the
                // list switches to its no-more footer.
                if (totalCount <= pageSize) {
                    refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                } else {
                    refreshListView.finishLoadMore();
                }

            } else if (intent.getAction().equals("com.prirarix.notice_unread_people_count_changed")) {
                String msgId = intent.getStringExtra("msg_id");
                int unReadCount = intent.getIntExtra("unreadCount", 0);
                int sendFlag = intent.getIntExtra("sendFlag", 0);
                boolean read = intent.getBooleanExtra("is_receipt", false);
                boolean mark = intent.getBooleanExtra("is_mark", false);
                Map<String, Object> map = findNoticeById(MySentNoticeFragment.this, msgId);
                if (null != map) {
                    NoticeBean notice = (NoticeBean) map.get("msg");
                    // A receipt or mark broadcast updates the unreceipt count; any other broadcast
                    // updates the unread count. A sendFlag of -1 means the send state is left
                    // unchanged.
                    boolean isMark = read || mark;
                    if (isMark) {
                        notice.getReadState().setUnreceipt_count(unReadCount);
                    } else {
                        notice.getReadState().setUnread_count(unReadCount);
                    }
                    notice.getReadState().setUpdate_time(System.currentTimeMillis());
                    if(sendFlag != -1){
                        notice.setIsSendFlag(sendFlag);
                        map.put(dataKeys[4], Boolean.valueOf(notice.isScheduleSend()));
                    }
                    // The tip text follows the same priority as buildNoticeItem: scheduled first,
                    // then mark, then receipt, then unread. "-2" is a marker stored for scheduled
                    // notices instead of text.
                    if (notice.isScheduleSend()) {
                        map.put(dataKeys[1], "-2");
                    } else if (notice.isMark()) {
                        map.put(dataKeys[1], context.getString(R.string.un_mark_tip,
                                notice.getReadState().getUnreceipt_count()));
                    } else if (notice.isReceipt()) {
                        map.put(dataKeys[1], context.getString(R.string.un_receipt_tip,
                                notice.getReadState().getUnreceipt_count()));
                    } else {
                        map.put(dataKeys[1], context.getString(R.string.unread_tip,
                                notice.getReadState().getUnread_count()));
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("com.prirarix.whistle.action_notice_is_canceled")) {
                // The count is decremented even when no row matches msgId.
                totalCount--;
                String msgId = intent.getStringExtra("msg_id");
                Map<String, Object> map = findNoticeById(MySentNoticeFragment.this, msgId);

                if (null != map) {
                    noticeList.remove(map);
                    adapter.notifyDataSetChanged();
                    // After a removal, one more message is requested at the new end index so the
                    // visible page stays full.
                    int index = noticeList.size();
                    application.noticeRepository.loadMessages(index, 1, new MySentNoticeLoadCallback(MySentNoticeFragment.this));
                    if (totalCount <= pageSize) {
                        refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    }
                    if (noticeList.size() <= 0) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Appends one page of rows. Three outcomes are possible: nothing at all shows the empty view;
     * a page with no new rows shows a no-more toast; otherwise the rows are appended, and the
     * footer state is set by comparing totalCount with pageSize.
     */
    public static void showNoticeList(MySentNoticeFragment frament, int totalCount, List<NoticeBean> messageList) {
        AppLog.debug("mq", "totalCount :" + totalCount + "  messageList:" + messageList);
        List<Map<String, Object>> childList = new ArrayList<>();
        Map<String, Object> item;

        for (int i = 0; i < messageList.size(); i++) {
            item = frament.buildNoticeItem(messageList.get(i));
            childList.add(item);
        }

        frament.refreshListView.setRefreshing(false);

        // Loading is disabled only when both the existing list and the new page are empty.
        if (frament.noticeList.size() <= 0 && childList.size() <= 0) {
            frament.refreshListView.setLoadMoreEnabled(false);
            frament.showContent();
            frament.swipeRefreshLayout.setVisibility(View.VISIBLE);
            frament.refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            frament.adapter.notifyDataSetChanged();
        } else {
            frament.showContent();
            frament.swipeRefreshLayout.setVisibility(View.GONE);
            frament.refreshListView.setLoadMoreEnabled(true);

            if (frament.noticeList.size() > 0 && childList.size() <= 0) {
                CustomToast.prepare("没有更多通知了", Toast.LENGTH_SHORT).show();
                frament.refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                frament.adapter.notifyDataSetChanged();
            } else {
                if (totalCount < frament.pageSize) {
                    frament.refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                } else {
                    frament.refreshListView.finishLoadMore();
                }

                frament.noticeList.addAll(childList);
                frament.adapter.notifyDataSetChanged();
            }

        }
    }

    /** The sent list could not be fetched from the server: the loading view shows the failure. */
    public void showLoadError() {
        showLoadingError(2, true, R.string.network_data_get_failed, R.drawable.anan_state_failed);
    }

    /**
     * Deletion removes the row from the local repository and the list, then updates the footer and
     * empty view. The row is looked up by position before anything is removed.
     */
    public final void deleteNotice(int position) {
        refreshListView.closeMenu(position);

        Map<String, Object> map = noticeList.get(position);
        String msgId = map.get("msg_id").toString();

        application.noticeRepository.deleteSentMessage(msgId);

        totalCount--;
        noticeList.remove(map);
        adapter.notifyDataSetChanged();
        if (totalCount <= pageSize) {
            refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        }
        if(noticeList.size() <= 0){
            refreshListView.setLoadMoreEnabled(false);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds one adapter row. It also calls showContent() as a side effect for every item it
     * builds.
     */
    public final Map<String, Object> buildNoticeItem(NoticeBean noticeBean) {

        showContent();

        Map<String, Object> item = new HashMap<String, Object>();
        item.put("msg_id", noticeBean.getMsg_id());
        item.put("msg", noticeBean);
        item.put(dataKeys[0], noticeBean.getTitle());
        if (noticeBean.isScheduleSend()) {
            item.put(dataKeys[1], "-2");
        } else if (noticeBean.isMark()) {
            item.put(dataKeys[1], mContext.getString(R.string.un_mark_tip,
                    noticeBean.getReadState().getUnreceipt_count()));
        } else if (noticeBean.isReceipt()) {
            item.put(dataKeys[1], mContext.getString(R.string.un_receipt_tip,
                    noticeBean.getReadState().getUnreceipt_count()));
        } else {
            item.put(dataKeys[1],
                    mContext.getString(R.string.unread_tip, noticeBean.getReadState()
                            .getUnread_count()));
        }
        long originMillis = noticeBean.getSend_time();
        item.put(dataKeys[2], DateUtils.formatChatTime(originMillis));
        // The listener re-reads "msg" from the map at click time, so count updates written into
        // the bean later are reflected in the detail screen. Clicks within 1000 ms of each other
        // are debounced.
        item.put(dataKeys[3], new DebouncedClickListener(1000) {
            @Override
            public void onClickAction(View v) {
                Intent intent = new Intent(mContext, SendedNoticeDetailActivity.class);
                NoticeBean noticeBean = (NoticeBean) item.get("msg");
                intent.putExtra("message", WhistleUtils.gson.toJson(noticeBean));
                intent.putExtra("isMine", true);
                startActivity(intent);

            }
        });
        item.put(dataKeys[4], Boolean.valueOf(noticeBean.isScheduleSend()));
        return item;
    }

    /**
     * Returns the first row whose msg_id matches, or null. A row without "msg_id" would throw
     * here.
     */
    public static Map<String, Object> findNoticeById(MySentNoticeFragment frament, String msgId) {
        for (Map<String, Object> _map : frament.noticeList) {
            if (((String) _map.get("msg_id")).equals(msgId)) {
                return _map;
            }
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is set only here, so createContentView must run after attach.
        mContext = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastSender.unregisterReceiver(noticeReceiver);
    }

}
