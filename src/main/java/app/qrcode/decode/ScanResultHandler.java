/*
 * Routes each decoded QR result according to how the scan page was opened: by the JS SDK, by a
 * scan gun, or normally. When the SDK request sets needResult to 1, the raw text goes straight
 * back to the caller or to the web side. Otherwise the result goes to the base handler, and the
 * callbacks overridden here broadcast scan-gun users, fill the activity's result intent, and
 * either finish the page or schedule a preview restart.
 */
package app.qrcode.decode;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.common.widget.CustomToast;
import app.util.LocalBroadcasts;
import app.util.ReportKeys;
import app.storage.MiscUtilsKt;

import com.google.zxing.Result;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.QRCodeInfoBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码页的结果处理，按调用来源（js sdk、扫码设备）分发扫描结果
 */
public class ScanResultHandler extends QrScanHandler {

    /**
     * The same activity passed to the base constructor, kept with its concrete type so the
     * fromJsSdk and fromScanGun flags and the result and preview methods can be reached.
     */
    public QRDecodeActivity decodeActivity;

    public ScanResultHandler(QRDecodeActivity activity) {
        super(activity);
        decodeActivity = activity;
    }

    /**
     * Scanning resumes 100 ms after a cancel.
     */
    @Override
    public void onCancel() {
        decodeActivity.restartPreviewDelayed(100L);
    }

    /**
     * isHasResult starts true and turns false only when the JS SDK opened the page and its "param"
     * extra is JSON with needResult equal to 1, e.g. {"needResult":1}. A missing extra is parsed
     * as "{}" and malformed JSON is only logged, so both of these keep the normal path.
     */
    @Override
    public void handleResult(Result result) {

        boolean isHasResult = true;
        if (decodeActivity.fromJsSdk) {
            // 调scan js sdk
            try {
                String param = decodeActivity.getIntent().getStringExtra("param");
                JSONObject jsonObject = new JSONObject(param == null ? "{}" : param);
                if (1 == MiscUtilsKt.optInt(jsonObject, "needResult", 0)) {
                    isHasResult = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (isHasResult) {
            // On the normal path, scan-gun input must classify as type 20003. Any other type shows
            // an error toast and restarts the preview after 200 ms, and the base handler never
            // sees it.
            if (decodeActivity.fromScanGun && 20003 != checkQrType(result.getText())) {
                CustomToast.showMessage(decodeActivity, "二维码识别有误");
                decodeActivity.restartPreviewDelayed(200L);
                return;
            }

            super.handleResult(result);
        } else {
            // 调scan js sdk
            if (decodeActivity.fromScanGun) {
                // 扫码设备扫描成功，通知web端解析
                LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_web", result.getText());
                // The preview restarts so the gun can keep scanning after its raw text has been
                // broadcast.
                decodeActivity.restartPreviewDelayed(100L);
            } else {
                // Other SDK callers receive the raw text as the scan result, and the page closes.
                decodeActivity.setScanResult(result.getText());
                decodeActivity.finish();
            }
        }
    }

    /**
     * The server message is toasted only when the network check passes. The preview restarts in
     * either case.
     */
    @Override
    public void showError(DataObject<QRCodeInfoBean> object) {
        if (WhistleUtils.checkNetworkWithToastOnly(activity)) {
            CustomToast.showMessage(activity, object.getMsg());
        }

        decodeActivity.restartPreviewDelayed(100L);
    }

    /**
     * Without retData or its my_info, the text is treated as a plain decode result and stored as
     * the scan result. Otherwise the user gets the original short URL attached. The user is then
     * broadcast for the app to resolve when the input came from a scan gun, or handed to
     * handleUser.
     */
    @Override
    public void handleRetData(DataObject<QRCodeInfoBean> object, String resultText, String origin_url) {
        final QRCodeInfoBean.RetDataBean data = object.getData().getRetData();

        if (null == data || null == data.getMy_info()) {
            super.openDecodeResult(resultText);

            decodeActivity.setScanResult(resultText);
            return;
        }

        final UserBean userBean = data.getMy_info();
        if (null != userBean) {
            userBean.setShort_url(origin_url);// 添加短url
        }
        if (decodeActivity.fromScanGun) {
            // 扫码设备扫描成功，通知web端解析
            LocalBroadcasts.sendActionWithData("com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_whistle", userBean);
            decodeActivity.restartPreviewDelayed(100L);
        } else {
            handleUser(userBean);
        }
    }

    /**
     * A failed result with a message is stored in the activity's result before the dialog is
     * shown, so whoever started the scan page receives it once the page finishes.
     */
    @Override
    public void showAcrossSchoolDialog() {
        Intent intent = new Intent();
        intent.putExtra(ReportKeys.succeedKey, false);
        intent.putExtra(ReportKeys.msgKey, "暂不支持跨校扫码");
        decodeActivity.setResult(Activity.RESULT_OK, intent);

        WhistleUtils.createSingleButtonDialogByRes(activity, R.string.tips, R.string.hint_qrcode_across_school, R.string.ok, false, new CancelClickListener(this));
    }

    @Override
    public void openDecodeResult(String resultText) {
        super.openDecodeResult(resultText);

        decodeActivity.setScanResult(resultText);
    }

    /**
     * After the base handling, a JS SDK caller with resultType 20003 gets a success intent with
     * the user's jid, student number and domain. Other result types store resultText instead. The
     * activity finishes in every case.
     */
    @Override
    public void openUserDetail(UserBean userBean) {
        super.openUserDetail(userBean);
        if (resultType == 20003) {
            if (decodeActivity.fromJsSdk) {

                Intent intent = new Intent();
                intent.putExtra(ReportKeys.succeedKey, true);
                intent.putExtra(ReportKeys.typeKey, ReportKeys.userKey);
                intent.putExtra(ReportKeys.whistleIdKey, userBean.getJid());
                intent.putExtra(ReportKeys.stuNumKey, userBean.getStudent_number());

                // The domain is the jid with every occurrence of "<id>_" removed: id 42 and jid
                // "42_abc" give "abc". An empty or null jid gives an empty domain.
                String domain = TextUtils.isEmpty(userBean.getJid()) ? "" : userBean.getJid().replace(userBean.getId() + "_", "");
                intent.putExtra(ReportKeys.domainKey, domain);

                decodeActivity.setResult(Activity.RESULT_OK, intent);
            }
        } else {
            decodeActivity.setScanResult(resultText);
        }

        decodeActivity.finish();
    }
}
