/*
 * Shows the points-for-gifts home screen: a ListView whose header holds the user's score, rank,
 * income and spending, followed by three navigation rows that onCreate builds as maps keyed by
 * mapKeys. onCreate calls the presenter's loadUserGiftInfo, and so do a result for request code
 * 110 and the score-changed local broadcast. Each success arrives in showUserGiftInfo, which fills
 * the header, keeps the bean for the store row's click and writes the lottery time into the last
 * row. itemBinder renders that lottery value, and the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.prirarix.whistle.module.gift;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.common.base.PresenterHolder;
import app.appcenter.listener.DebouncedClickListener;
import app.util.LocalBroadcasts;
import app.util.StatsReporter;
import app.util.ViewUtils;
import app.common.widget.CustomToast;
import app.common.widget.NoticeListAdapter;
import app.gift.ui.UserGiftInfoPresenter;
import app.gift.ui.UserGiftInfoView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.UserGiftInfoBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftHomeActivity extends SwipeBackActivity implements UserGiftInfoView {

    public static final int UNSET = 0;
    /**
     * Single row layout; it is also the key under which onCreate registers mapKeys and viewIds, so
     * the adapter finds both by this id.
     */
    public int[] itemLayouts = new int[]{R.layout.item_list_gift_home};
    /**
     * Parallel to viewIds by position: icon feeds iv_icon, itemTitle feeds tv_item_title, txt
     * feeds tv_item_txt and itemClick feeds the row container rl_item_gift_home.
     */
    public String[] mapKeys = new String[]{"icon", "itemTitle", "txt", "itemClick"};
    public int[] viewIds = new int[]{R.id.iv_icon, R.id.tv_item_title, R.id.tv_item_txt,
            R.id.rl_item_gift_home};
    public NoticeListAdapter adapter;
    public List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * Null until the first successful load; storeClickListener falls back to defaults while it is
     * null.
     */
    public UserGiftInfoBean userGiftInfo;

    public final String[] titles = {"积分明细", "兑换记录", "礼品商店"};

    public final int[] icons = {R.drawable.icon_score, R.drawable.icon_gift_exchange_record,
            R.drawable.icon_gift_shop, R.drawable.icon_ranking_list, R.drawable.icon_lottery};

    /**
     * Filled in onCreate in the same order as titles, since row i takes clickListeners.get(i).
     */
    public List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();

    public TextView myScoreView;
    public TextView rankView;
    public TextView incomeView;
    public TextView payView;

    public ListView listView;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // The right title-bar text opens the score introduction page and logs event "063".
        View view = generateTextRightView(R.string.title_score_intro);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(application, GiftIntroActivity.class);
                startActivity(intent);

                StatsReporter.logEvent("063",
                        StatsReporter.buildDomainParams());
            }
        });
        return view;
    }

    @Override
    public void showError(DataObject<UserGiftInfoBean> error) {
        // Every load failure shows the same network-unavailable toast; the error's contents are
        // not read.
        CustomToast.showNetworkUnavailable(application);
    }

    @Override
    public void showUserGiftInfo(UserGiftInfoBean userGiftInfoBean) {
        userGiftInfo = userGiftInfoBean;
        // The points go to the shared application object as well as to the header.
        application.count = userGiftInfoBean.getUser_points();
        myScoreView.setText(String.valueOf(userGiftInfoBean.getUser_points()));

        String rankStr = "超过了全校" + userGiftInfoBean.getRank() + "的人";
        // 排名部分以白色粗斜体放大显示
        SpannableStringBuilder builder = new SpannableStringBuilder(rankStr);
        ColorStateList colorStateList = getResources().getColorStateList(R.color.white);
        // Span start 5 is the length of the fixed prefix "超过了全校", and the end drops the
        // two-character suffix "的人", so only the rank is styled. For a rank of "80%" the string
        // has 10 characters and the span covers 5..8. Style 3 is Typeface.BOLD_ITALIC and flag 33
        // is SPAN_EXCLUSIVE_EXCLUSIVE.
        builder.setSpan(new TextAppearanceSpan("serif", 3, ViewUtils.dpToPx(17.0F, this), colorStateList,
                colorStateList), 5, rankStr.length() - 2, 33);
        rankView.setText(builder);
        incomeView.setText(userGiftInfoBean.getIn_points());
        payView.setText(userGiftInfoBean.getOut_points());

        // The last row is the store row ("礼品商店"), so the lottery time lands in its txt slot. This
        // needs data to be non-empty, which onCreate ensures before the first load; itemBinder
        // renders the bean and notifyDataSetChanged redraws the row.
        data.get(data.size() - 1).put(mapKeys[2], userGiftInfoBean.getLottery_time());
        adapter.notifyDataSetChanged();
    }

    @Override
    public PresenterHolder initPresenter() {
        return new UserGiftInfoPresenter<UserGiftInfoView>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 110 reloads the info whatever the resultCode, so the header
        // reflects changes made in the launched screen.
        if (requestCode == 110){
            ((UserGiftInfoPresenter) mPresenter).loadUserGiftInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setIphoneTitle("积分换礼");
        hideTitleDivider();

        // 积分明细，兑换记录点击跳转
        clickListeners.add(scoreClickListener);
        clickListeners.add(exchangeClickListener);
        clickListeners.add(storeClickListener);

        // Runs once per title (three times), pairing icon i and listener i with title i; txt
        // starts as null and only the last row's is later set by showUserGiftInfo.
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            Map<String, Object> listItemMap = new HashMap<>();
            listItemMap.put(mapKeys[0], icons[i]);
            listItemMap.put(mapKeys[1], titles[i]);
            listItemMap.put(mapKeys[2], null);
            listItemMap.put(mapKeys[3], clickListeners.get(i));
            data.add(listItemMap);
        }

        listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDivider(null);
        // Without splitting, a multi-touch gesture is not delivered to two rows at once, so two
        // rows cannot be tapped together.
        listView.setMotionEventSplittingEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        // A transparent selector removes the row press highlight.
        listView.setSelector(R.color.transparent);

        HashMap<Integer, String[]> viewMapKeys = new HashMap<Integer, String[]>();
        viewMapKeys.put(itemLayouts[0], mapKeys);

        HashMap<Integer, int[]> viewMapIds = new HashMap<Integer, int[]>();
        viewMapIds.put(itemLayouts[0], viewIds);

        adapter = new NoticeListAdapter(this, data, itemLayouts, viewMapKeys, viewMapIds,
                ImageLoaderUtils.defaultOptions);
        // itemBinder gets the first say on each bound view; when it returns false the adapter
        // binds the view itself.
        adapter.viewBinder = itemBinder;
        adapter.hideLastDivider = true;

        View header = View.inflate(this, R.layout.list_header_gift_home, null);
        myScoreView = (TextView) header.findViewById(R.id.tv_gift_home_my_score);
        rankView = (TextView) header.findViewById(R.id.tv_gift_home_rank);
        incomeView = (TextView) header.findViewById(R.id.tv_gift_home_income);
        payView = (TextView) header.findViewById(R.id.tv_gift_home_pay);

        // The income and pay blocks open the same score screen, with start type 0 and 1
        // respectively.
        header.findViewById(R.id.ll_gift_home_income)
                .setOnClickListener(new MyScoreClickListener(0, this));
        header.findViewById(R.id.ll_gift_home_pay)
                .setOnClickListener(new MyScoreClickListener(1, this));

        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        // The ListView itself is the whole content view; there is no XML layout for the screen.
        setContentView(listView);

        ((UserGiftInfoPresenter) mPresenter).loadUserGiftInfo();

        // Paired with the unregister in onDestroy; while registered, each score-changed broadcast
        // triggers a reload.
        LocalBroadcasts.registerReceiver(scoreReceiver, "com.prirarix.whistle.action_gift_score_changed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering keeps the receiver from calling the presenter after the activity is
        // destroyed.
        LocalBroadcasts.unregisterReceiver(scoreReceiver);
    }

    public BroadcastReceiver scoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again even though the receiver is registered only for this one
            // action.
            if ("com.prirarix.whistle.action_gift_score_changed".equals(action)) {
                ((UserGiftInfoPresenter) mPresenter).loadUserGiftInfo();
            }
        }
    };

    public View.OnClickListener scoreClickListener = new DebouncedClickListener() {

        @Override
        public void onClickAction(View v) {
            Intent myScoreIntent = new Intent(GiftHomeActivity.this, MyScoreActivity.class);
            startActivity(myScoreIntent);

            StatsReporter.logEvent("060", StatsReporter.buildDomainParams());
        }
    };

    public View.OnClickListener exchangeClickListener = new DebouncedClickListener() {

        @Override
        public void onClickAction(View v) {
            Intent exchangeIntent = new Intent(GiftHomeActivity.this, ExchangeRecordActivity.class);
            startActivity(exchangeIntent);

            StatsReporter.logEvent("061", StatsReporter.buildDomainParams());
        }
    };

    public View.OnClickListener storeClickListener = new DebouncedClickListener() {

        @Override
        public void onClickAction(View v) {
            // Before the first successful load, the store receives UNSET (0) points and status 1.
            int score = userGiftInfo == null ? UNSET : userGiftInfo.getUser_points();
            int status = userGiftInfo == null ? 1 : userGiftInfo.getStatus();

            Intent storeintent = new Intent(GiftHomeActivity.this, GiftStoreActivity.class);
            storeintent.putExtra("key_user_point", score);
            storeintent.putExtra("key_point_status", status);
            startActivity(storeintent);

            StatsReporter.logEvent("062", StatsReporter.buildDomainParams());
        }
    };

    /** 跳转到我的积分页面 */
    public class MyScoreClickListener implements View.OnClickListener {
        /**
         * 0 from the income block, 1 from the pay block; passed unchanged as the extra
         * "key_exchange_record_start_type".
         */
        public int startType;
        public Activity activity;

        public MyScoreClickListener(int startType, Activity activity) {
            this.startType = startType;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent myScoreIntent = new Intent(activity, MyScoreActivity.class);
            myScoreIntent.putExtra("key_exchange_record_start_type", startType);
            activity.startActivity(myScoreIntent);
        }
    }

    public NoticeListAdapter.ViewBinder itemBinder = new NoticeListAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View aView, Object data, Object textRepresentation) {
            // Only tv_item_txt holding a LotteryTimeBean is handled: its time string is shown and
            // true tells the adapter the view is bound. Everything else, including the null txt of
            // the other rows, returns false and gets the adapter's default binding.
            if (aView.getId() == R.id.tv_item_txt && data instanceof UserGiftInfoBean.LotteryTimeBean) {
                String time = ((UserGiftInfoBean.LotteryTimeBean) data).getTime();
                ((TextView) aView).setText(time);
                return true;
            }
            return false;
        }
    };

}
