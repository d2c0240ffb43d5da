/*
 * Shows an app's user reviews in a paged list, with a header holding rating statistics and a
 * comment button, and a footer showing load status. onViewReady shows the loading view and fetches
 * the first page of 30; its success handler fills commentItems, sizes the per-star bars and builds
 * the adapter. Scrolling to the last row while idle fetches the next page from offset loadedCount,
 * appends it to the same list and refreshes. hasMore is cleared while a page request is in flight
 * and set again when it finishes, unless everything is loaded. The host activity must be an
 * AppDetailActivity, because onAttach casts to it.
 */
package app.center.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.common.base.LoadingFragment;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.util.ReportKeys;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppCommentBean;
import com.prirarix.whistle.common.entity.GetAppCommentListResultBean;
import com.prirarix.whistle.common.entity.StatisticsInfo;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.AnanProgressBar;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 应用用户评论的Fragment
 */
public class AppCommentFragment extends LoadingFragment implements AbsListView.OnScrollListener {
    /**
     * Offset passed to the server for first-page requests, both on initial load and on reload
     * after commenting.
     */
    public static final int INITIAL_POSITION;

    static {
        INITIAL_POSITION = 0;
    }

    public ListView commentList;
    public View commentPanel;
    public TextView commentButton;
    public LinearLayout headerLayout;

    /**
     * One map per review, keyed by fromKeys; the adapter holds this same list, so appending and
     * then calling notifyDataSetChanged shows the new rows.
     */
    public List<Map<String, Object>> commentItems = new ArrayList<Map<String, Object>>();
    /**
     * Both maps go from the single item layout id to its source keys or target view ids, and both
     * are rebuilt on each first-page load.
     */
    public Map<Integer, String[]> fromMap;
    public NoticeListAdapter adapter;
    public int[] itemLayout = new int[] { R.layout.app_user_comment_lv_item };
    public Map<Integer, int[]> toMap;
    /**
     * The order is relied on by index: 0 rating, 1 time, 2 text, 3 user name, paired element by
     * element with toViewIds.
     */
    public String[] fromKeys = new String[] { "appRating", "commentTime", "comment", "user_name" };
    public int[] toViewIds = new int[] { R.id.app_rating, R.id.app_comment_time, R.id.app_comment_content, R.id.tv_app_comment_name };

    // 视图对象
    public View[] scoreBars = new View[5];

    public RatingBar averageRating;
    public RatingBar appRating;

    public TextView totalCountText;

    public AppDetailActivity detailActivity;

    public String appId;
    public String appName;

    /** 平均评分控件的宽度 */
    public int ratingBarWidth = 0;
    /** 评论总数 */
    public int totalCount;
    /** 已经加载的数目 */
    public int loadedCount;

    /** 标记用户是否已经评论 */
    public boolean isPosted;

    /** 最后一行的进度条和文字 */
    public AnanProgressBar footerProgress;
    /**
     * Also serves as an in-flight guard: paging only starts while it is true, and it is cleared
     * during a request.
     */
    public boolean hasMore = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is another activity type; createContentView later
        // looks up appRating in this activity.
        detailActivity = (AppDetailActivity) activity;
        getActivity().getBaseContext().getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle instance) {
        Intent intent = activity.getIntent();
        // The app id and name come from the intent that launched the host activity, not from
        // fragment arguments.
        appId = intent.getStringExtra("app_id");
        appName = intent.getStringExtra("app_name");
        View view = inflater.inflate(R.layout.app_user_comment_layout, null, false);
        commentList = (ListView) view.findViewById(R.id.app_comment_list);
        headerLayout = (LinearLayout) inflater.inflate(R.layout.app_user_comment_lv_header, null);
        // The header takes list position 0 and the footer the last position, so the last visible
        // position equals getCount() - 1 only when the footer is on screen.
        commentList.addHeaderView(headerLayout, null, true);
        View footer = inflater.inflate(R.layout.app_user_comment_lv_footer, null);
        footerProgress = (AnanProgressBar) footer.findViewById(R.id.app_comment_lv_footer);
        commentList.addFooterView(footer, null, true);
        commentList.setFooterDividersEnabled(false);
        commentList.setHeaderDividersEnabled(false);
        commentList.setOnScrollListener(this);

        appRating = (RatingBar) detailActivity.findViewById(R.id.app_rating);
        averageRating = (RatingBar) headerLayout.findViewById(R.id.app_average);
        totalCountText = (TextView) headerLayout.findViewById(R.id.app_rating_times);

        scoreBars[4] = headerLayout.findViewById(R.id.app_score_5star_progress);
        scoreBars[3] = headerLayout.findViewById(R.id.app_score_4star_progress);
        scoreBars[2] = headerLayout.findViewById(R.id.app_score_3star_progress);
        scoreBars[1] = headerLayout.findViewById(R.id.app_score_2star_progress);
        scoreBars[0] = headerLayout.findViewById(R.id.app_score_1star_progress);

        commentPanel = headerLayout.findViewById(R.id.app_user_comment_panel);
        // Visitors do not get the comment panel at all.
        commentPanel.setVisibility(application.getCurrentUser().isVisitor() ? View.GONE : View.VISIBLE);
        commentButton = (TextView) headerLayout.findViewById(R.id.app_user_comment);
        commentButton.setOnClickListener(new AppCommentClickListener(this));

        // Measuring with UNSPECIFIED gives the rating bar its natural width before layout;
        // showStatistics subtracts that width from the screen width.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        averageRating.measure(width, height);
        ratingBarWidth = averageRating.getMeasuredWidth();

        return view;
    }

    @Override
    public void onViewReady() {
        showLoading();

        AnanLoadingView.LoadingListener lo = new AnanLoadingView.LoadingListener() {

            @Override
            public void onEmptyClick(View view) {
            }

            @Override
            public void onRetry(View view) {
                // Retry shows the loading text and reissues the same first-page request.
                showLoadingText(1);
                loadComments();
            }

            @Override
            public void onActionClick(View view) {
            }
        };

        // The listener is attached only when the base class has created a loading view.
        if (loadingView != null) {
            loadingView.listener = lo;
        }
        loadComments();
    }

    public void loadComments() {
        // Requests up to 30 comments from offset 0.
        ServerApi.getInstance().getAppComments(appId, INITIAL_POSITION, 30, new ApiCallback() {

            @Override
            public void onSuccess(HttpTask request) {

                DataObject data = (DataObject) request.result;
                if (data.isOk()) {
                    GetAppCommentListResultBean result = (GetAppCommentListResultBean) data.getData();
                    showContent();

                    int total = result.getTotal();
                    List<AppCommentBean> comments = result.getList_data();
                    StatisticsInfo info = result.getStatistics();

                    totalCount = total;
                    isPosted = isPosted;

                    // When the total is at most 30, the first page already holds everything, so
                    // the footer shows the no-more text and paging stays off; for example, a total
                    // of 25 ends paging here.
                    if (total == 0 || total <= 30) {
                        footerProgress.setProgressVisibility(View.GONE);
                        footerProgress.setMessage(R.string.no_more);
                        hasMore = false;
                    }

                    // An iscomment value of 1 switches the button to its already-commented text
                    // and disables it.
                    if (result.getIscomment() == 1) {
                        commentButton.setText(R.string.is_commented);
                        commentButton.setEnabled(false);
                    }
                    loadedCount += comments.size();
                    if (info != null) {
                        showStatistics(AppCommentFragment.this, info);
                    }
                    appendComments(comments);
                    fromMap = new HashMap<Integer, String[]>();
                    fromMap.put(itemLayout[0], fromKeys);
                    toMap = new HashMap<Integer, int[]>();
                    toMap.put(itemLayout[0], toViewIds);

                    // The two sizes are density-scaled pixels; at density 2.0 they are 104 and 52.
                    adapter = new NoticeListAdapter(activity, commentItems, itemLayout, fromMap, toMap, (int) (WhistleUtils.getDensity(activity) * 52),
                            (int) (WhistleUtils.getDensity(activity) * 26));

                    // The binder is set before setAdapter, so the first bind already uses it.
                    adapter.viewBinder = new RatingBinder(AppCommentFragment.this);
                    commentList.setAdapter(adapter);
                    relayoutList(AppCommentFragment.this);

                } else {
                    if (WhistleUtils.isNetworkAvailable(activity)) {
                        CustomToast.prepare(activity.getString(R.string.network_data_get_failed), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Refreshes the adapter and then adds a FooterVisibilityListener to the list's tree observer;
     * each call adds another listener.
     */
    public static void relayoutList(final AppCommentFragment fragment) {
        fragment.adapter.notifyDataSetChanged();
        final ViewTreeObserver vto = fragment.commentList.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new FooterVisibilityListener(fragment));
    }

    /**
     * Converts each bean into a row map and appends it, so callers must pass pages in order. Every
     * row gets the same fixed identity value.
     */
    public final void appendComments(List<AppCommentBean> comments) {

        for (int index = 0; index < comments.size(); index++) {
            AppCommentBean item = comments.get(index);
            Map<String, Object> entry = new HashMap<String, Object>();
            entry.put("jid", item.getJid());
            entry.put("identity", WhistleUtils.Identity.MALESTUDENT);
            item.getJid();
            if (!entry.containsKey(fromKeys[3])) {
                entry.put(fromKeys[3], "");
            }
            entry.put(fromKeys[0], item.getScore());
            // add_time is treated as seconds and scaled to milliseconds for the formatter; for
            // example, 1000 becomes 1000000 ms.
            String time = ReportKeys.dateFormat.format(Long.valueOf(Long.valueOf(item.getAdd_time()).longValue() * 1000));
            entry.put(fromKeys[1], time);
            // Comments arrive URL-encoded; the single-argument decode uses the platform default
            // charset and turns '+' into a space.
            entry.put(fromKeys[2], URLDecoder.decode(item.getComment()));
            entry.put(fromKeys[3], item.getUser_info().getName());
            commentItems.add(entry);
        }
    }

    /**
     * Sets each star bar's width to the share of raters who gave that star, scaled to the free
     * horizontal space, then shows the average. Index i reads score key "i+1" and sizes
     * scoreBars[i].
     */
    public static void showStatistics(AppCommentFragment fragment, StatisticsInfo result) {

        int width = fragment.activity.getWindowManager().getDefaultDisplay().getWidth();
        fragment.totalCountText.setText(StringHelper.newBuilder("总评分人数").append(fragment.totalCount).append("人").
                toString());

        LinearLayout.LayoutParams params = null;
        int len = 0;

        for (int index = 0; index < result.getScore().size(); index++) {

            // 如果总人数为0，宽度保持为0
            if (fragment.totalCount != 0) {

                float AverageRate = (float) result.getScore().get("" + (index + 1)) / fragment.totalCount;
                // Free space is screen width minus the rating bar width minus 40dp. For example,
                // with width 1080, bar 200 and density 2, 800 px are left, and 25 of 100 raters
                // gives 200 px.
                len = (int) ((width - fragment.ratingBarWidth - 40 * WhistleUtils.getDensity(fragment.activity)) * AverageRate);
            }
            // With totalCount 0, len is never assigned, so every bar gets width 0.
            params = new LinearLayout.LayoutParams(len, LinearLayout.LayoutParams.MATCH_PARENT);
            fragment.scoreBars[index].setLayoutParams(params);
        }
        // Rounds the average up to the nearest half star: 3.2 gives ceil(6.4) = 7, which becomes
        // 3.5, while 4.0 stays 4.0.
        fragment.averageRating.setRating((float) (Math.ceil(result.getAverage() * 2) / 2));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 for both request and result means the comment screen reports a change, so the
        // first page is fetched again through CommentListCallback.
        if (requestCode == 100 && resultCode == 100) {
            if (WhistleUtils.checkNetwork(activity)) {
                // 重新拉取评论列表
                ServerApi.getInstance().getAppComments(appId, INITIAL_POSITION, 30, new CommentListCallback(AppCommentFragment.this));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts only once scrolling stops with the footer row visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1)) {

            // 正在加载或没有更多数据时返回
            if (!hasMore) {
                return;
            }

            // Offline, hasMore stays true, so the next scroll to the footer tries again.
            if (!WhistleUtils.isNetworkAvailable(activity)) {
                footerProgress.setProgressVisibility(View.GONE);
                footerProgress.setMessage(R.string.up_refresh_more);
                CustomToast.showResource(activity, R.string.network_Unavailable);
                return;
            }
            // Cleared before the request so further scroll events cannot start a second load for
            // the same offset.
            hasMore = false;
            footerProgress.setProgressVisibility(View.VISIBLE);
            footerProgress.setMessage(R.string.loading_wait);

            ApiCallback cb = new ApiCallback() {

                @Override
                public void onSuccess(HttpTask request) {

                    DataObject data = (DataObject) request.result;

                    if (data.isOk()) {
                        GetAppCommentListResultBean result = (GetAppCommentListResultBean) data.getData();

                        totalCount = result.getTotal();

                        // 每次都是增加30条数据，所以每次加载完以后，要累加一下
                        loadedCount += result.getList_data().size();

                        appendComments(result.getList_data());

                        relayoutList(AppCommentFragment.this);

                        if (result.getStatistics() != null) {
                            showStatistics(AppCommentFragment.this, result.getStatistics());
                        }

                        footerProgress.setProgressVisibility(View.GONE);
                        if (loadedCount >= totalCount) {
                            footerProgress.setMessage(R.string.no_more);
                            return;
                        } else {
                            footerProgress.setMessage(R.string.up_refresh_more);
                        }
                    } else {
                        // On a server error the footer invites another pull, and the server's
                        // message is shown as a toast.
                        footerProgress.setProgressVisibility(View.GONE);
                        footerProgress.setMessage(R.string.up_refresh_more);
                        CustomToast.prepare(data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    hasMore = true;
                }
            };
            // Passing loadedCount as the offset makes the server skip the rows already shown.
            ServerApi.getInstance().getAppComments(appId, loadedCount, 30, cb);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
