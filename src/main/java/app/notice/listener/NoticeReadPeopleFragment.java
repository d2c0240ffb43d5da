/*
 * Shows one page of a sent notice's receivers and keeps the shared counts in step.
 * createContentView takes the notice and the activity's readState, builds the list and starts the
 * first load; load-more, the retry button and performAction all go through loadReadState. Its
 * callback saves the new count in readState and in the stored sent notice before onReadStateLoaded
 * updates the list. reloadFromStart links these steps: set before a load from the top, it makes
 * the request use offset 0, and makes the result replace the list and reach the activity's
 * onLoadDone.
 */
package app.notice.listener;

import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.MsgReadStateAltType;
import app.api.MsgReadStateType;
import app.api.ServerApi;
import app.common.widget.CustomToast;
import app.common.widget.ViewHolderAdapter;
import app.common.widget.ViewHolderHost;
import app.storage.MiscUtilsKt;
import app.util.LocalBroadcasts;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of a sent notice's detail (SendedNoticeDetailActivity): the receivers who have read it
 * (readedMode) or have not, 15 per request, with their count. A tap on a person opens their card.
 * Subclasses list the people by mark or receipt instead and override loadReadState,
 * updateTotalCountText and getEmptyTextResId. The first load and each refresh (performAction)
 * start from the top and report to the activity through onLoadDone; the footer loads the next page.
 */
public class NoticeReadPeopleFragment extends NoticeActionBase {

    /**
     * Sent as the request limit and used to spot the last page: a reply shorter than this ends
     * paging.
     */
    public static final int PAGE_SIZE = 15;

    /** The people who read (marked, receipted) the notice when true, the others when false. */
    public boolean readedMode;
    /**
     * Set in createContentView from the fragment's activity, which must be a
     * SendedNoticeDetailActivity or the cast fails.
     */
    public SendedNoticeDetailActivity detailActivity;
    public NoticeBean notice;
    /** The activity's counts of the notice, shared by both pages. */
    public MsgReadState readState;
    /** 1 for a notice sent at once, 0 for a scheduled one that has not gone out yet. */
    public int sendFlag = 1;
    /** The next load starts from the top and replaces the list. */
    public boolean reloadFromStart = false;
    /**
     * The people loaded so far in server order; its size is the offset of the next page.
     */
    public List<UserBean> dataList = new ArrayList<UserBean>();

    public TextView totalCountView;
    public AnanLoadingView contentLoadingView;
    public FanrRefreshListView listView;
    public PeopleAdapter adapter;

    public NoticeReadPeopleFragment(boolean readedMode) {
        this.readedMode = readedMode;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailActivity = (SendedNoticeDetailActivity) activity;
        notice = detailActivity.notice;
        readState = detailActivity.readState;
        // Starts from the stored notice's flag; each successful reply overwrites it with the
        // server's.
        sendFlag = notice.getIsSendFlag();

        View view = inflater.inflate(R.layout.fragment_read_people_list, null);
        totalCountView = (TextView) view.findViewById(R.id.total_count);
        // Shows the stored count before any request returns, or the placeholder text when
        // readState has never been updated.
        updateTotalCountText();

        contentLoadingView = (AnanLoadingView) view.findViewById(R.id.loading_view);
        // Hidden until a load finishes empty or fails; the list shows meanwhile.
        contentLoadingView.hide();

        listView = (FanrRefreshListView) view.findViewById(R.id.lv);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        listView.setDividerHeight(1);
        // The activity's refresh button reloads both pages, so the list has no pull header.
        listView.setPullRefreshEnabled(false);
        adapter = new PeopleAdapter();
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new FanrRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // needRefresh false, and since reloadFromStart is false here the request continues
                // at dataList.size().
                loadReadState(false);
            }
        });

        // loadingView comes from the base class and may be null; its retry reloads from the top
        // like the activity's refresh.
        if (loadingView != null) {
            loadingView.listener = new AnanLoadingView.LoadingListener() {
                @Override
                public void onRetry(View v) {
                    performAction();
                }

                @Override
                public void onEmptyClick(View v) {
                }

                @Override
                public void onActionClick(View v) {
                }
            };
        }

        // The first load runs from the top but not as a refresh, so onLoadDone receives
        // needRefresh false.
        reloadFromStart = true;
        loadReadState(false);
        return view;
    }

    /** The activity's refresh: both pages load again from the top. */
    @Override
    public void performAction() {
        reloadFromStart = true;
        loadReadState(true);
    }

    /**
     * Asks for the next page of people (the first when reloadFromStart) who have read the notice
     * or not, and keeps the count in readState and in the stored sent notice; needRefresh tells a
     * refresh from the first load.
     */
    public void loadReadState(final boolean needRefresh) {
        ServerApi api = ServerApi.getInstance();
        final String msgId = notice.getMsg_id();
        // After two full pages dataList holds 30 people, so the next request asks offset 30, limit
        // 15; a load from the top asks offset 0.
        int offset = reloadFromStart ? 0 : dataList.size();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask request) {
                boolean result = false;
                List<UserBean> loadedList = null;
                DataObject dataObject = (DataObject) request.result;
                MsgReadState state = null;
                // A null result, a reply that is not OK or a reply without data all count as
                // failure, and readState and the stored notice are then left alone.
                if (dataObject != null && dataObject.isOk() && dataObject.getData() != null) {
                    result = true;
                    state = (MsgReadState) dataObject.getData();
                    sendFlag = state.getIsSendFlag();
                    ContentValues values = new ContentValues();
                    if (readedMode) {
                        // Only the count for this page's mode is copied, so the read and unread
                        // pages each keep their own field of the shared readState.
                        loadedList = state.getReaded_usrlist();
                        readState.setReaded_count(state.getReaded_count());
                        values.put("read_people_count", state.getReaded_count());
                    } else {
                        loadedList = state.getUnread_usrlist();
                        readState.setUnread_count(state.getUnread_count());
                        values.put("unread_people_count", state.getUnread_count());
                    }
                    readState.setIsSendFlag(sendFlag);
                    // A non-zero update time is what later makes updateTotalCountText show a
                    // number instead of the placeholder.
                    readState.setUpdate_time(System.currentTimeMillis());
                    values.put("read_people_update_time", readState.getUpdate_time());
                    values.put("schedule_flag", sendFlag);
                    // Writes the count, time and schedule flag into the stored sent notice with
                    // this msg_id.
                    application.noticeRepository.messageDb.updateMySend(msgId, values);
                    if (!readedMode) {
                        // Only the unread page broadcasts, as the count sent to the list is the
                        // count of people who have not read it.
                        broadcastUnreadCount(state.getUnread_count(), sendFlag);
                    }
                }
                // Called on success and failure alike, so reloadFromStart is always reset and the
                // activity always hears about a load from the top.
                onReadStateLoaded(result, loadedList, state, needRefresh);
            }
        };
        HashMap<String, String> params = StringHelper.pairMap("msg_id", msgId, "offset", "" + offset);
        params.put("limit", "" + PAGE_SIZE);
        // Each mode has its own response type, route and task id; the parameters and method are
        // shared.
        Type type = readedMode ? new MsgReadStateType(api).getType() : new MsgReadStateAltType(api).getType();
        String route = readedMode ? "m=orginfo&a=countMsgReadEdState" : "m=orginfo&a=countMsgUnReadState";
        AsyncTaskExecutor.execute(new HttpTask(readedMode ? 100023 : 100024, route, params, callback, type,
                HttpRequest.HttpMethod.GET));
    }

    /**
     * Shows a loaded page: a load from the top replaces the list and tells the activity the load
     * is done; a page shorter than PAGE_SIZE is the last one.
     */
    public void onReadStateLoaded(boolean result, List<UserBean> loadedList, MsgReadState state, boolean needRefresh) {
        // The flag is read and cleared first, so it also clears after a failure; a load-more after
        // a failed refresh then continues after the old list.
        boolean fromStart = reloadFromStart;
        reloadFromStart = false;
        if (result) {
            if (fromStart) {
                // Cleared only on success: a failed load from the top leaves the earlier list on
                // screen.
                dataList.clear();
            }
            if (loadedList != null) {
                dataList.addAll(loadedList);
            }
            adapter.notifyDataSetChanged();
            // A reply of 15 people keeps the footer loading, while 7 or none mark the end; a last
            // page of exactly 15 costs one more request that returns none.
            if (loadedList == null || loadedList.size() < PAGE_SIZE) {
                listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            } else {
                listView.finishLoadMore();
            }
            if (dataList.isEmpty()) {
                contentLoadingView.setVisibility(View.VISIBLE);
                // A scheduled notice with sendFlag 0 and an empty list gets its own empty text and
                // image.
                if (sendFlag == 0) {
                    contentLoadingView.setStateWithImage(AnanLoadingView.STATE_EMPTY,
                            R.string.schedule_notice_read_list_empty, R.drawable.icon_notice_delay_read_state_empty);
                } else {
                    contentLoadingView.setStateWithImage(AnanLoadingView.STATE_EMPTY, getEmptyTextResId(),
                            R.drawable.icon_notice_readed_empty);
                }
            } else {
                contentLoadingView.hide();
            }
        } else if (!dataList.isEmpty()) {
            listView.finishLoadMore();
            CustomToast.showResource(activity, R.string.network_data_get_failed);
        } else if (WhistleUtils.checkNetworkSilently(activity, contentLoadingView)) {
            // An empty list shows the load-failed state only when checkNetworkSilently returns
            // true.
            contentLoadingView.setState(AnanLoadingView.STATE_LOAD_FAILED);
        }
        updateTotalCountText();
        // Only loads from the top report to the activity, with needRefresh and the failure flag
        // passed through.
        if (fromStart) {
            detailActivity.onLoadDone(needRefresh, !result);
        }
    }

    /** What the empty page says. */
    public int getEmptyTextResId() {
        return readedMode ? R.string.no_receiver_has_readed : R.string.all_receivers_has_readed;
    }

    /** The count over the list, once a load has brought one. */
    public void updateTotalCountText() {
        // update_time stays 0 until a load succeeds; Math.max turns a negative count such as -1
        // into 0.
        if (readState.getUpdate_time() > 0) {
            totalCountView.setText(activity.getString(R.string.total_count,
                    Math.max(0, readedMode ? readState.getReaded_count() : readState.getUnread_count())));
        } else {
            totalCountView.setText("暂无数据");
        }
    }

    /** Tells the sent list the notice's new count of people who have not read (marked, receipted) it. */
    public void broadcastUnreadCount(int count, int sendFlag) {
        Bundle extras = new Bundle();
        extras.putString("msg_id", notice.getMsg_id());
        extras.putInt("unreadCount", count);
        extras.putInt("sendFlag", sendFlag);
        // msg_id, receipt and mark come from the notice, while the count and sendFlag come from
        // the reply.
        extras.putBoolean("is_receipt", notice.isReceipt());
        extras.putBoolean("is_mark", notice.isMark());
        LocalBroadcasts.sendActionWithExtras("com.prirarix.notice_unread_people_count_changed", extras);
    }

    /** The people of the page: head, name and first organisation. */
    public class PeopleAdapter extends ViewHolderAdapter<UserBean> {

        public PeopleAdapter() {
            super(activity, dataList, R.layout.item_notice_read_people);
        }

        @Override
        public void bindView(int position, View view, ViewHolderHost.ViewHolder holder) {
            // Reads the fragment's dataList by position, so that list must be filled in place
            // rather than replaced.
            UserBean user = dataList.get(position);
            CustomHeadView head = (CustomHeadView) holder.findView(R.id.notice_people_head);
            head.setUserInfo(user);
            holder.textView(R.id.notice_people_name).setText(user.getName());
            List<OrgInfoBean> orgs = user.getOrg();
            // People with no organisation show an empty line rather than failing on get(0).
            holder.textView(R.id.notice_people_org).setText(MiscUtilsKt.isListEmpty(orgs) ? "" : orgs.get(0).getName());
            // A new listener per bind carries the current position and person for the card.
            view.setOnClickListener(new UserClickListener(NoticeReadPeopleFragment.this, position, user));
        }
    }
}
