/*
 * For a sent notice, lists each receipt option with how many recipients chose it and its share of
 * all receipts, and shows the receipted and total counts above the list. createContentView builds
 * the views and starts the first load; performAction reloads. loadReceiptOpts fetches the options
 * in one GET, copies the counts into the readState shared with the host
 * SendedNoticeDetailActivity, saves the receipted count to the notice repository and feeds the
 * adapter, which reads the same receiptOpts list. needRefresh makes the next response clear the
 * rows and report to the host first. Tapping a row opens the reply list for that option.
 */
package app.notice.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.ServerApi;
import app.api.ReceiptOptInfoListType;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.ReceiptOptBean;
import com.prirarix.whistle.common.entity.ReceiptOptInfoList;
import com.prirarix.whistle.common.entity.ReceiptOptInfoList.ReceiptOptInfoBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.NoticeReceiptReplyListActivity;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.widget.CustomToast;
import app.common.widget.ViewHolderAdapter;
import app.common.widget.ViewHolderHost.ViewHolder;
import app.util.text.StringHelper;

/**
 * 回执选项列表
 */
public class ReceiptOptListFragment extends NoticeActionBase {
    /**
     * When true, the next server response empties receiptOpts and reports completion to the host
     * before adding anything; it is reset after that one response.
     */
    public boolean                             needRefresh   = false;
    public SendedNoticeDetailActivity          detailActivity;
    public TextView                            totalCountView;
    public AnanLoadingView                     contentLoadingView;
    public FanrRefreshListView                 listView;
    /**
     * The adapter is built on this same list, so clearing or appending here followed by
     * notifyDataSetChanged is what changes the rows.
     */
    public List<ReceiptOptInfoBean>            receiptOpts   = new ArrayList<>();
    public ReceiptOptAdapter                   adapter;
    public MsgReadState                        readState;
    public NoticeBean                          notice;
    /**
     * Overwritten by each successful response; it picks the empty-state text and is passed on as
     * IS_SCHEDULE_SEND.
     */
    public int                                 sendFlag      = 1;	//1为直接发送 0为预约发送

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a SendedNoticeDetailActivity or this cast fails; notice and readState
        // are the host's own objects, so count updates made here are visible to it.
        detailActivity = (SendedNoticeDetailActivity) activity;
        notice = detailActivity.notice;
        readState = detailActivity.readState;

        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_read_people_list, null);

        // 定位元素
        totalCountView = (TextView) view.findViewById(R.id.total_count);
        // Before any successful response readState may have no update time, in which case
        // placeholder text is shown.
        updateCountText();

        contentLoadingView = (AnanLoadingView) view.findViewById(R.id.loading_view);
        // The in-list loading view stays hidden until a response chooses between rows and an empty
        // state.
        contentLoadingView.hide();

        listView = (FanrRefreshListView) view.findViewById(R.id.lv);
        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.divider_color));
        listView.setDivider(divider);
        listView.setDividerHeight(1);


        // 添加标题
        View headerView = LayoutInflater.from(activity).inflate(R.layout.header_receipt_opt_title, null, false);
        TextView title = (TextView) headerView.findViewById(R.id.header_receipt_title);
        String jsonString = notice.getReceipt_opt_json();
        ReceiptOptBean receiptOptBean = null;
        // Missing or malformed receipt JSON leaves receiptOptBean null and simply skips the title
        // header.
        try {
            receiptOptBean = WhistleUtils.gson.fromJson(jsonString, ReceiptOptBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(receiptOptBean != null) {
            if(!TextUtils.isEmpty(receiptOptBean.getReceipt_title())) {
                title.setText(receiptOptBean.getReceipt_title());
                // The header is added only for a non-empty title, as a non-selectable row, and
                // before setAdapter is called below.
                listView.addHeaderView(headerView, null, false);
            }
        }

        adapter = new ReceiptOptAdapter(activity, receiptOpts);
        listView.setAdapter(adapter);

        // Only onRetry acts, re-running the full refresh; it is attached to the base class's
        // loadingView, not to contentLoadingView, and only when that view exists.
        AnanLoadingView.LoadingListener retry = new AnanLoadingView.LoadingListener() {
            @Override
            public void onEmptyClick(View view) {
                // do nothing
            }

            @Override
            public void onRetry(View view) {
                performAction();
            }

            @Override
            public void onActionClick(View view) {
                // do nothing
            }
        };
        if (loadingView != null) {
            loadingView.listener = retry;
        }

        // The first load goes through the refresh path too, so its response clears the list and
        // calls onLoadDone with isRefresh false.
        needRefresh = true;
        loadReceiptOpts(false);

        return view;
    }

    /**
     * 刷新时，重新拉取回执选项
     */
    @Override
    public void performAction() {
        // Marks the next response to clear the current rows and report to the host as a refresh.
        needRefresh = true;
        loadReceiptOpts(true);
    }

    /**
     * 回执列表适配器
     */
    public class ReceiptOptAdapter extends ViewHolderAdapter {
        public List<ReceiptOptInfoBean> opts;
        /**
         * Taken from readState on each successful non-empty response and used as the denominator
         * for every row's percentage.
         */
        public int receiptedCount;//已回执数量

        public ReceiptOptAdapter(Context context, List<ReceiptOptInfoBean> opts) {
            super(context, opts, R.layout.item_receipt_opt_info);

            this.opts = opts;
        }

        @Override
        public void bindView(final int position, View itemView, ViewHolder holder) {
            StringBuilder sb = new StringBuilder();
            // Rows are labelled from 1, so position 0 shows option 1.
            sb.append("选项").append(position + 1).append("：");
            holder.textView(R.id.opt_index).setText(sb.toString());
            holder.textView(R.id.opt_name).setText(opts.get(position).getOpt());
            holder.textView(R.id.opt_count).setText(opts.get(position).getCount() + "人");
            int percent = 0;
            // A zero receipt count shows 0% rather than dividing by zero; otherwise integer
            // division truncates, so 3 of 8 receipts gives 300 / 8 = 37%.
            if(receiptedCount == 0) {
                percent = 0;
            } else {
                percent = opts.get(position).getCount() * 100 / receiptedCount;
            }
            holder.textView(R.id.opt_percent).setText(percent + "%");

            ProgressBar progressBar = (ProgressBar) holder.findView(R.id.opt_progress);
            // The same whole-number percentage drives the progress bar.
            progressBar.setProgress(percent);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NoticeReceiptReplyListActivity.class);
                    intent.putExtra("INTENT_RECEIPT_REPLY_INDEX", position);
                    intent.putExtra("INTENT_RECEIPT_REPLY_MSG_ID", notice.getMsg_id());
                    intent.putExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT", opts.get(position).getOpt());
                    // The option id sent to the reply list is the zero-based position as a string,
                    // while the option text is sent separately.
                    intent.putExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT_ID", position + "");
                    // True only for scheduled sends, as given by sendFlag from the last successful
                    // response.
                    intent.putExtra("IS_SCHEDULE_SEND", sendFlag == 0);
                    intent.putExtra("IS_SERVER_DELETE", readState.isDeleted());
                    context.startActivity(intent);
                }
            });

        }

    }

    /**
     * 获取该消息所有回执
     * @param isRefresh 是否刷新
     */
    public void loadReceiptOpts(final boolean isRefresh) {
    	ServerApi api = ServerApi.getInstance();
        // Reads the id through detailActivity.notice, the same object as the notice field.
        String msg_id = detailActivity.notice.getMsg_id();
        
        ApiCallback callback = //
        new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                DataObject dataObject = (DataObject) task.result;
                boolean ok = dataObject.isOk();
                List<ReceiptOptInfoBean> optList = null;
                if (ok) {
                    ReceiptOptInfoList optInfoList = (ReceiptOptInfoList) dataObject.getData();
                    optList = optInfoList.getOptList();
                    // On success the server's counts overwrite readState and update_time is
                    // stamped with the current time, which lets updateCountText show the numbers
                    // instead of the placeholder.
                    readState.setReceipted_count(optInfoList.getAllReceiptCount());
                    readState.setDelete_flag(optInfoList.getDelete_flag());
                    readState.setCount(optInfoList.getAll_count());
                    readState.setUpdate_time(System.currentTimeMillis());
                    updateCountText();
                    sendFlag = optInfoList.getIsSendFlag();
                    // Stores the new receipted count for this msg_id in the local notice
                    // repository.
                    application.noticeRepository.updateReceiptCount(notice.getMsg_id(), readState.getReceipted_count());
                }

                // Runs even on failure, so a failed refresh still empties the list and tells the
                // host it failed through the second argument.
                if (needRefresh) {
                    receiptOpts.clear();
                    adapter.notifyDataSetChanged();
                    detailActivity.onLoadDone(isRefresh, !ok);
                    // Cleared here so later responses, such as load-more pages, append instead of
                    // replacing.
                    needRefresh = false;
                }

                // On success, a non-empty page is appended, an empty page with no rows yet shows
                // the empty state, and an empty page after earlier rows shows the no-more footer.
                if (ok) {
                    showContent();
                    
                    // 判断是否加载更多
                    if (null != optList && optList.size() > 0) {
                        // Percentages are recomputed for all rows from the latest receipted count.
                        receiptOpts.addAll(optList);
                        adapter.receiptedCount = readState.getReceipted_count();
                        adapter.notifyDataSetChanged();
                        contentLoadingView.setVisibility(View.INVISIBLE);
                    } else if (receiptOpts.size() <= 0) {
                        // The empty-state text and image depend on whether the notice was a
                        // scheduled send, sendFlag 0.
                        contentLoadingView.setVisibility(View.VISIBLE);
                        contentLoadingView.setState(0);
                        if (readState != null) {
                            if(sendFlag == 0) {
                                contentLoadingView.setStateWithImage(0, R.string.schedule_notice_read_list_empty, R.drawable.icon_notice_delay_read_state_empty);
                            } else {
                                contentLoadingView.setStateWithImage(0, R.string.no_receiver_has_readed, R.drawable.icon_notice_readed_empty);
                            }
                        }
                  
                    } else {
                    	// 提示没有更多数据了
                        listView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    }
                } else {
                    // With rows already shown, a failure keeps them, ends the load-more spinner
                    // and shows a toast; after a failed refresh the list was just cleared, so this
                    // branch is skipped.
                    if (receiptOpts.size() > 0) {
                        listView.finishLoadMore();
                        CustomToast.makeText(detailActivity, R.string.network_data_get_failed,
                				Toast.LENGTH_SHORT).show();
                    } else {
                        // With nothing shown, contentLoadingView is set to state 2 only when the
                        // silent network check, given the base class's loadingView, returns true.
                        if (WhistleUtils.checkNetworkSilently(detailActivity, ReceiptOptListFragment.this.loadingView)) {
                            contentLoadingView.setState(2);
                        }
                    }
                }
            }
        };
        HashMap params = StringHelper.singleEntryMap("msg_id", msg_id);
        Type type = new ReceiptOptInfoListType(api).getType();
        // A GET carrying only msg_id, whose response is parsed into the type built by
        // ReceiptOptInfoListType.
        AsyncTaskExecutor.execute(new HttpTask(100027, "m=receipt&a=getReceiptOptInfoForApp", params, callback, type,
                HttpRequest.HttpMethod.GET));
    }

    /**
     * 更新已回执和总条数
     */
    public void updateCountText() {
        // A positive update time means a successful load has filled readState; the total is
        // clamped at 0, so a count of -1 shows as 0.
        if (readState.getUpdate_time() > 0) {
            totalCountView.setText(//
                    activity.getString(R.string.receipt_count_with_total, //
                    readState.getReceipted_count(), //
                    Math.max(readState.getCount(), 0)));
        } else {
            totalCountView.setText("暂无数据");
        }
    }

}
