/*
 * Sorts the text of a scanned QR code into a type and opens the matching screen or asks the server
 * about it. handleResult stores the text, calls checkQrType, and branches on the code it returns.
 * SSO links and whistle_info links open login screens. Business cards are turned into a UserBean
 * for the detail screen. Short links and all other text are sent to the server with a callback
 * built from this handler. The public methods handleRetData, showError and showAcrossSchoolDialog
 * then take the server's answer and pick the next screen.
 */
package app.qrcode.decode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.api.HttpTask;
import app.api.AsyncTaskExecutor;
import app.api.QRCodeInfoResponseType;
import app.api.QrStatusResultType;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.common.widget.CustomToast;

import com.google.zxing.Result;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.QRCodeInfoBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.qrcode.view.DecodeResultActivity;
import com.prirarix.whistle.module.qrcode.view.QRCodeLoginActivity;
import com.prirarix.whistle.module.qrcode.view.QRSsoLoginActivity;
import com.prirarix.whistle.module.qrcode.view.QrUserDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import net.sourceforge.cardme.engine.VCardEngine;
import net.sourceforge.cardme.vcard.VCard;
import net.sourceforge.cardme.vcard.types.OrgType;

public class QrScanHandler {
    /**
     * One of the codes 20001 to 20005 from checkQrType, overwritten by every handleResult call.
     */
    public int resultType;
    public WhistleApplication app;
    public String resultText;
    public Activity activity;

    public QrScanHandler(Activity activity) {
        this.activity = activity;
        app = WhistleApplication.instance;
    }

    /**
     * 获取url的最后一个部分
     *
     * @param url
     * @return 最后一个斜杠之后的url部分
     */
    public final String getLastPathSegment(String url) {
        String retstr = null;

        int index = url.lastIndexOf("/");
        if (index == -1) {
            return null;
        }

        // The pre-increment moves past the slash, so a slash at the very end leaves nothing to
        // return.
        if (url.length() > ++index) {
            retstr = url.substring(index);
        } else {
            return null;
        }

        return retstr;
    }

    /**
     * 提取扫描结果whistle_info字段
     *
     * @param url
     * @return whistle_info
     */
    public final String extractWhistleInfo(String url) {
        String[] splits = url.split("[?]");
        // With no '?' there is no query, so null is returned at once.
        if (splits.length <= 1) {
            return null;
        }

        for (String split : splits) {

            // check if "whistle_info" is literally in the split
            if (!split.contains("whistle_info")) {
                continue;
            }

            String[] keysAndValues = split.split("[&]");
            if (keysAndValues.length < 1) {
                return null;
            }

            for (String keyOrValue : keysAndValues) {
                if (!keyOrValue.contains("whistle_info")) {
                    continue;
                }

                String[] keyAndValue = keyOrValue.split("[=]");
                // "whistle_info=" with nothing after it splits into one piece and is skipped, so
                // the search goes on. When there is more than one '=', only the text between the
                // first and second one is returned.
                if (keyAndValue.length > 1) {
                    return keyAndValue[1];
                }
            }

        }
        return null;
    }

    /**
     * 判断二维码类型
     *
     * @param url
     * @return 二维码类型：20001 其他，20002 whistle_info，20003 短链接，20004 名片，20005 SSO 登录
     */
    public int checkQrType(String url) {
        // With no base URL configured, every scan is type 20001, even SSO links and cards.
        final String baseUrl = app.cloudConfig.getQRUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return 20001;
        }

        // The SSO key only counts when a non-empty uuid query parameter can be read. Otherwise the
        // text falls through to the checks below.
        if (url.contains(app.cloudConfig.getSsoScanTypeKey())) {
            String uuid = "";
            try {
                Uri uri = Uri.parse(url);
                uuid = uri.getQueryParameter("uuid");
            } catch (Exception e) {
                e.printStackTrace();
                uuid = "";
            }
            if (!TextUtils.isEmpty(uuid)) {
                return 20005;
            }
        }

        //判断是否为名片,扫描查看人员我的详情
        if (url.trim().matches("^(BEGIN:VCARD|BEGIN:MECARD)[\\s\\S]*(END:VCARD|END:MECARD)$")) {
            return 20004;
        }

        // url必须类似http://host/id
        // 包含"://"及其后的"/"
        if (!url.matches(".*://.*/.*")) {
            return 20001;
        }

        boolean hasTwoBackSlashes = false;
        int i = 0;
        {
            char[] chars = url.toCharArray();
            int backSlashNums = 0;
            while (i < chars.length) {
                if (chars[i] == '/') {
                    backSlashNums++;
                    if (backSlashNums == 3) {
                        hasTwoBackSlashes = true;
                        break;
                    }
                }
                i++;
            }
        }
        // After the pattern check above, the third slash is always found. If it were not, i would
        // be 0 and the empty prefix would match any base URL.
        if (!hasTwoBackSlashes) {
            i = 0;
        }
        //需要确定二维码是否时本公司的二维码进行处理
        if (!baseUrl.contains(url.substring(0, i))) {
            return 20001;
        }
        // whistle_info is checked first, so a URL that has both a whistle_info value and a path
        // segment is type 20002.
        String whistleInfo = extractWhistleInfo(url);
        if (!TextUtils.isEmpty(whistleInfo)) {
            return 20002;
        }

        String lastSegment = getLastPathSegment(url);
        if (!TextUtils.isEmpty(lastSegment)) {
            // Any URL that got past the host check is a short link unless it ends with '/'.
            return 20003;
        }

        return 20001;
    }

    /**
     * Only 20001 comes out of the chain of type checks. It reaches the status request at the
     * bottom.
     */
    public void handleResult(Result result) {
        resultText = result.getText();
        resultType = checkQrType(resultText);

        if (resultType == 20005) {
            Intent intent = new Intent(activity, QRSsoLoginActivity.class);
            // The full scanned text is passed on, so the login screen can read the uuid itself.
            intent.putExtra("url", resultText);
            activity.startActivity(intent);
            return;
        }

        if (resultType == 20004) {
            //将扫描到的名片内容解析为用户信息
            UserBean user = new UserBean();
            try {
                // MECARD text also goes to VCardEngine. Any parse or read failure falls back to
                // showing the raw text.
                VCard vcard = new VCardEngine().parse(resultText);
                if (vcard.hasN()) {
                    // From N only the family name is used. FN is used only when N is absent.
                    user.setName(vcard.getN().getFamilyName());
                } else if (vcard.hasFN()) {
                    user.setName(vcard.getFN().getFormattedName());
                }
                if (vcard.hasNicknames()) {
                    // Only the first nickname, email and phone are kept.
                    user.setNick_name(vcard.getNicknames().getNicknames().get(0));
                }
                if (vcard.hasEmails()) {
                    user.setEmail(vcard.getEmails().get(0).getEmail());
                }
                if (vcard.hasTels()) {
                    user.setCelphone(vcard.getTels().get(0).getTelephone());
                }
                if (vcard.hasOrg()) {
                    OrgType org = vcard.getOrg();
                    // The organization becomes a single-element org path with only its name set.
                    ArrayList<OrgInfoBean> orgPath = new ArrayList<>();
                    OrgInfoBean orgInfo = new OrgInfoBean();
                    orgInfo.setName(org.getOrgName());
                    orgPath.add(orgInfo);
                    user.setOrgPath(orgPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                openDecodeResult(resultText);
                return;
            }
            openUserDetail(user);
            return;
        }

        if (resultType == 20002) {
            String whistleInfo = extractWhistleInfo(resultText);
            Intent intent = new Intent(activity, QRCodeLoginActivity.class);
            intent.putExtra("result", resultText);
            // This put replaces the one above under the same key, so the screen receives only the
            // whistle_info value.
            intent.putExtra("result", whistleInfo);
            // Request code 10101 is handed back to the activity's onActivityResult.
            activity.startActivityForResult(intent, 10101);
            return;
        }

        if (resultType == 20003) {

            final String url = resultText;
            final Dialog scanDialog =
                    WhistleUtils.createLoadingDialog(activity, "已扫描,正在处理...", false, null);
            final String lastSegment = getLastPathSegment(url);
            // The loading dialog, the URL and the short code are given to the callback so it can
            // finish the flow.
            final ApiCallback callback = new DialogResponseCallback(this, scanDialog, url, lastSegment);
            ServerApi api = ServerApi.getInstance();
            HashMap<String, String> params = new HashMap<>();
            // The last path segment is sent as the short code to check.
            params.put("short_url", lastSegment);
            Type type = new QRCodeInfoResponseType(api).getType();
            AsyncTaskExecutor.execute(new HttpTask(100043, "m=QRCode&a=getIsTimeLimitedStrOk", params, callback, type,
                    HttpRequest.HttpMethod.GET));
            return;
        }


        // For type 20001, including plain non-URL text, the whole text and the configured domain
        // go to the status endpoint.
        final String url = resultText;
        ServerApi api = ServerApi.getInstance();
        QrUrlStatusCallback callback = new QrUrlStatusCallback(this, url);
        HashMap params = new HashMap();
        params.put("url", url);
        params.put("school", api.application.cloudConfig.getDomain());
        Type type = new QrStatusResultType(api).getType();
        AsyncTaskExecutor.execute(new HttpTask(400016, "m=QRCode&a=getQRUrlStatus", params, callback, type,
                HttpRequest.HttpMethod.POST));
    }

    // response for verify url ok.
    public void handleRetData(DataObject<QRCodeInfoBean> data, String url, String ts) {
        // Expects the response to carry data. Without my_info in the result, the scanned URL is
        // shown as raw text.
        QRCodeInfoBean retDataOutArea = data.getData();
        QRCodeInfoBean.RetDataBean retData = retDataOutArea.getRetData();

        if (retData != null && retData.getMy_info() != null) {
            UserBean myInfo = retData.getMy_info();
            handleUser(myInfo);
        } else {
            openDecodeResult(url);
        }
    }


    public void showError(DataObject<QRCodeInfoBean> data) {
        // The server message is shown only when the network check returns true.
        if (WhistleUtils.checkNetworkWithToastOnly(activity)) {
            CustomToast.showMessage(activity, data.getMsg());
        }
    }

    public void showAcrossSchoolDialog() {
        WhistleUtils.createSingleButtonDialogByRes(activity,
                R.string.tips,
                R.string.hint_qrcode_across_school,
                R.string.ok,
                false,
                new CancelClickListener(this));
    }

    public void onCancel() {

    }

    // other school
    public void handleUser(final UserBean myInfo) {
        final String domain = app.cloudConfig.getDomain();
        // A user belongs to the same domain when their jid ends with the configured domain, for
        // example jid "u@d" with domain "d". Any other user gets the cross-school dialog.
        if (myInfo.getJid().endsWith(domain)) {
            openUserDetail(myInfo);
        } else {
            showAcrossSchoolDialog();
        }
    }

    public void openDecodeResult(String url) {
        Intent intent = new Intent(activity, DecodeResultActivity.class);
        // The raw scanned text is passed under "result".
        intent.putExtra("result", url);
        activity.startActivity(intent);
    }

    public void openUserDetail(UserBean myInfo) {
        Intent intent = new Intent(activity, QrUserDetailActivity.class);
        Bundle bundle = new Bundle();
        // The user is passed whole as a Serializable extra under "user".
        bundle.putSerializable("user", myInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
