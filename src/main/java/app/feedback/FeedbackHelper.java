/*
 * Holds fixed feedback settings and opens feedback for the current user. openFeedback returns
 * early when the network check fails. If the cloud config has a feedback URL, it opens that URL.
 * Otherwise it puts the logged-in user's non-empty contact fields and organization path into
 * FeedbackAPI's extension info and opens FeedbackAPI's own feedback activity. The other methods
 * return constants.
 */
package app.feedback;

import android.content.Context;
import android.text.TextUtils;

import app.database.HistoryCallback;
import app.storage.MiscUtilsKt;
import app.util.AppLogger;
import app.util.text.StringHelper;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.List;

import org.json.JSONObject;

public class FeedbackHelper {
    public static final String TAG = "a";

    public HistoryCallback config;

    public String getFeedbackUrlPath() {
        return "/cloudwhistle/index.php?m=confInfo";
    }

    public String getConfInfoQuery() {
        return "?m=confInfo&a=";
    }

    public HistoryCallback getDefaultConfig() {
        return null;
    }

    public String getAppName() {
        return "new_Whistle";
    }

    public boolean isFeedbackEnabled() {
        return true;
    }

    public boolean isDebugMode() {
        return false;
    }

    public boolean isLogEnabled() {
        return false;
    }

    public boolean isCacheEnabled() {
        return false;
    }

    /** Whether receivers may mark (签阅) notices that ask for a mark. */
    public boolean isMarkEnabled() {
        return true;
    }

    public void openFeedback(Context context) {
        if (!WhistleUtils.checkNetworkWithToastOnly(context)) {
            return;
        }

        WhistleApplication appContext = WhistleApplication.instance;
        String url = appContext.cloudConfig.getFeedbackUrl();
        // A configured URL takes precedence. It opens instead of FeedbackAPI, and no user info is
        // gathered.
        if (!TextUtils.isEmpty(url)) {
            WhistleUtils.openUrl(context, url);
            return;
        }

        JSONObject ext = new JSONObject();
        // This is a reference comparison. For the shared default user, ext stays an empty object,
        // and FeedbackAPI still opens with it.
        if (appContext.getCurrentUser() != UserBean.getDefaultUser()) {
            UserBean sdkUser = appContext.getCurrentUser();
            String userName = sdkUser.getName();
            String email = sdkUser.getEmail();
            String phone = sdkUser.getCelphone();
            String userId = sdkUser.getJid();
            String extraInfo = sdkUser.getLandline();
            List<OrgInfoBean> orgPath = sdkUser.getOrgPath();

            String orgName = "";
            // Names from index 1 onward are joined with "-", skipping the root. A path with only
            // one element leaves orgName empty.
            if (!MiscUtilsKt.isListEmpty(orgPath) && orgPath.size() > 1) {
                for (int i = 1; i < orgPath.size(); i++) {
                    //从1开始，跳过根组织
                    orgName = StringHelper.newBuilderWith(orgName)
                            .append(orgPath.get(i).getName())
                            .append("-").toString();
                }
                // Drops the trailing dash. For example, [Root, Dept, Class] builds "Dept-Class-"
                // and ends as "Dept-Class".
                orgName = orgName.substring(0, orgName.length() - 1);
            }
            JSONObject jhubInfo = new JSONObject();
            // Each field is added only when non-empty, so blank values are left out rather than
            // stored empty.
            if (!TextUtils.isEmpty(userName)) {
                MiscUtilsKt.putString(jhubInfo, "name", userName);
            }
            if (!TextUtils.isEmpty(email)) {
                MiscUtilsKt.putString(jhubInfo, "email", email);
            }
            if (!TextUtils.isEmpty(phone)) {
                MiscUtilsKt.putString(jhubInfo, "phone", phone);
            }
            if (!TextUtils.isEmpty(userId)) {
                MiscUtilsKt.putString(jhubInfo, "jid", userId);
            }
            if (!TextUtils.isEmpty(extraInfo)) {
                MiscUtilsKt.putString(jhubInfo, "landline", extraInfo);
            }
            if (!TextUtils.isEmpty(orgName)) {
                MiscUtilsKt.putString(jhubInfo, "org", orgName);
            }
            // hidden_info is attached only if at least one field was added; otherwise ext has no
            // keys.
            if (jhubInfo.keys().hasNext()) {
                MiscUtilsKt.putValue(ext, "hidden_info", jhubInfo);
            }
        }
        AppLogger.debug(TAG, StringHelper.newBuilderWith("set hidden info :").append(ext.toString()).toString());
        FeedbackAPI.setAppExtInfo(ext);
        FeedbackAPI.openFeedbackActivity();
    }


}
