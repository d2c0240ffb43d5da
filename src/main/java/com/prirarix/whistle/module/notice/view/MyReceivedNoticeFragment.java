/*
 * Shows the received notices as one flat list of maps drawn by NoticeListAdapter with three row
 * kinds: notices (itemType 0), time-group headers (1) and an app-message entry row (2, msg_type
 * 10086). Notices are read from NoticeRepository in pages of 45, starting after the rows already
 * shown, and each page is regrouped under date headers by refreshTimeHeaders. Local broadcasts
 * keep the list in step with new, read, deleted and canceled notices and with changes to the
 * app-message entry. After each change the adapter is notified and load-more is enabled only while
 * the list has rows.
 */
package com.prirarix.whistle.module.notice.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.notice.listener.MyReceivedNoticeRefreshListener;
import app.notice.listener.NoticeItemClickListener;
import app.notice.listener.NoticeItemViewBinder;
import app.notice.listener.NoticeListLoadListener;
import app.notice.listener.NoticeSwipeMenuClickListener;
import app.notice.listener.OpenAppMessageListener;
import app.notice.listener.OpenNoticeDetailClickListener;
import app.notice.listener.ReceivedNoticeSwipeMenuCreator;
import app.notice.listener.RefreshListener;
import app.notice.listener.RefreshableNoticeFragment;
import app.data.store.NoticeRepository;
import app.util.DateUtils;
import app.util.LocalBroadcasts;
import app.common.widget.NoticeListAdapter;
import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;
import app.ui.TagSpan;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.common.utils.TimeUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReceivedNoticeFragment extends RefreshableNoticeFragment {

    /**
     * Set in onAttach and used to build the adapter and to start the publish screen, so it must be
     * set before createContentView runs.
     */
    public Context context;

    /**
     * Minute-precision pattern used by buildNoticeItem for a notice's activity time.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Rows of all three kinds in display order; each carries "itemType", while notice and entry
     * rows also carry create_time, msg_id and msg_type for sorting, lookup and paging. Header rows
     * have no create_time.
     */
    public List<Map<String, Object>> noticeList;
    public NoticeListAdapter noticeAdapter;

    /**
     * When true, the next loadNotices reads from offset 0 and replaces the list instead of
     * appending; the load callback clears it.
     */
    public boolean reloadPending = false;

    public static final int ZERO_INDEX = 0;

    /**
     * Parallel to itemViewIds, 14 entries each, and paired with it per layout in
     * createContentView. Several indexes are used directly elsewhere: 3 holds the read flag and 11
     * the divider visibility.
     */
    public String[] itemKeys = new String[] { "noticeTitle", "time", "signature", "unreadCount",
            "itemClick", "imgSign", "fileSign", "activityLocation", "activityTime", "activityPanel",
            "activityLocationPlus", "dividerVisibility", "paddingSignature", "receiptSign" };
    public int[] itemViewIds = new int[] { R.id.tv_notice_title, R.id.tv_datetime,
            R.id.tv_notice_signature, R.id.unread_no, R.id.container, R.id.img_sign,
            R.id.file_sign, R.id.activity_location, R.id.activity_time, R.id.activity_location_time_panel,
            R.id.activity_location_plus, R.id.v_list_item_divider, R.id.signature_panel,
            R.id.receipt_sign};
    /**
     * Keys of the app-message entry row (layoutIds[2]), paired with headerViewIds.
     */
    public String[] headerKeys = new String[] { "title", "time", "signature", "unreadCount",
            "itemClick" };
    public int[] headerViewIds = new int[] { R.id.tv_notice_title, R.id.tv_datetime,
            R.id.tv_notice_signature, R.id.unread_no, R.id.container };
    public String[] timeKeys = new String[] { "timeTitle" };
    public int[] timeViewIds = new int[] { R.id.tv_time_bar };
    /**
     * Ordered to match the itemType values 0, 1 and 2 that buildNoticeItem, buildTimeHeader and
     * buildEntryItem set.
     */
    public int[] layoutIds = new int[] { R.layout.item_my_received_notice, R.layout.item_received_time_bar,
            R.layout.item_my_received_app_notice };

    public View rootView;

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            // A new notice goes to index 0, above the old top header, so the headers are rebuilt
            // right after to regroup it.
            if (action.equals("com.prirarix.whistle.notice_received_new")) {
                NoticeBean data = (NoticeBean) intent.getSerializableExtra("data");
                noticeList.add(0, MyReceivedNoticeFragment.buildNoticeItem(MyReceivedNoticeFragment.this,
                        data));

                MyReceivedNoticeFragment.refreshTimeHeaders(MyReceivedNoticeFragment.this, false);
                noticeAdapter.notifyDataSetChanged();
                if (noticeList.size() != 0) {
                    showContent();
                }
                refreshListView.setLoadMoreEnabled(noticeList.size() > 0);
            } else if (action.equals("com.prirarix.whistle.notice_mark_read")) {
                // For these actions the "data" extra is a msg_id string, not a NoticeBean.
                String msgId = intent.getStringExtra("data");
                Map<String, Object> item = MyReceivedNoticeFragment.findNoticeById(MyReceivedNoticeFragment.this, msgId);
                if (item != null) {
                    // set mark read
                    item.put(itemKeys[3], true);
                    noticeAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.prirarix.whistle.notice_delete")) {
                String msgId = intent.getStringExtra("data");
                Map<String, Object> item = MyReceivedNoticeFragment.findNoticeById(MyReceivedNoticeFragment.this, msgId);
                if (item != null) {
                    // remove notice
                    noticeList.remove(item);
                    MyReceivedNoticeFragment.refreshTimeHeaders(MyReceivedNoticeFragment.this, false);
                    noticeAdapter.notifyDataSetChanged();
                }
                // Runs even when the id is not found; it queries one record at the current offset
                // and hands the result to NoticeListLoadListener.
                MyReceivedNoticeFragment.loadNoticeCount(MyReceivedNoticeFragment.this);
            } else if (action.equals("com.prirarix.whistle.notice_appmsg_entry_update")) {
                NoticeBean data = (NoticeBean) intent.getSerializableExtra("data");
                // remove old entry
                Map<String, Object> oldEntry = findAppEntry(10086);
                if (oldEntry != null) {
                    noticeList.remove(oldEntry);
                }
                // add new entry
                if (data == null) {
                    noticeAdapter.notifyDataSetChanged();
                    if (noticeList.size() != 0) {
                        showContent();
                    }
                    return;
                }
                NoticeBean.EntryEntity entry = data.getExtraForEntry();
                // The entry is appended at the end and put in place by the sort below, which is
                // why headers, having no create_time, are removed before sorting.
                noticeList.add(MyReceivedNoticeFragment.buildEntryItem(MyReceivedNoticeFragment.this, entry));
                removeTimeHeaders(); // remove old headers
                // Orders rows newest first; e.g. left 200 and right 100 gives a difference of 100,
                // so -1 puts left first. Comparing the sign of the long difference avoids casting
                // it to int. A row without create_time makes the call return 1.
                Collections.sort(noticeList, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        Map left = (Map) lhs;
                        Map right = (Map) rhs;

                        if (!left.containsKey("create_time")
                                || !right.containsKey("create_time"))
                            return 1;
                        long result = (Long) left.get("create_time")
                                - (Long) right.get("create_time");
                        if (result == 0) {
                            return 0;
                        } else {
                            return result > 0 ? -1 : 1;
                        }
                    }
                });
                // onlyReset is true because the headers were already removed before the sort.
                MyReceivedNoticeFragment.refreshTimeHeaders(MyReceivedNoticeFragment.this, true); // reset headers

                noticeAdapter.notifyDataSetChanged();
                if (noticeList.size() != 0) {
                    showContent();
                }
                refreshListView.setLoadMoreEnabled(noticeList.size() > 0);
            } else if (action.equals("com.prirarix.whistle.notice_appmsg_entry_delete")) {
                // Removing the entry row can leave a header with nothing under it, so the headers
                // are rebuilt from scratch below.
                Map<String, Object> oldEntry = findAppEntry(10086);
                if (oldEntry != null) {
                    noticeList.remove(oldEntry);
                }

                MyReceivedNoticeFragment.refreshTimeHeaders(MyReceivedNoticeFragment.this, false);
                noticeAdapter.notifyDataSetChanged();
                MyReceivedNoticeFragment.loadNoticeCount(MyReceivedNoticeFragment.this);
                // An empty list switches to the empty-state view with the received-notices message
                // and icon.
                if (noticeList.isEmpty()) {
                    showLoadingError(0, true, R.string.notice_received_list_is_null,
                            R.drawable.icon_my_received_notice_empty);
                }
                refreshListView.setLoadMoreEnabled(noticeList.size() > 0);
            } else if (action.equals("com.prirarix.whistle.action_notice_is_canceled")){
                // This action carries the id under "msg_id", unlike the delete and mark-read
                // actions.
                String msgId = intent.getStringExtra("msg_id");
                Map<String, Object> item = MyReceivedNoticeFragment.findNoticeById(MyReceivedNoticeFragment.this, msgId);
                if (item != null) {
                    noticeList.remove(item);
                    MyReceivedNoticeFragment.refreshTimeHeaders(MyReceivedNoticeFragment.this, false);
                    noticeAdapter.notifyDataSetChanged();
                    MyReceivedNoticeFragment.loadNoticeCount(MyReceivedNoticeFragment.this);
                    if (noticeList.isEmpty()) {
                        showLoadingError(0, true, R.string.notice_received_list_is_null,
                                R.drawable.icon_my_received_notice_empty);
                    }
                }
                refreshListView.setLoadMoreEnabled(noticeList.size() > 0);
            }
        }
    };

    /**
     * Only onRetry does anything; if loadingView is null no listener is set.
     */
    @Override
    public void onViewReady() {
        // retry on the empty view opens the publish screen
        AnanLoadingView.LoadingListener callback = new AnanLoadingView.LoadingListener() {
            @Override
            public void onEmptyClick(View v) {
            }

            @Override
            public void onActionClick(View v) {

            }

            @Override
            public void onRetry(View v) {
                addNoticeListener.onClick(v);
            }
        };
        
        AnanLoadingView view = loadingView;
        if (view != null) {
            view.listener = callback;
        }
    }

    /**
     * Starts NoticePublishActivity from the context stored in onAttach.
     */
    public View.OnClickListener addNoticeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, NoticePublishActivity.class);
            context.startActivity(intent);
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the base class receives the returned view.
        rootView = inflater.inflate(R.layout.notice_history_layout, null);

        refreshListView = (FanrRefreshListView) rootView.findViewById(R.id.notice_list_history);
        // A fully transparent selector, so taps draw no list highlight.
        refreshListView.setSelector(new ColorDrawable(0));

        // Keyed by layout id so the adapter can find the keys and view ids of each row kind; the
        // entry layout uses the header arrays.
        Map<Integer, String[]> layoutMap = new HashMap<Integer, String[]>();
        layoutMap.put(layoutIds[0], itemKeys);
        layoutMap.put(layoutIds[1], timeKeys);
        layoutMap.put(layoutIds[2], headerKeys);

        Map<Integer, int[]> idMap = new HashMap<Integer, int[]>();
        idMap.put(layoutIds[0], itemViewIds);
        idMap.put(layoutIds[1], timeViewIds);
        idMap.put(layoutIds[2], headerViewIds);

        noticeList = new ArrayList<Map<String, Object>>();
        // The last two arguments are 60 and 30 density-scaled pixels, e.g. density 2.0 gives 120
        // and 60.
        noticeAdapter = new NoticeListAdapter(this.context, noticeList,
                layoutIds, layoutMap,
                idMap, (int) (WhistleUtils.getScreenDensity(this.context) * 60.0F),
                (int) (WhistleUtils.getScreenDensity(this.context) * 30.0F));
        noticeAdapter.viewBinder = new NoticeItemViewBinder(this);

        refreshListView.setAdapter(noticeAdapter);

        RefreshListener refreshListener = new RefreshListener(this);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.refreshListener = refreshListener;

        // Must follow the creation of noticeList and the adapter; with the list still empty the
        // first page starts at offset 0.
        loadNotices();
        onViewReady();

        ReceivedNoticeSwipeMenuCreator menuCreator = new ReceivedNoticeSwipeMenuCreator(this);
        // refreshListView is used as a SwipeMenuListView here, so the swipe menu and item clicks
        // are set on the same list.
        SwipeMenuListView swipeMenuListView = refreshListView;
        swipeMenuListView.swipeEnabled = true;
        swipeMenuListView.menuCreator = menuCreator;
        swipeMenuListView.setOnItemClickListener(new NoticeItemClickListener(this));

        NoticeSwipeMenuClickListener menuClickListener = new NoticeSwipeMenuClickListener(this);
        refreshListView.swipeEnabled = true;
        refreshListView.onMenuItemClickListener = menuClickListener;

        refreshListView.setOnLoadMoreListener(new MyReceivedNoticeRefreshListener(this));
        setupScrollListeners(refreshListView);

        // The receiver is registered here and unregistered in onDestroyView, so a recreated view
        // registers it only once.
        LocalBroadcasts.registerReceiver(broadcastReceiver,
                "com.prirarix.whistle.notice_delete",
                "com.prirarix.whistle.notice_received_new",
                "com.prirarix.whistle.notice_mark_read",
                "com.prirarix.whistle.notice_appmsg_entry_update",
                "com.prirarix.whistle.notice_appmsg_entry_delete",
                "com.prirarix.whistle.action_notice_is_canceled");

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The attaching activity becomes the context for the adapter and for starting activities.
        context = activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list's pull header is released on every pause, not only when the fragment is destroyed.
        refreshListView.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in createContentView.
        LocalBroadcasts.unregisterReceiver(broadcastReceiver);
    }

    public final void loadNotices() {
        // The offset counts only notice and entry rows; e.g. 47 rows with 2 headers gives 45, so
        // the next page starts at record 45.
        int pos = noticeList.size() - countTimeHeaders();
        if (reloadPending) { // reset pos
            pos = 0;
        }

        final int offset = pos;
        // load notices
        NoticeRepository repository = application.noticeRepository;
        // Reads up to 45 records from the notice cursor starting at offset; the callback receives
        // the total count and the page.
        repository.loadMessagesFromCursor(repository.messageDb.queryNotices(), offset, 45, new NoticeRepository.MessagesCallback() {
            @Override
            public void onResult(int total, List<NoticeBean> records) {
                List<Map<String, Object>> loadedList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < records.size(); i++) {
                    NoticeBean data = records.get(i);
                    // The entry row is added only when none is shown yet, or on a reload, since
                    // the old list is cleared below.
                    if (data.getMsg_type() == 10086) {
                        if (findAppEntry(10086) == null) {
                            loadedList.add(MyReceivedNoticeFragment.buildEntryItem(MyReceivedNoticeFragment.this, data.getExtraForEntry()));
                        } else if (reloadPending) {
                            loadedList.add(MyReceivedNoticeFragment.buildEntryItem(MyReceivedNoticeFragment.this, data.getExtraForEntry()));
                        }
                    } else {
                        loadedList.add(MyReceivedNoticeFragment.buildNoticeItem(MyReceivedNoticeFragment.this, data));
                    }
                }

                // Cleared after the page is built because findAppEntry above still checks the old
                // rows.
                if (reloadPending) {
                    reloadPending = false;
                    noticeList.clear();
                }

                noticeList.addAll(loadedList);
                // A full rebuild, since an appended page can extend the last group or start new
                // ones.
                MyReceivedNoticeFragment.refreshTimeHeaders(MyReceivedNoticeFragment.this, false);
                noticeAdapter.notifyDataSetChanged();

                refreshListView.setLoadMoreEnabled(noticeList.size() > 0);
                // Time headers are subtracted, so the comparison counts real notices only.
                if (noticeList.size() - countTimeHeaders() < total) {
                    // E.g. total 100 with 90 notice rows keeps load-more open; with 100 rows the
                    // no-more footer is shown instead.
                    refreshListView.finishLoadMore();
                } else {
                    refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                }
                refreshListView.setRefreshing(false);

                // The empty state appears only when the list is empty and this page added nothing.
                if (noticeList.size() <= 0
                        && loadedList.size() <= 0) {
                    showLoadingError(0, true, R.string.notice_received_list_is_null, R.drawable.icon_my_received_notice_empty);
                }
            }
        });
    }

    /**
     * Header rows are skipped because they have no msg_type; the first match is returned, or null.
     */
    public final Map<String, Object> findAppEntry(int msgType) {
        for (Map<String, Object> item : noticeList) {
            if ((Integer) item.get("itemType") == 1) {
                continue; // jump over time items
            }

            Integer noticeType = (Integer) item.get("msg_type");
            if (noticeType == msgType) {
                return item;
            }
        }
        return null;
    }

    /**
     * Linear search by msg_id; a null id returns null, and header rows, having no msg_id, never
     * match.
     */
    public static Map<String, Object> findNoticeById(MyReceivedNoticeFragment fragment, String msgId) {
        if (msgId != null) {
            for (Map<String, Object> item : fragment.noticeList) {
                if (msgId.equals((String) item.get("msg_id"))) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Header text comes from the TimeSortedType's string resource; itemType 1 marks it as a
     * header.
     */
    public final Map<String, Object> buildTimeHeader(TimeUtils.TimeSortedType type) {
        Map<String, Object> time = new HashMap<String, Object>();
        time.put(timeKeys[0], activity.getString(type.getTextResId()));
        time.put("itemType", Integer.valueOf(1));
        return time;
    }

    /**
     * Builds a notice row from the bean and its JSON content; if parsing throws, a default
     * NoticeContentBean is used so the fields below are still read.
     */
    public static Map buildNoticeItem(MyReceivedNoticeFragment fragment, NoticeBean data) {
        Map<String, Object> item = new HashMap<String, Object>();
        NoticeContentBean content = null;
        try {
            content = WhistleUtils.gson.fromJson(data.getMsg_content(), NoticeContentBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            content = new NoticeContentBean();
        }
        // for compare and record
        item.put("create_time", data.getSend_time());
        item.put("msg_id", data.getMsg_id());
        item.put("msg_type", data.getMsg_type());
        item.put(fragment.itemKeys[0], data.getTitle().trim());
        item.put(fragment.itemKeys[1], DateUtils.formatChatTime(data.getSend_time()));
        item.put(fragment.itemKeys[2], MessageUtils.buildSignature(fragment.activity, content.getSignature()));
        // The read flag is stored under the "unreadCount" key.
        item.put(fragment.itemKeys[3], data.isRead());
        item.put(fragment.itemKeys[4], new OpenNoticeDetailClickListener(fragment, 1000, data));
        // These two flags are true when the notice has no image or no file.
        item.put(fragment.itemKeys[5], content.getImg_path().isEmpty());
        item.put(fragment.itemKeys[6], content.getFile().isEmpty());

        if (!TextUtils.isEmpty(content.getLocation())) {
            // The location is shown with a leading "[".
            item.put(fragment.itemKeys[7], StringHelper.newBuilderWith("[").append(content.getLocation()).toString());
        } else {
            item.put(fragment.itemKeys[7], "");
        }
        // Only a positive activity time is formatted; otherwise the time text is empty.
        if (content.getTime() > 0) {
            item.put(fragment.itemKeys[8], fragment.dateFormat.format(content.getTime()));
        } else {
            item.put(fragment.itemKeys[8], "");
        }
        // True when there is neither a location nor an activity time, and stored for both the
        // panel and the signature padding.
        boolean emptyPanel = TextUtils.isEmpty(content.getLocation()) && content.getTime() == 0;
        item.put(fragment.itemKeys[9], emptyPanel);
        item.put(fragment.itemKeys[10], TextUtils.isEmpty(content.getLocation()));

        item.put("itemType", Integer.valueOf(0));

        // Divider shown by default; refreshTimeHeaders sets it to false on a row that is directly
        // followed by a header.
        item.put(fragment.itemKeys[11], Boolean.valueOf(true));
        item.put(fragment.itemKeys[12], emptyPanel);

        // The receipt flag is set only when is_receipt equals 2.
        item.put(fragment.itemKeys[13], data.getIs_receipt() == 2);

        return item;
    }

    /**
     * Builds the single app-message entry row from its related message: a fixed title, the send
     * time, "appName: title" wrapped in a TagSpan, a read flag and a click listener that opens app
     * messages.
     */
    public static Map buildEntryItem(MyReceivedNoticeFragment fragment, NoticeBean.EntryEntity data) {
        Map<String, Object> item = new HashMap<String, Object>();
        try {
            NoticeContentBean content = WhistleUtils.gson.fromJson(data.relatedAppMessage.getMsg_content(), NoticeContentBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            NoticeContentBean content = new NoticeContentBean();
        }
        // for compare and record
        item.put("create_time", data.relatedAppMessage.getSend_time());
        item.put("msg_id", data.relatedAppMessage.getMsg_id());
        item.put("msg_type", 10086);
        String appName = data.relatedAppMessage.getApp_info().getApp_name();
        // A null app name becomes "", so the signature reads ": title".
        if (appName == null) {
            appName = "";
        }
        item.put(fragment.headerKeys[0], "我的订阅消息");
        item.put(fragment.headerKeys[1], DateUtils.formatChatTime(data.relatedAppMessage.getSend_time()));

        String signature = appName + ": " + data.relatedAppMessage.getTitle();
        SpannableStringBuilder builder = new SpannableStringBuilder(signature);
        TagSpan tag = new TagSpan(fragment.activity, 0xFFFFFF, 0);
        tag.paddingLeft = 0;
        builder.setSpan(tag, 0, signature.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.put(fragment.headerKeys[2], builder);

        // True when unreadCount is 0, the same sense as a notice row's read flag.
        item.put(fragment.headerKeys[3], (data.unreadCount == 0));
        item.put(fragment.headerKeys[4], new OpenAppMessageListener(fragment));

        item.put("itemType", Integer.valueOf(2));
        return item;
    }

    /**
     * Number of header rows; subtracted from the list size to get the paging offset.
     */
    public final int countTimeHeaders() {
        int n = 0;
        for (int i = noticeList.size() - 1; i >= 0; i--) {
            if ((Integer) noticeList.get(i).get("itemType") == 1) {
                n++;
            }
        }
        return n;
    }

    public final void removeTimeHeaders() {
        // Walks backwards so each removal only shifts rows that have already been checked.
        for (int i = noticeList.size() - 1; i >= 0; i--) {
            Map<String, Object> item = noticeList.get(i);
            if (item != null && (Integer) item.get("itemType") == 1) {
                noticeList.remove(i);
            }
        }
    }

    /**
     * Queries one record at the current offset; NoticeListLoadListener handles the result.
     */
    public static void loadNoticeCount(MyReceivedNoticeFragment fragment) {
        NoticeRepository repository = fragment.application.noticeRepository;
        int offset = fragment.noticeList.size() - fragment.countTimeHeaders();
        NoticeListLoadListener listener = new NoticeListLoadListener(fragment);
        repository.loadMessagesFromCursor(repository.messageDb.queryNotices(), offset, 1, listener);
    }

    /**
     * Inserts a header above each group of rows with the same TimeSortedType. Walking from the end
     * means an insert at i only shifts rows already visited. E.g. [A today, B today, C yesterday]:
     * i=2 adds a header above C and hides B's divider, i=1 keeps A's divider, i=0 adds the top
     * header. With onlyReset true the list must already have no headers, since they have no
     * create_time.
     */
    public static void refreshTimeHeaders(MyReceivedNoticeFragment fragment, boolean onlyReset) {
        if (MiscUtilsKt.isListEmpty(fragment.noticeList)) {
            return;
        }
        if (!onlyReset) {
            fragment.removeTimeHeaders(); // remove old headers
        }

        int s = fragment.noticeList.size();
        int i = s - 1;
        while (i >= 0) {
            Map<String, Object> curItem = fragment.noticeList.get(i);
            Long curTimestamp = (Long) curItem.get("create_time");
            TimeUtils.TimeSortedType curType = MiscUtilsKt.getTimeSortedType(curTimestamp);
            // The first row always gets a header above it.
            if (i == ZERO_INDEX) { // add header to top
                fragment.noticeList.add(i, fragment.buildTimeHeader(curType));
            } else {
                Map<String, Object> preItem = fragment.noticeList.get(i - 1);
                TimeUtils.TimeSortedType preType = MiscUtilsKt.getTimeSortedType((Long) preItem.get("create_time"));
                if (curType != preType) {
                    fragment.noticeList.add(i, fragment.buildTimeHeader(curType));
                    preItem.put(fragment.itemKeys[11], Boolean.valueOf(false)); // no divider
                } else {
                    preItem.put(fragment.itemKeys[11], Boolean.valueOf(true));
                }
            }
            i--;
        }
    }

}
