/*
 * Bridges a web page's scan request to the native scanner screen and reports the outcome back
 * through the browser proxy. The constructor registers one local broadcast receiver right away,
 * and `execute` then either launches `QRDecodeActivity` or fails at once. The scan screen answers
 * with three kinds of broadcasts: a start state (success, failure or cancel), a user record that
 * was resolved natively, or a raw string left for the page to resolve. The two result kinds go to
 * `proxy.onScanResult`. A result is skipped when it repeats the one just before it.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.browser.bridge.BrowserCommand;
import app.storage.MiscUtilsKt;
import app.util.LocalBroadcasts;
import app.util.ReportKeys;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.BaseActivity;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开启扫一扫
 */

public class StartScanCommand extends BrowserCommand {

    /**
     * User id of the last forwarded natively resolved scan. Only back-to-back scans of the same
     * user are dropped; a different user in between lets that user through again.
     */
    private String lastUserId = "";
    /**
     * Last raw scan string that was forwarded. It filters consecutive duplicates the same way
     * `lastUserId` does.
     */
    private String lastDefaultResult = "";

    public StartScanCommand(BrowserProxy proxy, String cbId, String cmd) {
        super(proxy, cbId, cmd);
        // Registration happens before `execute` runs, so the receiver is live for the whole
        // command. It is removed on cancel, on a RESULT_OK activity result, or when `needResult`
        // is unsupported.
        LocalBroadcasts.registerReceiver(broadcastReceiver, "com.prirarix.whistle.action_open_scan_has_result", "com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_whistle", "com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_web");
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.prirarix.whistle.action_open_scan_has_result".equals(intent.getAction())) {
                // A missing extra defaults to 2. It only has an effect if it equals one of the
                // three state types; any other value is ignored.
                int data = intent.getIntExtra("data", 2);

                if (BrowserProxy.OpenScanState.SUCCESS.getType() == data) {
                    // Success here only means the scanner started, so it carries an empty object.
                    // The scanned content arrives later through the other two actions.
                    sendSucceedResult(new JSONObject());
                } else if (BrowserProxy.OpenScanState.FAILED.getType() == data) {
                    sendFailedResult("启动失败！请允许微哨相机权限，再次尝试！");
                } else if (BrowserProxy.OpenScanState.CANCEL.getType() == data) {
                    sendCancelResult();
                    // The scan screen sends this when it is destroyed; the command ends here.
                    LocalBroadcasts.unregisterReceiver(broadcastReceiver);
                }
            } else if ("com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_whistle".equals(intent.getAction())) {
                UserBean userBean = (UserBean) intent.getSerializableExtra("data");
                // The incoming user id is compared against the previous one, and `lastUserId` is
                // updated before building the JSON. A build failure therefore still marks that
                // user as seen.
                if (!lastUserId.equals(userBean.getUser_id())) {
                    lastUserId = userBean.getUser_id();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The page receives the user record nested under "data". Raw results, by
                        // contrast, are sent flat with "resultStr" and "type".
                        jsonObject.put("data", createResultJson(userBean));
                        proxy.onScanResult(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_web".equals(intent.getAction())) {
                String data = intent.getStringExtra("data");
                if (!lastDefaultResult.equals(data)) {
                    lastDefaultResult = data;
                    // 解码成功后的扫码结果回调
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // `URLEncoder` form-encodes the raw text so that any characters pass
                        // safely to the page; for example "a b&c" becomes "a+b%26c".
                        MiscUtilsKt.putValue(jsonObject, "resultStr", URLEncoder.encode(data));
                        MiscUtilsKt.putString(jsonObject, "type", ReportKeys.rawKey);
                        proxy.onScanResult(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };

    /**
     * Flattens a `UserBean` into the JSON shape the page expects. Fields are mostly copied one to
     * one under renamed keys, for example `user_id` becomes "uid" and `head` becomes "photo".
     */
    private JSONObject createResultJson(UserBean userBean) {
        JSONObject jsonObject = new JSONObject();
        MiscUtilsKt.putString(jsonObject, "name", userBean.getName());
        MiscUtilsKt.putString(jsonObject, "sex", userBean.getSex());
        MiscUtilsKt.putString(jsonObject, "nick_name", userBean.getNick_name());
        MiscUtilsKt.putString(jsonObject, "uid", userBean.getUser_id());
        MiscUtilsKt.putString(jsonObject, "student_number", userBean.getStudent_number());
        MiscUtilsKt.putString(jsonObject, "identity", userBean.getIdentity());
        MiscUtilsKt.putString(jsonObject, "photo", userBean.getHead());
        MiscUtilsKt.putString(jsonObject, "mood_words", userBean.getMood_words());
        // "schoolcode" is taken from the application's cloud domain, not from the scanned user.
        String SnDomain = WhistleApplication.instance.getCloudDomain();
        MiscUtilsKt.putString(jsonObject, "schoolcode", SnDomain);
        MiscUtilsKt.putString(jsonObject, "short_url", userBean.getShort_url());

        MiscUtilsKt.putString(jsonObject, "pycc", userBean.getPycc());
        MiscUtilsKt.putString(jsonObject, "sznj", userBean.getSznj());
        JSONArray jsonArray = new JSONArray();
        // "org" and "org_id" come from the first org entry only, with empty strings if that entry
        // is null. With no orgs, both keys are left out and "path" stays an empty array.
        if (!MiscUtilsKt.isListEmpty(userBean.getOrg())) {
            OrgInfoBean orgInfoBean = userBean.getOrg().get(0);
            MiscUtilsKt.putString(jsonObject, "org", orgInfoBean != null ? orgInfoBean.getName() : "");
            MiscUtilsKt.putString(jsonObject, "org_id", orgInfoBean != null ? orgInfoBean.getId() : "");
            List<OrgInfoBean> orgPath = userBean.getOrgPath();
            for (OrgInfoBean bean : orgPath) {
                JSONObject orgJsonObject = new JSONObject();
                MiscUtilsKt.putString(orgJsonObject, "type", bean.getType());
                MiscUtilsKt.putString(orgJsonObject, "organization_id", bean.getOrganization_id());
                MiscUtilsKt.putString(orgJsonObject, "name", bean.getName());
                jsonArray.put(orgJsonObject);
            }
        }
        // "path" is always present, so the page can read it without checking for the key.
        MiscUtilsKt.putValue(jsonObject, "path", jsonArray);

        return jsonObject;
    }


    @Override
    public void execute(JSONObject jsonObject) {
        // A missing "needResult" counts as 0. Only 0 and 1 open the scanner; any other value falls
        // through to the failure branch.
        int needResult = MiscUtilsKt.optInt(jsonObject, "needResult", 0);
        if (needResult == 0 || needResult == 1) {
            BaseActivity browser = proxy.getBrowser();
            Intent intent = new Intent(browser, QRDecodeActivity.class);
            intent.putExtra("from_js_sdk", true);
            intent.putExtra("key_from_scan_gun", true);
            // The page's full request object is passed on as a string, so the scan screen can read
            // any extra options itself.
            intent.putExtra("param", jsonObject.toString());

            // Request code 10988 must match the check in the listener below, or the receiver is
            // never removed on this path.
            browser.startActivityForResult(intent, 10988, new PreferenceManager.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only a RESULT_OK for this request unregisters the receiver. Other endings
                    // rely on the CANCEL broadcast to unregister it.
                    if (requestCode == 10988 && resultCode == Activity.RESULT_OK) {
                        LocalBroadcasts.unregisterReceiver(broadcastReceiver);
                    }
                    return true;
                }
            });
        } else {
            // The constructor already registered the receiver, so it must be removed here, or it
            // would keep forwarding scans for a command that has failed.
            LocalBroadcasts.unregisterReceiver(broadcastReceiver);
            sendFailedResult("当前版本不支持该功能！");
        }

    }
}
