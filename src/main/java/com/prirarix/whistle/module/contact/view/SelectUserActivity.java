/*
 * Lets the user pick notice recipients (organizations, adhoc groups, labels, individual users and
 * custom groups) and then, depending on an int mode from the starting intent, returns them as a
 * result, relays a message, creates a custom group or adds members to one. The selection lives in
 * the app-wide OrgDataCache; the selected maps are taken from its getters and read by the summary
 * line, the OK button and the cancel logic. Browsing drills down by pushing fragments over a root
 * fragment, with one breadcrumb view per pushed fragment, and crumb clicks, the exit view and the
 * back key pop that stack. Broadcasts from the list and search screens refresh the summary. In
 * mode 4 a snapshot taken at entry lets a cancel roll the selection back in a background task.
 */
package com.prirarix.whistle.module.contact.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.HttpTask;
import app.api.CustomOrgGroupResultType;
import app.api.AsyncTaskExecutor;
import app.api.ServerApi;
import app.util.BroadcastSender;
import app.data.store.OrgDataCache;
import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.CustomToast;
import app.contact.select.AddCustomOrgCallback;
import app.contact.select.AddUserOrgCallback;
import app.contact.select.ClearSelectionListener;
import app.contact.select.DismissSelectUserListener;
import app.contact.select.SearchFragment;
import app.contact.select.SelectUserFragment;
import app.contact.select.SelectUserRootFragment;
import app.contact.select.UpdateSelectedUsersTask;
import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.SelectedUserActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectUserActivity extends IphoneTitleBarActivity implements
        View.OnClickListener {

    /**
     * Root of the browsing stack; initViews puts it at index 0 of fragments, and no pop path
     * removes index 0, because popFragments is only called with an index of 1 or more.
     */
    public SelectUserRootFragment contactFragment;
    /**
     * Fragment on top of the stack. refreshViews only refreshes this one (plus the search list),
     * so every caller of popFragments sets it to the fragment about to be exposed before popping.
     */
    public Fragment currentFragment;
    /**
     * Browsing fragments, bottom first. Every entry above the root has a crumb at its own position
     * minus one, so crumbs.size() stays fragments.size() - 1 through addCrumb, crumb clicks and
     * the exit view.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Screen variant from the JUMP_TO_SELECT_USER extra: 1 relays a message, 2 creates a named
     * custom group, 3 adds members to the group in groupId, and 4 works on the selection already
     * in the cache and can roll it back on cancel. 0 and any other value take the OK button's
     * default branch, which returns the selection as a result.
     */
    public int mode;

    public static final int DEFAULT_FLAG = 0;

    public LinearLayout crumbContent;
    public HorizontalScrollView crumbScroll;
    public View exitView, crumbBar;

    public SearchFragment searchFragment;

    public TextView summaryText;
    public View selectedButton, okButton;

    /**
     * One crumb TextView per pushed fragment, in push order; the last one belongs to the fragment
     * on top.
     */
    public List<View> crumbs;

    /**
     * Holds whichever dialog was built last, so the button listeners created along with it can
     * dismiss it.
     */
    public Dialog dialog;
    public Handler handler = new Handler();

    /**
     * relayMsgId is set only in mode 1 and is matched against canceled-notice broadcasts. groupId
     * is used in mode 3, and orgName, the new group's name, in mode 2.
     */
    public String relayMsgId, groupId, orgName;

    public OrgDataCache selectionManager;

    /**
     * Each selected map is what loadSelections got from the cache. Each edited map is a separate
     * HashMap holding, in mode 4, the entries present on entry; outside mode 4 the edited maps
     * stay null unless the activity was restored, which makes them empty. Only mode 4 code reads
     * them.
     */
    public Map<String, OrgInfoBean> selectedOrgs, editedOrgs; //用户选择的组织
    public Map<String, AuthAdhocBean> selectedAdhocs, editedAdhocs; //用户选择Adhoc组织
    public Map<String, AuthLabelBean> selectedLabels, editedLabels; //用户选择Label组织
    public Map<String, OrgUserBean> selectedUsers, editedUsers; //用户选择的用户
    public Map<String, CustomOrgListBean.GroupInfo> selectedGroups, editedGroups; //用户选择的自定义组

    /**
     * Keeps the summary in step with changes made by other screens, and closes this screen when
     * the notice being relayed is withdrawn.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            // Both update actions only rebuild the summary text and buttons; the lists themselves
            // are refreshed elsewhere.
            if ("com.prirarix.whistle.update_selected_user".equals(action) // 选中的接收人有变化
                    || "com.prirarix.whistle.update_selected_user_from_search".equals(action)) {
                updateSummary();
            } else if ("com.prirarix.whistle.action_notice_is_canceled".equals(action)) { // 回复的公告被取消发布
                // Only a cancel for the notice this screen relays acts; the cache is cleared so
                // the abandoned selection is not left in the app-wide store before finishing.
                final String msgId = intent.getStringExtra("msg_id");
                if (msgId.equals(relayMsgId)) {
                    if (selectionManager != null) {
                        selectionManager.clear();
                    }
                    finish();
                }
            }
        }
    };

    @Override
    public View createLeftView() {
        // The left title button is a Cancel text that runs leftClickListener, which the back key
        // also reaches at the root.
        View view = generateTextLeftView(R.string.cancel);
        view.setOnClickListener(leftClickListener);
        return view;
    }

    public View.OnClickListener leftClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            WhistleUtils.hideSoftInput(SelectUserActivity.this);

            // True when none of the five categories holds an entry.
            boolean isEmpty = selectedOrgs.isEmpty()
                    && selectedAdhocs.isEmpty()
                    && selectedLabels.isEmpty()
                    && selectedUsers.isEmpty()
                    && selectedGroups.isEmpty();
            // Outside mode 4, an empty selection closes at once, without asking, after clearing
            // the cache.
            if (mode != 4 && isEmpty) {
                selectionManager.clear();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            if (mode == 4) {
                boolean isSelectedEmpty = selectedOrgs.isEmpty()
                        && selectedAdhocs.isEmpty()
                        && selectedLabels.isEmpty()
                        && selectedUsers.isEmpty()
                        && selectedGroups.isEmpty();
                boolean isEditedEmpty = editedOrgs.isEmpty()
                        && editedAdhocs.isEmpty()
                        && editedLabels.isEmpty()
                        && editedUsers.isEmpty()
                        && editedGroups.isEmpty();
                // Mode 4 counts as unmodified when both snapshot and current selection are empty,
                // or when every category has equal sizes and every snapshot key is in the current
                // map; equal sizes plus full key overlap mean equal key sets. Only keys are
                // compared, not which authorities a bean is selected from. Example: snapshot users
                // {u1,u2}, current {u1,u3}: sizes match, but countShared gives 1, not 2, so
                // modified is true. && binds tighter than ||.
                boolean modified = !(isSelectedEmpty && isEditedEmpty
                        || selectedOrgs.size() == editedOrgs.size()
                        && selectedAdhocs.size() == editedAdhocs.size()
                        && selectedLabels.size() == editedLabels.size()
                        && selectedUsers.size() == editedUsers.size()
                        && selectedGroups.size() == editedGroups.size()
                        && countShared(selectedOrgs, editedOrgs) == editedOrgs.size()
                        && countShared(selectedAdhocs, editedAdhocs) == editedAdhocs.size()
                        && countShared(selectedLabels, editedLabels) == editedLabels.size()
                        && countShared(selectedUsers, editedUsers) == editedUsers.size()
                        && countShared(selectedGroups, editedGroups) == editedGroups.size());
                // Nothing changed, so the screen closes without a dialog and without touching the
                // cache or the result.
                if (!modified) {
                    finish();
                    return;
                }
            }
            // Asks before discarding: the positive button discards, the negative one only closes
            // the dialog.
            dialog = WhistleUtils.createCenterDialogByResWithBold(SelectUserActivity.this,
                    R.string.hint, R.string.select_user_dialog_hint,
                    R.string.ok, R.string.cancel, false,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Mode 4 rolls the selection back in applyTask, which finishes the
                            // activity when done. applyTask is a single AsyncTask instance, and
                            // Android lets an AsyncTask execute only once.
                            if (mode == 4) {
                                applyTask.execute();
                                return;
                            }
                            selectionManager.clear();
                            // Modes 2 and 3 leave the result unset; all others report
                            // RESULT_CANCELED.
                            if (mode != 2
                                    && mode != 3)
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, 3);
            dialog.show();
        }
    };

    @Override
    public View createRightView() {
        View view = null;
        // The filter button exists only in modes 4 and 1; other modes return null and get no right
        // view. The filter screen reports back under request code 110.
        if (mode == 4 || mode == 1) {
            view = generateTextRightView(R.string.select_user_filter);
            view.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onClickAction(View v) {
                    Intent intent = new Intent(SelectUserActivity.this, SelectFilterActivity.class);
                    startActivityForResult(intent, 110);
                }
            });

        }
        return view;
    }

    @Override
    public int getAnimType() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Mode is read before super.onCreate, so any overridden method the superclass calls during
        // setup already sees it; a missing extra or bundle leaves it 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mode = bundle.getInt("JUMP_TO_SELECT_USER");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        // Default title; the switch below replaces it in modes 1, 2 and 3.
        setIphoneTitle("添加接收范围");
        hideTitleDivider();
        setHideIMEWithoutEt(true);
        // Registered for three actions; onDestroy unregisters the same receiver.
        BroadcastSender.registerReceiver(receiver, "com.prirarix.whistle.update_selected_user",
                "com.prirarix.whistle.update_selected_user_from_search", "com.prirarix.whistle.action_notice_is_canceled");

        // Extras are read again to fill the mode-specific fields.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            switch (mode) {
                case 2:
                    orgName = bundle.getString("defaultOrgName");
                    setIphoneTitle("添加分组");
                    break;

                case 3:
                    groupId =  bundle.getString("groupId");
                    setIphoneTitle("添加分组");
                    break;

                case 1:
                    setIphoneTitle(R.string.relay);
                    relayMsgId = bundle.getString("msg_id");
                    break;
            }
        }

        selectionManager = application.getOrgDataCache();
        // After a process restore, the selection is rebuilt from the JSON saved in
        // onSaveInstanceState, and the views are set up by UpdateSelectedUsersTask. initViews and
        // loadSelections are not called on this path, and the edited maps start empty.
        if (savedInstanceState != null) {
            String orgTreeJson =savedInstanceState.getString("ORG_TREE");
            String selectOrgJson = savedInstanceState.getString("SELECT_ORG_JSON");
            String selectCustomOrgJson = savedInstanceState.getString("SELECT_CUSTOM_ORG_JSON");
            String selectUserJson = savedInstanceState.getString("SELECT_USER_JSON");
            new UpdateSelectedUsersTask(this, orgTreeJson, selectOrgJson, selectCustomOrgJson, selectUserJson).execute();
            editedGroups = new HashMap<String, CustomOrgListBean.GroupInfo>();
            editedOrgs = new HashMap<String, OrgInfoBean>();
            editedAdhocs = new HashMap<String, AuthAdhocBean>();
            editedLabels = new HashMap<String, AuthLabelBean>();
            editedUsers = new HashMap<String, OrgUserBean>();
        } else {
            // loadSelections must come before initViews, because initViews ends in updateSummary,
            // which reads the selected maps.
            loadSelections();
            initViews();
            // putAll copies references, so the edited and selected maps hold the same bean objects
            // and only their key sets are independent. Per-bean state therefore has to be captured
            // on the bean itself: copySelectedFrom runs on each org, adhoc, label and user bean,
            // and applyTask later compares getTempSelectedFrom with getSelectedFrom. Groups get no
            // such call and are restored by key alone.
            if (mode == 4) {
                selectionManager.getOrgTreeMap();
                editedGroups = new HashMap<String, CustomOrgListBean.GroupInfo>();
                editedGroups.putAll(selectedGroups);
                editedOrgs = new HashMap<String, OrgInfoBean>();
                editedOrgs.putAll(selectedOrgs);
                editedAdhocs = new HashMap<String, AuthAdhocBean>();
                editedAdhocs.putAll(selectedAdhocs);
                editedLabels = new HashMap<String, AuthLabelBean>();
                editedLabels.putAll(selectedLabels);
                editedUsers = new HashMap<String, OrgUserBean>();
                editedUsers.putAll(selectedUsers);
                if (editedOrgs.size() > 0) {
                    for (Map.Entry<String, OrgInfoBean> entry : editedOrgs.entrySet()) {
                        entry.getValue().copySelectedFrom();
                    }
                }
                if (editedAdhocs.size() > 0) {
                    for (Map.Entry<String, AuthAdhocBean> entry : editedAdhocs.entrySet()) {
                        entry.getValue().copySelectedFrom();
                    }
                }
                if (editedLabels.size() > 0) {
                    for (Map.Entry<String, AuthLabelBean> entry : editedLabels.entrySet()) {
                        entry.getValue().copySelectedFrom();
                    }
                }
                if (editedUsers.size() > 0) {
                    for (Map.Entry<String, OrgUserBean> entry : editedUsers.entrySet()) {
                        entry.getValue().copySelectedFrom();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two fragments means a single crumb, so back acts like the exit view. With three or more,
        // it clicks the crumb second from the end: for crumbs [A,B] over [root,fA,fB] that is A,
        // which pops fB. With only the root, back behaves like Cancel.
        if (fragments.size() == 2) {
            exitView.performClick();
        } else if (fragments.size() > 1) {
            ((View) StringHelper.listElementFromEnd(crumbs, 2)).performClick();
        } else {
            leftClickListener.onClick(leftView);
        }
    }

    /**
     * Returns to the root: hides the crumb bar, removes every crumb and pops every fragment above
     * index 0. currentFragment is set first so the refresh inside popFragments updates the root's
     * list. Clicks within 1000 ms are debounced.
     */
    public View.OnClickListener exitListener=new DebouncedClickListener(1000) {

        @Override
        public void onClickAction(View v) {
            crumbBar.setVisibility(View.GONE);
            crumbContent.removeViews(0, crumbContent.getChildCount());
            crumbs.clear();
            currentFragment = contactFragment;
            popFragments(SelectUserActivity.this, 1);
        }
    };

    /**
     * Pushes a fragment and its crumb together, keeping the two lists aligned. The crumb bar's
     * visibility is left to showCrumbBar and the exit view.
     */
    public void addCrumb(String txt, Fragment fragment) {

        fragments.add(fragment);

        TextView tv = (TextView) View.inflate(this, R.layout.item_crumb, null);
        // Labels longer than 8 characters keep their first 6 plus an ellipsis: "ABCDEFGHIJ" (10)
        // becomes "ABCDEF…", while an 8-character label stays whole. Null or empty text shows
        // nothing.
        tv.setText(TextUtils.isEmpty(txt) ? "" : txt.length() > 8 ? txt.substring(0, 6) + "…" : txt);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(MiscUtilsKt.dpToPx(this, 5), 0, 0, 0);
        tv.setLayoutParams(params);
        tv.setOnClickListener(new CrumbClickListener(fragment));
        crumbContent.addView(tv);

        // The previous top crumb is re-enabled because the crumb click handler disables the crumb
        // it lands on.
        if (crumbs.size() > 0) {
            ((TextView) StringHelper.listElementFromEnd(crumbs, 1)).setEnabled(true);
        }

        crumbs.add(tv);

        // 0: 从右侧进入, 1: 从左侧进入, -1: 无动画
        int inOrOut = 0;
        // In modes 2 and 3, a crumb whose text equals the all_group string is pushed with no
        // animation; all others slide in from the right.
        if ((mode == 2
                || mode == 3)) {
            if (getResources().getString(R.string.all_group).equals(txt)) {
                inOrOut = -1;
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (inOrOut == 0) {
            transaction.setCustomAnimations(R.anim.fm_right_in, R.anim.fm_left_out);
        } else if (inOrOut == 1) {
            transaction.setCustomAnimations(R.anim.fm_left_in, R.anim.fm_right_out);
        }
        // add rather than replace: lower fragments stay in the container beneath the new one until
        // popFragments removes them.
        transaction.add(R.id.act_select_user_content, fragment).commit();
        currentFragment = fragment;
    }

    /**
     * Jumps back to the level of its own crumb, dropping every crumb and fragment above it. It is
     * debounced for 1000 ms through the inherited interval field.
     */
    public class CrumbClickListener extends DebouncedClickListener {

        public Fragment fragment;

        public CrumbClickListener(Fragment f) {
            this.fragment = f;
            debounceInterval = 1000;
        }

        @Override
        public void onClickAction(View v) {

            currentFragment = fragment;
            v.setEnabled(false);

            // fragmentIndex is the crumb's position plus one, which is also its fragment's
            // position in fragments. Example: crumbs [A,B,C] over [root,fA,fB,fC]; clicking A
            // gives 1, so crumb views B and C go, crumbs shrinks to [A], and popFragments with 2
            // removes fC then fB, leaving [root,fA] with A disabled.
            int fragmentIndex = crumbs.indexOf(v) + 1;

            crumbContent.removeViews(fragmentIndex, crumbContent.getChildCount() - fragmentIndex);

            // Size is fixed before the loop, which removes the last crumb size - fragmentIndex
            // times.
            for(int i=fragmentIndex, size=crumbs.size(); i<size; i++) {
                crumbs.remove(crumbs.size() - 1);
            }

            popFragments(SelectUserActivity.this, fragmentIndex + 1);
        }

    }

    /**
     * Must run after setContentView and after loadSelections; it binds the views, installs the OK
     * handler and sets up the root and search fragments.
     */
    public final void initViews() {
        crumbBar = findViewById(R.id.act_select_user_crumb_bar);
        crumbBar.setVisibility(View.GONE);
        exitView = findViewById(R.id.act_select_user_exit);
        exitView.setOnClickListener(exitListener);
        crumbScroll = (HorizontalScrollView) findViewById(R.id.crumb_bar_hsv);
        crumbContent = (LinearLayout) findViewById(R.id.crumb_bar_content);
        selectedButton = findViewById(R.id.ll_act_select_user_selected);
        selectedButton.setOnClickListener(this);
        summaryText = (TextView) findViewById(R.id.tv_act_select_user_desc);
        okButton = findViewById(R.id.btn_act_select_user_ok);
        okButton.setOnClickListener(new DebouncedClickListener(1000) {

            @Override
            public void onClickAction(View v) {
                // default sits between the cases, but cases 3 and 2 still match only their own
                // values; default covers 0, 4 and anything else.
                switch (mode) {
                    case 1:
                        // Relaying needs some selection. The confirm dialog's buttons are handled
                        // by ClearSelectionListener and DismissSelectUserListener.
                        if (!selectionManager.hasData()) {
                            CustomToast.prepare(getString(R.string.plase_select_receiver), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog = WhistleUtils.createCenterDialogByRes(SelectUserActivity.this,
                                R.string.relay_dilaog_title, R.string.relay_dilaog_msg,
                                R.string.relay_dilaog_btn_text, R.string.cancel, false,
                                new ClearSelectionListener(SelectUserActivity.this),
                                new DismissSelectUserListener(SelectUserActivity.this));
                        dialog.show();
                        return;

                    default:
                        // The cache must hold data; submitSelection then returns it and finishes.
                        if (!selectionManager.hasData()) {
                            CustomToast.prepare(getString(R.string.plase_select_receiver), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        submitSelection();
                        return;

                    case 3: // 向已有的自定义组添加成员
                        // Modes 3 and 2 need at least one organization or user; adhocs, labels or
                        // groups alone do not satisfy this check.
                        if (selectedOrgs.size() == 0 && selectedUsers.size() == 0) {
                            CustomToast.prepare(getString(R.string.org_numbers_not_null), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Members are serialized with the same 111 argument as mode 2 (the result
                        // path uses 110). AddUserOrgCallback receives the server's answer after
                        // the loading view is shown.
                        final String jsonOrgs = selectionManager.getSelectedJson(111);
                        setLoadingViewState(1);
                        application.getCurrentUser().getUser_id();
                        ServerApi.getInstance().optCustomAuthorityGroup(groupId, null, jsonOrgs, 2,
                                new AddUserOrgCallback(SelectUserActivity.this));
                        return;

                    case 2:  // 提交自定义组的名称和成员
                        if (selectedOrgs.size() == 0 && selectedUsers.size() == 0) {
                            CustomToast.prepare(getString(R.string.org_numbers_not_null), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // In this branch the network is checked before the loading view is shown
                        // and the request is sent.
                        if (!WhistleUtils.isNetworkAvailable(SelectUserActivity.this)) {
                            CustomToast.prepare(getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String jsonUsers = selectionManager.getSelectedJson(111);
                        setLoadingViewState(1);
                        AddCustomOrgCallback addCustomOrgCallback = new AddCustomOrgCallback(SelectUserActivity.this);

                        ServerApi serverApi = ServerApi.getInstance();
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The group name comes from the defaultOrgName extra and the members from
                        // the cache's JSON; the request is posted through HttpTask, and
                        // AddCustomOrgCallback gets the parsed result.
                        params.put("group_name", orgName);
                        params.put("group_num", jsonUsers);
                        Type type = new CustomOrgGroupResultType(serverApi).getType();
                        AsyncTaskExecutor.execute(new HttpTask(100036, "m=authority&a=setCustomAuthorityGroupInfo", params,
                                addCustomOrgCallback, type, HttpRequest.HttpMethod.POST));
                        return;
                }
            }
        });

        crumbs = new ArrayList<View>();
        // On every layout of the crumb row, scroll to its full width so the newest crumb stays
        // visible; onDestroy removes this listener.
        scrollListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                crumbScroll.smoothScrollTo(crumbContent.getWidth(), 0);
            }
        };
        crumbContent.getViewTreeObserver().addOnGlobalLayoutListener(scrollListener);

        searchFragment = new SearchFragment();
        // The search fragment's root view is assigned before the fragment is added.
        searchFragment.rootView = findViewById(R.id.act_select_user_search);

        contactFragment = new SelectUserRootFragment();

        // Tips are turned off in modes 2 and 3, and marked as already shown in mode 1.
        if (mode == 2
                || mode == 3) {
            contactFragment.showTips = false;
        }

        if (mode == 1) {
            contactFragment.tipsShown = true;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.act_select_user_search, searchFragment);
        transaction.add(R.id.act_select_user_content, contactFragment);
        transaction.commit();

        // The root fragment becomes the bottom of the stack and the current fragment.
        fragments.add(contactFragment);
        currentFragment = contactFragment;

        // Sets the initial summary and the enabled state of the OK and selected buttons.
        updateSummary();
    }

    /**
     * Removes fragments from position index up to the top, top first, in one transaction, then
     * refreshes the current fragment. An index of 1 keeps only the root; an index at or past the
     * size removes nothing but still refreshes.
     */
    public static void popFragments(SelectUserActivity activity, int index) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The size is captured once, and each pass removes the current last entry, so size - index
        // fragments go.
        for (int i = index, size = activity.fragments.size(); i < size; i++) {
            transaction.setCustomAnimations(R.anim.fm_left_in, R.anim.fm_right_out);
            transaction.remove(activity.fragments.get(activity.fragments.size() - 1));
            activity.fragments.remove(activity.fragments.size() - 1);
        }
        transaction.commit();
        activity.refreshViews();
    }

    /**
     * Rebuilds the summary line from the category sizes and the cache's filter items, and enables
     * the buttons.
     */
    public void updateSummary() {
        int orgSize = selectedOrgs.size();
        int adhocSize = selectedAdhocs.size();
        int labelSize = selectedLabels.size();
        int userSize = selectedUsers.size();
        int customOrgSize=selectedGroups.size();
        //开始组拼计算
        String summary = "";
        // Orgs, adhocs and labels add up to one organization count. Example: 2 orgs, 1 adhoc, 0
        // labels, 1 group, 3 users give "3个组织+1个组+3个人+", then "3个组织+1个组+3个人" once the trailing
        // plus is cut.
        int orgCount = orgSize + adhocSize + labelSize;
        if(orgCount>0){
            summary=StringHelper.concatWithInt(summary,orgCount)+"个组织+";
        }
        if (customOrgSize>0) {
            summary= StringHelper.newBuilderWith(summary).append(customOrgSize).append("个组+").toString();
        }
        if (userSize>0) {
            summary= StringHelper.newBuilderWith(summary).append(userSize).append("个人+").toString();
        }
        // OK and the selected-list button are usable only while the cache hasData.
        okButton.setEnabled(selectionManager.hasData());
        selectedButton.setEnabled(selectionManager.hasData());
        // Drops the trailing plus; an empty summary stays empty.
        summary = TextUtils.isEmpty(summary) ? "" : summary.substring(0, summary.length() - 1);
        // Filters add "+筛选条件" after a summary, or stand alone as "筛选条件" when nothing else is
        // selected.
        if (!TextUtils.isEmpty(summary) && selectionManager.getFilterItemMap().size() > 0) {
            summary = StringHelper.concatToString(summary, "+筛选条件");
        } else if (TextUtils.isEmpty(summary) && selectionManager.getFilterItemMap().size() > 0) {
            summary = StringHelper.concatToString(summary, "筛选条件");
        }
        summaryText.setText(summary);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns from SelectedUserActivity, where entries may have been removed, so the
        // lists and summary refresh. 110 is the filter screen, which only affects the summary. The
        // result code is not checked.
        if (requestCode == 1) {
            refreshViews();
            updateSummary();
        } else if (requestCode == 110) {
            updateSummary();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The org tree is always saved. Selections are saved only when non-empty, so missing keys
        // reach UpdateSelectedUsersTask as null.
        outState.putString("ORG_TREE", WhistleUtils.gson.toJson(selectionManager.orgTreeMap));
        if(selectedOrgs.size() > 0) {
            outState.putString("SELECT_ORG_JSON", WhistleUtils.gson.toJson(selectionManager.orgInfoMap));
        }
        if (selectedUsers.size() > 0) {
            outState.putString("SELECT_USER_JSON",WhistleUtils.gson.toJson( selectionManager.orgUserMap));
        }
        if (selectedGroups.size() > 0) {
            outState.putString("SELECT_CUSTOM_ORG_JSON",WhistleUtils.gson.toJson(selectionManager.groupInfoMap));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Releases the receiver, pending handler callbacks and the crumb layout listener added in
        // initViews.
        BroadcastSender.unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        crumbContent.getViewTreeObserver().removeOnGlobalLayoutListener(scrollListener);
        super.onDestroy();
    }

    public void showCrumbBar() {
        crumbBar.setVisibility(View.VISIBLE);
    }

    /**
     * Points the selected fields at whatever the cache getters return; it must run before anything
     * that reads those maps.
     */
    public final void loadSelections() {
        selectedOrgs = selectionManager.getOrgInfoMap();
        selectedUsers = selectionManager.getOrgUserMap();
        selectedGroups = selectionManager.getGroupInfoMap();
        selectedAdhocs = selectionManager.getAuthAdhocMap();
        selectedLabels = selectionManager.getAuthLabelMap();
    }

    @Override
    public void onClick(View v) {
        // Opens the selected-recipients list, passing the mode along; its return under request
        // code 1 triggers a refresh.
        switch(v.getId()) {
            case R.id.ll_act_select_user_selected:
                Intent intent = new Intent(SelectUserActivity.this, SelectedUserActivity.class);
                intent.putExtra("JUMP_TO_SELECT_USER", mode);
                startActivityForResult(intent, 1);
        }
    }

    /**
     * Brings the visible lists' check marks in line with the cache after a pop or after returning
     * from another screen.
     */
    public final void refreshViews() {
        if (currentFragment != null && currentFragment instanceof SelectUserRootFragment) {
            SelectUserRootFragment fragment = (SelectUserRootFragment) currentFragment;
            fragment.adapter.notifyDataSetChanged();
            if (fragment.recentContactsView != null) {
                fragment.recentContactsView.refreshCheckedState();
            }
        }

        // A drilled-down list recounts its selected items to set its select-all checkbox.
        if (currentFragment != null && currentFragment instanceof SelectUserFragment) {
            SelectUserFragment fragment = (SelectUserFragment) currentFragment;
            if (fragment.cbChild != null) {
                fragment.selectedOrgCount = 0;
                fragment.selectedUserCount = 0;
                if (fragment.orgs != null && fragment.orgs.size() > 0) {
                    for (OrgInfoBean bean : fragment.orgs) {
                        // An org or user counts when it is selected from the fragment's authority
                        // directly or through a parent.
                        if (bean.isSelectedFrom(fragment.authority) || bean.isParentSelectedFrom(fragment.authority)) {
                            fragment.selectedOrgCount++;
                        }
                    }
                }
                if (fragment.users != null && fragment.users.size() > 0) {
                    for (OrgUserBean bean : fragment.users) {
                        if (bean.isSelectedFrom(fragment.authority) || bean.isParentSelectedFrom(fragment.authority)) {
                            fragment.selectedUserCount++;
                        }
                    }
                }
                // Checked when the parent org is itself selected, directly or through its parent,
                // or when every item counted. Example: 5 items, 3 orgs and 2 users selected give
                // 5, so checked; 3 and 1 give 4, so checked only if the parent is selected.
                boolean checked = fragment.parentOrg.isSelectedFrom(fragment.authority) || fragment.parentOrg.isParentSelectedFrom(fragment.authority)
                        || fragment.items.size() == fragment.selectedOrgCount + fragment.selectedUserCount;
                fragment.cbChild.setChecked(checked);
            }
            fragment.adapter.notifyDataSetChanged();
        }

        // The search list refreshes only while visible and once its adapter exists.
        if (searchFragment.visible && searchFragment.adapter != null) {
            searchFragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the selection as JSON, the filter JSON and a serialized receiver form under
     * RESULT_OK. The cache is not cleared here, so the selection stays in it after finish.
     */
    public final void submitSelection() {
        OrgDataCache manager = application.getOrgDataCache();
        Intent intent = new Intent();
        intent.putExtra("JSON", manager.getSelectedJson(110));
        intent.putExtra("filterJson", manager.buildFilterJson());
        intent.putExtra("RECEIVER_BEAN", manager.getSerializeJson());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Created in initViews and removed in onDestroy; the same instance is needed for removal.
     */
    public ViewTreeObserver.OnGlobalLayoutListener scrollListener;

    // 取消编辑时按进入页面时保存的副本恢复选择状态
    public AsyncTask<Void, Void, Void> applyTask = new AsyncTask<Void, Void, Void>() {

        // Runs on the main thread before the work and shows loading state 3.
        @Override
        public void onPreExecute() {
            setLoadingViewState(3);
        }

        // Runs off the main thread and changes the shared beans and the selected maps so they
        // match the snapshot.
        @Override
        public Void doInBackground(Void... params) {
            // With an empty snapshot the rollback is simply clearing the whole cache.
            boolean isClearAll = editedOrgs.isEmpty()
                    && editedAdhocs.isEmpty()
                    && editedLabels.isEmpty()
                    && editedGroups.isEmpty()
                    && editedUsers.size() == 0;
            if (isClearAll) {
                selectionManager.clear();
               return null;
            }

            // Groups are restored by key. Example: snapshot {g1,g2}, current {g2,g3}: this pass
            // re-adds g1 as selected, and the next removes g3, leaving {g1,g2}.
            if (editedGroups.size() != 0) {
                List<CustomOrgListBean.GroupInfo> tmp = new ArrayList<CustomOrgListBean.GroupInfo>();
                for (Map.Entry<String, CustomOrgListBean.GroupInfo> entry : editedGroups.entrySet()) {
                    CustomOrgListBean.GroupInfo groupInfo = entry.getValue();
                    if (!selectedGroups.containsKey(groupInfo.getGroup_id()))
                    tmp.add(groupInfo);
                }
                if (tmp.size() > 0) {
                    for (CustomOrgListBean.GroupInfo groupInfo : tmp) {
                        groupInfo.setSelected(true);
                        selectedGroups.put(groupInfo.getGroup_id(), groupInfo);
                    }
                }
                tmp.clear();
            }

            // Removals are collected first, because removing from selectedGroups inside its own
            // loop would throw ConcurrentModificationException.
            if (selectedGroups.size() != 0) {
                List<CustomOrgListBean.GroupInfo> tmp = new ArrayList<CustomOrgListBean.GroupInfo>();
                for (Map.Entry<String, CustomOrgListBean.GroupInfo> entry : selectedGroups.entrySet()) {
                    CustomOrgListBean.GroupInfo groupInfo = entry.getValue();
                    if (!editedGroups.containsKey(groupInfo.getGroup_id()))
                    tmp.add(groupInfo);
                }
                if (tmp.size() > 0) {
                    for (CustomOrgListBean.GroupInfo groupInfo : tmp) {
                        groupInfo.setSelected(false);
                        selectedGroups.remove(groupInfo.getGroup_id());
                    }
                }
                tmp.clear();
            }


            // Each org is restored per authority. Each saved authority is re-selected on the bean
            // stored under buildOrgRecvKey(bean, authority), unless the current bean under that
            // key already has it. Example, with the bean stored under every key used: saved [A,B],
            // current [B,C]; pass one selects A and skips B, pass two collects C, and C is
            // deselected, leaving [A,B].
            if (editedOrgs.size() != 0) {
                for (Map.Entry<String, OrgInfoBean> orgInfoBeanEntry : editedOrgs.entrySet()) {
                    OrgInfoBean orgInfoBean = orgInfoBeanEntry.getValue();
                    List<AuthorityListBean.Authority> tempSelectedFrom = orgInfoBean.getTempSelectedFrom();
                    for (AuthorityListBean.Authority s : tempSelectedFrom) {
                        String orgRecvKey = OrgDataCache.buildOrgRecvKey(orgInfoBean, s);
                        OrgInfoBean selectOrgInfoBean = selectedOrgs.get(orgRecvKey);
                        if (selectOrgInfoBean != null && selectOrgInfoBean.isSelectedFrom(s)) continue;
                        editedOrgs.get(orgRecvKey).setSelectedFrom(s, true);
                    }
                    // Authorities to drop are those with no snapshot entry under their key, or
                    // those not in the saved list.
                    List<AuthorityListBean.Authority> nos = new ArrayList<AuthorityListBean.Authority>();
                    List<AuthorityListBean.Authority> selectedFrom = orgInfoBean.getSelectedFrom();
                    for (AuthorityListBean.Authority s : selectedFrom) {
                        String orgRecvKey = OrgDataCache.buildOrgRecvKey(orgInfoBean, s);
                        if (editedOrgs.get(orgRecvKey) == null) {
                            nos.add(s);
                            continue;
                        }
                        if (tempSelectedFrom.contains(s)) continue;
                        nos.add(s);
                    }
                    // Deselection waits until the loop over selectedFrom has ended.
                    if (nos.size() > 0) {
                        for (AuthorityListBean.Authority s : nos) {
                            String orgRecvKey = OrgDataCache.buildOrgRecvKey(orgInfoBean, s);
                            OrgInfoBean selectOrgInfoBean = selectedOrgs.get(orgRecvKey);
                            selectOrgInfoBean.setSelectedFrom(s, false);
                        }
                    }
                }
            }
            // Any selected org whose saved list is empty is deselected completely; the orgs are
            // collected first so removeSelected runs outside the loop over selectedOrgs.
            List<OrgInfoBean> orgTmp = new ArrayList<OrgInfoBean>();
            for (Map.Entry<String, OrgInfoBean> orgInfoBeanEntry : selectedOrgs.entrySet()) {
                if (orgInfoBeanEntry.getValue().getTempSelectedFrom().size() == 0) {
                    orgTmp.add(orgInfoBeanEntry.getValue());
                }
            }
            if (orgTmp.size() > 0) {
                for (OrgInfoBean orgInfoBean : orgTmp) {
                    orgInfoBean.removeSelected();
                }
            }


            // Adhocs follow the same two passes as orgs, but are keyed by getId() and re-selected
            // on the snapshot bean itself.
            if (editedAdhocs.size() != 0) {
                for (Map.Entry<String, AuthAdhocBean> adhocBeanEntry : editedAdhocs.entrySet()) {
                    AuthAdhocBean adhocBean = adhocBeanEntry.getValue();
                    List<AuthorityListBean.Authority> tempSelectedFrom = adhocBean.getTempSelectedFrom();
                    for (AuthorityListBean.Authority s : tempSelectedFrom) {
                        AuthAdhocBean authAdhocBean = selectedAdhocs.get(adhocBean.getId());
                        if (authAdhocBean != null && authAdhocBean.isSelectedFrom(s)) continue;
                        adhocBean.setSelectedFrom(s, true);
                    }
                    List<AuthorityListBean.Authority> nos = new ArrayList<AuthorityListBean.Authority>();
                    List<AuthorityListBean.Authority> selectedFrom = adhocBean.getSelectedFrom();
                    for (AuthorityListBean.Authority s : selectedFrom) {
                        AuthAdhocBean unTempAdhocBean = editedAdhocs.get(adhocBean.getId());
                        // Only authorities in the saved list survive; all others are collected for
                        // deselection.
                        if (unTempAdhocBean != null) {
                            if (tempSelectedFrom.contains(s)) continue;
                        }
                        nos.add(s);
                    }
                    if (nos.size() > 0) {
                        for (AuthorityListBean.Authority s : nos) {
                            AuthAdhocBean authAdhocBean = selectedAdhocs.get(adhocBean.getId());
                            authAdhocBean.setSelectedFrom(s, false);
                        }
                    }
                }
            }
            // Same cleanup as for orgs: adhocs with an empty saved list are fully deselected.
            List<AuthAdhocBean> adhocTmp = new ArrayList<AuthAdhocBean>();
            for (Map.Entry<String, AuthAdhocBean> adhocBeanEntry : selectedAdhocs.entrySet()) {
                if (adhocBeanEntry.getValue().getTempSelectedFrom().size() == 0) {
                    adhocTmp.add(adhocBeanEntry.getValue());
                }
            }
            if (adhocTmp.size() > 0) {
                for (AuthAdhocBean adhocBean : adhocTmp) {
                    adhocBean.removeSelected();
                }
            }

            // Labels repeat the adhoc logic, keyed by getId().
            if (editedLabels.size() != 0) {
                for (Map.Entry<String, AuthLabelBean> labelBeanEntry : editedLabels.entrySet()) {
                    AuthLabelBean labelBean = labelBeanEntry.getValue();
                    List<AuthorityListBean.Authority> tempSelectedFrom = labelBean.getTempSelectedFrom();
                    for (AuthorityListBean.Authority s : tempSelectedFrom) {
                        AuthLabelBean authLabelBean = selectedLabels.get(labelBean.getId());
                        if (authLabelBean != null && authLabelBean.isSelectedFrom(s)) continue;
                        labelBean.setSelectedFrom(s, true);
                    }
                    List<AuthorityListBean.Authority> nos = new ArrayList<AuthorityListBean.Authority>();
                    List<AuthorityListBean.Authority> selectedFrom = labelBean.getSelectedFrom();
                    for (AuthorityListBean.Authority s : selectedFrom) {
                        AuthLabelBean unTempLabelBean = editedLabels.get(labelBean.getId());
                        if (unTempLabelBean != null) {
                            if (tempSelectedFrom.contains(s)) continue;
                        }
                        nos.add(s);
                    }
                    if (nos.size() > 0) {
                        for (AuthorityListBean.Authority s : nos) {
                            AuthLabelBean authLabelBean = selectedLabels.get(labelBean.getId());
                            authLabelBean.setSelectedFrom(s, false);
                        }
                    }
                }
            }
            // Labels with an empty saved list are fully deselected.
            List<AuthLabelBean> labelTmp = new ArrayList<AuthLabelBean>();
            for (Map.Entry<String, AuthLabelBean> labelBeanEntry : selectedLabels.entrySet()) {
                if (labelBeanEntry.getValue().getTempSelectedFrom().size() == 0) {
                    labelTmp.add(labelBeanEntry.getValue());
                }
            }
            if (labelTmp.size() > 0) {
                for (AuthLabelBean labelBean : labelTmp) {
                    labelBean.removeSelected();
                }
            }

            // Users repeat the org logic, keyed by getUser_id() in both maps.
            if (editedUsers.size() != 0) {
                for (Map.Entry<String, OrgUserBean> userBeanEntry : editedUsers.entrySet()) {
                    OrgUserBean orgUserBean = userBeanEntry.getValue();
                    List<AuthorityListBean.Authority> tempSelectedFrom =orgUserBean.getTempSelectedFrom();
                    for (AuthorityListBean.Authority s : tempSelectedFrom) {
                        OrgUserBean selectOrgUserBean = selectedUsers.get(orgUserBean.getUser_id());
                        if (selectOrgUserBean != null && selectOrgUserBean.isSelectedFrom(s)) continue;
                        editedUsers.get(orgUserBean.getUser_id()).setSelectedFrom(s, true);
                    }
                    List<AuthorityListBean.Authority> nos = new ArrayList<AuthorityListBean.Authority>();
                    List<AuthorityListBean.Authority> selectedFrom = orgUserBean.getSelectedFrom();
                    for (AuthorityListBean.Authority s : selectedFrom) {
                        OrgUserBean unTempUserBean = editedUsers.get(orgUserBean.getUser_id());
                        if (unTempUserBean != null) {
                            if (tempSelectedFrom.contains(s)) continue;
                        }
                        nos.add(s);
                    }
                    if (nos.size() > 0) {
                        for (AuthorityListBean.Authority s : nos) {
                            selectedUsers.get(orgUserBean.getUser_id()).setSelectedFrom(s, false);
                        }
                    }
                }
            }
            // Users with an empty saved list are fully deselected.
            List<OrgUserBean> userTmp = new ArrayList<OrgUserBean>();
            for (Map.Entry<String, OrgUserBean> userBeanEntry : selectedUsers.entrySet()) {
                if (userBeanEntry.getValue().getTempSelectedFrom().size() == 0) {
                    userTmp.add(userBeanEntry.getValue());
                }
            }
            if (userTmp.size() > 0) {
                for (OrgUserBean orgUserBean : userTmp) {
                    orgUserBean.removeSelected();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            dismissLoadingView();
            finish();
        }
    };

    /**
     * Counts the keys of one that are also keys of other; values are ignored. Example: {a,b,c}
     * against {b,c,d} gives 2. With equal sizes, a count equal to the size means identical key
     * sets.
     */
    public final <K, V> int countShared(Map<K, V> one, Map<K, V> other) {
        int shared = 0;
        for (Map.Entry<K, V> entry1 : one.entrySet()) {
            if (other.containsKey(entry1.getKey())) ++shared;
        }
        return shared;
    }
}
