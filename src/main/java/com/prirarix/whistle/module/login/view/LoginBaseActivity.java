/*
 * Runs the login screen. It reads the launch extras to pick the normal, parent or visitor layout,
 * pre-fills the account from the first stored account row, and wires the input fields, clear
 * icons, privacy checkbox and help links. Password login goes through the inner CaptchaLogin
 * controller. That controller is gated by the privacy checkbox and turns login errors that carry
 * an image into a four-character captcha dialog, whose complete entry starts the login again.
 * Visitor login sends its own request; on success it stores a visitor session and flag and opens
 * MainActivity. A global layout listener detects the soft keyboard and drives animateTitle, and a
 * local-broadcast receiver can close the screen; both are registered in onCreate and removed in
 * onDestroy.
 */
package com.prirarix.whistle.module.login.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.CheckVerifyCodeTypeToken;
import app.api.DeviceParams;
import app.api.HttpTask;
import app.api.ServerApi;
import app.api.UserLoginTypeTokenAlt;
import app.appcenter.listener.DebouncedClickListener;
import app.appcenter.listener.LoginController;
import app.database.GlobalPrefs;
import app.database.LocalPrefs;
import app.login.listener.AgreementCheckListener;
import app.login.listener.AgreementSpan;
import app.login.listener.FocusInputRunnable;
import app.login.listener.LoginResumeRunnable;
import app.login.listener.LoginRetryRunnable;
import app.login.listener.PrivacyPolicySpan;
import app.common.widget.CustomToast;
import app.storage.MiscUtilsKt;
import app.util.AnalyticsUtils;
import app.util.AppLogger;
import app.util.LocalBroadcasts;

import com.google.gson.Gson;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AccountInfo;
import com.prirarix.whistle.common.entity.CheckVerifyCodeResult;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.PinView;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.ta.utdid2.device.UTDevice;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginBaseActivity extends IphoneTitleBarActivity implements View.OnClickListener {

    public static final String TAG = LoginBaseActivity.class.getSimpleName();
    public ImageView accountClearIcon;
    public ImageView pwdClearIcon;
    public EditText accountInput;
    public EditText passwordInput;
    public ImageView pwdInfoIcon;
    public ImageView welcomeImage;
    public TextView titleText;
    public View findPwdText;
    public Button loginButton;
    public CheckBox privacyCheckBox;
    /**
     * Username of the first stored account row read in onCreate. It stays null when there is no
     * such row or when the global visitor flag is set. onLoginSuccess compares it with the
     * logged-in student number to decide whether to clear WebView cookies.
     */
    public String lastAccount;
    /**
     * Set from the key_is_PARENT_login_in extra in onCreate. It selects the parent title, hint,
     * memo text and find-password link, and it is also copied into the controller's isStudentLogin
     * flag.
     */
    public boolean isParentMode;
    public View visitorButton;
    public CaptchaLogin loginHelper;

    public RelativeLayout contentLayout;
    public View closeButton;
    public View backButton;
    public View rightDivider;
    /**
     * Title margins in pixels for the expanded (max) and compact (mini) layouts, read from
     * dimension resources in onCreate. Each delta is max minus mini and is scaled by the animation
     * fraction.
     */
    public float maxTopMargin;
    public float miniTopMargin;
    public float maxBottomMargin;
    public float miniBottomMargin;
    /**
     * Title text size in dip: 18 when expanded and 15 when compact, so textSizeDelta is 3.
     */
    public float maxTextSize;
    public float miniTextSize;
    public float topMarginDelta;
    public float bottomMarginDelta;
    public float textSizeDelta;
    /**
     * The password-help dialog and its inflated view are both created on the first showPwdDialog
     * call and reused on every later call.
     */
    public AlertDialog pwdDialog;
    public View pwdDialogView;
    /**
     * compactState is the target of the last started title animation, and pendingCompact is the
     * most recent request. animating is true while an animation runs. keyboardVisible is the last
     * keyboard state seen by keyboardListener.
     */
    public boolean compactState;
    public boolean pendingCompact;
    public boolean animating;
    public boolean keyboardVisible;

    @Override
    public int getAnimType() {
        boolean isVisitorMode = getIntent().getBooleanExtra("key_is_visitor_login_in", false);
        return getIntent().getBooleanExtra("key_is_PARENT_login_in", false) ? 2 : isVisitorMode ? 1 : 3;
    }

    /**
     * Shows the cloud-config memo for the current mode (parent or normal) in a non-cancelable
     * dialog that only its OK button closes. It logs and returns before building anything when the
     * memo is empty. The soft keyboard is hidden before the dialog appears.
     */
    public final void showPwdDialog() {
        CloudConfig cloudConfig = application.cloudConfig;
        String memoEx = isParentMode ? cloudConfig.getParentMemoEx() : cloudConfig.getMemo_ex();
        if (TextUtils.isEmpty(memoEx)) {
            AppLogger.error(TAG, "showPwdDialog memoEx of cloudConfig is empty, so to return and no need to show pwdDialog.");
            return;
        }
        WhistleUtils.hideSoftInput(this);
        if (pwdDialog == null) {
            pwdDialog = new AlertDialog.Builder(this, R.style.dialog).create();
            pwdDialog.setCancelable(false);
        }
        if (pwdDialogView == null) {
            pwdDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_login_pwd, null);
            View ok = pwdDialogView.findViewById(R.id.dialog_login_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwdDialog.dismiss();
                }
            });
        }
        // Because the view is reused, the message is set on every call so it follows the current
        // mode's memo.
        TextView msg = (TextView) pwdDialogView.findViewById(R.id.msg);
        msg.setText(memoEx);
        pwdDialog.show();
        // The content is attached after show(), on the dialog that is already showing, and the
        // same view object is attached on each call.
        pwdDialog.setContentView(pwdDialogView);
    }

    /**
     * Animates the title between the expanded and compact layouts over 300 ms, and ignores a
     * request for the state already targeted. Example: from expanded, animateTitle(true) starts
     * shrinking. If animateTitle(false) arrives mid-run, it only records pendingCompact = false.
     * onAnimationEnd then sees false differs from compactState (true) and starts the reverse
     * animation.
     */
    public void animateTitle(final boolean compact) {
        if (compactState == compact) return;
        // a request made while an animation runs is replayed when that animation ends
        pendingCompact = compact;
        if (animating) return;

        animating = true;
        // compactState changes when the animation starts, not when it ends, so a repeat request
        // for the same target during the run is dropped by the first check.
        compactState = compact;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction runs from 0 to 1. Compacting moves each value from max toward min,
                // and expanding moves from min toward max. At fraction 0.5 the text size is 16.5
                // in either direction.
                float fraction = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                // Margins are truncated to whole pixels. With a max top margin of 40px and a min
                // of 20px, compacting at fraction 0.25 gives 40 - 20 * 0.25 = 35.
                layoutParams.topMargin = (int) (compact ?
                        (maxTopMargin - topMarginDelta * fraction)
                        : (miniTopMargin + topMarginDelta * fraction));
                layoutParams.bottomMargin = (int) (compact ?
                        (maxBottomMargin - bottomMarginDelta * fraction)
                        : (miniBottomMargin + bottomMarginDelta * fraction));
                welcomeImage.requestLayout();

                float textSize = compact ?
                        (maxTextSize - textSizeDelta * fraction) : (miniTextSize + textSizeDelta * fraction);
                titleText.setTextSize(textSize);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Replays the last request made during the run when it differs from the state just
                // reached; otherwise the title stays where it is.
                if (pendingCompact != compactState) {
                    animateTitle(pendingCompact);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // Handles the two clear icons, the password info icon, both find-password links, and the
        // close and back buttons. The login and visitor buttons have their own listeners.
        int id = v.getId();
        if (id == R.id.iv_login_et_num_clear) {
            accountInput.setText("");
        } else if (id == R.id.iv_login_et_pwd_clear) {
            passwordInput.setText("");
        } else if (id == R.id.iv_login_i) {
            showPwdDialog();
            AnalyticsUtils.logEvent("005", AnalyticsUtils.buildDomainParams());
        } else if (id == R.id.tv_login_find_pwd) {
            String url = application.cloudConfig.getPassword_url();
            try {
                // The normal find-password URL gets auth parameters appended. If that throws
                // MalformedURLException, the unmodified URL is opened in the inner browser
                // instead.
                url = WhistleUtils.appendAuthParams(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            WhistleUtils.openInnerBrowser(this, url, null, null, true);
            AnalyticsUtils.logEvent("006", AnalyticsUtils.buildDomainParams());
        } else if (id == R.id.btn_close || id == R.id.btn_login_back) {
            finish();
        } else if (id == R.id.tv_login_parent_find_pwd) {
            // The parent link is opened through openUrl, without the auth parameters or analytics
            // event used by the normal link.
            WhistleUtils.openUrl(this, application.cloudConfig.getParentPasswordUrl());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode flags are read from the intent only here, so a later intent delivered to
        // onNewIntent does not change the layout already built.
        super.onCreate(savedInstanceState);
        hideIphoneTitleBar();
        setContentView(R.layout.activity_login);

        boolean isVisitorMode = getIntent().getBooleanExtra("key_is_visitor_login_in", false);
        isParentMode = getIntent().getBooleanExtra("key_is_PARENT_login_in", false);

        contentLayout = (RelativeLayout) findViewById(R.id.rl_login_content);
        // Registered here and removed in onDestroy; it calls animateTitle whenever the keyboard
        // appears or disappears.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        welcomeImage = (ImageView) findViewById(R.id.iv_login_wel_txt);
        titleText = (TextView) findViewById(R.id.tv_login_title);
        titleText.setText(isParentMode ? "家长模式" : "统一身份认证");
        accountInput = findViewById(R.id.et_login_user_name);
        accountInput.addTextChangedListener(new InputTextWatcher(true));
        accountInput.setHint(isParentMode ? R.string.login_parent_account_hint : R.string.login_account_hint);
        passwordInput = (EditText) findViewById(R.id.et_login_pwd);
        passwordInput.addTextChangedListener(new InputTextWatcher(false));

        TextView txtPrivacy = findViewById(R.id.txt_privacy);
        txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // The privacy-policy span covers characters 6 to 9, and the agreement span covers
        // character 10 to the end, including the separator. Changing the text requires changing
        // these offsets.
        SpannableString span = new SpannableString("已阅读并同意隐私政策、服务协议");
        span.setSpan(new PrivacyPolicySpan(this), 6, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new AgreementSpan(this), 10, span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        txtPrivacy.setText(span);

        privacyCheckBox = findViewById(R.id.checkbox);
        loginButton = (Button) findViewById(R.id.btn_login);
        // The controller takes both input fields and also serves as the login button's click
        // listener, so every login tap first passes its privacy check.
        CaptchaLogin captchaLogin = new CaptchaLogin(this, accountInput, passwordInput);
        this.loginHelper = captchaLogin;
        captchaLogin.isStudentLogin = isParentMode;
        loginButton.setOnClickListener(captchaLogin);
        accountClearIcon = (ImageView) findViewById(R.id.iv_login_et_num_clear);
        accountClearIcon.setOnClickListener(this);
        pwdClearIcon = (ImageView) findViewById(R.id.iv_login_et_pwd_clear);
        pwdClearIcon.setOnClickListener(this);
        pwdInfoIcon = (ImageView) findViewById(R.id.iv_login_i);
        pwdInfoIcon.setOnClickListener(this);
        // The info icon is hidden when there is no cloud config or the memo for the current mode
        // is empty. This matches the early return in showPwdDialog, which reads the same memo.
        if ((isParentMode && (application.cloudConfig == null || TextUtils.isEmpty(application.cloudConfig.getParentMemoEx())))
                || (!isParentMode && (application.cloudConfig == null || TextUtils.isEmpty(application.cloudConfig.getMemo_ex())))) {
            pwdInfoIcon.setVisibility(View.GONE);
        }
        findPwdText = findViewById(R.id.tv_login_find_pwd);
        findPwdText.setOnClickListener(this);
        visitorButton = findViewById(R.id.btn_visitor_mode);
        visitorButton.setOnClickListener(visitorLoginListener);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        backButton = findViewById(R.id.btn_login_back);
        backButton.setOnClickListener(this);
        rightDivider = findViewById(R.id.right_divider);
        View loginLy = findViewById(R.id.ll_login_entry_panel);
        View findParentPwdText = findViewById(R.id.tv_login_parent_find_pwd);
        findParentPwdText.setOnClickListener(this);

        // Parent mode shows the back button and the parent find-password link, and hides the
        // ll_login_entry_panel view. Visitor mode hides the visitor button and its divider, and
        // shows the close button instead.
        backButton.setVisibility(isParentMode ? View.VISIBLE : View.GONE);
        loginLy.setVisibility(isParentMode ? View.GONE : View.VISIBLE);
        findParentPwdText.setVisibility(isParentMode ? View.VISIBLE : View.GONE);

        visitorButton.setVisibility(isVisitorMode ? View.GONE : View.VISIBLE);
        rightDivider.setVisibility(isVisitorMode ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(isVisitorMode ? View.VISIBLE : View.GONE);
        if (application.appHelper.isFeedbackEnabled()) {
            findPwdText.setVisibility(View.VISIBLE);
        } else {
            findPwdText.setVisibility(View.GONE);
        }

        accountInput.setOnFocusChangeListener(new FocusClearListener(true));
        passwordInput.setOnFocusChangeListener(new FocusClearListener(false));
        privacyCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
        // The global visitor flag is written by the visitor-login success path. When it is set,
        // the stored-account prefill is skipped and the user session is reset with null.
        boolean setIdentity = GlobalPrefs.getGlobalBoolean("sp_key_login_user_is_visitor", false);
        if (!setIdentity) {
            List<AccountInfo> accounts = new ArrayList<>();
            // Each row becomes an AccountInfo with an empty password. autoLogin is true when
            // auto_save is 1, and non-empty my_info JSON is parsed into a UserBean. An exception
            // stops reading but keeps the rows gathered so far. The cursor and the account
            // database are closed in every case.
            Cursor cursor = application.noticeRepository.accountDb.queryAll();
            try {
                while (cursor.moveToNext()) {
                    AccountInfo info = new AccountInfo();
                    info.username = cursor.getString(cursor.getColumnIndex("user_name"));
                    info.password = "";
                    info.autoLogin = cursor.getInt(cursor.getColumnIndex("auto_save")) == 1;
                    String myInfoJson = cursor.getString(cursor.getColumnIndex("my_info"));
                    if (!TextUtils.isEmpty(myInfoJson)) {
                        info.myInfo = new Gson().fromJson(myInfoJson, UserBean.class);
                    }
                    accounts.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
                application.noticeRepository.accountDb.close();
            }
            // Only the first row is used. Its username fills the account field unless its stored
            // identity is "visitor", but lastAccount is set either way. A visitor row therefore
            // still counts in the cookie check of onLoginSuccess.
            if (accounts.size() > 0 && !TextUtils.isEmpty(accounts.get(0).username)) {
                AccountInfo accountInfo = accounts.get(0);
                if (accountInfo.myInfo == null || !"visitor".equals(accountInfo.myInfo.getIdentity())) {
                    accountInput.setText(accountInfo.username);
                }
                lastAccount = accountInfo.username;
            }
        } else {
            application.updateUserSession(null);
        }

        // Read in pixels, so the title margins scale with screen density, while the text sizes
        // below are fixed dip values.
        maxTopMargin = getResources().getDimension(R.dimen.login_tv_title_max_margin_top);
        miniTopMargin = getResources().getDimension(R.dimen.login_tv_title_mini_margin_top);
        topMarginDelta = maxTopMargin - miniTopMargin;

        maxBottomMargin = getResources().getDimension(R.dimen.login_tv_title_max_margin_bottom);
        miniBottomMargin = getResources().getDimension(R.dimen.login_tv_title_mini_margin_bottom);
        bottomMarginDelta = maxBottomMargin - miniBottomMargin;

        maxTextSize = 18f;
        miniTextSize = 15f;
        textSizeDelta = 3f;

        // The is_kick_off extra defaults to -1. A value of 10001 shows the kicked-off hint and
        // 10005 shows the verify-expired hint; both checks run, and any other value shows neither.
        boolean isAccountKicked = (getIntent().getIntExtra("is_kick_off", -1) == 10001);
        if (isAccountKicked) {
            WhistleUtils.createSingleButtonDialogByRes(this, R.string.hint, R.string.hint_account_is_kicked_off, R.string.ok, false, null);
        }
        boolean isVerifyExpired = (getIntent().getIntExtra("is_kick_off", -1) == 10005);
        if (isVerifyExpired) {
            WhistleUtils.createSingleButtonDialogByRes(this, R.string.hint, R.string.hint_account_is_verify_expired, R.string.ok, false, null);
        }
        boolean isVisitor = getIntent().getBooleanExtra("key_is_visitor_login_in", false);
        File path = application.getFilesDir();
        File lockFile = new File(path, "config.txt");
        // When the file exists, the delayed hint runs at most once per install, guarded by the
        // pwdShow flag, and never for visitors. When the file is absent, the hint is posted on
        // every creation if there is hint text. That branch skips the hint when cloudConfig is
        // null.
        if (lockFile.exists()) {
            if (application.appHelper.isLogEnabled()) {
                if (!LocalPrefs.getBoolean("pwdShow", false) && !isVisitor) {
                    // The runnable receives this activity and runs 500 ms later on the main
                    // handler. The pwdShow flag is written at once, before the runnable runs.
                    application.mainHandler.postDelayed(new LoginRetryRunnable(this), 500);
                    LocalPrefs.putBoolean("pwdShow", true);
                }
            }
        } else {
            if (application.cloudConfig != null && !TextUtils.isEmpty(application.cloudConfig.getMemo_ex()) && !isVisitor) {
                application.mainHandler.postDelayed(new LoginResumeRunnable(this), 500);
            }
        }
        // Registered for the login-finish action; onDestroy unregisters it before calling super.
        LocalBroadcasts.registerReceiver(finishReceiver, "com.prirarix.whistle.action_activity_login_finish");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getAnimType, and the visitor success path that copies
        // getIntent() extras, read the newest one.
        setIntent(intent);
    }

    @Override
    public void onDestroy() {
        // Removes the keyboard listener and the finish receiver added in onCreate, so neither
        // calls into this activity after it is destroyed.
        contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        LocalBroadcasts.unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public boolean shouldCloseByBroadcast() {
        // Returns false; this activity is closed by broadcast only through finishReceiver.
        return false;
    }

    /**
     * Login controller that adds the privacy-checkbox gate and a captcha step. An image from a
     * failed login is kept in captchaBase64. While it is set, validateInput shows the captcha
     * dialog instead of returning true, and any dismissal of the dialog clears it.
     */
    public class CaptchaLogin extends LoginController {

        public String captchaBase64 = null;
        /**
         * Username seen by the previous validateInput call. A different username discards the
         * stored captcha.
         */
        public String lastStudentNumber = null;
        public Dialog captchaDialog;
        public TextView captchaErrorText;
        public PinView pinView;
        public ImageView captchaImage;

        public CaptchaLogin(Activity activity, EditText etStudentNumber, EditText etPassword) {
            super(activity, etStudentNumber, etPassword);
        }

        @Override
        public void handleLoginError(DataObject<UserLoginResult> ret) {
            super.handleLoginError(ret);
            UserLoginResult loginResult = ret.getData();

            if (loginResult != null) {
                if (!TextUtils.isEmpty(ret.getData().getImage())) {
                    // First captcha for this attempt: with no stored image and status 60061, the
                    // image is stored and the dialog is opened.
                    if (TextUtils.isEmpty(captchaBase64) && ret.getStatus() == 60061) {
                        captchaBase64 = ret.getData().getImage();
                        showCaptchaDialog();
                    } else {
                        // Otherwise the new image replaces the stored one. With status 60061, the
                        // dialog is reshown with that image and the failure hint. Any other status
                        // clears the entry and dismisses the dialog. Dismissing a shown dialog
                        // runs its dismiss listener, which resets captchaBase64 to null. If the
                        // dialog was never built, the image is only stored, and the next
                        // validateInput shows it.
                        captchaBase64 = ret.getData().getImage();
                        if (captchaDialog != null) {
                            if (ret.getStatus() != 60061) {
                                pinView.setText("");
                                captchaDialog.dismiss();
                            } else {
                                showCaptchaDialog();
                                captchaErrorText.setText(R.string.hint_identify_failed);
                            }
                        }
                    }
                } else {
                    // An error without an image closes the captcha dialog if it is showing.
                    if (captchaDialog != null && captchaDialog.isShowing()) {
                        captchaDialog.dismiss();
                    }
                }
            } else {
                // With no data at all, any status other than 60061 clears and dismisses an
                // existing dialog.
                if (ret.getStatus() != 60061) {
                    if (captchaDialog != null) {
                        pinView.setText("");
                        captchaDialog.dismiss();
                    }
                }
            }
        }

        @Override
        public boolean validateInput() {
            super.validateInput();
            if (!username.equals(lastStudentNumber)) {
                captchaBase64 = null;
            }
            lastStudentNumber = username;
            if (captchaBase64 == null) {
                WhistleUtils.hideSoftInput(activity);
                animateTitle(false);
                return true;
            } else {
                showCaptchaDialog();
                return false;
            }
        }

        @Override
        public void onLoginSuccess(UserLoginResult loginResult) {
            super.onLoginSuccess(loginResult);
            if (loginResult.getMy_info() != null && lastAccount != null
                    && !lastAccount.equals(loginResult.getMy_info().getStudent_number())) {
                CookieSyncManager.createInstance(WhistleApplication.instance);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(null);
            }
        }

        /**
         * Shows captchaBase64 as a bitmap in the captcha dialog. The first call builds the dialog
         * and its listeners. Later calls reuse it: they clear the entry, redraw the image and show
         * the dialog only if it is hidden. Both paths post FocusInputRunnable 200 ms later on the
         * main handler.
         */
        public final void showCaptchaDialog() {
            if (captchaDialog != null) {
                pinView.setText("");
                // Base64 DEFAULT decoding. decodeByteArray returns null when the bytes are not an
                // image, which leaves the ImageView empty.
                byte[] decodedString = Base64.decode(captchaBase64, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                captchaImage.setImageBitmap(decodedByte);
                if (!captchaDialog.isShowing()) {
                    captchaDialog.show();
                }
                LoginBaseActivity.this.application.mainHandler.postDelayed(new FocusInputRunnable(this), 200);
                return;
            }
            captchaDialog = new Dialog(activity, R.style.input_dialog);

            View captchaView = LayoutInflater.from(activity).inflate(R.layout.dialog_identify_code, null, false);
            captchaErrorText = (TextView) captchaView.findViewById(R.id.tv_failed_hint);
            pinView = (PinView) captchaView.findViewById(R.id.pv_identify_code);
            captchaImage = (ImageView) captchaView.findViewById(R.id.iv_identify_code);
            byte[] decodedString = Base64.decode(captchaBase64, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            captchaImage.setImageBitmap(decodedByte);

            captchaView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog recomputes the login button from both fields being
                    // non-empty; the dismiss listener then clears the stored captcha.
                    captchaDialog.dismiss();
                    String studentNumber = accountInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    loginButton.setEnabled(!TextUtils.isEmpty(studentNumber) && !TextUtils.isEmpty(password));
                }
            });

            Button captchaButton = (Button) captchaView.findViewById(R.id.btn_refresh);
            captchaButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Fetches a new image without logging in: it posts to checkVerifyImageCode
                    // with an empty code, type 1 and the current username. On success it swaps in
                    // the returned image and clears the entry and hint. Without network it only
                    // shows the network hint.
                    if (!WhistleUtils.isNetworkAvailable(activity)) {
                        captchaErrorText.setText(R.string.network_Unavailable);
                        return;
                    }
                    final ApiCallback apiCallback = new ApiCallback() {
                        @Override
                        public void onSuccess(HttpTask task) {
                            final CheckVerifyCodeResult ccResult = (CheckVerifyCodeResult) ((DataObject) task.result).getData();
                            captchaBase64 = ccResult.getImage();
                            byte[] decodedString = Base64.decode(captchaBase64, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            captchaImage.setImageBitmap(decodedByte);
                            pinView.setText("");
                            captchaErrorText.setText("");
                        }
                    };
                    ServerApi serverApi = ServerApi.getInstance();
                    String number = username;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("verfiy_image_code", "");
                    params.put("type", String.valueOf(1));
                    params.put("student_number", number);
                    Type type = new CheckVerifyCodeTypeToken(serverApi).getType();
                    AsyncTaskExecutor.execute(new HttpTask(400051, "m=user&a=checkVerifyImageCode", params, apiCallback, type, HttpRequest.HttpMethod.POST));
                }
            });

            pinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the entry requests a layout pass and shows the soft keyboard for it.
                    v.requestLayout();
                    WhistleUtils.showSoftInput(activity, v);
                }
            });

            pinView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Acts only when exactly four characters are entered. Clearing the entry calls
                    // this watcher again with length 0, which returns here, so the setText("")
                    // calls below do not recurse further.
                    if (pinView.getText().toString().length() != 4) {
                        return;
                    }
                    if (!WhistleUtils.isNetworkAvailable(activity)) {
                        captchaErrorText.setText(R.string.network_Unavailable);
                        pinView.setText("");
                        return;
                    }

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Toggles the soft keyboard, which hides it when it is open for the entry.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }

                    // Passes the typed code to startLogin and clears the failure hint for the new
                    // attempt.
                    startLogin(pinView.getText().toString());
                    captchaErrorText.setText("");
                }
            });
            // Runs on every dismissal, whether by the close button, a cancel or handleLoginError.
            // Clearing captchaBase64 here means the next validateInput returns true unless a new
            // image arrives.
            captchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    captchaBase64 = null;
                    pinView.setText("");
                    captchaErrorText.setText("");
                }
            });
            captchaDialog.setCancelable(true);
            captchaDialog.setContentView(captchaView);
            captchaDialog.show();
            LoginBaseActivity.this.application.mainHandler.postDelayed(new FocusInputRunnable(this), 200);
        }

        @Override
        public void onClick(View view) {
            if (!privacyCheckBox.isChecked()) {
                LoginBaseActivity.this.showToast(R.string.core_need_accept_privacy_toast);
                return;
            }
            super.onClick(view);
        }
    }

    /**
     * Shared by both fields. After any edit it recomputes the login button, which is enabled only
     * when both fields are non-empty and the privacy box is checked. It then updates the clear
     * icon of the field it was built for, which is visible only while that field has text and
     * focus.
     */
    public class InputTextWatcher implements TextWatcher {
        public boolean isAccountField;

        public InputTextWatcher(boolean isAccountField) {
            this.isAccountField = isAccountField;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            loginButton.setEnabled(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && privacyCheckBox.isChecked());
            if (isAccountField) {
                boolean hasFocus = accountInput.hasFocus();
                if (TextUtils.isEmpty(account) || !hasFocus) {
                    accountClearIcon.setVisibility(View.INVISIBLE);
                } else if (accountClearIcon.getVisibility() != View.VISIBLE) {
                    accountClearIcon.setVisibility(View.VISIBLE);
                }
            } else {
                boolean hasFocus = passwordInput.hasFocus();
                if (TextUtils.isEmpty(password) || !hasFocus) {
                    pwdClearIcon.setVisibility(View.INVISIBLE);
                } else if (pwdClearIcon.getVisibility() != View.VISIBLE) {
                    pwdClearIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * When a field gains focus, its clear icon shows only if the field has text; losing focus
     * always hides it. INVISIBLE keeps the icon's space in the layout, so the field does not
     * shift.
     */
    public class FocusClearListener implements View.OnFocusChangeListener {

        public boolean isAccountField;

        public FocusClearListener(boolean isAccountField) {
            this.isAccountField = isAccountField;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editTextView = (EditText) v;
            String content = editTextView.getText().toString();
            if (hasFocus) {
                int visibility = TextUtils.isEmpty(content) ? View.INVISIBLE : View.VISIBLE;
                if (isAccountField) {
                    accountClearIcon.setVisibility(visibility);
                } else {
                    pwdClearIcon.setVisibility(visibility);
                }
            } else {
                if (isAccountField) {
                    accountClearIcon.setVisibility(View.INVISIBLE);
                } else {
                    pwdClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions reaching this receiver are ignored; only the login-finish action
            // closes the screen.
            if ("com.prirarix.whistle.action_activity_login_finish".equals(action)) {
                finish();
            }
        }
    };

    @Override
    public void setStatusBar() {
        // Passes the color #005C97 and the value 0x33 to setTransparentStatusBar.
        int transColor = Color.parseColor("#005C97");
        MiscUtilsKt.setTransparentStatusBar(this, transColor, 0x33);
    }

    /**
     * Compares the window's visible frame with the bottom of contentLayout after each layout pass.
     * On a screen with density 3, the threshold is 300px.
     */
    public ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            final View root = contentLayout;
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            DisplayMetrics metrics = root.getResources().getDisplayMetrics();
            // the keyboard counts as shown when it covers more than 100dp of the layout
            boolean keyboard = root.getBottom() - rect.bottom > 100 * metrics.density;
            // True exactly when the measured state differs from keyboardVisible, so repeated
            // layout passes with the same keyboard state do nothing.
            if (keyboardVisible && !keyboard || !keyboardVisible && keyboard) {
                keyboardVisible = keyboard;
                animateTitle(keyboard);
            }
        }
    };

    /**
     * Visitor login needs the privacy box (a centered toast is shown otherwise) and a network
     * connection. It then sends userLoginVisitor as a GET request with the device's UTDevice id,
     * device_type android, an empty identity and the DeviceParams fields.
     */
    public DebouncedClickListener visitorLoginListener = new DebouncedClickListener(500) {
        @Override
        public void onClickAction(View view) {
            if (!privacyCheckBox.isChecked()) {
                Toast toast = Toast.makeText(LoginBaseActivity.this, R.string.core_need_accept_privacy_toast_visit, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            if (!WhistleUtils.checkNetworkWithToastOnly(LoginBaseActivity.this)) {
                return;
            }
            String clientId = UTDevice.getUtdid(application);
            ServerApi serverApi = ServerApi.getInstance();
            ApiCallback apiCallback = new ApiCallback() {
                @Override
                public void onResponse(HttpTask task) {
                    super.onResponse(task);
                    final DataObject ret = (DataObject) task.result;
                    // On success, the returned user is marked as "visitor" with the returned
                    // verify value and stored as both the session and a login account. The global
                    // visitor flag is also set, so the next onCreate skips the prefill and resets
                    // the session. MainActivity is started with this screen's extras before this
                    // activity finishes.
                    if (ret.isOk()) {
                        UserLoginResult loginResult = (UserLoginResult) ret.getData();
                        UserBean basicBean = loginResult.getMy_info();
                        basicBean.setIdentity("visitor");
                        basicBean.setVerify(loginResult.getVerify());
                        application.updateUserSession(basicBean);
                        application.saveCloudConfig(false);
                        application.noticeRepository.saveLoginAccount(basicBean.getName(),
                                0, loginResult.getMy_info());
                        GlobalPrefs.putGlobalBoolean("sp_key_login_user_is_visitor", true);
                        Intent intent = new Intent(LoginBaseActivity.this, MainActivity.class);
                        intent.putExtras(getIntent());
                        startActivity(intent);
                        WhistleUtils.hideSoftInput(LoginBaseActivity.this);
                        LoginBaseActivity.this.finish();
                        MiscUtilsKt.refreshCourseWidget(application);
                    } else {
                        // A failed response shows the server's message and leaves the screen open
                        // for another try.
                        CustomToast.showMessage(LoginBaseActivity.this, ret.getMsg());
                    }
                }
            };
            HashMap<String, String> params = new HashMap<>();
            params.put("client_id", clientId);
            params.put("device_type", "android");
            params.put("identity", "");
            DeviceParams.addDeviceParams(params);
            Type type = new UserLoginTypeTokenAlt(serverApi).getType();
            AsyncTaskExecutor.execute(new HttpTask(100062, "m=user&a=userLoginVisitor", params, apiCallback, type, HttpRequest.HttpMethod.GET));
        }
    };
}
