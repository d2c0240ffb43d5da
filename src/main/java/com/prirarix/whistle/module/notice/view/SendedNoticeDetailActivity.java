/*
 * Shows the read, receipt or mark status of a notice the user sent. onCreate parses the notice
 * from the "message" JSON extra, reads cached counts and the last update time from the local
 * message store, and picks the pair of pages for the notice type: mark, receipt or plain read. It
 * then shows them in a ViewPager driven by a RadioGroup of tabs. The title bar holds an export
 * button, shown only for receipt notices, and a refresh button that makes both pages run
 * performAction again. onLoadDone counts finished page loads and, after two, hides the loading
 * view and re-enables refresh. A local broadcast announcing that this notice was cancelled closes
 * the screen.
 */
package com.prirarix.whistle.module.notice.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.api.ServerApi;
import app.data.store.NoticeRepository;
import app.appcenter.listener.DebouncedClickListener;
import app.util.LocalBroadcasts;
import app.util.ViewUtils;
import app.common.widget.CustomToast;
import app.notice.listener.DismissDialogClickListener;
import app.notice.listener.ExportReceiptClickListener;
import app.notice.listener.NoOptUserListLoader;
import app.notice.listener.NoticeActionBase;
import app.notice.listener.NoticeReadPeopleFragment;
import app.notice.listener.ReceiptCountLoader;
import app.notice.listener.ReceiptOptListFragment;
import app.notice.listener.SendedNoticeDetailLoadCallback;
import app.core.lib.module.notice.listener.SendedNoticePageChangeListener;
import app.notice.listener.SendedNoticeTabCheckListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.IphoneTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发出通知的详情
 */
public class SendedNoticeDetailActivity extends SwipeBackActivity {
    public static final int DEFAULT_MODE = 0;
    public TextView titleView;
    public NoticeBean notice;
    public TextView timeView;
    public TextView lastUpdateView;
    public RadioButton readBtn;
    public RadioButton unreadBtn;
    public View summaryPanel;
    public ViewPager pager;
    public RadioGroup tabGroup;
    public NoticeActionBase readFragment;
    public NoticeActionBase unreadFragment;
    public ArrayList<Fragment> fragments;
    /**
     * Filled from the local store in onCreate; when no row matches, it carries only the message
     * id.
     */
    public MsgReadState readState;
    /**
     * Epoch milliseconds of the last data load; a negative value is shown as "no data yet", and a
     * refresh load resets it to the current time.
     */
    public long updateTime;
    /**
     * Counts page loads finished since the last refresh; with two pages, reaching 2 means both are
     * done.
     */
    public int loadCount = 0;
    public View exportButton;
    public View refreshButton;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // onCreate sets exportButton's visibility, so this view must already exist by the time the
        // notice type is known there.
        LinearLayout rightLayout = new LinearLayout(this);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        exportButton = IphoneTitleBar.createIconView(this, R.drawable.notice_receipt_export_sel);
        // The export icon gets no right padding so it sits close to the refresh icon, which is
        // padded on all sides.
        int padding = ViewUtils.dpToPx(16.0F, this);
        exportButton.setPadding(padding, padding, 0, padding);
        exportButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickAction(View v) {
                SendedNoticeDetailActivity activity = SendedNoticeDetailActivity.this;
                Dialog dialog = new Dialog(activity, R.style.input_dialog);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_export_receipt_history, null,
                        false);
                View cancelBtn = dialogView.findViewById(R.id.btn_cancel);
                View exportBtn = dialogView.findViewById(R.id.btn_export);
                EditText emailEdit = (EditText) dialogView.findViewById(R.id.edit_text);
                // The dialog's email field is prefilled with the current user's address, with the
                // cursor placed at the end.
                String email = activity.application.getCurrentUser().getEmail();
                if (!TextUtils.isEmpty(email)) {
                    emailEdit.setText(email);
                    emailEdit.setSelection(email.length());
                }
                cancelBtn.setOnClickListener(new DismissDialogClickListener(activity, dialog));
                exportBtn.setOnClickListener(new ExportReceiptClickListener(activity, emailEdit, dialog));
                dialog.setCancelable(true);
                dialog.setContentView(dialogView);
                dialog.show();
            }
        });
        rightLayout.addView(exportButton);

        refreshButton = IphoneTitleBar.createIconView(this, R.drawable.sent_detail_refresh_sel);
        refreshButton.setPadding(padding, padding, padding, padding);
        refreshButton.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onClickAction(View v) {
                // Refresh stays disabled until both pages report back through onLoadDone;
                // loadCount is reset so the two new completions are counted from zero.
                SendedNoticeDetailActivity.this.refreshButton.setEnabled(false);
                loadCount = 0;
                setLoadingViewState(1);
                SendedNoticeDetailActivity.this.readFragment.performAction();
                SendedNoticeDetailActivity.this.unreadFragment.performAction();
            }
        });
        // Disabled until the first pair of loads finishes.
        refreshButton.setEnabled(false);
        rightLayout.addView(refreshButton);
        return rightLayout;
    }

    public final void initViews() {
        titleView.setText(notice.getTitle());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // send_time is used as epoch milliseconds.
        timeView.setText(format.format(new Date(notice.getSend_time())));
        updateLastUpdate(false);
        summaryPanel.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onClickAction(View v) {
                Intent intent = new Intent(SendedNoticeDetailActivity.this, NoticeDetailActivity.class);
                intent.putExtra("message", WhistleUtils.gson.toJson(notice));
                intent.putExtra("isMine", true);
                startActivity(intent);
            }
        });

        // Mark is tested first, so a notice that is both marked and a receipt notice gets the mark
        // labels; onCreate picks its pages in the same order.
        if (notice.isMark()) {//标注
            readBtn.setText(R.string.marked);
            unreadBtn.setText(R.string.unmark);
            setIphoneTitle(R.string.notice_mark_detail);
        } else if (notice.isReceipt()) {
            readBtn.setText(R.string.receipted);
            unreadBtn.setText(R.string.unreceipt);
            setIphoneTitle(R.string.notice_receipt_detail);
        } else {
            readBtn.setText(R.string.readed);
            unreadBtn.setText(R.string.unread);
            setIphoneTitle(R.string.notice_read_detail);
        }
    }

    /**
     * With isRefresh true, the label is hidden and updateTime is stamped with now. Otherwise the
     * label shows the age in the largest fitting unit; for example, a 90,000 ms gap fails the
     * under-60 s test, passes the under-1 h test, and 90000 / 60000 = 1 gives "1分钟前更新". Gaps of 5
     * days or more get a fixed text. All limits fit in int, the largest being 432,000,000.
     */
    public final void updateLastUpdate(boolean isRefresh) {
        lastUpdateView.setVisibility(isRefresh ? View.INVISIBLE : View.VISIBLE);
        if (!isRefresh) {
            long at = updateTime;
            long now = System.currentTimeMillis();
            long diff = now - at;
            String time = null;
            if (at < 0) {
                time = "暂无数据";
            } else if (diff < 0) {
                time = "在未来刷新，您一定处于异次元空间!";
            } else if (diff < 60 * 1000) {
                diff /= 1000;
                time = diff + "秒前更新";
            } else if (diff < 60 * 60 * 1000) {
                diff /= 60 * 1000;
                time = diff + "分钟前更新";
            } else if (diff < 24 * 60 * 60 * 1000) {
                diff /= 60 * 60 * 1000;
                time = diff + "小时前更新";
            } else if (diff < 5 * 24 * 60 * 60 * 1000) {
                diff /= 24 * 60 * 60 * 1000;
                time = diff + "天前更新";
            } else {
                time = "很久很久以前更新";
            }
            lastUpdateView.setText(time);
        } else {
            updateTime = System.currentTimeMillis();
        }

    }

    /**
     * Called once per page load. Only the call that brings the count to two or more acts, so only
     * that call's failed flag decides the toast. A "refresh failed" toast appears only for a
     * non-refresh load while the network is up; with no network, the network toast appears either
     * way.
     */
    public void onLoadDone(boolean isRefresh, boolean failed) {
        updateLastUpdate(isRefresh);
        loadCount++;
        if (loadCount >= 2) {
            dismissLoadingView();
            if (failed) {
                if (!WhistleUtils.isNetworkAvailable(this)) {
                    CustomToast.prepare(getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
                } else {
                    if (!isRefresh) {
                        CustomToast.prepare(getString(R.string.refresh_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            refreshButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The two pages are built below from the notice, and the refresh reaches them through
        // readFragment and unreadFragment, so no old page is restored.
        super.onCreate(null);
        setIphoneTitle(R.string.notice_read_detail);
        setContentView(R.layout.activity_sended_notice_detail);
        // The loading view stays up until both pages have reported through onLoadDone.
        setLoadingViewState(1);
        notice = WhistleUtils.gson.fromJson(getIntent().getStringExtra("message"), NoticeBean.class);

        NoticeRepository repository = application.noticeRepository;
        String msgId = notice.getMsg_id();
        MsgReadState state = new MsgReadState();
        state.setMsg_id(msgId);
        Cursor cursor = null;
        try {
            // Only the first matching row is read. is_receipt values 1 and 2 select the receipt
            // counts, and any other value selects the read counts; the timestamps are stored as
            // strings and parsed to long.
            cursor = repository.messageDb.queryMySendByMsgId(msgId);
            if (cursor.moveToNext()) {
                int isReceipt = cursor.getInt(cursor.getColumnIndex("is_receipt"));
                // 回执通知取回执人数，其余取阅读人数
                if (isReceipt != 1 && isReceipt != 2) {
                    state.setReaded_count(cursor.getInt(cursor.getColumnIndex("read_people_count")));
                    state.setUnread_count(cursor.getInt(cursor.getColumnIndex("unread_people_count")));
                    state.setUpdate_time(
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("read_people_update_time"))));
                } else {
                    state.setReceipted_count(cursor.getInt(cursor.getColumnIndex("receipt_count")));
                    state.setUnreceipt_count(cursor.getInt(cursor.getColumnIndex("unreceipt_count")));
                    state.setUpdate_time(
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("receipt_people_update_time"))));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed whether or not the query or parsing failed.
            if (cursor != null) {
                cursor.close();
            }
        }
        readState = state;
        updateTime = state.getUpdate_time();
        if (notice.isMark()) {//标注
            readFragment = new ReceiptCountLoader(false);
            unreadFragment = new ReceiptCountLoader(true);
            exportButton.setVisibility(View.GONE);
        } else if (notice.isReceipt()) {
            readFragment = new NoOptUserListLoader();
            unreadFragment = new ReceiptOptListFragment();
            exportButton.setVisibility(View.VISIBLE);
        } else {
            readFragment = new NoticeReadPeopleFragment(false);
            unreadFragment = new NoticeReadPeopleFragment(true);
            exportButton.setVisibility(View.GONE);
        }

        // Views are looked up after the pages are chosen but before initViews, which writes into
        // them.
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        lastUpdateView = (TextView) findViewById(R.id.last_update);
        readBtn = (RadioButton) findViewById(R.id.read_btn);
        unreadBtn = (RadioButton) findViewById(R.id.unread_btn);
        summaryPanel = findViewById(R.id.sumary_panel);
        pager = (ViewPager) findViewById(R.id.vp);
        tabGroup = (RadioGroup) findViewById(R.id.vp_title);
        tabGroup.setOnCheckedChangeListener(new SendedNoticeTabCheckListener(this));
        initViews();
        // The full content is requested only when the parsed notice has none and the network is
        // available; SendedNoticeDetailLoadCallback receives the reply.
        if (TextUtils.isEmpty(notice.getMsg_content())) {
            if (WhistleUtils.isNetworkAvailable(this)) {
                ServerApi.getInstance().getMsgInfo(application.getCurrentUserId(), notice.getMsg_id(),
                        new SendedNoticeDetailLoadCallback(this));
            }
        }
        fragments = new ArrayList<Fragment>();
        fragments.add(readFragment);
        fragments.add(unreadFragment);
        // The adapter serves the prebuilt fragments list, so page 0 is readFragment and page 1 is
        // unreadFragment.
        DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new SendedNoticePageChangeListener(this));
        // Registered for the whole life of the activity and unregistered in onDestroy.
        LocalBroadcasts.registerReceiver(cancelReceiver, "com.prirarix.whistle.action_notice_is_canceled");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterReceiver(cancelReceiver);
    }

    /**
     * Returns the fragments already built in onCreate, in list order, rather than creating new
     * ones.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    /**
     * Closes the screen only for the cancel action whose msg_id equals this notice's id; a missing
     * msg_id never matches, and the toast is shown after finish is requested.
     */
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.action_notice_is_canceled")) {
                String msgId = intent.getStringExtra("msg_id");
                if (notice.getMsg_id().equals(msgId)) {
                    SendedNoticeDetailActivity.this.finish();
                    CustomToast.showResource(SendedNoticeDetailActivity.this, R.string.notice_is_canceled);
                }
            }
        }
    };
}
