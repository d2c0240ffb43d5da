/*
 * Runs a two-step flow to bind a phone number. The fragment class is created twice, and the
 * "step_flag" argument picks either the phone-and-password step or the verification-code step. In
 * the first step, submit either calls bindPhone, which posts to bindPhoneNumber and then moves on,
 * or skips the request when the stored password hash matches and the application is not synced.
 * The code step starts a countdown and can resend through bindPhone. It submits the code to
 * checkVerifyCode, which on success saves the phone to the user session and closes the activity.
 * The two steps share data through the LocalPrefs keys "key_bind_phone" and "key_virgin" and
 * through the activity's phoneNumber field.
 */
package app.getpassword;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.api.ApiCallback;
import app.api.AckResultType;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.ObjectResultType;
import app.api.ServerApi;
import app.appcenter.listener.DebouncedClickListener;
import app.bootstrap.SetReadyTask;
import app.common.base.LoadingFragment;
import app.common.widget.CustomToast;
import app.database.LocalPrefs;
import app.storage.MiscUtilsKt;
import app.util.AppLogger;
import app.util.EmailUtils;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.XEditText;
import com.prirarix.whistle.module.setting.view.BindPhoneActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BindPhoneFragment extends LoadingFragment {

    public EditText codeInput;
    /**
     * The field in this wrapper holds the password in the first step and the verification code in
     * the code step.
     */
    public XEditText codeEditText;
    public EditText phoneInput;
    public XEditText phoneEditText;
    public TextView submitButton;
    /**
     * These three views are only looked up in the code step, so they stay null in a first-step
     * instance. Anything that touches them, such as CodeCountDownTimer, must only run there.
     */
    public TextView countDownText;
    public TextView retryButton;
    public TextView resendCodeButton;
    /**
     * Overwritten from the "step_flag" argument in createContentView.
     */
    public boolean firstStep = true;
    public BindPhoneActivity bindPhoneActivity;
    public WhistleApplication whistleApp;
    /**
     * Counts server rejections with status 80011 for this fragment instance. The shown code never
     * resets it.
     */
    public int wrongPasswordCount = 0;
    public String studentNumber = "";

    /**
     * Drives the resend countdown. Its constructor already shows the countdown text, hides the
     * retry button and re-anchors the code field, so the code-step views must exist before it is
     * built. onFinish reverses all three.
     */
    public class CodeCountDownTimer extends CountDownTimer {
        public boolean finished = false;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            countDownText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            setCodeInputRightAnchor(BindPhoneFragment.this, false);
        }

        @Override
        public void onFinish() {
            countDownText.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            setCodeInputRightAnchor(BindPhoneFragment.this, true);
        }

        @Override
        public void onTick(long milliUntilFinished) {
            if (!finished) {
                // With the 120100 ms total used here, the first tick gets about 120100 ms, and
                // integer division shows "120s". Later ticks show 119s, 118s and so on.
                countDownText.setText(String.valueOf(milliUntilFinished / 1000) + "s");
                // Once fewer than 100 ms remain, the flag stops further text updates. onFinish
                // then hides the text.
                if (milliUntilFinished < 100) {
                    this.finished = true;
                }
            }
        }
    }

    public DebouncedClickListener resendClickListener = new DebouncedClickListener(500) {
        @Override
        public void onClickAction(View v) {
            switch (v.getId()) {
                case R.id.tv_retry_btn:
                    // Without a student number nothing is sent and only a debug line is logged.
                    if (!TextUtils.isEmpty(WhistleApplication.instance.getCurrentUser().getStudent_number())) {
                        studentNumber = WhistleApplication.instance.getCurrentUser().getStudent_number();
                        // Resends through bindPhone with nextStep false. The password argument is
                        // the activity's phoneNumber field, which the first step fills with the
                        // text typed into the code field. The phone comes from "key_bind_phone".
                        // On success this path only starts a new countdown.
                        bindPhone(studentNumber, bindPhoneActivity.phoneNumber, LocalPrefs.getString("key_bind_phone", ""), false);
                        return;
                    }
                    AppLogger.debug(bindPhoneActivity.getClass().getName(), "myInfo is null");
                    return;
                case R.id.tv_no_receive_verify_code:
                    whistleApp.appHelper.openFeedback(activity);
                    return;
                default:
                    return;
            }
        }
    };

    public DebouncedClickListener submitClickListener = new DebouncedClickListener(500) {
        @Override
        public void onClickAction(View v) {
            // Every first-step branch below returns, so the request built after that block runs
            // only in the code step.
            if (!TextUtils.isEmpty(WhistleApplication.instance.getCurrentUser().getStudent_number())) {
                String studentNumber = WhistleApplication.instance.getCurrentUser().getStudent_number();
                final String pwdString;
                if (firstStep) {
                    pwdString = codeInput.getText().toString();
                    String tmpPhoneNumber = phoneInput.getText().toString();
                    String celPhone = whistleApp.getCurrentUser().getVerify_phone();
                    // A malformed phone is rejected first. Next, a phone equal to the user's
                    // already verified phone is refused.
                    if (!EmailUtils.isValidPhone(tmpPhoneNumber)) {
                        CustomToast.showResource(bindPhoneActivity, R.string.mobile_phone_type_is_error);
                        return;
                    } else if (!TextUtils.isEmpty(celPhone) && tmpPhoneNumber.equals(celPhone)) {
                        CustomToast.showResource(bindPhoneActivity, R.string.this_phone_number_is_your_bond);
                        return;
                    } else {
                        // The branches are checked in this order. A phone that differs from a
                        // non-empty stored phone goes to the server. Otherwise isSynced true goes
                        // to the server. Otherwise a missing or matching stored hash skips the
                        // server. Anything else shows a password error. Example: stored phone
                        // empty, isSynced false and "key_virgin" empty means the flow moves on
                        // without a request.
                        String bindPhoneNumber = LocalPrefs.getString("key_bind_phone", "");
                        String phoneString = phoneInput.getText().toString();
                        String virginString = LocalPrefs.getString("key_virgin", "");
                        // The typed password is hashed with the same encryptPassword that
                        // bindPhone uses when it stores "key_virgin", so equal text gives equal
                        // strings.
                        String codeString = EmailUtils.encryptPassword(codeInput.getText().toString());
                        if (!TextUtils.isEmpty(bindPhoneNumber) && !phoneString.equals(bindPhoneNumber)) {
                            bindPhone(studentNumber, pwdString, tmpPhoneNumber, true);
                            return;
                        } else if (whistleApp.isSynced) {
                            bindPhone(studentNumber, pwdString, tmpPhoneNumber, true);
                            return;
                        } else if (TextUtils.isEmpty(virginString) || codeString.equals(virginString)) {
                            // The phone is only recorded when none is stored. On this branch a
                            // stored phone already equals the typed one.
                            if (TextUtils.isEmpty(LocalPrefs.getString("key_bind_phone", ""))) {
                                LocalPrefs.putString("key_bind_phone", phoneString);
                            }
                            // This must run before goToNextStep, because goToNextStep clears
                            // codeInput.
                            bindPhoneActivity.phoneNumber = codeInput.getText().toString();
                            goToNextStep();
                            WhistleUtils.createSingleButtonDialogByRes(bindPhoneActivity, R.string.hint, R.string.verify_code_120s_limit_content, R.string.know, false, null);
                            return;
                        } else {
                            CustomToast.showResource(bindPhoneActivity, R.string.password_is_error);
                            return;
                        }
                    }
                }
                // In the code step, the typed code and the student number are sent as a GET to
                // checkVerifyCode. The loading view stays up until onResponse.
                final String codeString2 = codeInput.getText().toString();
                showLoadingText(1);
                ServerApi serverApi = ServerApi.getInstance();
                ApiCallback callback = new ApiCallback() {
                    public void onSuccess(HttpTask task) {
                        UserBean currentUser = whistleApp.getCurrentUser();
                        // The phone saved under "key_bind_phone" when the first step passed
                        // becomes the verified phone in the session before the activity closes.
                        currentUser.setVerify_phone(LocalPrefs.getString("key_bind_phone", ""));
                        whistleApp.updateUserSession(currentUser);
                        CustomToast.showResource(bindPhoneActivity, R.string.bind_phone_successfully);
                        bindPhoneActivity.finish();
                    }

                    @Override
                    public void onError(HttpTask task) {
                        DataObject error = (DataObject) task.result;
                        int errCode = error.getStatus();
                        // Statuses 80014 and 80005 open a dialog whose buttons either close the
                        // activity or open feedback. Statuses 80009 and 80007 show the code-error
                        // toast. Any other status shows the server's message.
                        if (errCode == 80014 || errCode == 80005) {
                            WhistleUtils.createCenterDialogByRes(bindPhoneActivity, R.string.hint, R.string.verify_code_input_counts_to_many, R.string.try_again_another_day,
                                    R.string.question_feedback, false, new DebouncedClickListener(500) {
                                        public void onClickAction(View v) {
                                            bindPhoneActivity.finish();
                                        }
                                    },
                                    new DebouncedClickListener(500) {
                                        public void onClickAction(View v) {
                                            whistleApp.appHelper.openFeedback(activity);
                                        }
                                    });
                            return;
                        } else if (errCode == 80009 || errCode == 80007) {
                            CustomToast.showResource(bindPhoneActivity, R.string.verify_code_is_error);
                            return;
                        } else {
                            CustomToast.showMessage(bindPhoneActivity, error.getMsg());
                            return;
                        }
                    }

                    @Override
                    public void onResponse(HttpTask task) {
                        super.onResponse(task);
                        // Hides the loading view shown before the request, then logs the status
                        // and message.
                        showContent();
                        DataObject error = (DataObject) task.result;
                        AppLogger.info("BindPhoneNumber",
                                StringHelper.newBuilderWith(" checkVerifyCode  errorCode: ")
                                        .append(error.getStatus()).append("  errorMsg: ")
                                        .append(error.getMsg()).toString());
                    }
                };
                HashMap map = StringHelper.mapOf("student_number", studentNumber, "code", codeString2);
                Type type = new ObjectResultType(serverApi).getType();
                AsyncTaskExecutor.execute(new HttpTask(100076, "m=user&a=checkVerifyCode", map, callback, type, HttpRequest.HttpMethod.GET));
                return;
            }
            AppLogger.debug(bindPhoneActivity.getClass().getName(), "myInfo is null");
        }
    };

    /**
     * Shows a centred dialog with message resource i. One button closes the activity through
     * FinishClickListener and the other opens feedback; both are debounced at 500 ms.
     */
    public static void showErrorDialog(BindPhoneFragment bindPhoneFragment, int i) {
        WhistleUtils.createCenterDialogByRes(bindPhoneFragment.bindPhoneActivity, R.string.hint, i, R.string.try_again_another_day,
                R.string.question_feedback, false, new FinishClickListener(bindPhoneFragment, 500), new BindPhoneFeedbackClickListener(bindPhoneFragment, 500));
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_bind_phone, null);
        contentView.setOnClickListener(resendClickListener);

        phoneEditText = ((XEditText) contentView.findViewById(R.id.et1));
        codeEditText = ((XEditText) contentView.findViewById(R.id.et2));

        // Filters, input types and watchers go on the inner EditTexts of the two XEditText
        // wrappers.
        phoneInput = phoneEditText.editText;
        codeInput = codeEditText.editText;
        submitButton = (TextView) contentView.findViewById(R.id.tv_commit_btn);

        // 初始化输入框提示内容
        android.os.Bundle bundle = getArguments();
        codeInput.setHint(bundle.getString("et1_hint"));
        submitButton.setText(bundle.getString("confirm_text"));
        //流程标志，true为第一步
        firstStep = bundle.getBoolean("step_flag");

        whistleApp = WhistleApplication.instance;

        if (firstStep) {
            bindPhoneActivity.inCodeStep = false;
            phoneInput.setHint(R.string.bind_phone_mobile_phone_hint);
            // The phone field is limited to 11 characters and uses a numeric keyboard.
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            phoneInput.setEnabled(true);
            phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            UserBean currentUser = whistleApp.getCurrentUser();
            // The field is prefilled with the account's phone only for a non-default user who has
            // no verified phone yet.
            if (currentUser != UserBean.getDefaultUser()) {
                String celPhone = currentUser.getCelphone();
                if (TextUtils.isEmpty(currentUser.getVerify_phone()) && !TextUtils.isEmpty(celPhone)) {
                    phoneInput.setText(celPhone);
                }
            }
            // In this step the code field is a masked password field of at most 16 characters.
            codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

            phoneInput.requestFocus();
            // Submit starts disabled unless both fields hold non-blank text. The shared watcher
            // keeps it in step after each edit.
            submitButton.setEnabled(TextUtils.isEmpty(phoneInput.getText().toString().trim()) || TextUtils.isEmpty(codeInput.getText().toString().trim())
                    ? false : true);

            EnableSubmitTextWatcher enableSubmitWatcher = new EnableSubmitTextWatcher(this);
            phoneInput.addTextChangedListener(enableSubmitWatcher);
            codeInput.addTextChangedListener(enableSubmitWatcher);
            // The keyboard is raised 100 ms later through the main handler rather than right away.
            whistleApp.mainHandler.postDelayed(new ShowPhoneKeyboardTask(this), 100);
        } else {
            countDownText = (TextView) contentView.findViewById(R.id.tv_time_count_down);
            retryButton = (TextView) contentView.findViewById(R.id.tv_retry_btn);
            resendCodeButton = (TextView) contentView.findViewById(R.id.tv_no_receive_verify_code);
            resendCodeButton.setVisibility(View.VISIBLE);
            resendCodeButton.setOnClickListener(resendClickListener);

            // The code step shows the stored phone as a hint in a disabled field and hides its
            // clear button.
            phoneInput.setHint(LocalPrefs.getString("key_bind_phone", ""));
            phoneInput.setEnabled(false);
            phoneEditText.clearButton.setVisibility(View.INVISIBLE);
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The verification code is numeric and at most 10 characters.
            codeInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10)});
            bindPhoneActivity.leftTextView.setText("上一步");

            // This flag tells the activity that the code step is showing.
            bindPhoneActivity.inCodeStep = true;
            codeInput.requestFocus();
            submitButton.setEnabled(!TextUtils.isEmpty(codeInput.getText().toString().trim()));
            EnableSubmitCodeWatcher enableSubmitCodeWatcher = new EnableSubmitCodeWatcher(this);
            codeInput.addTextChangedListener(enableSubmitCodeWatcher);
            whistleApp.mainHandler.postDelayed(new ShowCodeKeyboardTask(this), 100);
            // Starts a 120 s countdown. The extra 100 ms makes the first tick display "120s".
            CodeCountDownTimer countDownTimer = new CodeCountDownTimer(120100, 1000);
            countDownTimer.start();
            retryButton.setOnClickListener(resendClickListener);
        }
        submitButton.setOnClickListener(submitClickListener);

        return contentView;
    }

    /**
     * Re-anchors the code field to the left of the retry button or of the countdown.
     */
    public static void setCodeInputRightAnchor(BindPhoneFragment bindPhoneFragment, boolean showRetryBtn) {
        // Height is 48 dp and the right margin is 10 dp, both converted with dpToPx against the
        // activity.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MiscUtilsKt.dpToPx(bindPhoneFragment.bindPhoneActivity, 48.0f));
        layoutParams.addRule(RelativeLayout.LEFT_OF, showRetryBtn ? R.id.tv_retry_btn : R.id.tv_time_count_down);
        layoutParams.rightMargin = MiscUtilsKt.dpToPx(bindPhoneFragment.bindPhoneActivity, 10.0f);
        bindPhoneFragment.codeEditText.setLayoutParams(layoutParams);
    }

    /**
     * Posts the student number, password and phone to bindPhoneNumber while loading is shown.
     * nextStep true comes from the first-step submit; false comes from the resend button.
     */
    public final void bindPhone(final String studentNumber, final String password, final String phoneNumber, final boolean nextStep) {
        showLoadingText(1);
        final BindPhoneFragment bindPhoneFragment = this;
        ServerApi serverApi = ServerApi.getInstance();
        ApiCallback callback = new ApiCallback() {
            public void onSuccess(HttpTask task) {
                WhistleApplication app = whistleApp;
                // After success, isSynced is false. A later first-step submit with the same phone
                // and a matching password hash then skips the network until isSynced is set true
                // again, as the logout path in EggshellClickListener does.
                app.isSynced = false;
                if (app.backgroundHandler == null) {
                    app.backgroundHandler = new Handler();
                }
                // Clears every pending task on this handler first, so only the newly posted
                // SetReadyTask remains.
                app.backgroundHandler.removeCallbacksAndMessages(null);
                // re-allow requesting a verify code after 120 seconds
                app.backgroundHandler.postDelayed(new SetReadyTask(app), 120000L);
                if (nextStep) {
                    // Keeps the password for the resend path, then switches steps. commit is
                    // asynchronous, so the prefs written just after are already present when the
                    // code step builds its view.
                    bindPhoneActivity.phoneNumber = password;
                    bindPhoneFragment.goToNextStep();
                    LocalPrefs.putString("key_virgin", EmailUtils.encryptPassword(password));
                    LocalPrefs.putString("key_bind_phone", phoneNumber);
                    return;
                }
                // On a resend, a fresh countdown hides the retry button again.
                new CodeCountDownTimer(120100, 1000).start();
            }

            @Override
            public void onError(HttpTask task) {
                DataObject error = (DataObject) task.result;
                int errCode = error.getStatus();
                // Statuses 80010 and 80003, and separately 80005, use the shared error dialog with
                // different messages.
                if (errCode == 80010 || errCode == 80003) {
                    showErrorDialog(bindPhoneFragment, R.string.verify_code_request_counts_to_many);
                } else if (errCode == 80005) {
                    showErrorDialog(bindPhoneFragment, R.string.verify_code_input_counts_to_many);
                } else if (errCode == 80011) {
                    // Example: the tenth 80011 raises the count to 10, which is above 9, so the
                    // dialog replaces the toast from then on.
                    wrongPasswordCount++;
                    if (wrongPasswordCount > 9) {
                        WhistleUtils.createSingleButtonDialogByRes(bindPhoneActivity, R.string.hint, R.string.password_input_error_counts_to_many, R.string.ok_ok, false, null);
                        return;
                    } else {
                        CustomToast.showResource(bindPhoneActivity, R.string.password_is_error);
                        return;
                    }
                } else if (errCode == 80016) {
                    CustomToast.showResource(bindPhoneActivity, R.string.this_phone_number_is_bond);
                } else {
                    CustomToast.showMessage(bindPhoneActivity, error.getMsg());
                }
            }

            @Override
            public void onResponse(HttpTask task) {
                super.onResponse(task);
                // The loading view is hidden once the response arrives.
                showContent();
                DataObject error = (DataObject) task.result;
                AppLogger.info("BindPhoneNumber",
                        StringHelper.newBuilderWith("  bindPhoneNumber  errorCode: ")
                                .append(error.getStatus()).append("  errorMsg: ")
                                .append(error.getMsg()).toString());
            }
        };
        // The password travels in the POST body together with the phone number.
        HashMap map = StringHelper.mapOf("student_number", studentNumber, "password", password);
        map.put("verify_phone", phoneNumber);
        Type type = new AckResultType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100077, "m=user&a=bindPhoneNumber", map, callback, type, HttpRequest.HttpMethod.POST));
    }

    /**
     * Clears the field, replaces the container with the activity's codeStep fragment and adds the
     * change to the back stack, so Back returns to the first step.
     */
    public final void goToNextStep() {
        codeInput.setText("");
        FragmentTransaction transaction = bindPhoneActivity.fragmentManager.beginTransaction();
        transaction.replace(bindPhoneActivity.containerId, bindPhoneActivity.codeStep);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 222 with RESULT_OK closes the whole activity.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            bindPhoneActivity.finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other host. Because onAttach runs before
        // the view is created, createContentView can rely on this field.
        this.bindPhoneActivity = (BindPhoneActivity) activity;
    }
}
