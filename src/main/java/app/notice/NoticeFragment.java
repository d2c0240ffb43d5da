package app.notice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.appcenter.listener.DebouncedClickListener;
import app.common.base.TitleBarFragment;
import app.database.BaseDbHelper;
import app.database.MessageDbHelper;
import app.data.store.NoticeRepository;
import app.data.store.MessageQueryTask;
import app.data.store.UnreadCountTask;
import app.util.AppLogger;
import app.util.LocalBroadcasts;
import app.push.AppPushConfig;
import app.notice.item.NoticeRefreshHeader;
import notice.ui.NoticeAdapter;
import notice.ui.NoticeUtils;
import app.storage.MiscUtilsKt;
import lib.refresh.RefreshListener;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.manager.StatusBarManager;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.IphoneTitleBar;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NoticeFragment extends TitleBarFragment {

    public final String logTag = NoticeFragment.class.getSimpleName();

    public RecyclerView recyclerView = null;
    public NoticeAdapter adapter = null;
    public List<NoticeBean> notices = new ArrayList<>();

    public MainActivity mainActivity;

    public View titleBarView;
    public TextView selectAllView;

    public View deleteBar;

    public TextView unreadTipView;
    public TextView newMsgTipView;

    public TwinklingRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;

    public static final int UNUSED_ZERO = 0;

    public boolean editMode = false;
    public boolean hasMoreOld = false;
    public boolean allSelected = false;

    public int unreadCount = 0;
    public int newCount = 0;

    public int lastVisiblePos = 0;
    public int firstUnreadPos = 0;
    public int dividerAnchorPos = 0;


    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.prirarix.whistle.notice_received_new".equals(action)) {
                NoticeBean data = (NoticeBean) intent.getSerializableExtra("data");
                if (data == null) {
                    return;
                }
                boolean isAtBottom = false;
                if (recyclerView != null) {
                    int extent = recyclerView.computeVerticalScrollExtent();
                    // Measured before the new item is added, so "at bottom" reflects what the user
                    // was viewing. That decides between following the list and showing the
                    // new-message tip.
                    isAtBottom = recyclerView.computeVerticalScrollOffset() + extent >= recyclerView.computeVerticalScrollRange();
                }
                notices.add(data);
                // 与上一条消息间隔不足 180001ms 时不显示时间
                if (notices.size() < 2) {
                    notices.get(notices.size() - 1).setShowTime(true);
                } else {
                    NoticeBean previous = notices.get(notices.size() - 2);
                    NoticeBean last = notices.get(notices.size() - 1);
                    // Messages less than 180001 ms (just over three minutes) after the previous
                    // one hide their timestamp. Example: 120000 ms apart hides it; 180001 ms shows
                    // it.
                    if (last.getRecv_time() - previous.getRecv_time() < 180001L) {
                        last.setShowTime(false);
                    } else {
                        last.setShowTime(true);
                    }
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                }
                // At the bottom the list follows the new message and counts it as unread.
                // Otherwise it counts toward the "new messages" tip, which scrolling down reduces.
                if (isAtBottom) {
                    scrollToBottom(NoticeFragment.this);
                    unreadCount++;
                    if (hidden == false) {
                        updateUnReadCountTipsView("receive BroadcastReceiver scroll");
                    }
                } else {
                    adapter.notifyDataSetChanged();
                    newCount++;
                    updateNewMsgTips(newCount);
                }
                // Marked read in the database right away while hidden is true, mirroring
                // markAllRead in onHidden.
                if (hidden) {
                    data.setIs_read(true);
                    MessageDbHelper dbHelper = appContext.noticeRepository.readStateDb;
                    AppLogger.debug(MessageDbHelper.TAG, "updateMsgReadState  msgId: " + data.getMsg_id());
                    SQLiteDatabase database = dbHelper.getDatabase(true);
                    ContentValues values = new ContentValues();
                    values.put("is_read", Integer.valueOf(data.isRead() ? 1 : 0));
                    database.update("message", values, "msg_id=?", new String[]{data.getMsg_id()});
                    dbHelper.closeDatabase(database);
                }
            } else if ("com.prirarix.whistle.action_login_in_from_visitor_to_user".equals(action)) {
                loadPageFromStart(NoticeFragment.this, 0, true);
            }
        }
    };

    private static class NoticeRefreshListener extends RefreshListener {
        private final NoticeFragment fragment;

        NoticeRefreshListener(NoticeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            // The reload waits 666 ms after the pull.
            new Handler().postDelayed(new DelayedRefreshTask(this), 666);
        }

        private static class DelayedRefreshTask implements Runnable {
            private final NoticeRefreshListener listener;

            DelayedRefreshTask(NoticeRefreshListener refreshListener) {
                this.listener = refreshListener;
            }

            @Override
            public void run() {
                // The divider row is a local placeholder with no stored counterpart, so it is left
                // out of the offset; otherwise the next page would skip one stored message.
                int loadRequestFrom = NoticeFragment.hasDivider(listener.fragment) ? listener.fragment.notices.size() - 1 : listener.fragment.notices.size();
                if (listener.fragment.hasMoreOld) {
                    NoticeFragment.loadPageFromStart(listener.fragment, loadRequestFrom, false);
                }
                // The refresh layout is told that the refresh has finished on every pull,
                // including when there is nothing older to load.
                listener.fragment.refreshLayout.C.h();
            }
        }
    }

    public RefreshListener refreshHandler = new NoticeRefreshListener(this);

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Image loading is paused while scrolling and resumed at rest.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ImageLoaderUtils.resumeImageLoader();
                // Resting on the last row means every new message has been seen, so the tip is
                // cleared.
                if (lastVisiblePos + 1 == adapter.getItemCount()) {
                    newCount = 0;
                    NoticeFragment.this.updateNewMsgTips(0);
                }
            } else {
                ImageLoaderUtils.pauseImageLoader();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            if (dy < 0) {
                // 向上滑动
                if (unreadTipView.getVisibility() == View.GONE)
                    return;

                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // Scrolling up to the first unread row places the divider there. addUnreadDivider
                // resets unreadCount, so this happens once.
                if (firstVisiblePosition == firstUnreadPos) {
                    AppLogger.debug(logTag, "scroll to first unread position");
                    addUnreadDivider(NoticeFragment.this, firstUnreadPos);
                }
            } else if (dy > 0) {
                // Messages below the last visible row are still unseen. Example: 30 notices with
                // the last visible row at 25 leaves 4. The count only ever shrinks here, never
                // grows.
                if ((lastVisiblePos < notices.size()) && newCount > 0) {
                    int newUnreadCount = notices.size() - lastVisiblePos - 1;
                    if (newUnreadCount <= newCount) {
                        newCount = newUnreadCount;
                        NoticeFragment.this.updateNewMsgTips(newUnreadCount);
                    }
                }
            }
        }
    };

    public DebouncedClickListener deleteClickListener = new DebouncedClickListener(200) {
        @Override
        public void onClickAction(View v) {
            List<String> selectedIds = NoticeFragment.this.getSelectedIds();
            if (MiscUtilsKt.isListEmpty(selectedIds)) {
                return;
            }
            MessageDbHelper dbHelper = appContext.noticeRepository.readStateDb;
            AppLogger.debug(MessageDbHelper.TAG, "deleteNotice msg_ids : " + selectedIds);
            SQLiteDatabase database = dbHelper.getDatabase(true);
            // Deletes run in one transaction. failedCount counts ids that matched no row, so a
            // stale selection does not count as success.
            int failedCount = 0;
            try {
                database.beginTransaction();
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (database.delete("message", "msg_id=?", new String[]{selectedIds.get(i)}) == 0) {
                        failedCount++;
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            }
            dbHelper.closeDatabase(database);
            StatusBarManager statusBarManager = WhistleApplication.instance.statusBarManager;
            for (String id : selectedIds) {
                // Each msg_id is also used as a notification id, so it must parse as an int. A
                // non-numeric id throws here.
                statusBarManager.notificationManager.cancel(Integer.parseInt(id));
                statusBarManager.notifiedIds.remove(id);
            }
            // 至少有一条从数据库删除成功时才刷新列表
            if (failedCount < selectedIds.size()) {
                // Changes to notices are serialized on mainActivity, the same lock removeDividers
                // uses.
                synchronized (mainActivity) {
                    Iterator<NoticeBean> iterator = notices.iterator();
                    while (iterator.hasNext()) {
                        NoticeBean bean = iterator.next();
                        if (bean.isSelected()) {
                            iterator.remove();
                        }
                    }
                    refreshShowTimes();
                    // A divider left as the last row has nothing below it, so it is removed.
                    if (!MiscUtilsKt.isListEmpty(notices) && notices.get(notices.size() - 1).getMsg_type() == 50) {
                        removeDividers();
                    }
                    scrollToBottom(NoticeFragment.this);
                }
                setDeleteBarVisible(false);
                setEditMode(false);
                allSelected = false;
                setSelectAllText(false);
            }
            // An emptied list reloads the first page from offset 0 and shows the empty view if
            // nothing is stored.
            if (MiscUtilsKt.isListEmpty(notices)) {
                loadPageFromStart(NoticeFragment.this, UNUSED_ZERO, true);
            }
        }
    };
    public DebouncedClickListener jumpToBottomListener = new DebouncedClickListener() {
        @Override
        public void onClickAction(View v) {
            newMsgTipView.setVisibility(View.GONE);
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
        }
    };
    public DebouncedClickListener jumpToUnreadListener = new DebouncedClickListener() {
        public void onClickAction(View v) {
            // 列表内容不足以滚动时直接隐藏提示
            boolean canScroll = recyclerView.computeHorizontalScrollRange() > recyclerView.getWidth()
                    || recyclerView.computeVerticalScrollRange() > recyclerView.getHeight();
            if (!canScroll) {
                unreadTipView.setVisibility(View.GONE);
            }
            // A negative position means the first unread message is not loaded yet.
            // -firstUnreadPos is how many older rows are still needed. For example, -3 loads 3
            // more from the current offset and forces a divider at the new top.
            if (firstUnreadPos < 0) {
                int from = hasDivider(NoticeFragment.this) ? notices.size() - 1 : notices.size();
                loadNotices(from, 0 - firstUnreadPos, false, true);
            } else {
                layoutManager.scrollToPositionWithOffset(firstUnreadPos, 0);
                // When that position already holds the divider, it is not inserted again.
                if (notices.get(firstUnreadPos).getMsg_type() == 50) {
                    return;
                }
                if (unreadCount > 0) {
                    addUnreadDivider(NoticeFragment.this, firstUnreadPos);
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        titleBar.titleName.setText("消息");
        View view = inflater.inflate(R.layout.fragment_notice_center, null);
        LocalBroadcasts.registerReceiver(receiver, "com.prirarix.whistle.notice_received_new",
                "com.prirarix.whistle.action_login_in_from_visitor_to_user");
        setTitleBarEditVisible(editMode);

        recyclerView = view.findViewById(R.id.rv_notice_list);

        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.m(new NoticeRefreshHeader(mainActivity));
        refreshLayout.l(false);
        float topHeight = 20.0f;
        TwinklingRefreshLayout twinklingRefreshLayout = refreshLayout;
        // The 20 dp value is converted twice: dp to px, then that result again through dipToPx.
        float dpToPx = (float) MiscUtilsKt.dpToPx(mainActivity, topHeight);
        twinklingRefreshLayout.c = MiscUtilsKt.dipToPx(twinklingRefreshLayout.getContext(), dpToPx);

        layoutManager = new LinearLayoutManager(mainActivity);
        recyclerView.setLayoutManager(layoutManager);
        deleteBar = view.findViewById(R.id.btn_delete_selected);

        unreadTipView = view.findViewById(R.id.tv_tips_unread_new_msg);
        unreadTipView.setOnClickListener(jumpToUnreadListener);
        newMsgTipView = view.findViewById(R.id.tv_chat_unread_tip);
        newMsgTipView.setOnClickListener(jumpToBottomListener);
        NoticeUtils.setGroupEnabled((ViewGroup) deleteBar, false);
        deleteBar.setOnClickListener(deleteClickListener);

        adapter = new NoticeAdapter(this);
        if (refreshHandler != null) {
            refreshLayout.q1 = refreshHandler;
        }
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        // The list may be empty here, which gives position -1.
        layoutManager.scrollToPositionWithOffset(notices.size() - 1, 0);
        loadNoticesFrom(UNUSED_ZERO, true);

        return view;
    }

    @Override
    public View createLeftView() {
        titleBarView = IphoneTitleBar.createTextButton(mainActivity, "取消",
                new DebouncedClickListener(500) {
                    @Override
                    public void onClickAction(View v) {
                        cancelSelection();
                    }
                });
        return titleBarView;
    }

    @Override
    public View createRightView() {
        LinearLayout layout = new LinearLayout(mainActivity);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        DebouncedClickListener selectAllListener = new DebouncedClickListener(200) {
            @Override
            public void onClickAction(View v) {
                allSelected = !allSelected;
                selectAllView.setText(allSelected ? "取消全选" : "全选");
                for (NoticeBean notice : notices) {
                    notice.setSelected(allSelected);
                }
                adapter.notifyDataSetChanged();
            }
        };
        TextView textView = new TextView(mainActivity);
        textView.setText("全选");
        textView.setTextColor(mainActivity.getResources().getColorStateList(R.color.idg_title_btn_text_sel));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        textView.setGravity(Gravity.CENTER);
        int padding = MiscUtilsKt.dpToPx(mainActivity, 16.0F);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(selectAllListener);
        selectAllView = textView;
        layout.addView(textView);
        return layout;
    }

    @Override
    public boolean isTitleBarVisible() {
        if (editMode) {
            cancelSelection();
            return true;
        }
        return false;
    }

    @Override
    public void onHidden() {
        super.onHidden();
        TextView unreadNoticeView = mainActivity.unreadNoticeView;
        if (unreadNoticeView != null) {
            unreadNoticeView.setVisibility(View.GONE);
        }
        Context context = requireContext();
        // 清除华为桌面图标角标
        if (AppPushConfig.osType.ordinal() == 0) {
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            ComponentName component;
            String className;
            // Falls back to WelcomeActivity when the launch intent or its component is missing.
            if (launchIntent == null || (component = launchIntent.getComponent()) == null
                    || (className = component.getClassName()) == null) {
                className = WelcomeActivity.class.getName();
            }
            bundle.putString("class", className);
            bundle.putInt("badgenumber", 0);
            context.getContentResolver()
                    .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null,
                            bundle);
        }
        // Read before the background count query so the anchor refers to the current scroll
        // position.
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        NoticeRepository repository = appContext.noticeRepository;
        NoticeRepository.UnreadCountListener countListener = new NoticeRepository.UnreadCountListener() {
            @Override
            public void onCountChanged(int unreadMsgCount) {
                unreadCount = unreadMsgCount;
                // The unread tip and divider anchor are set only for more than 5 unread, matching
                // the visibility threshold in updateUnReadCountTipsView.
                if (unreadMsgCount > 5) {
                    // Example: with the last visible row at index 19 and 8 unread, the first
                    // unread row is 19 - 8 + 1 = 12. A negative result means some unread rows are
                    // older than what is loaded.
                    firstUnreadPos = lastVisibleItem - unreadMsgCount + 1;
                    dividerAnchorPos = firstUnreadPos;
                }
                NoticeFragment.this.updateUnReadCountTipsView("onActive init");
                // Everything is marked read once the count has been taken, so the count reflects
                // the state before this visit.
                appContext.noticeRepository.markAllRead();
            }
        };
        repository.uiHandler.post(new UnreadCountTask(repository, countListener));
    }

    @Override
    public void onShown() {
        super.onShown();
        // Leaving resets all counters and tips and drops the divider, so the next visit starts
        // over.
        appContext.noticeRepository.markAllRead();
        unreadCount = 0;
        updateUnReadCountTipsView("onInactive");
        newCount = 0;
        updateNewMsgTips(0);
        removeDividers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarManager statusBarManager = appContext.statusBarManager;
        AppLogger.debug("StatusBarService", "StatusBarService clearNotification");
        // Open system notifications are cleared while this screen is in front.
        statusBarManager.notificationManager.cancelAll();
    }

    public final void cancelSelection() {
        allSelected = false;
        setEditMode(false);
        setDeleteBarVisible(false);

        // Selection flags are cleared 50 ms later, after edit mode has been switched off.
        appContext.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (NoticeBean notice : notices) {
                    notice.setSelected(false);
                }
                setSelectAllText(false);
            }
        }, 50);
    }

    /**
     * Loads one page of 10 from the given offset. Offset 0 is the newest stored message.
     */
    public static void loadPageFromStart(NoticeFragment fragment, int from, boolean scrollToEnd) {
        fragment.loadNotices(from, 10, scrollToEnd, false);
    }

    public final void loadNoticesFrom(int from, boolean scrollToEnd) {
        loadNotices(from, 10, scrollToEnd, false);
    }

    /**
     * limit is the number of rows to fetch. forceAddDivider puts a divider at index 0 of the
     * resulting list.
     */
    public final void loadNotices(final int from, int limit, final boolean scrollToEnd,
                                  final boolean forceAddDivider) {

        if (loadingView != null) {
            loadingView.setState(1, null, null, false);
        }
        NoticeRepository repository = appContext.noticeRepository;
        NoticeRepository.MessagesCallback callback = new NoticeRepository.MessagesCallback() {
            @Override
            public void onResult(int recommon, final List<NoticeBean> msgs) {
                // The query result is reversed and prepended so the list stays oldest-first with
                // older pages on top. Every index into notices is taken in this order.
                Collections.reverse(msgs);
                notices.addAll(0, msgs);
                NoticeFragment.this.refreshShowTimes();
                // hasMoreOld stays true only while the reported total exceeds what is held. A
                // divider row in notices also counts toward that size.
                hasMoreOld = recommon > notices.size();
                if (MiscUtilsKt.isListEmpty(msgs) && MiscUtilsKt.isListEmpty(notices)) {
                    if (loadingView != null) {
                        loadingView.setStateWithImage(0, R.string.notice_received_list_is_null,
                                R.drawable.icon_my_received_notice_empty);
                    }
                    return;
                }
                // A negative anchor counts rows above the loaded top. Each prepended page shifts
                // it down by the page size. Example: -3 plus 10 loaded rows gives index 7.
                if (dividerAnchorPos < 0) {
                    dividerAnchorPos += msgs.size();
                }
                // Not null-checked here, unlike the empty branch above.
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                if (forceAddDivider) {
                    addUnreadDivider(NoticeFragment.this, 0);
                }
                // Posted so the divider is placed after this callback's list changes have been
                // applied. It is added only when none exists, so repeated loads keep a single
                // divider.
                appContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (unreadCount > 0 && dividerAnchorPos >= 0) {
                            if (hidden && !hasDivider(NoticeFragment.this)) {
                                addUnreadDivider(NoticeFragment.this, dividerAnchorPos);
                            }
                        }
                    }
                });
                if (scrollToEnd) {
                    scrollToBottom(NoticeFragment.this);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        repository.uiHandler.post(new MessageQueryTask(repository, null, from, limit, callback));
    }

    public final void refreshShowTimes() {
        if (MiscUtilsKt.isListEmpty(notices)) {
            return;
        }
        // The first row always shows its time unless it is the divider.
        if (notices.get(0).getMsg_type() != 50) {
            notices.get(0).setShowTime(true);
        }
        if (notices.size() < 2) {
            return;
        }
        // Each message is compared with the nearest earlier real message. A divider row is looked
        // past to the row before it. A message right after a divider at index 0 always shows its
        // time.
        for (int i = 1; i < notices.size(); i++) {
            NoticeBean cur = notices.get(i - 1);
            NoticeBean next = notices.get(i);
            NoticeBean previous = cur;
            // 50 为新消息分隔条，跳过它与再前一条比较
            if (cur.getMsg_type() == 50) {
                int preIndex = i - 2;
                if (preIndex < 0 || notices.get(preIndex) == null) {
                    next.setShowTime(true);
                    continue;
                } else {
                    previous = notices.get(preIndex);
                }
            }
            if (next.getMsg_type() == 50) {
                continue;
            }
            long curTime = previous.getRecv_time();
            long nextTime = next.getRecv_time();
            if (nextTime - curTime < 180001L) {
                next.setShowTime(false);
            } else {
                next.setShowTime(true);
            }
        }
    }

    /**
     * pos must be the row's index in notices. The row is removed from notices only if its msg_id
     * is found in the database. If the query throws, the delete still goes ahead.
     */
    public void deleteNotice(final int pos, NoticeBean notice) {
        NoticeRepository repository = appContext.noticeRepository;
        String msgId = notice.getMsg_id();
        Cursor cursor = null;
        boolean exists = true;
        try {
            cursor = repository.readStateDb.queryByMsgId(msgId);
            if (!cursor.moveToNext()) {
                AppLogger.error("DB error", "数据库中未查到该条数据,id：" + msgId);
                exists = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (exists) {
            MessageDbHelper dbHelper = repository.readStateDb;
            AppLogger.debug(MessageDbHelper.TAG, "deleteNotice msg_id : " + msgId);
            SQLiteDatabase database = dbHelper.getDatabase(true);
            database.delete("message", "msg_id=?", new String[]{msgId});
            dbHelper.closeDatabase(database);
            // Other listeners are told which msg_id was deleted.
            LocalBroadcasts.sendActionWithData("com.prirarix.whistle.notice_delete", msgId);
            StatusBarManager statusBarManager = repository.app.statusBarManager;
            statusBarManager.notificationManager.cancel(Integer.parseInt(msgId));
            statusBarManager.notifiedIds.remove(msgId);
            notices.remove(pos);
            refreshShowTimes();
            adapter.notifyDataSetChanged();
        }
        // A trailing divider has no messages below it, so it is dropped.
        if (!MiscUtilsKt.isListEmpty(notices) && notices.get(notices.size() - 1).getMsg_type() == 50) {
            removeDividers();
        }
        if (MiscUtilsKt.isListEmpty(notices)) {
            loadNoticesFrom(UNUSED_ZERO, true);
        }
    }

    /**
     * Removes every divider row, not only the first one.
     */
    public final void removeDividers() {
        synchronized (mainActivity) {
            Iterator<NoticeBean> iterator = notices.iterator();
            while (iterator.hasNext()) {
                NoticeBean bean = iterator.next();
                if (bean.getMsg_type() == 50) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断列表中是否有分隔条
     *
     * @return true 有分隔条，false 没有分隔条
     */
    public static boolean hasDivider(NoticeFragment fragment) {
        for (int i = 0; i < fragment.notices.size(); i++) {
            if (fragment.notices.get(i).getMsg_type() == 50) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在第pos条消息上添加新消息分隔栏
     *
     * @param pos 第pos条消息头部
     */
    public static void addUnreadDivider(NoticeFragment fragment, int pos) {
        // Does nothing when unreadCount is 0. Adding a divider consumes the unread count and hides
        // the unread tip. pos must be within 0..size, or the exception is logged and skipped.
        if (fragment.unreadCount > 0) {
            try {
                NoticeBean bean = new NoticeBean();
                bean.setMsg_type(50);
                fragment.notices.add(pos, bean);
                fragment.unreadCount = 0;
                fragment.updateUnReadCountTipsView("add new divider");
                fragment.adapter.notifyDataSetChanged();
                fragment.recyclerView.smoothScrollToPosition(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notifies the adapter first so the target position exists before scrolling.
     */
    public static void scrollToBottom(NoticeFragment fragment) {
        fragment.adapter.notifyDataSetChanged();
        fragment.layoutManager.scrollToPositionWithOffset(fragment.notices.size() - 1, 0);
    }

    public void setDeleteBarVisible(boolean show) {
        deleteBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The main bottom panel is hidden while editing.
     */
    public void setEditMode(boolean editMode) {
        adapter.checkable = editMode;
        adapter.notifyDataSetChanged();
        this.editMode = editMode;
        setTitleBarEditVisible(editMode);
        mainActivity.buttonPanel.setVisibility(this.editMode ? View.GONE : View.VISIBLE);
    }

    public void setSelectAllText(boolean select) {
        selectAllView.setText(select ? "取消全选" : "全选");
    }

    public void setTitleBarEditVisible(boolean visible) {
        titleBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        selectAllView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Divider rows are skipped because they have no msg_id.
     */
    public final List<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (NoticeBean notice : notices) {
            if (notice.getMsg_type() == 50) {
                continue;
            }
            if (notice.isSelected()) {
                ids.add(notice.getMsg_id());
            }
        }
        return ids;
    }

    /**
     * 更新“未读消息”提示
     *
     * @param logTrace 日志点
     */
    public final void updateUnReadCountTipsView(String logTrace) {

        // The count is capped at "99+", and the tip is shown only above 5.
        String countText = unreadCount > 99 ? "99+" : unreadCount + "";
        countText = countText + "条未读消息";
        unreadTipView.setText(countText);
        unreadTipView.setVisibility(unreadCount <= 5 ? View.GONE : View.VISIBLE);
        AppLogger.debug(logTag, "updateUnReadCountTipsView：" + logTrace);
    }

    /**
     * 更新“新消息”数目
     *
     * @param count 新消息数目
     */
    public final void updateNewMsgTips(int count) {
        String countText = "" + count;
        if (count > 99) {
            countText = "99+";
        }
        newMsgTipView.setText(countText + "条新消息");
        // The tip is hidden for zero or negative counts.
        newMsgTipView.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
    }
}
