/*
 * Shows, as a paged list, the recipients who chose one receipt option of a notice, along with any
 * reply text they wrote. onCreate reads the notice id, option text, option id and flags from the
 * intent, builds a two-layout adapter over dataList, and then either shows a lost-notice state or
 * starts the first load. loadReceiptOptInfo posts a request for 45 rows starting at the current
 * row count. Its callback appends one map per user, using the single-line layout when there is no
 * reply text and the double-line layout otherwise. The load-more listener and the retry button
 * drive further loads, and a local broadcast closes the screen when the same notice is cancelled.
 */
package com.prirarix.whistle.module.notice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.ServerApi;
import app.api.UnReceiptOptListResultType;
import app.util.LocalBroadcasts;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.notice.listener.NoticeReceiptRefreshHandler;
import app.notice.listener.ReceiptReplyUserClickListener;
import app.notice.listener.ReceiptUserClickListener;
import app.util.text.StringHelper;
import lib.ui.view.list.refresh.factory.RefreshListViewFactory;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.UnReceiptOptInfoList;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	通告回执选项详细列表
 */
public class NoticeReceiptReplyListActivity extends SwipeBackActivity {
    /**
     * Row layouts; each layout's position here is the "itemType" value its rows carry, 0 for
     * single-line and 1 for double-line.
     */
    public static final int[] itemLayouts = new int[]{
            R.layout.item_list_common_single_header,
            R.layout.item_list_common_double_header
    };
    /**
     * Map keys for single-line rows, paired position by position with singleLineViewIds, so "head"
     * goes to the head view and "onItemClick" to the container.
     */
    public static final String[] singleLineKeys
            = new String[] {"head", "title", "showArrow", "onItemClick"};
    public static final int[] singleLineViewIds
            = new int[] {R.id.ch_common_list_single_line_head, R.id.tv_common_list_single_title, R.id.iv_common_list_single_arrow, R.id.container};
    /**
     * Same pairing for double-line rows, which add "desc" for the decoded reply text.
     */
    public static final String[] doubleLineKeys = new String[] {"head", "title", "desc", "showArrow", "onItemClick"};
    public static final int[] doubleLineViewIds
            = new int[]{R.id.ch_common_list_double_line_head, R.id.tv_common_list_double_title, R.id.tv_common_list_double_desc, R.id.iv_common_list_double_arrow, R.id.container};

    public FanrRefreshListView listView;
    public String msgId;
    public String receiptOpt;
    public String receiptOptId;
    /**
     * Zero-based option position from the intent; onCreate bumps it to one-based for the title.
     */
    public int index;
    /**
     * Rows shown so far; its size is also the offset for the next page, so it must only grow by
     * appended pages.
     */
    public List<Map<String,Object>> dataList;
    public NoticeListAdapter adapter;
    public boolean isSchedule;
    /**
     * Set when the notice is gone on the server; onCreate then shows a lost-notice state and never
     * loads.
     */
    public boolean isServerDelete;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        msgId = intent.getStringExtra("INTENT_RECEIPT_REPLY_MSG_ID");
        receiptOpt = intent.getStringExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT");
        receiptOptId = intent.getStringExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT_ID");
        index = intent.getIntExtra("INTENT_RECEIPT_REPLY_INDEX", 0);
        isSchedule = intent.getBooleanExtra("IS_SCHEDULE_SEND", false);
        isServerDelete = intent.getBooleanExtra("IS_SERVER_DELETE", false);

        // Without the option text there is nothing to title the screen with, so it closes at once;
        // on this path the cancel receiver is not registered.
        if (TextUtils.isEmpty(receiptOpt)) {
            CustomToast.showMessage(this, "获取数据失败！");
            finish();
            return;
        }

        // Pre-increment turns index 0 into "选项1:" followed by the option text.
        String title = StringHelper.newBuilderWith("选项").append(++index).append(":").append(receiptOpt).toString();
        setIphoneTitle(TextUtils.isEmpty(title) ? "已回复接收者列表" : title);

        dataList = new ArrayList<>();
        listView = RefreshListViewFactory.createRefreshListView(this);
        listView.setLoadMoreEnabled(true);
        listView.setOnLoadMoreListener(new NoticeReceiptRefreshHandler(this));

        // Each layout is mapped to its keys and view ids so the adapter can bind either row shape.
        Map<Integer, String[]> mapKey2Layout = new HashMap<>();
        mapKey2Layout.put(itemLayouts[0], singleLineKeys);
        mapKey2Layout.put(itemLayouts[1], doubleLineKeys);
        Map<Integer, int[]> mapViewIds2Layout = new HashMap<>();
        mapViewIds2Layout.put(itemLayouts[0], singleLineViewIds);
        mapViewIds2Layout.put(itemLayouts[1], doubleLineViewIds);
        adapter = new NoticeListAdapter(this, dataList, itemLayouts, mapKey2Layout, mapViewIds2Layout, ImageLoaderUtils.headOptionsExif);
        // Lets head views be bound with a whole UserBean rather than with text.
        adapter.viewBinder = headClickListener;
        listView.setAdapter(adapter);
        setContentView(listView);
        // Returning here skips the network load, the retry listener and the cancel receiver.
        if (isServerDelete) {
            setLoadingViewState(0, true, R.string.notice_read_detail_is_lose,
                    R.drawable.icon_app_or_file_empty);
            return;
        }

        final AnanLoadingView loadingView = getAnanLoadingView();

        // An offline start shows the offline state without sending a request; the retry handler
        // below loads once the user asks.
        boolean isNetworkAvailable = WhistleUtils.isNetworkAvailable(this);
        if (!isNetworkAvailable) {
            loadingView.setState(4);
        }

        if(isNetworkAvailable) {
            loadReceiptOptInfo();
        }

        setLoadingViewListener(new AnanLoadingView.LoadingListener() {
            @Override
            public void onActionClick(View view) {
            }

            @Override
            public void onRetry(View view) {
                loadReceiptOptInfo();
            }

            @Override
            public void onEmptyClick(View view) {

            }
        });

        LocalBroadcasts.registerReceiver(cancelReceiver, "com.prirarix.whistle.action_notice_is_canceled");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterReceiver(cancelReceiver);
    }

    public final void loadReceiptOptInfo() {
        // When offline, this ends the pending load-more so the footer does not stay busy.
        if(!WhistleUtils.checkNetworkWithToastOnly(this)) {
            listView.finishLoadMore();
            return;
        }
        setLoadingViewState(1);
        ServerApi serverApi = ServerApi.getInstance();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                DataObject response = (DataObject) task.result;
                // A failed response leaves existing rows untouched and only changes the loading
                // state.
                if (response.isOk()) {
                    UnReceiptOptInfoList optInfoList = (UnReceiptOptInfoList) response.getData();
                    List<UserBean> opt_user_list = optInfoList.getOpt_user_list();
                    // An empty page means one of two things. With no rows yet, nothing exists, so
                    // the empty state is shown, with a scheduled-notice variant. With rows already
                    // shown, the list has run out, so paging is marked finished and the rows are
                    // kept.
                    if (opt_user_list == null || opt_user_list.size() == 0) {
                        if(dataList.size() == 0) {
                            if (isSchedule) {
                                setLoadingViewState(0, true, R.string.schedule_notice_read_list_empty,
                                        R.drawable.icon_notice_delay_read_state_empty);
                            } else {
                                setLoadingViewState(0, true, R.string.empty_receipt_option_hint, R.drawable.icon_app_or_file_empty);
                            }
                        } else {
                            listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                            adapter.notifyDataSetChanged();
                            dismissLoadingView();
                        }
                        return;
                    }
                    int size = opt_user_list.size();
                    for (int i = 0; i < size; i++) {
                        UserBean user = opt_user_list.get(i);

                        String opt_info = user.getReceipt_opt_info();
                        // Reply text that is empty, or the literal string "null" in any letter
                        // case, counts as no reply and gives a single-line row.
                        if (TextUtils.isEmpty(opt_info) || "null".equals(opt_info.toLowerCase())) {
                            //显示没有回复选项内容列表
                            boolean isLast = i == size - 1;
                            // The divider inset is rounded to whole pixels by adding 0.5 before
                            // truncating, e.g. 15.6 becomes 16; the last row of each page gets 0.
                            int paddingRight = isLast ? 0 : (int) (NoticeReceiptReplyListActivity.this.getResources().getDimension(R.dimen.list_divider_margin) + 0.5);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(singleLineKeys[0], user);
                            map.put(singleLineKeys[1], user.getName());
                            map.put(singleLineKeys[2], false);
                            map.put(singleLineKeys[3], new ReceiptReplyUserClickListener(NoticeReceiptReplyListActivity.this, user));
                            map.put("divider_padding", paddingRight);
                            map.put("itemType", 0);
                            dataList.add(map);
                        } else {
                            //显示回复的内容
                            boolean isLast = i == size - 1;
                            int paddingRight = isLast ? 0 : (int) (NoticeReceiptReplyListActivity.this.getResources().getDimension(R.dimen.list_divider_margin) + 0.5);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(doubleLineKeys[0], user);
                            map.put(doubleLineKeys[1], user.getName());
                            // Reply text arrives URL-encoded and is decoded for display.
                            map.put(doubleLineKeys[2], URLDecoder.decode(user.getReceipt_opt_info()));
                            map.put(doubleLineKeys[3], false);
                            map.put(doubleLineKeys[4], new ReceiptUserClickListener(NoticeReceiptReplyListActivity.this, user));
                            map.put("divider_padding", paddingRight);
                            map.put("itemType", 1);
                            dataList.add(map);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    dismissLoadingView();
                    // a full page of 45 entries means more may follow
                    if (opt_user_list.size() == 45) {
                        listView.finishLoadMore();
                    } else {
                        // A short page, e.g. 30 rows, ends paging and shows the footer.
                        listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    }
                } else {
                    setLoadingViewState(2);
                }
            }
        };
        HashMap params = StringHelper.newHashMap("msg_id", msgId);
        params.put("limit", "45");
        // The offset equals the rows already shown: the first call sends 0, and the call after one
        // full page sends 45.
        params.put("offset", "" + dataList.size());
        params.put("receipt_opt", receiptOptId);
        // The response is parsed with the type from UnReceiptOptListResultType, and the callback
        // casts its data to UnReceiptOptInfoList.
        Type type = new UnReceiptOptListResultType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100048, "m=receipt&a=getReceiptOptInfoDetail", params, callback, type, HttpRequest.HttpMethod.POST));
    }

    /**
     * Closes this screen when a cancel broadcast names the same msg_id; cancels for other notices
     * are ignored.
     */
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.prirarix.whistle.action_notice_is_canceled")) {
                String cancelMsgId = intent.getStringExtra("msg_id");
                if (msgId.equals(cancelMsgId)) {
                    finish();
                }
            }
        }
    };

    /**
     * Handles only head views given a UserBean, filling them through setUserInfo and returning
     * true; every other view returns false.
     */
    public NoticeListAdapter.ViewBinder headClickListener = new NoticeListAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View view, Object data, Object textRepresentation) {
            if ((view.getId() == R.id.ch_common_list_single_line_head || view.getId() == R.id.ch_common_list_double_line_head)
                    && data instanceof UserBean) {
                CustomHeadView head = (CustomHeadView) view;
                head.setUserInfo((UserBean) data);
                return true;
            }
            return false;
        }
    };
}
