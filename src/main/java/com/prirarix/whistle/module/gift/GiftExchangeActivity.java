/*
 * Shows one gift exchange record with the rules for collecting it. onCreate parses the record and
 * config from JSON extras and shows them at once. It then GETs the current state by the record's
 * id, replacing each part only when the server sends it, and shows everything again. A failed or
 * offline load installs a retry listener bound to the same URL.
 */
package com.prirarix.whistle.module.gift;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.GiftExchangeTypeToken;
import app.api.HttpTask;
import app.api.ServerApi;
import app.gift.ui.GiftExchangeRetryListener;
import app.util.ReportKeys;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.GiftExchangeBean;
import com.prirarix.whistle.common.entity.PointsListBean;
import com.prirarix.whistle.common.entity.RecordBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * One gift exchange: the gift, the points it took, its state, when it was exchanged or collected,
 * and when and how to collect it (the points config). Opened with the record and config as JSON
 * (key_gift_detail_data, key_gift_detail_CONFIG); it then loads the record's current state.
 */
public class GiftExchangeActivity extends SwipeBackActivity {

    /** An exchange already collected: the collection time is shown. */
    public static final int TYPE_RECEIVED = 3001;
    /** An exchange not collected yet: the exchange date is shown. */
    public static final int TYPE_PENDING = 3002;

    /**
     * The default URL loadExchangeDetail is called with; a retry reuses whatever URL it was given.
     */
    public static final String URL_EXCHANGE_INFO = "m=score&a=getExchangeInfo";

    /**
     * Picks the time line: TYPE_RECEIVED shows when it was collected, any other value shows when
     * it was exchanged. TYPE_PENDING is the default.
     */
    public int type;
    /**
     * Null when the data extra is missing; showExchange then skips the gift part and no reload is
     * made.
     */
    public RecordBean record;
    /**
     * Supplies the collection period and the explanation. It is kept from the intent when the
     * server returns no config.
     */
    public PointsListBean.PointsConfigBean config;

    public ImageView picView;
    public TextView nameView;
    public TextView pointsView;
    public TextView statusView;
    public TextView timeView;
    public TextView periodView;
    public TextView explainView;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_exchange);
        setIphoneTitle(R.string.title_gift_exchange);

        picView = (ImageView) findViewById(R.id.iv_gift_exchange_pic);
        nameView = (TextView) findViewById(R.id.tv_gift_exchange_name);
        pointsView = (TextView) findViewById(R.id.tv_gift_exchange_points);
        statusView = (TextView) findViewById(R.id.tv_gift_exchange_status);
        timeView = (TextView) findViewById(R.id.tv_gift_exchange_time);
        periodView = (TextView) findViewById(R.id.tv_gift_exchange_period);
        explainView = (TextView) findViewById(R.id.tv_gift_exchange_explain);

        type = getIntent().getIntExtra("key_gift_detail_type", TYPE_PENDING);
        record = WhistleUtils.gson.fromJson(getIntent().getStringExtra("key_gift_detail_data"), RecordBean.class);
        config = WhistleUtils.gson.fromJson(getIntent().getStringExtra("key_gift_detail_CONFIG"),
                PointsListBean.PointsConfigBean.class);
        // Showing the intent's data before the request gives the screen content while it loads.
        showExchange();
        // The request needs the record's id, so without a record nothing is loaded.
        if (record != null) {
            loadExchangeDetail(URL_EXCHANGE_INFO);
        }
    }

    /** Loads the record's current state from url; a failure offers a retry of the same url. */
    public void loadExchangeDetail(final String url) {
        // With no network it shows the offline state and a retry listener, and sends nothing.
        if (!WhistleUtils.isNetworkAvailable(this)) {
            setLoadingViewState(4);
            setLoadingViewListener(new GiftExchangeRetryListener(this, url));
            return;
        }
        setLoadingViewState(1);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", record.getId());
        Type resultType = new GiftExchangeTypeToken(ServerApi.getInstance()).getType();
        AsyncTaskExecutor.execute(new HttpTask(400053, url, params, new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                if (isFinishing()) {
                    return;
                }
                DataObject<GiftExchangeBean> result = (DataObject<GiftExchangeBean>) task.result;
                if (result == null || !result.isOk() || result.getData() == null) {
                    setLoadingViewState(2);
                    setLoadingViewListener(new GiftExchangeRetryListener(GiftExchangeActivity.this, url));
                    return;
                }
                dismissLoadingView();
                // Each part is replaced only when present, so a reply missing the config keeps the
                // one from the intent.
                if (result.getData().getList() != null) {
                    record = result.getData().getList();
                }
                if (result.getData().getPoints_config() != null) {
                    config = result.getData().getPoints_config();
                }
                showExchange();
            }
        }, resultType, HttpRequest.HttpMethod.GET));
    }

    public final void showExchange() {
        if (record != null) {
            String picUrl = record.getImage() == null || record.getImage().isEmpty() ? "" : record.getImage().get(0);
            ImageLoaderUtils.displayImage(picView, picUrl, ImageLoaderUtils.defaultOptions, null);
            nameView.setText(record.getName());
            pointsView.setText(getString(R.string.gift_exchange_points, record.getPoints()));
            statusView.setText(statusText(record.getIs_exchange()));
            // The collected time is formatted by the record itself. The exchange time is
            // create_time in seconds, multiplied by 1000 to give the milliseconds the formatter
            // expects; for example, 1,700,000,000 becomes 1,700,000,000,000.
            timeView.setText(type == TYPE_RECEIVED
                    ? getString(R.string.gift_exchange_received_time, record.getExchange_time(ReportKeys.dateFormat))
                    : getString(R.string.gift_exchange_created_time,
                    ReportKeys.dateFormat.format(record.getCreate_time() * 1000L)));
        }
        // The period line is hidden when there is no config, no period, or an empty begin time.
        PointsListBean.PointsConfigBean.GetGiftDatetimeBean period = config == null ? null : config.getGet_gift_datetime();
        if (period != null && !TextUtils.isEmpty(period.getBegin_time())) {
            periodView.setVisibility(View.VISIBLE);
            periodView.setText(getString(R.string.gift_exchange_period, period.getBegin_time(), period.getEnd_time()));
        } else {
            periodView.setVisibility(View.GONE);
        }
        String explain = config == null ? null : config.getGet_explain_set();
        // The explanation arrives as HTML and is rendered in legacy mode; an empty value clears
        // the text.
        explainView.setText(TextUtils.isEmpty(explain) ? "" : Html.fromHtml(explain, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Maps the record's is_exchange value to its label; any value that is not received, expired or
     * undo reads as pending.
     */
    public final int statusText(int isExchange) {
        switch (isExchange) {
            case RecordBean.EXCHANGE_STATUS_RECEIVED:
                return R.string.gift_exchange_status_received;
            case RecordBean.EXCHANGE_STATUS_EXPIRED:
                return R.string.gift_exchange_status_expired;
            case RecordBean.EXCHANGE_STATUS_UNDO:
                return R.string.gift_exchange_status_undo;
            default:
                return R.string.gift_exchange_status_pending;
        }
    }
}
