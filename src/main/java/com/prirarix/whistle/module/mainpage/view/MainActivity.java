package com.prirarix.whistle.module.mainpage.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.base.TitleBarFragment;
import app.contact.select.ContactsFragment;
import app.mainpage.ui.MineFragment;
import app.notice.NoticeFragment;
import app.prefs.UserPrefs;
import app.util.IntentDispatcher;

import base.app.main.page.login.prompt.LoginDialogHolder;
import base.app.main.page.login.prompt.LoginPageContext;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.BaseActivity;

/**
 * The main screen: a tab host with the notice, service, contacts and mine tabs above a bottom
 * button panel. The tab fragments name their hooks the other way round: onHidden() runs when a tab
 * becomes the current one (their logs call it "onActive") and onShown() when it is left
 * ("onInactive").
 */
public class MainActivity extends BaseActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    public static final int TAB_NOTICE = 0;
    public static final int TAB_SERVICE = 1;
    public static final int TAB_CONTACTS = 2;
    public static final int TAB_MINE = 3;
    /**
     * These are the fragment tags per tab index. onCreate looks restored fragments up by them, so
     * they must not change.
     */
    private static final String[] TAB_TAGS = {"tab_notice", "tab_service", "tab_contacts", "tab_mine"};
    private static final String KEY_CURRENT_TAB = "current_tab";

    public LinearLayout buttonPanel;
    /** Unread count badge on the notice tab button. */
    public TextView unreadNoticeView;
    /** Red dot on the mine tab button, shown while there is unread feedback. */
    public View myUnreadTipView;
    public final View[] tabButtons = new View[4];
    public final TitleBarFragment[] tabs = new TitleBarFragment[4];
    /**
     * -1 means no tab is chosen yet, so the first selectTab always runs and no tab is left.
     */
    public int currentTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        buttonPanel = (LinearLayout) findViewById(R.id.main_button_panel);
        unreadNoticeView = (TextView) findViewById(R.id.tv_main_notice_unread);
        myUnreadTipView = findViewById(R.id.iv_main_mine_tip);
        int[] buttonIds = {R.id.main_tab_notice, R.id.main_tab_service, R.id.main_tab_contacts, R.id.main_tab_mine};
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabButtons[i] = findViewById(buttonIds[i]);
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Fragments the system restored after a recreation are reused instead of added twice.
            Fragment restored = fragmentManager.findFragmentByTag(TAB_TAGS[i]);
            tabs[i] = restored instanceof TitleBarFragment ? (TitleBarFragment) restored : createTab(i);
        }
        // A password the server reports as expired gets the change prompt once per login.
        UserPrefs userPrefs = UserPrefs.getInstance(this);
        // The flag is cleared before the dialog shows, and recreations skip the prompt, so it
        // appears only once.
        if (savedInstanceState == null && userPrefs.prefs.getBoolean("is_password_expire", false)) {
            userPrefs.setBoolean("is_password_expire", false);
            new ModifyPwdDialog(new LoginDialogHolder(new LoginPageContext(this)))
                    .show(fragmentManager, ModifyPwdDialog.class.getSimpleName());
        }
        // A view link forwarded by the welcome or login screen is handled here.
        if (savedInstanceState == null) {
            IntentDispatcher.handleViewIntent(this);
        }
    }

    /** The first tab is chosen once the tab fragments have their views (from onStart on): the tabs' hooks use them. */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        int tab = savedInstanceState == null ? TAB_NOTICE : savedInstanceState.getInt(KEY_CURRENT_TAB, TAB_NOTICE);
        if (getIntent().getBooleanExtra("select_notice_tab", false)) {
            tab = TAB_NOTICE;
        }
        selectTab(tab);
    }

    public TitleBarFragment createTab(int index) {
        switch (index) {
            case TAB_NOTICE:
                return new NoticeFragment();
            case TAB_SERVICE:
                return new ServiceFragment();
            case TAB_CONTACTS:
                return new ContactsFragment();
            default:
                return new MineFragment();
        }
    }

    /** Shows the tab at index and hides the current one; selecting the current tab does nothing. */
    public void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tab being left is read before currentTab changes.
        TitleBarFragment left = currentTab >= 0 ? tabs[currentTab] : null;
        for (int i = 0; i < tabs.length; i++) {
            // Every other added tab is hidden, not only the current one, which also covers
            // fragments restored as visible after a recreation.
            if (i != index && tabs[i].isAdded()) {
                transaction.hide(tabs[i]);
            }
        }
        TitleBarFragment target = tabs[index];
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            // The first selection adds the fragment under its tag, which is how onCreate finds it
            // again after a recreation.
            transaction.add(R.id.main_container, target, TAB_TAGS[index]);
        }
        // The transaction runs now, so the hooks below see it done; allowing state loss lets it
        // run even after the state was saved.
        transaction.commitNowAllowingStateLoss();
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(i == index);
        }
        currentTab = index;
        // The hooks run after the switch: onShown for the tab left and onHidden for the new one
        // (see the class comment).
        if (left != null) {
            left.onShown();
        }
        target.onHidden();
    }

    public TitleBarFragment getCurrentTab() {
        return currentTab >= 0 ? tabs[currentTab] : null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, later getIntent() calls, such as onPostCreate's check after a
        // recreation, see this intent.
        setIntent(intent);
        if (intent.getBooleanExtra("select_notice_tab", false)) {
            selectTab(TAB_NOTICE);
        }
        IntentDispatcher.handleViewIntent(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    @Override
    public void onBackPressed() {
        // A tab in a sub-state (selection mode, open search) leaves it first; isTitleBarVisible
        // returns true when it did.
        TitleBarFragment tab = getCurrentTab();
        if (tab != null && tab.isTitleBarVisible()) {
            return;
        }
        super.onBackPressed();
    }
}
