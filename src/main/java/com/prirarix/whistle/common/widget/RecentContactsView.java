/*
 * Shows up to ten recent contacts as a row of checkboxes and keeps their checked state in step
 * with the selections held in the session data cache. The constructor reads the recent list once
 * and inflates one checkbox per entry. It tags each box with the entry's bean (a group, authority
 * label, adhoc authority, org or org user), using the cached instance when the cache holds the
 * same key, and attaches a check listener for that type which is given this view.
 * refreshCheckedState later re-reads the same maps to recompute every box.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.common.widget.AdhocCheckListener;
import app.common.widget.AuthLabelCheckListener;
import app.common.widget.GroupCheckedListener;
import app.common.widget.OrgInfoCheckListener;
import app.common.widget.UserCheckListener;
import app.data.store.OrgDataCache;
import app.storage.MiscUtilsKt;
import app.util.AppLogger;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentContactsView extends LinearLayout {

    public static final String TAG = RecentContactsView.class.getSimpleName();

    public Context context;
    public LinearLayout containerLayout;
    /**
     * The five maps are fetched once from dataCache and serve both the initial checked state and
     * refreshCheckedState, keyed by group id, org label key, adhoc id, label id and user id
     * respectively.
     */
    public Map<String, CustomOrgListBean.GroupInfo> groupInfoMap;
    public Map<String, OrgInfoBean> orgInfoMap;
    public Map<String, AuthAdhocBean> adhocAuthMap;
    public Map<String, AuthLabelBean> authLabelMap;
    public Map<String, OrgUserBean> orgUserMap;
    /**
     * A single Authority with id "search", passed to every isSelectedFrom call so that initial and
     * refreshed states are judged against the same authority.
     */
    public AuthorityListBean.Authority searchAuthority;
    public OrgDataCache dataCache;
    /**
     * Stays null when the recent list is null or empty, which is why refreshCheckedState tests it
     * for null.
     */
    public List<CheckBox> checkBoxes;
    public OnContactSelectedListener listener;

    public RecentContactsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentContactsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        dataCache = WhistleApplication.instance.getSessionManager();
        groupInfoMap = dataCache.getGroupInfoMap();
        orgInfoMap = dataCache.getOrgInfoMap();
        adhocAuthMap = dataCache.getAuthAdhocMap();
        authLabelMap = dataCache.getAuthLabelMap();
        orgUserMap = dataCache.getOrgUserMap();
        searchAuthority = new AuthorityListBean().new Authority();
        searchAuthority.setAuthority_id("search");

        LayoutInflater.from(context).inflate(R.layout.view_recent_contacts, this);
        containerLayout = findViewById(R.id.ll_recent_contacts_container);

        List<BaseBean> recentList = WhistleApplication.instance.recentReceiverStore.getRecentContacts();
        // Returning here leaves checkBoxes null and the container with no children.
        if (recentList == null || recentList.isEmpty()) {
            AppLogger.debug(TAG, "there's no recent contacts !!!");
            return;
        }

        checkBoxes = new ArrayList<>();

        int count = recentList.size();
        // Caps the row at the first ten entries in list order; a list of 25 yields ten boxes, and
        // a list of 3 yields three.
        count = Math.min(10, count);
        for (int i = 0; i < count; ++i) {
            final BaseBean bean = recentList.get(i);
            // Inflated with a null root, so layout params from the item XML are not applied; the
            // explicit params built below set the size of each box.
            CheckBox checkBox = (CheckBox) LayoutInflater.from(this.context)
                    .inflate(R.layout.item_recent_contacts, null);
            String contactName = bean.getName() == null ? "" : bean.getName();
            // Names longer than 16 characters are cut to their first 16 plus "...", so a
            // 20-character name shows as 19 characters; a null name shows as empty.
            if (contactName.length() > 16) {
                contactName = contactName.substring(0, 16) + "...";
            }
            checkBox.setText(contactName);
            // A bean matching none of the five types still gets a box with its name, but no tag
            // and no listener, and refreshCheckedState never changes that box.
            if (bean instanceof CustomOrgListBean.GroupInfo) {
                CustomOrgListBean.GroupInfo groupInfo = (CustomOrgListBean.GroupInfo) bean;
                if (groupInfoMap.containsKey(groupInfo.getGroup_id())) {
                    groupInfo = groupInfoMap.get(groupInfo.getGroup_id());//use the cached instance
                    // A group counts as selected just by its id being present in groupInfoMap,
                    // while the other types ask isSelectedFrom.
                    checkBox.setChecked(true);
                }
                checkBox.setTag(groupInfo);
                checkBox.setOnCheckedChangeListener(new GroupCheckedListener(this));
            } else if (bean instanceof AuthLabelBean) {
                AuthLabelBean authLabelBean = (AuthLabelBean) bean;
                if (authLabelMap.containsKey(authLabelBean.getId())) {
                    authLabelBean = authLabelMap.get(authLabelBean.getId());
                }
                checkBox.setTag(authLabelBean);
                // In every branch the state is set before the listener is attached, so building
                // the row does not fire selection callbacks.
                checkBox.setChecked(authLabelBean.isSelectedFrom(searchAuthority));
                checkBox.setOnCheckedChangeListener(new AuthLabelCheckListener(this));
            } else if (bean instanceof AuthAdhocBean) {
                AuthAdhocBean authAdhocBean = (AuthAdhocBean) bean;
                if (adhocAuthMap.containsKey(authAdhocBean.getId())) {
                    authAdhocBean = adhocAuthMap.get(authAdhocBean.getId());
                }
                checkBox.setTag(authAdhocBean);
                checkBox.setChecked(authAdhocBean.isSelectedFrom(searchAuthority));
                checkBox.setOnCheckedChangeListener(new AdhocCheckListener(this));
            } else if (bean instanceof OrgInfoBean) {
                OrgInfoBean orgInfoBean = (OrgInfoBean) bean;
                // Org entries are keyed by buildOrgLabelKey rather than a plain id, and
                // refreshCheckedState must use the same key function.
                if (orgInfoMap.containsKey(OrgDataCache.buildOrgLabelKey(orgInfoBean))) {
                    orgInfoBean = orgInfoMap.get(OrgDataCache.buildOrgLabelKey(orgInfoBean));
                }
                checkBox.setTag(orgInfoBean);
                checkBox.setChecked(orgInfoBean.isSelectedFrom(searchAuthority));
                checkBox.setOnCheckedChangeListener(new OrgInfoCheckListener(this));
            } else if (bean instanceof OrgUserBean) {
                OrgUserBean orgUserBean = (OrgUserBean) bean;
                if (orgUserMap.containsKey(orgUserBean.getUser_id())) {
                    orgUserBean = orgUserMap.get(orgUserBean.getUser_id());
                }
                checkBox.setTag(orgUserBean);
                checkBox.setChecked(orgUserBean.isSelectedFrom(searchAuthority));
                checkBox.setOnCheckedChangeListener(new UserCheckListener(this));
            }

            // Each box is 24dp tall, wraps its text horizontally and has 4dp of margin on each
            // side.
            final int height = MiscUtilsKt.dpToPx(context, 24.0F);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            lp.leftMargin = MiscUtilsKt.dpToPx(context, 4.0F);
            lp.rightMargin = MiscUtilsKt.dpToPx(context, 4.0F);
            containerLayout.addView(checkBox, lp);
            checkBoxes.add(checkBox);
        }
    }

    /**
     * Looks each tag up in its map by key rather than trusting the tagged instance, and unchecks a
     * box whose key is missing. Because listeners are attached by now, setChecked fires them for
     * every box whose state actually changes.
     */
    public void refreshCheckedState() {
        if (checkBoxes != null && checkBoxes.size() > 0) {
            for (CheckBox box : checkBoxes) {
                if (box == null) {
                    continue;
                }
                Object tag = box.getTag();
                if (tag instanceof CustomOrgListBean.GroupInfo) {
                    box.setChecked(groupInfoMap.containsKey(((CustomOrgListBean.GroupInfo) tag).getGroup_id()));
                }
                if (tag instanceof AuthAdhocBean) {
                    AuthAdhocBean bean = adhocAuthMap.get(((AuthAdhocBean) tag).getId());
                    box.setChecked(bean == null ? false : bean.isSelectedFrom(searchAuthority));
                }
                if (tag instanceof AuthLabelBean) {
                    AuthLabelBean bean = authLabelMap.get(((AuthLabelBean) tag).getId());
                    box.setChecked(bean == null ? false : bean.isSelectedFrom(searchAuthority));
                }
                if (tag instanceof OrgInfoBean) {
                    OrgInfoBean bean = orgInfoMap.get(OrgDataCache.buildOrgLabelKey((OrgInfoBean) tag));
                    box.setChecked(bean == null ? false : bean.isSelectedFrom(searchAuthority));
                }
                if (tag instanceof OrgUserBean) {
                    OrgUserBean bean = orgUserMap.get(((OrgUserBean) tag).getUser_id());
                    box.setChecked(bean == null ? false : bean.isSelectedFrom(searchAuthority));
                }
            }
        }
    }

    public interface OnContactSelectedListener {
        void onContactSelected(BaseBean bean);
    }
}
