/*
 * Runs a login from a button press: onClick records the pressed view, hides the keyboard and
 * checks the network, then validateInput copies the two text fields into username and password and
 * requires a cloud config before startLogin sends the request. startLogin builds the POST
 * parameters, with the password either encoded or RSA-encrypted depending on isStudentLogin, and
 * runs them asynchronously. The response arrives in responseCallback, which recomputes a hex
 * digest from the username and password form and accepts the result only if it equals the server's
 * rsa_key. Accepted results go to onLoginSuccess, which stores session data and posts
 * LoginFinishTask to the UI thread; every failure goes to handleLoginError. clickedView, username
 * and password are shared fields that onClick and validateInput must set before startLogin and the
 * callback read them.
 */
package app.appcenter.listener;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.DeviceParams;
import app.api.HttpTask;
import app.api.ServerApi;
import app.api.UserLoginTypeToken;
import app.cas.cache.CasInfoHelper;
import app.common.widget.CustomToast;
import app.common.widget.PointUpToast;
import app.getpassword.LoginHostCallback;
import app.prefs.UserPrefs;
import app.skey.cache.SKeyInfoHelper;
import app.storage.MiscUtilsKt;
import app.util.AnalyticsUtils;
import app.util.AppLogger;
import app.util.EmailUtils;
import app.util.text.StringHelper;

import com.igexin.sdk.PushManager;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.v2.entities.CasInfo;
import com.prirarix.whistle.module.v2.entities.SKeyInfo;

import crypto.codec.CryptoUtil;

import org.apache.http.HttpStatus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class LoginController implements View.OnClickListener {

    public static final String TAG = LoginController.class.getSimpleName();

    public Activity activity;
    public WhistleApplication app;
    public EditText accountInput;
    public EditText passwordInput;

    public String username;
    public String password;
    /**
     * Chooses the password form: when true, EmailUtils.encode is used both in the request and in
     * the response check, and stu_identity=parent is added; when false, the request carries RSA
     * ciphertext but the check uses the plain password.
     */
    public boolean isStudentLogin;
    public View clickedView;
    public Dialog progressDialog;
    /**
     * When non-null, failure paths cast it to LoginHostCallback to finish the host page's
     * activity, and LoginFinishTask sends an extra finish broadcast.
     */
    public LoginCallback callback;

    /**
     * Has no members; the only shown use casts it to LoginHostCallback.
     */
    public interface LoginCallback {
    }

    public LoginController(Activity activity,
                           EditText editTextUsername,
                           EditText editTextPassword) {
        this.activity = activity;
        this.accountInput = editTextUsername;
        this.passwordInput = editTextPassword;
        app = WhistleApplication.instance;
    }

    /**
     * The captcha goes into verfiy_image_code; onClick passes an empty one. The pressed view stays
     * disabled until handleLoginError or the missing-myInfo branch re-enables it, which blocks a
     * second request while one is running.
     */
    public void startLogin(String captcha) {
        progressDialog = WhistleUtils.createLoadingDialog(activity, "", false, null);
        clickedView.setEnabled(false);
        String clientId = PushManager.getInstance().getClientid(activity);
        AppLogger.debug(TAG, "client id : " + clientId);
        ServerApi serverApi = ServerApi.getInstance(app);
        String encryptedPassword;
        if (isStudentLogin) {
            encryptedPassword = EmailUtils.encode(password);
        } else {
            // the password is sent RSA-encrypted with the bundled public key
            try {
                byte[] keyBytes = CryptoUtil.decode("");
                RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(keyBytes));
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                // The ciphertext bytes are turned into a String with CryptoUtil.encode so they can
                // travel as a form parameter.
                encryptedPassword = new String(CryptoUtil.encode(cipher.doFinal(password.getBytes())));
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in key parsing or encryption sends an empty password parameter
                // rather than cancelling the request.
                encryptedPassword = "";
            }
        }
        // The account is sent under student_number whatever the login type.
        HashMap<String, String> params = StringHelper.pairMap("student_number", username, "password", encryptedPassword);
        params.put("client_id", clientId);
        params.put("device_type", "android");
        params.put("verfiy_image_code", captcha);
        params.put("identity", "");
        if (isStudentLogin) {
            params.put("stu_identity", "parent");
        }
        // Device fields are added to the same map, so they go out with the login parameters.
        DeviceParams.addDeviceParams(params);
        // The type token lets the HTTP layer parse the body into DataObject<UserLoginResult>,
        // which onResponse casts back without a check.
        Type type = new UserLoginTypeToken(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100000, "m=user&a=userLoginCas", params, responseCallback, type,
                HttpRequest.HttpMethod.POST));
    }

    public final void dismissProgressDialog() {
        // Called from error handling, from onLoginSuccess and from LoginFinishTask; these checks
        // make repeated calls do nothing once the dialog is gone or the activity is finishing.
        if (null != progressDialog && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public ApiCallback responseCallback = new ApiCallback() {
        @Override
        public void onResponse(HttpTask task) {
            DataObject<UserLoginResult> mResult = (DataObject<UserLoginResult>) task.result;
            if (mResult.isOk()) {
                UserLoginResult userLoginResult = mResult.getData();
                // Server-supplied value that the locally computed digest must match exactly.
                String msign = userLoginResult.getRsa_key();
                String sign;
                if (isStudentLogin) {
                    sign = EmailUtils.encode(password);
                } else {
                    sign = password;
                }

                // Input for the digest, built from the username, "+" and the password form chosen
                // above.
                String result = StringHelper.appendThreeToString(new StringBuilder(), username, "+", sign);
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("");
                    byte[] digest = messageDigest.digest(result.getBytes("UTF-8"));
                    StringBuilder hexString = new StringBuilder(digest.length * 2);
                    // Each byte becomes two lowercase hex digits: 0x0A gives b = 10, which is
                    // below 0x10, so "0" is added before "a" to give "0a"; byte -1 masks to 255
                    // and gives "ff".
                    for (byte byt : digest) {
                        int b = byt & 0xFF;
                        if (b < 0x10)
                            hexString.append("0");
                        hexString.append(Integer.toHexString(b));
                    }
                    // The final string is lowercase and equals() is case-sensitive, so the
                    // server's rsa_key matches only if it is lowercase too.
                    String rSign = hexString.toString().toUpperCase().toLowerCase();
                    if (rSign.equals(msign)) {
                        // Both user_id and jid must be present; otherwise the login fails with a
                        // toast even though the digest matched.
                        if (userLoginResult.getMy_info() == null || TextUtils.isEmpty(userLoginResult.getMy_info().getUser_id())
                                || TextUtils.isEmpty(userLoginResult.getMy_info().getJid())) {
                            CustomToast.prepare("登录失败，服务器返回的myInfo为空", Toast.LENGTH_SHORT).show();
                            clickedView.setEnabled(true);
                            dismissProgressDialog();
                            if (callback != null) {
                                ((LoginHostCallback) callback).host.pageContext.activity.finish();
                            }
                        } else {
                            onLoginSuccess(userLoginResult);
                        }
                    } else {
                        // A mismatch is turned into status -1, which none of handleLoginError's
                        // known codes match, so this message is the toast shown.
                        mResult.setMsg("收到了不安全的用户信息");
                        mResult.setStatus(-1);
                        handleLoginError(mResult);
                    }
                } catch (NoSuchAlgorithmException e) {
                    // These checked exceptions are rethrown unchecked, so they propagate out of
                    // onResponse.
                    throw new RuntimeException("NoSuchAlgorithmException", e);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("UnsupportedEncodingException", e);
                }
            } else {
                handleLoginError(mResult);
            }
        }
    };

    /**
     * Logs event "004" with an errcode, re-enables the button and shows a toast. 404 is sent as
     * errcode "-1" and 408 as "-2"; other statuses are sent as they are, so 60002 gives errcode
     * "60002" and the account_and_pwd_error string. Four codes have fixed strings, 60061 shows no
     * toast, and any other status shows the server's message.
     */
    public void handleLoginError(DataObject<UserLoginResult> mResult) {
        int status = mResult.getStatus();
        final Map<String, String> params = AnalyticsUtils.buildDomainParams();
        if (status == HttpStatus.SC_NOT_FOUND) {
            params.put("errcode", "-1");
        } else if (status == HttpStatus.SC_REQUEST_TIMEOUT) {
            params.put("errcode", "-2");
        } else {
            params.put("errcode", String.valueOf(status));
        }
        AnalyticsUtils.logEvent("004", params);
        clickedView.setEnabled(true);
        AppLogger.debug(TAG, "userLogin ----- status:" + status);
        if (status == 60002) {
            CustomToast.makeText(activity, R.string.account_and_pwd_error, Toast.LENGTH_SHORT).show();
        } else if (status == 60057) {
            CustomToast.makeText(activity, R.string.account_disable, Toast.LENGTH_SHORT).show();
        } else if (status == 60056) {
            CustomToast.makeText(activity, R.string.account_or_pwd_error, Toast.LENGTH_SHORT).show();
        } else if (status == 60092) {
            CustomToast.makeText(activity, R.string.account_login_auth_error_from_neusoft, Toast.LENGTH_SHORT).show();
        } else{
            if(status != 60061){
                CustomToast.prepare(mResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        dismissProgressDialog();
        if (callback != null) {
            ((LoginHostCallback) callback).host.pageContext.activity.finish();
        }
    }

    /**
     * The fields are copied before the check, so username and password are updated even when this
     * returns false; empty input is not rejected here.
     */
    public boolean validateInput() {
        username = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        if (app.cloudConfig == null) {
            CustomToast.makeText(activity, R.string.select_school_before_login, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void onLoginSuccess(UserLoginResult userLoginResult) {
        // my_info gets the verify value before LoginFinishTask passes my_info to
        // updateUserSession.
        userLoginResult.getMy_info().setVerify(userLoginResult.getVerify());
        UserPrefs.getInstance(app).setBoolean("is_user_first_login", userLoginResult.isUserFirstLogin());
        UserPrefs.getInstance(app).setBoolean("is_password_expire", userLoginResult.isPwdExpire());
        // Both the CAS data and the skey are saved with the current time, and the skey also gets
        // its expiry from the server.
        CasInfo casInfo = new CasInfo(userLoginResult.getTgtinfo(), userLoginResult.getPword(), System.currentTimeMillis());
        CasInfoHelper.saveCasInfo(app, casInfo);
        SKeyInfoHelper.saveSKeyInfo(app, new SKeyInfo(userLoginResult.getMy_info().getSkey(), System.currentTimeMillis(),
                userLoginResult.getsKeyExpires()));
        // Session, preference and navigation work runs on the UI thread; the dialog is dismissed
        // right after it is posted, before it runs.
        activity.runOnUiThread(new LoginFinishTask(this, userLoginResult, username));
        dismissProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("domain", app.getCloudDomain());
        params.put("type", userLoginResult.getMy_info().getIdentity());
        AnalyticsUtils.logEvent("001", params);
        PointAddBean pointAddBean = userLoginResult.getScore();
        if (pointAddBean != null && pointAddBean.getAdd_score() != -1) {
            String point = activity.getString(R.string.point_add_login_in_everyday, pointAddBean.getAdd_score());
            int duration = PointUpToast.duration;
        }

        // Refreshes the course widget once the new login's data is saved.
        MiscUtilsKt.refreshCourseWidget(app);
    }


    @Override
    public void onClick(View v) {
        // Stored first because startLogin and both result paths enable or disable this view.
        clickedView = v;
        WhistleUtils.hideSoftInput(activity);
        // Stops here when the network check fails, before any input is read.
        if (!WhistleUtils.checkNetworkWithToastOnly(activity)) {
            return;
        }
        System.currentTimeMillis();
        if (validateInput()) {
            startLogin("");
        }
    }

}
