/*
 * Custom FrameLayout that draws one app's card and keeps it current. bindData shows the app's name
 * and icon, draws any cached card data at once and starts a background load. refreshContent
 * rebuilds the whole content column from cardInfo every time it runs, whether after bindData, a
 * tab change broadcast or the expand button. The column holds, from top to bottom, the tab row,
 * the selected tab's content view and the action row. Card data that gets drawn is written back to
 * the shared card cache and to LocalPrefs, so the next bindData can show it before the load ends.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CardInfoBean;
import com.prirarix.whistle.common.entity.DataCardItemBean;
import com.prirarix.whistle.common.entity.HorScrollCardItemBean;
import com.prirarix.whistle.common.entity.ImgTextCardItemBean;
import com.prirarix.whistle.common.entity.TableCardRowBean;
import com.prirarix.whistle.common.entity.TextCardItemBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.card.CardActionClickListener;
import app.card.CardInfoLoader;
import app.card.CardTabClickListener;
import app.data.store.CardDataCache;
import app.database.LocalPrefs;
import app.util.LocalBroadcasts;

/**
 * An app's card: its icon and name over the card's content. bindData shows the content the card
 * last showed (kept by card url in the card cache) and loads it anew from the app's card url
 * (CardInfoLoader); refreshContent then shows the selected tab's content in the view of its kind
 * (data, text, table, img_text, hor_scroll), the tab row when there are two or more tabs, and the
 * action buttons. editable says whether the card offers its edit actions (a preview does not).
 */
public class CardView extends FrameLayout implements ExpandableCardContentView.ExpandListener {

    public static final String TAG = "CardView";
    /** Sent when a card's tab changes: the cards shown redraw. */
    public static final String ACTION_NOTIFY_MAIN_CARD = "com.prirarix.whistle.action_receive_notify_main_card";

    public AppBean appBean;
    public CardInfoBean cardInfo;
    public boolean editable = true;
    public ImageView iconView;
    public TextView titleView;
    public FrameLayout contentLayout;
    /**
     * Content view of the tab now shown, or null when the card shows its empty view.
     */
    public BaseCardContentView<?> contentView;

    /**
     * Registered only while the view is attached, so every attached card redraws on a tab change
     * broadcast, not just the card whose tab changed.
     */
    public final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshContent();
        }
    };

    public CardView(Context context) {
        this(context, null);
    }

    /**
     * Inflates card_view into this layout and keeps its three child views; both constructors end
     * here.
     */
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.card_view, this, true);
        iconView = (ImageView) findViewById(R.id.card_view_icon);
        titleView = (TextView) findViewById(R.id.card_view_title);
        contentLayout = (FrameLayout) findViewById(R.id.card_view_content);
    }

    public void bindData(AppBean app) {
        this.appBean = app;
        titleView.setText(app.getApp_name());
        // The default head is set first, so it shows when the app has no icon or the image loader
        // is not set up, rather than the icon of an app bound earlier.
        iconView.setImageResource(R.drawable.custom_head_default);
        if (app.getIcon() != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(app.getIcon(), iconView);
        }
        cardInfo = null;
        // The application instance or its cache may be missing, and an app without a card url has
        // no cache entry; each of these cases leaves cached null.
        CardDataCache cache = WhistleApplication.instance == null ? null : WhistleApplication.instance.cardDataCache;
        String cached = cache == null || app.getCard_url() == null ? null : cache.cardDataMap.get(app.getCard_url());
        if (!TextUtils.isEmpty(cached)) {
            // A cache entry that fails to parse is treated like no entry: cardInfo stays null and
            // the card is drawn empty for now.
            try {
                cardInfo = WhistleUtils.gson.fromJson(cached, CardInfoBean.class);
            } catch (Exception e) {
                cardInfo = null;
            }
        }
        // The card is drawn before the load starts, so the cached content, or the empty view,
        // shows right away.
        refreshContent();
        if (!TextUtils.isEmpty(app.getCard_url())) {
            // Each bindData call with a card url starts a new thread named card-info that runs
            // CardInfoLoader for this card. Apps without a card url keep the cached or empty
            // content.
            new Thread(new CardInfoLoader(this), "card-info").start();
        }
    }

    /** Parameters sent with the card url: the app and the tab the user looks at. */
    public Map<String, String> requestParams() {
        // tab is appBean's raw selectTab. refreshContent may clamp it for drawing but never
        // changes it, so 5 is sent even when the card has two tabs.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appBean.getApp_id());
        params.put("tab", String.valueOf(appBean.getSelectTab()));
        return params;
    }

    /**
     * Shows cardInfo (keeping it in the card cache by card url), or an empty content when there
     * is none.
     */
    public void refreshContent() {
        // Nothing is drawn before bindData has set the app.
        if (appBean == null) {
            return;
        }
        // Everything is rebuilt from scratch on each call, so the old content view and its
        // listeners are dropped.
        contentLayout.removeAllViews();
        contentView = null;
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        List<CardInfoBean.TabBean> tabs = cardInfo == null ? null : cardInfo.getTabs();
        if (tabs == null || tabs.isEmpty()) {
            TextCardView empty = new TextCardView(getContext());
            column.addView(empty.createEmptyView());
            // Returns before keepInCache, so an empty card never overwrites the cache and shows no
            // actions.
            return;
        }
        keepInCache();
        int selected = appBean.getSelectTab();
        // An index out of range falls back to the first tab: selectTab 3 with two tabs draws tab
        // 0.
        if (selected < 0 || selected >= tabs.size()) {
            selected = 0;
        }
        if (tabs.size() > 1) {
            column.addView(createTabRow(tabs, selected));
        }
        CardInfoBean.TabBean tab = tabs.get(selected);
        contentView = createContentView(tab.getType(), tab.getData());
        // An unknown tab type gets the empty view, but the action row below is still added.
        if (contentView == null) {
            TextCardView empty = new TextCardView(getContext());
            column.addView(empty.createEmptyView());
        } else {
            contentView.buildContent();
            if (contentView instanceof ExpandableCardContentView) {
                ExpandableCardContentView<?> expandable = (ExpandableCardContentView<?>) contentView;
                expandable.expandListener = this;
                // The expanded state is restored from appBean only when the view reports itself
                // expandable; otherwise it stays collapsed whatever isExpand says.
                if (expandable.expandable && appBean.isExpand()) {
                    expandable.expanded = true;
                    expandable.setExpandedLabel();
                }
            }
            column.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        List<CardInfoBean.ActionBean> actions = cardInfo.getActions();
        if (actions != null && !actions.isEmpty()) {
            column.addView(createActionRow(actions));
        }
    }

    /**
     * Stores cardInfo's JSON under the card url and rewrites the whole map to LocalPrefs under
     * key_card_data_list. It writes only when the JSON differs from what is held, so redrawing
     * unchanged data causes no write.
     */
    public void keepInCache() {
        CardDataCache cache = WhistleApplication.instance == null ? null : WhistleApplication.instance.cardDataCache;
        if (cache == null || TextUtils.isEmpty(appBean.getCard_url())) {
            return;
        }
        String json = WhistleUtils.gson.toJson(cardInfo);
        if (!json.equals(cache.cardDataMap.get(appBean.getCard_url()))) {
            cache.cardDataMap.put(appBean.getCard_url(), json);
            LocalPrefs.putString("key_card_data_list", WhistleUtils.gson.toJson(cache.cardDataMap));
        }
    }

    /** The content view of a tab of the given kind holding its items, or null for an unknown kind. */
    public BaseCardContentView<?> createContentView(String type, JsonElement data) {
        Context context = getContext();
        if ("data".equals(type)) {
            DataCardView view = new DataCardView(context);
            view.dataList = items(data, new TypeToken<List<DataCardItemBean>>() {
            }.getType());
            return view;
        } else if ("text".equals(type)) {
            TextCardView view = new TextCardView(context);
            view.dataList = items(data, new TypeToken<List<TextCardItemBean>>() {
            }.getType());
            return view;
        } else if ("table".equals(type)) {
            TableCardView view = new TableCardView(context);
            view.dataList = items(data, new TypeToken<List<TableCardRowBean>>() {
            }.getType());
            return view;
        } else if ("img_text".equals(type)) {
            ImgTextCardView view = new ImgTextCardView(context);
            view.dataList = items(data, new TypeToken<List<ImgTextCardItemBean>>() {
            }.getType());
            return view;
        } else if ("hor_scroll".equals(type)) {
            HorScrollCardView view = new HorScrollCardView(context);
            view.dataList = items(data, new TypeToken<List<HorScrollCardItemBean>>() {
            }.getType());
            return view;
        }
        return null;
    }

    /**
     * Never returns null: null data, a non-array such as an object, a null parse result or a parse
     * error all give an empty list, so content views can iterate dataList without checks.
     */
    public static <T> List<T> items(JsonElement data, Type type) {
        if (data == null || !data.isJsonArray()) {
            return new java.util.ArrayList<>();
        }
        try {
            List<T> list = WhistleUtils.gson.fromJson(data, type);
            return list == null ? new java.util.ArrayList<T>() : list;
        } catch (Exception e) {
            return new java.util.ArrayList<>();
        }
    }

    public View createTabRow(List<CardInfoBean.TabBean> tabs, int selected) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout tab = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_card_tab, row, false);
            TextView name = (TextView) tab.findViewById(R.id.tv_card_tab_name);
            name.setText(tabs.get(i).getName());
            name.setSelected(i == selected);
            tab.findViewById(R.id.card_ind).setSelected(i == selected);
            // Clicks go to a CardTabClickListener holding this card, the tab view and its index i.
            tab.setOnClickListener(new CardTabClickListener(this, 500, tab, i));
            // Zero width with weight 1 gives every tab an equal share of the row: three tabs each
            // take a third.
            row.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    public View createActionRow(List<CardInfoBean.ActionBean> actions) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 40 dp in pixels, for example 120 px on a screen of density 3.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        for (CardInfoBean.ActionBean action : actions) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            button.setTextColor(getResources().getColor(R.color.card_view_btn_txt));
            button.setText(action.getName());
            button.setOnClickListener(new CardActionClickListener(this, action));
            // Buttons share the row equally, as the tabs do, each 40 dp high.
            row.addView(button, new LinearLayout.LayoutParams(0, height, 1f));
        }
        return row;
    }

    /** The expand button flips the app's expand state; the card is shown again in that form. */
    @Override
    public void onExpandToggled(ExpandableCardContentView<?> view) {
        appBean.setExpand(!appBean.isExpand());
        refreshContent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment and unregistration comes before detachment, so a card
        // off screen gets no broadcasts and the receiver does not stay registered after the view
        // is removed.
        LocalBroadcasts.registerReceiver(tabReceiver, ACTION_NOTIFY_MAIN_CARD);
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcasts.unregisterReceiver(tabReceiver);
        super.onDetachedFromWindow();
    }
}
