/*
 * Turns one organization tree node into list rows: buildItems makes a map per sub-organization,
 * then one per member, and buildAdapter hands them to a NoticeListAdapter with a binder for views
 * the key-to-view mapping cannot fill. itemKeys and itemIds are parallel, so each row key is shown
 * in the view at the same index. Row click handlers capture host and activity, opening deeper
 * levels through host.addCrumb or finishing the activity with a chosen member.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.appcenter.listener.CallPopupClickListener;
import app.appcenter.listener.DebouncedClickListener;
import app.appcenter.listener.ViewClickHandler;
import app.common.widget.NoticeListAdapter;
import app.contact.select.ContactsFragment;
import app.contact.select.OrgLevelFragment;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.ContactsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressLint("UseSparseArrays")
public class OrgTreeAdapterFactory {
    /**
     * Copied from host.startType in buildItems only when the activity is a ContactsActivity;
     * otherwise it keeps its last value, 0 at first. In mode 2 a member click returns that member
     * to the caller instead of opening a card, and phone and message buttons are hidden.
     */
    public int mode;
    public Activity activity;
    /**
     * Placeholder bound to the phone view of organization rows, so the binder's OrgUserBean branch
     * runs for them too.
     */
    public OrgUserBean emptyUser = new OrgUserBean();
    public ContactsFragment host;
    /**
     * Same list object held by the adapter; buildAdapter clears and refills it in place.
     */
    public List<Map<String, Object>> items = new ArrayList<>();
    public boolean showUserOrgFlag;

    public OrgTreeAdapterFactory(ContactsFragment listener) {
        host = listener;
        // Taken once here; if the fragment is not attached yet, getActivity gives null.
        activity = host.getActivity();
    }

    public BaseAdapter buildAdapter(OrgTreeBean orgBean, boolean showUserOrg) {
        showUserOrgFlag = showUserOrg;
        // A null tree yields no adapter, but the flag above is still stored.
        if (orgBean == null) {
            return null;
        }

        if (items.size() != 0) {
            items.clear();
        }
        items.addAll(buildItems(orgBean, null));
        Map<Integer, String[]> itemKeyMap = new HashMap<>();
        itemKeyMap.put(itemLayout[0], itemKeys);
        Map<Integer, int[]> itemIdMap = new HashMap<>();
        itemIdMap.put(itemLayout[0], itemIds);

        NoticeListAdapter adapter = new NoticeListAdapter(activity, items, itemLayout,
                itemKeyMap, itemIdMap, ImageLoaderUtils.headOptionsExif);

        adapter.viewBinder = new NoticeListAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, Object extra) {

                // Head view: members show their user info, organization rows their org info.
                if (view.getId() == R.id.iv_item_org_tree_head && data instanceof OrgUserBean) {
                    ((CustomHeadView) view).setUserInfo((UserBean) data);
                    return true;
                } else if (view.getId() == R.id.iv_item_org_tree_head && data instanceof OrgInfoBean) {
                    ((CustomHeadView) view).setOrgInfo((OrgInfoBean) data);
                    return true;
                } else if (view.getId() == R.id.iv_item_org_tree_phone && data instanceof OrgUserBean) {
                    // The phone button is enabled only when the member has a mobile or a landline
                    // number.
                    if (TextUtils.isEmpty(((OrgUserBean) data).getCelphone()) && TextUtils.isEmpty(((OrgUserBean) data).getLandline())) {
                        view.setEnabled(false);
                    } else {
                        view.setEnabled(true);
                    }
                    return true;
                } else if (view.getId() == R.id.tv_item_org_tree_name && data instanceof Boolean) {
                    // The name view also receives the name; only the Boolean teacher flag reaches
                    // this branch, adding or clearing a right-hand teacher icon.
                    TextView tv = (TextView) view;
                    if ((Boolean) data) {
                        tv.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.padding_flag_teacher));
                        Drawable teacherFlagDrawable = activity.getResources().getDrawable(R.drawable.icon_flag_teacher);
                        teacherFlagDrawable.setBounds(0, 0, teacherFlagDrawable.getMinimumWidth(), teacherFlagDrawable.getMinimumHeight());
                        tv.setCompoundDrawables(null, null, teacherFlagDrawable, null);
                    } else {
                        tv.setCompoundDrawablePadding(0);
                        tv.setCompoundDrawables(null, null, null, null);
                    }
                    return true;
                }
                return false;
            }
        };

        return adapter;
    }

    public int[] itemLayout = {R.layout.item_list_org_tree};
    /**
     * Row keys; index i is bound to itemIds[i]. Both arrays have twelve entries, and the phone,
     * message, description and name views each receive more than one key.
     */
    public String[] itemKeys = {"name", "head", "isOrg", "onItemClick", "show_phone", "show_msg", "call",
            "has_phone_number", "send_msg", "showUserOrg", "userOrg", "isTeacher",};
    public int[] itemIds = {R.id.tv_item_org_tree_name, R.id.iv_item_org_tree_head, R.id.iv_item_org_tree_arrow,
            R.id.ll_item_org_tree, R.id.iv_item_org_tree_phone, R.id.iv_item_org_tree_msg, R.id.iv_item_org_tree_phone, R.id.iv_item_org_tree_phone,
            R.id.iv_item_org_tree_msg, R.id.tv_item_user_desc, R.id.tv_item_user_desc, R.id.tv_item_org_tree_name};

    /**
     * Sub-organizations come first, then members. A null keyword keeps names plain; otherwise each
     * keyword occurrence is colored, and an empty keyword also leaves names plain. Null or empty
     * lists add no rows.
     */
    public List<Map<String, Object>> buildItems(OrgTreeBean orgBean, final String keyword) {
        if (activity instanceof ContactsActivity) {
            mode = host.startType;
        }

        List<Map<String, Object>> list = new ArrayList<>();

        List<OrgInfoBean> org = orgBean.getOrg();
        if (org != null && org.size() != 0) {
            for (final OrgInfoBean orgInfo : org) {
                Map<String, Object> item = new HashMap<>();
                if (keyword == null) {
                    item.put(itemKeys[0], orgInfo.getName());     // name
                } else {
                    item.put(itemKeys[0], ViewUtils.highlightKeywordDefaultColor(orgInfo.getName(), keyword));     // name
                }
                item.put(itemKeys[1], orgInfo);                     // head icon
                item.put(itemKeys[2], true);                        // 组织
                // Opening an organization pushes a new OrgLevelFragment for its id onto the host's
                // crumb trail.
                item.put(itemKeys[3], new DebouncedClickListener(1000) {
                    @Override
                    public void onClickAction(View view) {
                        OrgLevelFragment fragment = new OrgLevelFragment();
                        fragment.orgId = orgInfo.getOrganization_id();
                        host.addCrumb(orgInfo.getName(), fragment);
                    }
                });                                                 // onclick listener
                // Organization rows hide the phone and message buttons and give them a listener
                // that does nothing.
                item.put(itemKeys[4], false);            // 电话，短信按钮
                item.put(itemKeys[5], false);
                item.put(itemKeys[6], emptyClickListener);          // 拨打电话
                item.put(itemKeys[7], emptyUser);       // 是否有电话
                item.put(itemKeys[8], emptyClickListener);          // 发短信
                item.put(itemKeys[9], false);  // 是否显示userOrg
                item.put(itemKeys[10], "");   // userOrg
                item.put(itemKeys[11], false);
                list.add(item);
            }
        }

        List<OrgUserBean> user = orgBean.getUser();
        if (user != null && user.size() != 0) {
            for (final OrgUserBean orgUser : user) {
                Map<String, Object> item = new HashMap<>();
                if (keyword == null) {
                    item.put(itemKeys[0], orgUser.getName());     // name
                } else {
                    item.put(itemKeys[0], ViewUtils.highlightKeywordDefaultColor(orgUser.getName(), keyword));     // name
                }
                item.put(itemKeys[1], orgUser);                 // head icon
                item.put(itemKeys[2], false);                   // 组织
                item.put(itemKeys[3], new DebouncedClickListener(1000) {
                    @Override
                    public void onClickAction(View view) {
                        // The member is serialized with WhistleUtils.gson and returned under
                        // key_gift_detail_receiver with RESULT_OK; if serialization throws, the
                        // error is logged and the extra is null, but the result is still set.
                        if (mode == 2) {
                            String jsonReceiver = null;
                            try {
                                jsonReceiver = WhistleUtils.gson.toJson(orgUser);
                            } catch (Exception e) {
                                AppLogger.error("ContactsAdapterUtils", "gson parser error ...");
                            }
                            Intent intent = new Intent();
                            intent.putExtra("key_gift_detail_receiver", jsonReceiver);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        } else {
                            // Outside mode 2 a click shows the member's personal info card.
                            WhistleUtils.showPersonalInfoCard(activity, orgUser);
                        }
                    }});                                                 // onclick listener
                // Throws NullPointerException if the application has no appHelper, before any
                // button flag is stored.
                Objects.requireNonNull(WhistleApplication.instance.appHelper);
                // The current user's own row never gets phone or message buttons, and no row does
                // in mode 2.
                item.put(itemKeys[4], (!orgUser.isSelf() && mode != 2)); // 电话按钮
                item.put(itemKeys[5], (!orgUser.isSelf() && mode != 2)); // 短信按钮

                item.put(itemKeys[6], new CallPopupClickListener(orgUser, activity));   // 拨打电话
                item.put(itemKeys[7], orgUser);                 // 是否有电话
                item.put(itemKeys[8], new ViewClickHandler() {
                    @Override
                    public void handleClick(View v) {
                        if (TextUtils.isEmpty(orgUser.getJid())) {
                            orgUser.getUser_id();
                            WhistleApplication.instance.getCloudDomain();
                        }
                    }
                });                                                 // 发短信
                // Taken from the last buildAdapter call, also when buildItems is called on its own
                // with a keyword.
                item.put(itemKeys[9], showUserOrgFlag);  // 是否显示userOrg
                item.put(itemKeys[10], orgUser.getOrg_name());   // userOrg
                // A null identity compares false, so such members get no teacher icon.
                item.put(itemKeys[11], "teacher".equals(orgUser.getIdentity()));   // 是否是老师

                list.add(item);
            }
        }

        return list;
    }

    /**
     * Field initializers run before the constructor body, so this is set by the time buildItems
     * uses it, though declared below.
     */
    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {}
    };
}
