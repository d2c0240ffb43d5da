/*
 * Notice screen with three child list fragments (sent, received, collected) that share one content
 * area and are switched by tapping their tab panels. A switch takes two calls: hideAllFragments
 * opens a transaction in the fragmentTransaction field and hides all three, then showFragment adds
 * the chosen one to that same transaction and commits it. The title row is built by hand. Its
 * group and publish buttons, and the sent tab, follow appContext.canSendNotice and are
 * re-evaluated when the authority-changed local broadcast arrives. A one-time guide popup is
 * anchored to the group button.
 */
package app.notice.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.widget.IphoneTitleBar;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import java.util.List;

import app.common.base.TitleBarFragment;
import app.common.widget.SlideAnimation;
import app.data.store.NoticeRepository;
import app.database.GlobalPrefs;
import app.storage.MiscUtilsKt;
import app.ui.PopupResources;
import app.util.LocalBroadcasts;

public class MyNoticeFragment extends TitleBarFragment implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;
    public MySentNoticeFragment sentFragment;
    public MyReceivedNoticeFragment receivedFragment;
    public MyCollectedNoticeFragment collectedFragment;
    public View sentPanel;
    public TextView sentTab;
    public TextView receivedTab;
    public TextView collectedTab;
    public FragmentTransaction fragmentTransaction;
    /**
     * The fragment last passed to showFragment; its open swipe menu is closed before the next
     * switch and on pause.
     */
    public RefreshableNoticeFragment currentFragment;
    public View publishButton;
    public View groupButton;
    public View titleContainer;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base title bar is hidden and replaced by the ll_title_container row from this
        // layout; the buttons are added to its left and right panels.
        hideTitleBar();
        int titleRes = R.string.notice;
        setTitle(titleRes);
        View contentView = inflater.inflate(R.layout.fragment_my_notice, container, false);
        titleContainer = contentView.findViewById(R.id.ll_title_container);
        RelativeLayout left_panel = (RelativeLayout) titleContainer.findViewById(R.id.title_left_panel);
        ImageView custom_org_imageview = IphoneTitleBar.createIconView(activity, R.drawable.selector_btn_notice_group);
        custom_org_imageview.setPadding(MiscUtilsKt.dpToPx(activity, 16.0f), 0, MiscUtilsKt.dpToPx(activity, 16.0f), 0);
        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        custom_org_imageview.setLayoutParams(params1);
        custom_org_imageview.setOnClickListener(new OpenCustomOrgClickListener(this));
        groupButton = custom_org_imageview;
        left_panel.addView(groupButton);
        // Group and publish buttons appear only for users allowed to send; authorityReceiver
        // updates them when that changes.
        groupButton.setVisibility(appContext.canSendNotice ? View.VISIBLE : View.GONE);
        RelativeLayout right_panel = (RelativeLayout) titleContainer.findViewById(R.id.title_right_panel);
        publishButton = IphoneTitleBar.createTextButton(getActivity(), getActivity().getString(R.string.publish_notice),new OpenPublishClickListener(this));
        right_panel.addView(publishButton);
        publishButton.setVisibility(appContext.canSendNotice ? View.VISIBLE : View.GONE);
        TextView title_textView = (TextView) titleContainer.findViewById(R.id.ivTitleName);
        title_textView.setText(titleRes);
        titleContainer.findViewById(R.id.titie_divider).setVisibility(View.GONE);
        // The child fragments are looked up by id in the child fragment manager; the casts fix
        // which fragment each tab shows.
        sentFragment = (MySentNoticeFragment) getChildFragmentManager().findFragmentById(R.id.fg_sended_notice_fragment);
        receivedFragment = (MyReceivedNoticeFragment) getChildFragmentManager().findFragmentById(R.id.fg_received_notice_fragment);
        collectedFragment = (MyCollectedNoticeFragment) getChildFragmentManager().findFragmentById(R.id.fg_collected_notice_fragment);
        collectedTab = (TextView) contentView.findViewById(R.id.tv_collected_notice);
        receivedTab = (TextView) contentView.findViewById(R.id.tv_received_notice);
        sentTab = (TextView) contentView.findViewById(R.id.tv_sended_notice);
        sentPanel = contentView.findViewById(R.id.tv_sended_notice_panel);
        sentPanel.setOnClickListener(this);
        sentPanel.setVisibility(appContext.canSendNotice ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.tv_received_notice_panel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_collected_notice_panel).setOnClickListener(this);
        // Received is the starting tab; hideAllFragments must run first because showFragment
        // commits the transaction it opened.
        hideAllFragments();
        showFragment(receivedFragment);
        receivedTab.setSelected(true);
        // The sent tab also appears for users who cannot send when the load reports status > 0,
        // e.g. canSendNotice false with status 2 gives VISIBLE, with status 0 gives GONE.
        appContext.noticeRepository.loadMessages(0, 1,
                new NoticeRepository.MessagesCallback() {
                    @Override
                    public void onResult(int status, List<NoticeBean> noticeList) {
                        sentPanel.setVisibility((appContext.canSendNotice || status > 0) ? View.VISIBLE : View.GONE);
                    }
                });
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment.
        LocalBroadcasts.registerReceiver(authorityReceiver, "com.prirarix.whistle.action_notice_authority_changed");
        return contentView;
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // The guide shows at most once because the flag is written right after showing. While the
        // user cannot send, nothing appears and the flag stays unset, so the guide can still show
        // later.
        if (!GlobalPrefs.getGlobalBoolean("is_show_guide_notice", false)) {
            if (appContext.canSendNotice) {
                Activity activity = this.activity;
                View anchorView = groupButton;
                int popupGuideResId = PopupResources.popupGuideNoticeId;
                // Adding 0.5 before the int cast rounds the pixel offset, e.g. 12.6 becomes 13.1
                // and then 13.
                int height = (int) (activity.getResources().getDimension(R.dimen.popup_guide_main_margin_top) + 0.5d);
                View popupView = View.inflate(activity, com.prirarix.whistleui.R.layout.popup_user_guide, null);
                ImageView iv_popup_user_guide = (ImageView) popupView.findViewById(com.prirarix.whistleui.R.id.iv_popup_user_guide);
                iv_popup_user_guide.setImageResource(popupGuideResId);
                // The window is created as MATCH_PARENT and then resized to WRAP_CONTENT
                // before it is shown. The transparent background together with outside-touchable
                // lets a tap outside dismiss it.
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setAnimationStyle(0);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.showAsDropDown(anchorView, 0, height);
                popupWindow.update();
                GlobalPrefs.putGlobalBoolean("is_show_guide_notice", true);
            }
        }
    }

    /**
     * Starts a new child transaction and keeps it in fragmentTransaction without committing, so
     * showFragment must follow or the hide never takes effect.
     */
    public final void hideAllFragments() {
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction
                .hide(sentFragment)
                .hide(receivedFragment)
                .hide(collectedFragment);
    }

    /**
     * Must follow hideAllFragments, because it reuses and commits that stored transaction; the
     * fragment manager rejects a second commit of the same transaction.
     */
    public final void showFragment(RefreshableNoticeFragment fragment) {
        if (currentFragment != null) {
            // Closes any swipe menu left open on the outgoing list so it is not still open when
            // that tab returns.
            currentFragment.refreshListView.closeOpenMenu();
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, at
        // the cost of losing it if the fragment is restored.
        fragmentTransaction.show(fragment).commitAllowingStateLoss();
        if (fragment.getActivity() != null && fragment.getParentFragment() instanceof MyNoticeFragment) {

            MyNoticeFragment myParent = (MyNoticeFragment) fragment.getParentFragment();
            // True when the list's first visible row is position 0, that is, the list is scrolled
            // to its top.
            boolean is_bottom = fragment.refreshListView.getFirstVisiblePosition()==0;
            // The title slide runs only at the top of the list and only while the parent's
            // animationIdle is false.
            if (is_bottom && !myParent.animationIdle)
                myParent.animateRootView();
        }
        currentFragment = fragment;
    }

    /**
     * isAnimating is true between the slide's start and end; animationIdle is set back to true
     * when the slide ends.
     */
    public boolean isAnimating = false;
    public boolean animationIdle = true;

    public void animateRootView() {
        // Slides titleContainer over 200 ms with deceleration; the 1 is passed to SlideAnimation
        // as is.
        final Animation slider = new SlideAnimation(titleContainer, 1);
        slider.setDuration(200);
        slider.setInterpolator(new DecelerateInterpolator());

        slider.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                animationIdle = true;
            }
        });

        titleContainer.startAnimation(slider);
    }

    public BroadcastReceiver authorityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast for this action re-runs all visibility rules, since canSendNotice may
            // have changed either way.
            if (intent.getAction().equals("com.prirarix.whistle.action_notice_authority_changed")) {
                publishButton.setVisibility(appContext.canSendNotice?View.VISIBLE:View.GONE);
                groupButton.setVisibility(appContext.canSendNotice?View.VISIBLE:View.GONE);
                boolean hasNotice = (sentFragment.noticeList.size() != 0);
                // The sent tab stays for users who already have sent notices, even after they lose
                // the right to send.
                sentPanel.setVisibility((hasNotice || appContext.canSendNotice) ? View.VISIBLE : View.GONE);
                // If the sent list was on screen when its tab disappeared, the screen falls back
                // to the received tab so no content from a hidden tab is left showing.
                if (!appContext.canSendNotice && sentPanel.getVisibility() == View.GONE && sentFragment.isVisible()) {
                    hideAllFragments();
                    showFragment(receivedFragment);
                    receivedTab.setSelected(true);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The collected fragment may not have been found, hence the null check; the result is
        // forwarded so that list can react to activities it started.
        if (collectedFragment != null)
            collectedFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Log.d("test_mq", "R.id.tv_sended_notice_panel:"+R.id.tv_sended_notice_panel+",   R.id.tv_sended_notice_panel:"+R.id.tv_sended_notice_panel+"，  v.getId:" + v.getId());
        // Every click opens a fresh hiding transaction; an id matching none of the three panels
        // leaves it uncommitted, so the screen does not change.
        hideAllFragments();
        if (v.getId() == R.id.tv_sended_notice_panel) {
            // Each branch selects one tab label and clears the other two before showing its
            // fragment.
            sentTab.setSelected(true);
            collectedTab.setSelected(false);
            receivedTab.setSelected(false);
            showFragment(sentFragment);
        } else if (v.getId() == R.id.tv_received_notice_panel) {
            receivedTab.setSelected(true);
            collectedTab.setSelected(false);
            sentTab.setSelected(false);
            showFragment(receivedFragment);
        } else if (v.getId() == R.id.tv_collected_notice_panel) {
            collectedTab.setSelected(true);
            receivedTab.setSelected(false);
            sentTab.setSelected(false);
            showFragment(collectedFragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterReceiver(authorityReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open swipe menu when the screen goes to the background; the current fragment
        // and its list may each be null.
        if (currentFragment != null) {
            SwipeMenuListView refreshListView = currentFragment.refreshListView;
            if (refreshListView != null)
                refreshListView.closeOpenMenu();
        }
    }
}
