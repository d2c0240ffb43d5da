/*
 * Turns the stored JSON array of recent receivers into typed beans: each object's receiverType
 * picks the bean class, and Gson fills that class from the same object. Reads go through
 * loadRecentReceivers and its aliases to the static parse, which returns an empty list instead of
 * throwing when the text is malformed or is not an array. getReceiverId gives the identity used to
 * tell two entries apart.
 */
package app.data.store;

import android.text.TextUtils;

import app.database.LocalPrefs;
import app.util.AppLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers the user sent notices to most recently, newest first, as the publish screen and
 * the receiver picker offer them. The list lives in the user's local preferences under
 * last_send_line_list (written after each successful send, at most 10 entries); each entry is a
 * custom group, organisation, user, adhoc group or label told apart by its receiverType.
 */
public class RecentReceiverStore {
    public static final String TAG = "RecentReceiverStore";
    public static final String KEY = "last_send_line_list";

    public final WhistleApplication application;

    public RecentReceiverStore(WhistleApplication application) {
        this.application = application;
    }

    /**
     * The stored receivers in stored order; empty when none is stored. Entries of an unknown kind
     * are skipped.
     */
    public List<BaseBean> loadRecentReceivers() {
        // Reads the raw string on every call; nothing is cached here, so each call parses again.
        return parse(LocalPrefs.getString(KEY, null));
    }

    /**
     * Same list as loadRecentReceivers, under another name for callers.
     */
    public List<BaseBean> getRecentContacts() {
        return loadRecentReceivers();
    }

    /**
     * Another name for loadRecentReceivers.
     */
    public List<BaseBean> getRecentReceivers() {
        return loadRecentReceivers();
    }

    /**
     * What makes two entries of one kind the same receiver: the organisation together with its
     * receiver label for organisations (the same organisation for teachers and for students are
     * two receivers), the id for every other kind.
     */
    public String getReceiverId(BaseBean bean) {
        if (bean instanceof OrgInfoBean) {
            return OrgDataCache.buildOrgLabelKey((OrgInfoBean) bean);
        }
        return bean.getId();
    }

    /**
     * Static and package-visible, so a string can be parsed without a store or preferences.
     */
    static List<BaseBean> parse(String json) {
        List<BaseBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        JsonArray array;
        try {
            // A malformed string and valid JSON that is not an array both throw a RuntimeException
            // here, and the catch turns either into an empty list.
            array = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            AppLog.error(TAG, "bad recent receiver list: " + e);
            return list;
        }
        for (JsonElement element : array) {
            // Numbers, strings and nulls in the array are skipped rather than failing the whole
            // list.
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject object = element.getAsJsonObject();
            JsonElement type = object.get("receiverType");
            // An object with no receiverType, or with a kind classOf does not know, is dropped;
            // the rest keep their stored order.
            Class<? extends BaseBean> clazz = type == null ? null : classOf(type.getAsInt());
            if (clazz == null) {
                continue;
            }
            list.add(WhistleUtils.gson.fromJson(object, clazz));
        }
        return list;
    }

    /**
     * Maps the stored kind to its bean class: receiverType 2 gives OrgUserBean and 4 gives
     * AuthLabelBean, and any value outside 0 to 4 gives null.
     */
    private static Class<? extends BaseBean> classOf(int receiverType) {
        switch (receiverType) {
            case 0:
                return CustomOrgListBean.GroupInfo.class;
            case 1:
                return OrgInfoBean.class;
            case 2:
                return OrgUserBean.class;
            case 3:
                return AuthAdhocBean.class;
            case 4:
                return AuthLabelBean.class;
            default:
                return null;
        }
    }
}
