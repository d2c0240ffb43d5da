/*
 * Manages which apps appear as home cards: CardManageFragment, taken from the layout, lists added
 * and not-yet-added apps, while a CardManageSearchFragment is added into a frame for searching.
 * The fragment enables the right-hand sort button once more than one app is added, and tapping it
 * opens CardSortActivity with those apps. While sortEditing is set, Back collapses the search
 * instead of leaving.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.appcenter.listener.DebouncedClickListener;
import app.center.ui.CardManageLoadingListener;
import app.center.ui.CardManageSearchCloseListener;
import app.center.ui.CardManageSearchFragment;
import app.center.ui.CardSearchListener;
import app.util.AnalyticsUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;

import java.io.Serializable;

public class CardManageActivity extends SwipeBackActivity {
    public View rightView;
    public CardManageFragment cardManageFragment;
    public boolean sortEditing = false;
    public CardManageSearchFragment searchFragment;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        rightView = generateTextRightView("排序");
        // Starts disabled; CardManageFragment.refreshList enables it only when more than one app
        // is added, since a single card has nothing to order.
        rightView.setEnabled(false);
        // The 500 ms debounce keeps a quick double tap from opening the sort screen twice.
        rightView.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                Intent intent = new Intent(CardManageActivity.this, CardSortActivity.class);
                Bundle bundle = new Bundle();
                // Hands over the fragment's current addedApps under the key "list", inside a
                // bundle stored under "list_bundle".
                bundle.putSerializable("list", (Serializable) cardManageFragment.addedApps);
                intent.putExtra("list_bundle", bundle);
                startActivity(intent);
                AnalyticsUtils.logEvent("020", AnalyticsUtils.buildDomainParams());
            }
        });
        return rightView;
    }

    @Override
    public void setRightViewEnable(boolean isEnabled) {
        // rightView is assigned in createRightView, so this must not be called before the title
        // bar's right view has been built.
        rightView.setEnabled(isEnabled);
    }

    @Override
    public void onBackPressed() {
        if (sortEditing) {
            searchFragment.searchEditText.animateSearch(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_card_manage_layout);
            cardManageFragment = (CardManageFragment) getSupportFragmentManager().findFragmentById(R.id.card_manage_container);
        } catch (Exception e) {
        }

        setIphoneTitle("首页卡片管理");
        hideTitleDivider();

        // The loading listener gets this activity so it can reach the fragment and views held in
        // the public fields.
        setLoadingViewListener(new CardManageLoadingListener(this));
        setHideIMEWithoutEt(true);
        int container_id = R.id.app_center_fl_search;
        FrameLayout container = (FrameLayout) findViewById(container_id);
        searchFragment = new CardManageSearchFragment();
        // The container and both search listeners are set before the transaction is committed, so
        // they are in place when the search fragment starts.
        searchFragment.container = container;
        searchFragment.searchStartListener = new CardSearchListener(this);
        searchFragment.searchEndListener = new CardManageSearchCloseListener(this);
        getSupportFragmentManager().beginTransaction().add(container_id, searchFragment).commit();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
