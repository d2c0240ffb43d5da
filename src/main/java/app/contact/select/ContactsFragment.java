/*
 * Builds a contacts picker screen on a title-bar fragment. A search pane sits in one child
 * container, and a stack of list fragments sits in another, mirrored by a horizontal row of
 * breadcrumb views. The launch mode comes from the start_for intent extra and picks the title;
 * mode 2 also registers a local broadcast receiver that onDestroy unregisters. addCrumb pushes a
 * level, and tapping a crumb or calling isTitleBarVisible pops every level above one crumb.
 * crumbViews and fragments must stay the same length, so index i of each refers to the same level.
 */
package app.contact.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.appcenter.listener.DebouncedClickListener;
import app.common.base.TitleBarFragment;
import app.common.widget.FinishClickListener;
import app.storage.MiscUtilsKt;
import app.util.LocalBroadcasts;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.contact.view.ContactsActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ContactsFragment extends TitleBarFragment implements View.OnClickListener {
    public HorizontalScrollView crumbScroll;
    public LinearLayout crumbBar;
    /**
     * Entries are only appended at the end and removed from the end, so a crumb's index here is
     * its depth, with index 0 the root crumb paired with listFragment.
     */
    public List<View> crumbViews = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();

    public OrgLevelFragment rootFilter;
    public OrgTreeFragment listFragment;
    public BroadcastReceiver selectReceiver;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Launch mode from the intent, -1 when the extra is absent; 1 and 2 get their own titles and
     * any other value gets the default contacts title.
     */
    public int startType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before super.onCreateView, so content built during that call already sees the
        // launch mode.
        startType = getActivity().getIntent().getIntExtra("start_for", -1);
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        hideTitleDivider();
        return contentView;
    }

    @Override
    public View createLeftView() {
        // Only a ContactsActivity host gets a back button; for any other host this returns null
        // and no left view is supplied.
        if (getActivity() instanceof ContactsActivity) {
            // 返回按钮：文字加左侧箭头，点击关闭当前页面
            Activity hostActivity = getActivity();
            TextView backView = new TextView(hostActivity);
            backView.setText(R.string.back_to);
            backView.setTextColor(hostActivity.getResources().getColorStateList(R.color.idg_title_btn_text_sel));
            backView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            backView.setGravity(Gravity.CENTER);
            backView.setPadding(MiscUtilsKt.dpToPx(hostActivity, 16.0F), 0, MiscUtilsKt.dpToPx(hostActivity, 16.0F), 0);
            backView.setOnClickListener(new FinishClickListener(hostActivity));
            backView.setPadding(MiscUtilsKt.dpToPx(hostActivity, 16.0F), 0, MiscUtilsKt.dpToPx(hostActivity, 16.0F), 0);
            backView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            Drawable backIcon = hostActivity.getResources().getDrawable(R.drawable.notice_detail_back_sel);
            // setCompoundDrawables draws with the bounds already on the drawable, so without this
            // the arrow would keep empty bounds and not show.
            backIcon.setBounds(0, 0, backIcon.getMinimumWidth(), backIcon.getMinimumHeight());
            backView.setCompoundDrawables(backIcon, null, null, null);
            return backView;
        }

        return null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_contacts, null);

        switch (startType) {
            case 2: {
                setTitle(R.string.gift_contacts);

                // Only mode 2 creates and registers this receiver, which is why onDestroy checks
                // it for null before unregistering.
                selectReceiver = new SelectUserReceiver(this);
                LocalBroadcasts.registerReceiver(selectReceiver,"com.prirarix.whistle.select_user_from_class");
                break;
            }
            case 1: {
                setTitle(R.string.create_new_chat);
                break;
            }
            default:{
                setTitle(R.string.contacts);
                break;
            }
        }

        crumbScroll = view.findViewById(R.id.crumb_bar_hsv);
        crumbBar = view.findViewById(R.id.crumb_bar_content);
        // A global layout listener also fires on later layout passes, such as after crumbs are
        // added or removed.
        crumbBar.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToEndListener(this));

        crumbScroll.setVisibility(View.GONE);
        OrgSearchFragment searchFragment = new OrgSearchFragment();
        searchFragment.containerView = view.findViewById(R.id.act_contacts_search);

        rootFilter = new OrgLevelFragment();
        rootFilter.orgId = "-1";
        rootFilter.headerText = getResources().getString(R.string.all_group);
        View footerView = View.inflate(activity, R.layout.footer_view_custom_org, null);
        footerView.findViewById(R.id.footer_view_ll_item).setOnClickListener(this);
        rootFilter.footerView = footerView;

        listFragment = new OrgTreeFragment();
        listFragment.startFor = startType;

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.act_contacts_search, searchFragment);
        // Added rather than replaced: addCrumb adds later levels to this same container on top of
        // listFragment, and popping them uncovers it again.
        transaction.add(R.id.act_contacts_list, listFragment);
        transaction.commit();

        // The root crumb is built like the ones from addCrumb, with a 5 dp left margin, but it
        // gets its own click listener instead of crumbClickListener.
        TextView crumb = (TextView) View.inflate(activity, R.layout.item_crumb, null);
        crumb.setText(R.string.all_group);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(MiscUtilsKt.dpToPx(activity, 5.0F), 0, 0, 0);
        crumb.setLayoutParams(lp);
        crumb.setOnClickListener(new OrgCollapseClickListener(this, 400));
        crumbBar.addView(crumb);
        crumbViews.add(crumb);

        // Pairs with the root crumb just added, so both lists start at size 1.
        fragments.add(listFragment);

        return view;
    }

    /**
     * Pops fragments from the end until only the first s remain, all in one transaction. Example:
     * with 4 levels and s = 2, the loop runs for i = 2 and 3 and removes the fragments at index 3
     * and then 2. The bound is the size before removal and each pass removes the current last one,
     * so i only counts passes.
     */
    public static void removeFragmentsFrom(ContactsFragment contactsFragment, int s) {
        FragmentManager manager = contactsFragment.getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        int size = contactsFragment.fragments.size();
        for (int i = s; i < size; i++) {
            transaction.setCustomAnimations(R.anim.fm_left_in, R.anim.fm_right_out);
            transaction.remove(contactsFragment.fragments.get(contactsFragment.fragments.size() - 1));
            contactsFragment.fragments.remove(contactsFragment.fragments.size() - 1);
        }
        transaction.commit();
    }

    @Override
    public boolean isTitleBarVisible() {
        // Above the root, a synthetic tap on the second-to-last crumb pops the top level and true
        // is returned; at the root it returns false. Example: crumbs [all, A, B] taps A, leaving
        // [all, A].
        if (fragments.size() > 1) {
            crumbViews.get(crumbViews.size() - 2).performClick();
            return true;
        }
        return false;
    }

    /**
     * Pushes a level. The fragment is appended to fragments and its crumb to crumbViews, keeping
     * both lists the same length, then the fragment is added over the list container with slide-in
     * animations.
     */
    public void addCrumb(final String crumbTitle, OrgLevelFragment frag) {
        fragments.add(frag);

        crumbScroll.setVisibility(View.VISIBLE);
        TextView crumb = (TextView) View.inflate(activity, R.layout.item_crumb, null);
        crumb.setText(crumbTitle);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(MiscUtilsKt.dpToPx(activity, 5.0F), 0, 0, 0);
        crumb.setLayoutParams(lp);
        crumb.setOnClickListener(crumbClickListener);
        crumbBar.addView(crumb);
        // Taken before the new crumb is appended and re-enabled, undoing the setEnabled(false) it
        // may have received when it was tapped to become the top level.
        if (crumbViews.size() > 0) {
            ((TextView) StringHelper.listElementFromEnd(crumbViews, 1)).setEnabled(true);
        }
        crumbViews.add(crumb);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fm_right_in, R.anim.fm_left_out);
        transaction.add(R.id.act_contacts_list, frag).commit();
    }

    // 点击某一级面包屑时，移除其后的面包屑和对应的列表
    public View.OnClickListener crumbClickListener = new DebouncedClickListener(400) {
        @Override
        public void onClickAction(View v) {
            // The tapped crumb becomes the top level, so it stays disabled until addCrumb pushes
            // something above it.
            v.setEnabled(false);
            // Everything after the tapped crumb goes. Example: for crumbs [all, A, B, C], tapping
            // A gives s = 2, so two views leave the bar, crumbViews shrinks to 2, and
            // removeFragmentsFrom trims fragments to 2.
            int s = crumbViews.indexOf(v) + 1;
            crumbBar.removeViews(s, crumbBar.getChildCount() - s);

            int size = crumbViews.size();
            for (int i = s; i < size; i++) {
                crumbViews.remove(crumbViews.size() - 1);
            }

            removeFragmentsFrom(ContactsFragment.this, s);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 11) {
            data.getExtras();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        if (selectReceiver != null) {
            LocalBroadcasts.unregisterReceiver(selectReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
