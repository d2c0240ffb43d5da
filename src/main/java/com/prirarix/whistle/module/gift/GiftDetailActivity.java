/*
 * Loads one store gift by the id in its intent and shows it. Its exchange button runs local
 * checks, asks for confirmation, then posts the exchange. After a successful exchange it deducts
 * the points from the count kept on the application, lowers the shown stock by one and redraws. It
 * also broadcasts ACTION_SCORE_CHANGED and opens GiftExchangeActivity as a pending exchange. The
 * present field links the steps: it is null until the detail loads, and the exchange button does
 * nothing until then.
 */
package com.prirarix.whistle.module.gift;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.GiftExchangeTypeToken;
import app.api.HttpTask;
import app.api.ServerApi;
import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.CustomToast;
import app.gift.ui.GiftDetailBackListener;
import app.util.LocalBroadcasts;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.GiftExchangeBean;
import com.prirarix.whistle.common.entity.PresentBean;
import com.prirarix.whistle.common.entity.UserGiftInfoBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * One gift of the store: its picture, name, points, stock and description, and the button that
 * exchanges it for the user's points. A successful exchange tells the points screens that the score
 * changed and opens the exchange record (GiftExchangeActivity).
 */
public class GiftDetailActivity extends SwipeBackActivity {

    /**
     * Sent through LocalBroadcasts after every successful exchange, so screens showing the points
     * can refresh.
     */
    public static final String ACTION_SCORE_CHANGED = "com.prirarix.whistle.action_gift_score_changed";

    /**
     * Read from the intent extra key_gift_detail_gift_id and sent as present_id when loading the
     * detail.
     */
    public String presentId;
    /** The user's points status from the store; UserGiftInfoBean.STATUS_FORBIDDEN blocks exchanges. */
    public int pointStatus;
    /**
     * Null until loadDetail succeeds; after an exchange it is edited in place and shown again.
     */
    public PresentBean present;

    public ImageView picView;
    public TextView nameView;
    public TextView pointsView;
    public TextView stockView;
    public TextView remarkView;
    public TextView exchangeButton;

    @Override
    public View createLeftView() {
        View left = generateDefaultLeftView();
        // The back arrow uses GiftDetailBackListener instead of the default handler.
        left.setOnClickListener(new GiftDetailBackListener(this));
        return left;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        setIphoneTitle(R.string.title_gift_detail);

        presentId = getIntent().getStringExtra("key_gift_detail_gift_id");
        // Points are treated as available when the opener passes no status.
        pointStatus = getIntent().getIntExtra("key_point_status", UserGiftInfoBean.STATUS_AVAILABLE);

        picView = (ImageView) findViewById(R.id.iv_gift_detail_pic);
        nameView = (TextView) findViewById(R.id.tv_gift_detail_name);
        pointsView = (TextView) findViewById(R.id.tv_gift_detail_points);
        stockView = (TextView) findViewById(R.id.tv_gift_detail_stock);
        remarkView = (TextView) findViewById(R.id.tv_gift_detail_remark);
        exchangeButton = (TextView) findViewById(R.id.btn_gift_detail_exchange);
        exchangeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickAction(View v) {
                confirmExchange();
            }
        });

        // Retry on the loading view loads the detail again; its empty and action clicks do nothing
        // here.
        setLoadingViewListener(new AnanLoadingView.LoadingListener() {
            @Override
            public void onRetry(View view) {
                loadDetail();
            }

            @Override
            public void onEmptyClick(View view) {
            }

            @Override
            public void onActionClick(View view) {
            }
        });
        loadDetail();
    }

    /**
     * Shows the loading view's offline state without sending anything when there is no network.
     * Otherwise it shows the loading state and GETs the gift detail, parsed as DataObject of
     * PresentBean.
     */
    public final void loadDetail() {
        if (!WhistleUtils.isNetworkAvailable(this)) {
            setLoadingViewState(4);
            return;
        }
        setLoadingViewState(1);
        HashMap<String, String> params = new HashMap<>();
        params.put("present_id", presentId);
        Type type = new TypeToken<DataObject<PresentBean>>() {
        }.getType();
        AsyncTaskExecutor.execute(new HttpTask(100052, "m=score&a=getPresentDetail", params,
                new ApiCallback() {
                    @Override
                    public void onResponse(HttpTask task) {
                        // The response can arrive after the screen started closing; its views are
                        // then left alone.
                        if (isFinishing()) {
                            return;
                        }
                        DataObject<PresentBean> result = (DataObject<PresentBean>) task.result;
                        // A missing result, a result that is not ok, or one without data all show
                        // the same failure state. The server's message is toasted only when it has
                        // one.
                        if (result == null || !result.isOk() || result.getData() == null) {
                            setLoadingViewState(2);
                            if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                                CustomToast.showMessage(GiftDetailActivity.this, result.getMsg());
                            }
                            return;
                        }
                        dismissLoadingView();
                        showPresent(result.getData());
                    }
                }, type, HttpRequest.HttpMethod.GET));
    }

    public final void showPresent(PresentBean bean) {
        present = bean;
        // Shows the first picture; with no picture list, or an empty one, it passes an empty URL.
        String picUrl = bean.getImage() == null || bean.getImage().isEmpty() ? "" : bean.getImage().get(0);
        ImageLoaderUtils.displayImage(picView, picUrl, ImageLoaderUtils.defaultOptions, null);
        nameView.setText(bean.getName());
        pointsView.setText(getString(R.string.gift_detail_points, bean.getNeed_points()));
        stockView.setText(getString(R.string.gift_detail_stock, bean.getStore_count()));
        remarkView.setText(bean.getRemark());
        // A stock of zero or less disables the button and relabels it as out of stock. This is
        // also how the button turns off after the last item is exchanged.
        boolean inStock = bean.getStore_count() > 0;
        exchangeButton.setEnabled(inStock);
        exchangeButton.setText(inStock ? R.string.gift_exchange_now : R.string.gift_out_of_stock);
    }

    /**
     * Checks what can be checked here (loaded, points not frozen, in stock, enough points) and asks
     * the user to confirm; the server checks the points again when it exchanges.
     */
    public final void confirmExchange() {
        // Ignores taps until the detail has loaded, since every later check reads present.
        if (present == null) {
            return;
        }
        if (pointStatus == UserGiftInfoBean.STATUS_FORBIDDEN) {
            CustomToast.showResource(this, R.string.gift_points_forbidden);
            return;
        }
        if (present.getStore_count() <= 0) {
            CustomToast.showResource(this, R.string.gift_out_of_stock);
            return;
        }
        // application.count is the points total this code compares and later deducts. For example,
        // 80 points against a gift needing 100 stops here with a toast.
        if (application.count < present.getNeed_points()) {
            CustomToast.showResource(this, R.string.gift_points_not_enough);
            return;
        }
        WhistleUtils.showConfirmDialog(this, getString(R.string.gift_exchange_confirm_title),
                getString(R.string.gift_exchange_confirm_tip, present.getNeed_points(), present.getName()),
                getString(R.string.gift_exchange_confirm_ok), getString(R.string.gift_exchange_confirm_cancel), true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exchange();
                    }
                }, null, 0);
    }

    /**
     * Reached only from the confirm dialog, after confirmExchange has checked that present is
     * loaded. It POSTs the exchange and handles the result on the main-thread callback.
     */
    public final void exchange() {
        if (!WhistleUtils.checkNetworkWithToastOnly(this)) {
            return;
        }
        showLoadingDialog(getString(R.string.gift_exchanging), false);
        HashMap<String, String> params = new HashMap<>();
        params.put("present_id", present.getPresent_id());
        Type type = new GiftExchangeTypeToken(ServerApi.getInstance()).getType();
        AsyncTaskExecutor.execute(new HttpTask(100053, "m=score&a=exchangePresent", params,
                new ApiCallback() {
                    @Override
                    public void onResponse(HttpTask task) {
                        // The progress dialog is hidden before the finishing check, so it is
                        // closed on every path.
                        hideLoadingDialog();
                        if (isFinishing()) {
                            return;
                        }
                        DataObject<GiftExchangeBean> result = (DataObject<GiftExchangeBean>) task.result;
                        // A null result is reported as a network failure, apart from a server
                        // refusal.
                        if (result == null) {
                            CustomToast.showNetworkUnavailable(GiftDetailActivity.this);
                            return;
                        }
                        if (!result.isOk() || result.getData() == null) {
                            // e.g. the server's message that the points are too few
                            CustomToast.showMessage(GiftDetailActivity.this, result.getMsg());
                            return;
                        }
                        GiftExchangeBean exchange = result.getData();
                        // Updates the local copies to match the server's result. For example, 500
                        // points for a 200-point gift leave 300. A stock of 1 becomes 0, and
                        // showPresent then disables the button.
                        application.count -= present.getNeed_points();
                        present.setStore_count(present.getStore_count() - 1);
                        showPresent(present);
                        LocalBroadcasts.sendAction(ACTION_SCORE_CHANGED);

                        Intent intent = new Intent(GiftDetailActivity.this, GiftExchangeActivity.class);
                        // The record and points config go over as JSON strings;
                        // GiftExchangeActivity parses them back with the same gson in its
                        // onCreate.
                        intent.putExtra("key_gift_detail_type", GiftExchangeActivity.TYPE_PENDING);
                        intent.putExtra("key_gift_detail_data", WhistleUtils.gson.toJson(exchange.getList()));
                        intent.putExtra("key_gift_detail_CONFIG", WhistleUtils.gson.toJson(exchange.getPoints_config()));
                        startActivity(intent);
                    }
                }, type, HttpRequest.HttpMethod.POST));
    }
}
