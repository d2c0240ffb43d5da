/*
 * Runs a three-step password recovery screen, where each step is a separate instance of this
 * fragment stacked on the host activity's back stack. In step 1 the server checks the typed
 * student number. In step 2 the name, ID card number and phone are checked locally and, when
 * needed, on the server, before moving on to step 3. In step 3 the verification code and a new
 * password are submitted. Steps share state through the host activity (student number, loaded user
 * record, the phone that last passed the check) and through the application object, whose flags
 * and timers decide whether step 2 may skip the server. Every request shows a loading view first,
 * and its callback restores the content.
 */
package app.getpassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import app.api.HttpTask;
import app.api.AnyResponseType;
import app.api.ActionResultType;
import app.api.AsyncTaskExecutor;
import app.api.SimpleResultType;
import app.api.ServerApi;
import app.api.StudentNumberResultType;
import app.bootstrap.SetLoadedTask;
import app.common.base.LoadingFragment;
import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.CustomToast;
import app.storage.MiscUtilsKt;
import app.util.AppLog;
import app.util.EmailUtils;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.XEditText;
import com.prirarix.whistle.module.setting.view.GetBackPasswordActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GetBackPasswordFragment extends LoadingFragment {
    public TextView commitButton;
    /**
     * Chooses which screen this instance builds; createContentView and the commit listener both
     * switch on it, so it must hold 1, 2 or 3 before the view is created.
     */
    public int step = 1;
    /**
     * The three edits change meaning per step: this one holds the student number in step 1, the
     * name in step 2 and a disabled phone hint in step 3.
     */
    public EditText nameOrNumberEdit;
    /**
     * Holds the ID card number in step 2 and the verification code in step 3.
     */
    public EditText cardOrCodeEdit;
    /**
     * Holds the phone number in step 2 and the new password in step 3.
     */
    public EditText phoneOrPasswordEdit;
    public TextView countDownView;
    public View retryView;
    public View secondInputPanel;
    public View divider2View;
    public View divider3View;
    public View pwdRuleView;
    public View noReceiveCodeView;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Wrappers around the three edits above; the step logic reads their inner editText, while the
     * wrappers carry visibility, the clear buttons and the focus listener.
     */
    public XEditText nameOrNumberInput;
    public XEditText cardOrCodeInput;
    public XEditText phoneOrPasswordInput;

    /**
     * The application singleton, taken in createContentView; its isActive flag lets step 2 bypass
     * the server, and its handlers and timers are armed after a code is sent.
     */
    public WhistleApplication whistleApp;

    /**
     * Set in onAttach; nearly every other member reads it, so they only work once the fragment is
     * attached to a GetBackPasswordActivity.
     */
    public GetBackPasswordActivity passwordActivity;

    /**
     * Fragments need a no-argument constructor to be recreated by the system; one made that way is
     * the first step.
     */
    public GetBackPasswordFragment() {
    }

    /**
     * Used by showStep for steps 2 and 3; the value is not placed in the fragment's arguments, so
     * it lives only in this instance.
     */
    public GetBackPasswordFragment(int i) {
        this.step = i;
    }

    /**
     * Handles the retry button and the code-not-received link; the root view also gets this
     * listener, and any view id other than the two cases is ignored by the default branch.
     */
    public DebouncedClickListener resendClickListener = new DebouncedClickListener(500) {
        @Override
        public void onClickAction(View view0) {
            switch (view0.getId()) {
                case R.id.tv_no_receive_verify_code:
                    application.appHelper.openFeedback(activity);
                    return;
                case R.id.tv_retry_btn:
                    // With no pending phone, the code goes to the record's verify_phone and
                    // useVerifyPhone is true; otherwise it goes to the phone that passed step 2.
                    // goToNextStep is false, so a successful resend restarts the countdown instead
                    // of pushing another step.
                    String temp_str = TextUtils.isEmpty(passwordActivity.pendingValue) ? passwordActivity.userBean.getVerify_phone() : passwordActivity.pendingValue;
                    sendVerifyCode(passwordActivity.stuNum, temp_str, false, TextUtils.isEmpty(passwordActivity.pendingValue));
                    return;
                default:
                    return;
            }
        }
    };
    public DebouncedClickListener commitClickListener = new DebouncedClickListener(500) {

        @Override
        public void onClickAction(View v) {
            // Reads the step of this instance, so one listener serves all three screens.
            int i = step;
            if (i == 1) {
                String stuNum = nameOrNumberEdit.getText().toString();
                showLoadingText(1);
                ServerApi serverApi = ServerApi.getInstance();
                StudentNumberCheckCallback callback = new StudentNumberCheckCallback(GetBackPasswordFragment.this, stuNum);
                HashMap map = StringHelper.mapOf("student_number", stuNum);
                Type type = new StudentNumberResultType(serverApi).getType();
                // Everything after the student-number check is handled by
                // StudentNumberCheckCallback, which receives the typed number.
                AsyncTaskExecutor.execute(new HttpTask(100075, "m=user&a=checkStudentNumber", map, callback, type, HttpRequest.HttpMethod.GET));
            } else if (i == 2) {
                String stuNum = passwordActivity.stuNum;
                String cardNum = cardOrCodeEdit.getText().toString();
                String phone = phoneOrPasswordEdit.getText().toString();
                String name = nameOrNumberEdit.getText().toString();
                // Phone format is checked first, then the name against the loaded user record;
                // both fail locally without a request, and userBean must already be loaded at this
                // point.
                if (!EmailUtils.isMobilePhone(phone)) {
                    CustomToast.showResource(passwordActivity, R.string.mobile_phone_type_is_error);
                } else if (!name.equals(passwordActivity.userBean.getName())) {
                    CustomToast.showResource(passwordActivity, R.string.user_info_is_error);
                } else if (!phone.equals(passwordActivity.pendingValue)) {
                    checkCardNumber(stuNum, cardNum, phone);
                } else if (whistleApp.isActive) {
                    checkCardNumber(stuNum, cardNum, phone);
                } else if (!cardNum.equals(passwordActivity.userBean.getCard_number())) {
                    CustomToast.showResource(passwordActivity, R.string.user_info_is_error);
                } else {
                    showStep(3);
                    WhistleUtils.createSingleButtonDialogByRes(passwordActivity, R.string.hint, R.string.verify_code_120s_limit_content, R.string.know, false, (View.OnClickListener) null);
                }
            } else if (i == 3) {
                String stuNum = passwordActivity.stuNum;
                String verifyCode = cardOrCodeEdit.getText().toString();
                String password = phoneOrPasswordEdit.getText().toString();
                // Accepts 6 to 16 characters drawn from letters, digits and ~ @ # _ $ ^. For
                // example, "abc12" fails with 5 characters, while "abc_123" passes.
                if (!password.matches("^[a-zA-Z0-9~@#_\\$\\^]{6,16}$")) {
                    CustomToast.showResource(passwordActivity, R.string.change_pwd_error_hint_rule);
                    return;
                }
                showLoadingText(1);
                ServerApi serverApi = ServerApi.getInstance();
                ResetPasswordCallback callback = new ResetPasswordCallback(GetBackPasswordFragment.this);
                // mapOf takes key-value pairs, and the password is added separately as a third
                // entry.
                HashMap map = StringHelper.mapOf("student_number", stuNum, "code", verifyCode);
                map.put("password", password);
                Type type = new ActionResultType(serverApi).getType();
                AsyncTaskExecutor.execute(new HttpTask(100072, "m=user&a=checkPhoneVerifyCode", map, callback, type, HttpRequest.HttpMethod.POST));
            }
        }
    };

    /**
     * Blocking dialog for rate-limit errors; its two buttons get the close and feedback listeners.
     */
    public static void showErrorDialog(GetBackPasswordFragment getBackPasswordFragment, int i) {
        WhistleUtils.createCenterDialogByRes(getBackPasswordFragment.passwordActivity, R.string.hint, i, R.string.try_again_another_day, R.string.question_feedback, false, new CloseClickListener(getBackPasswordFragment, 500), new FeedbackClickListener(getBackPasswordFragment, 500));
    }

    /**
     * Drives the resend countdown beside the code field and swaps it for the retry button when it
     * ends.
     */
    public class ResendCountDownTimer extends CountDownTimer {
        public boolean finished = false;

        /**
         * Changes the views as soon as it is constructed, before start, so the countdown shows and
         * the code field is laid out left of it.
         */
        public ResendCountDownTimer(long par1, long par2) {
            super(par1, par2);
            countDownView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            updateRetryLayout(GetBackPasswordFragment.this, false);
        }

        @Override
        public void onFinish() {
            countDownView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            updateRetryLayout(GetBackPasswordFragment.this, true);
        }

        @Override
        public void onTick(long param1) {
            // Once a tick arrives with under 100 ms left, later ticks stop rewriting the text,
            // leaving the last value shown until onFinish hides the view.
            if (!finished) {
                // Whole seconds by integer division. Callers pass 120100 ms, so a first tick at
                // 120080 shows "120s" rather than dropping to "119s" after a few milliseconds of
                // delay.
                countDownView.setText(String.valueOf(param1 / 1000) + "s");
                if (param1 < 100) {
                    finished = true;
                }
            }
        }
    }

    /**
     * Requests a code for the given phone; the two flags are passed to the callback and only
     * affect what happens on success.
     */
    public final void sendVerifyCode(String studentNumber, String phone, boolean goToNextStep, boolean useVerifyPhone) {
        showLoadingText(1);
        ServerApi serverApi = ServerApi.getInstance();
        SendVerifyCodeCallback callback = new SendVerifyCodeCallback(useVerifyPhone, goToNextStep);
        HashMap map = StringHelper.mapOf("student_number", studentNumber, "verify_phone", phone);
        Type type = new SimpleResultType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100074, "m=user&a=sendPhoneVerifyCode", map, callback, type, HttpRequest.HttpMethod.GET));
    }

    /**
     * Sends student number, phone and card number for a server check; on success the callback
     * records the phone and opens step 3.
     */
    public final void checkCardNumber(String studentNumber, String cardNumber, String phone) {
        showLoadingText(1);
        ServerApi serverApi = ServerApi.getInstance();
        CheckCardNumberCallback callback = new CheckCardNumberCallback();
        HashMap map = StringHelper.mapOf("student_number", studentNumber, "verify_phone", phone);
        map.put("card_number", cardNumber);
        Type type = new AnyResponseType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100073, "m=user&a=checkCardStudentNumber", map, callback, type, HttpRequest.HttpMethod.GET));
    }

    /**
     * Result handler for the card check; each error code maps to its own message or dialog.
     */
    class CheckCardNumberCallback extends ApiCallback {

        CheckCardNumberCallback() {
        }

        @Override
        public void onResponse(HttpTask httpRequest) {
            // Hides the loading view and logs the server status and message whatever the outcome.
            super.onResponse(httpRequest);
            GetBackPasswordFragment.this.showContent();
            DataObject apiResponse = (DataObject) httpRequest.result;
            AppLog.info("GetPassword", StringHelper.newBuilderWith(" checkCardStudentNumber  errorCode: ").append(apiResponse.getStatus()).append("  errorMsg: ").append(apiResponse.getMsg()).toString());
        }

        @Override
        public void onError(HttpTask httpRequest) {
            DataObject apiResponse = (DataObject) httpRequest.result;
            int errorCode = apiResponse.getStatus();
            // Too many code requests returns early with the blocking dialog; the remaining codes
            // show a toast or dialog, and an unknown code shows the server's own message.
            if (errorCode == 80003) {
                showErrorDialog(GetBackPasswordFragment.this, R.string.verify_code_request_counts_to_many);
                return;
            }
            if (errorCode == 80004) {
                CustomToast.showResource(passwordActivity, R.string.user_info_is_error);
            } else if (errorCode == 80005 || errorCode == 80019) {
                showErrorDialog(GetBackPasswordFragment.this, R.string.user_account_number_input_counts_to_many);
            } else if (errorCode == 80016) {
                CustomToast.showResource(passwordActivity, R.string.this_phone_number_is_bond);
            } else if (errorCode == 80018) {
                // The close button gets no listener, so it only dismisses; the feedback button
                // opens the feedback screen.
                WhistleUtils.createCenterDialogByRes(GetBackPasswordFragment.this.passwordActivity, R.string.hint, R.string.user_account_forbidden_dialog_content, R.string.close, R.string.question_feedback, false, (View.OnClickListener) null, new DebouncedClickListener(500) {

                    @Override
                    public void onClickAction(View view) {
                        application.appHelper.openFeedback(activity);
                    }
                });
            } else {
                CustomToast.showMessage(passwordActivity, apiResponse.getMsg());
            }
        }

        @Override
        public void onSuccess(HttpTask httpRequest) {
            // Remembers the accepted phone; step 2 compares against it later, and the step 3 retry
            // sends codes to it.
            GetBackPasswordFragment.this.passwordActivity.pendingValue = GetBackPasswordFragment.this.phoneOrPasswordEdit.getText().toString();
            GetBackPasswordFragment.this.showStep(3);
            GetBackPasswordFragment.this.whistleApp.startSuspendTimer();
        }
    }

    /**
     * Result handler for sending a code; useVerifyPhone picks which application timer to arm, and
     * goToNextStep picks between opening step 3 and restarting the countdown.
     */
    class SendVerifyCodeCallback extends ApiCallback {
        final boolean useVerifyPhone;
        final boolean goToNextStep;

        SendVerifyCodeCallback(boolean useVerifyPhone, boolean goToNextStep) {
            this.useVerifyPhone = useVerifyPhone;
            this.goToNextStep = goToNextStep;
        }

        @Override
        public void onResponse(HttpTask httpRequest) {
            super.onResponse(httpRequest);
            GetBackPasswordFragment.this.showContent();
            DataObject apiResponse = (DataObject) httpRequest.result;
            AppLog.info("GetPassword", StringHelper.newBuilderWith("  sendPhoneVerifyCode  errorCode: ").append(apiResponse.getStatus()).append("  errorMsg: ").append(apiResponse.getMsg()).toString());
        }

        @Override
        public void onError(HttpTask httpRequest) {
            DataObject apiResponse = (DataObject) httpRequest.result;
            int errorCode = apiResponse.getStatus();
            if (errorCode == 80001) {
                CustomToast.showMessage(passwordActivity, "验证手机不存在");
            } else if (errorCode == 80003) {
                showErrorDialog(GetBackPasswordFragment.this, R.string.verify_code_request_counts_to_many);
            } else {
                CustomToast.showMessage(passwordActivity, apiResponse.getMsg());
            }
        }

        @Override
        public void onSuccess(HttpTask httpRequest) {
            // For the record's verify phone, isLoaded is cleared and a SetLoadedTask is scheduled
            // 120000 ms (120 s) later. The handler is created lazily, and
            // removeCallbacksAndMessages(null) first drops everything already queued on it, so
            // only the latest 120 s window counts.
            if (useVerifyPhone) {
                WhistleApplication app = GetBackPasswordFragment.this.whistleApp;
                app.isLoaded = false;
                if (app.uiHandler == null) {
                    app.uiHandler = new Handler();
                }
                app.uiHandler.removeCallbacksAndMessages(null);
                app.uiHandler.postDelayed(new SetLoadedTask(app), 120000);
            } else {
                GetBackPasswordFragment.this.whistleApp.startSuspendTimer();
            }
            if (this.goToNextStep) {
                GetBackPasswordFragment.this.showStep(3);
            } else {
                // Same 120100 ms length as the timer started on step 3 creation.
                new ResendCountDownTimer(120100, 1000).start();
            }
        }
    }

    /**
     * Builds one layout shared by all steps and adapts hints, length limits, visible rows and
     * listeners to the step value.
     */
    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String celphone;
        boolean z = true;
        View inflate = layoutInflater.inflate(R.layout.fragment_get_back_pwd_step_layout, (ViewGroup) null);
        // Setting a listener makes the root clickable, so taps on the background are consumed
        // here.
        inflate.setOnClickListener(resendClickListener);
        this.nameOrNumberInput = (XEditText) inflate.findViewById(R.id.et1);
        this.cardOrCodeInput = (XEditText) inflate.findViewById(R.id.et2);
        this.phoneOrPasswordInput = (XEditText) inflate.findViewById(R.id.et3);
        this.nameOrNumberEdit = this.nameOrNumberInput.editText;
        this.cardOrCodeEdit = this.cardOrCodeInput.editText;
        this.phoneOrPasswordEdit = this.phoneOrPasswordInput.editText;
        this.divider2View = inflate.findViewById(R.id.divider2);
        this.divider3View = inflate.findViewById(R.id.divider3);
        this.pwdRuleView = inflate.findViewById(R.id.tv_pwd_rule);
        this.noReceiveCodeView = inflate.findViewById(R.id.tv_no_receive_verify_code);
        this.noReceiveCodeView.setOnClickListener(resendClickListener);
        this.commitButton = (TextView) inflate.findViewById(R.id.tv_commit_btn);
        this.commitButton.setOnClickListener(commitClickListener);
        this.countDownView = (TextView) inflate.findViewById(R.id.tv_time_down);
        this.retryView = inflate.findViewById(R.id.tv_retry_btn);
        this.retryView.setOnClickListener(resendClickListener);
        secondInputPanel = inflate.findViewById(R.id.et2_panel);
        this.whistleApp = WhistleApplication.instance;
        // A step outside 1 to 3 leaves the layout unconfigured.
        switch (this.step) {
            case 1:
                this.nameOrNumberEdit.setHint(R.string.friend_info_student_number);
                this.nameOrNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                if (!TextUtils.isEmpty(this.passwordActivity.stuNum)) {
                    this.nameOrNumberEdit.setText(this.passwordActivity.stuNum);
                }
                this.nameOrNumberEdit.requestFocus();
                this.whistleApp.mainHandler.postDelayed(new FocusFirstInputRunnable(this), 100);
                this.commitButton.setText(R.string.next_step);
                // The commit button starts disabled when the field is empty.
                this.commitButton.setEnabled(!StringHelper.isEditTextEmpty(this.nameOrNumberEdit));
                this.passwordActivity.backTextView.setText(R.string.back_to);
                this.nameOrNumberEdit.addTextChangedListener(new StudentNumberWatcher(this));
                break;
            case 2:
                this.nameOrNumberEdit.setHint(R.string.friend_info_name);
                this.nameOrNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                this.nameOrNumberEdit.requestFocus();
                this.whistleApp.mainHandler.postDelayed(new ShowKeyboardRunnable(this), 100);
                this.cardOrCodeEdit.setHint(R.string.user_id_card_number);
                this.cardOrCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                this.phoneOrPasswordEdit.setHint(R.string.mobile_phone_and_hint);
                // Prefills the phone only when a user record with a non-empty phone exists.
                if (!(this.passwordActivity.userBean == null || TextUtils.isEmpty(this.passwordActivity.userBean.getCelphone()) || (celphone = this.passwordActivity.userBean.getCelphone()) == null)) {
                    this.phoneOrPasswordEdit.setText(celphone);
                }
                // Eleven digits at most, with a numeric keyboard; the format itself is checked on
                // commit.
                this.phoneOrPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                this.phoneOrPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.phoneOrPasswordInput.clearButton.setVisibility(View.INVISIBLE);
                this.passwordActivity.backTextView.setText(R.string.pre_step);
                this.secondInputPanel.setVisibility(View.VISIBLE);
                this.phoneOrPasswordInput.setVisibility(View.VISIBLE);
                this.divider2View.setVisibility(View.VISIBLE);
                this.divider3View.setVisibility(View.VISIBLE);
                this.commitButton.setText(R.string.next_step);
                // Commit is enabled only when all three fields are non-empty.
                this.commitButton.setEnabled((!StringHelper.isEditTextEmpty(this.nameOrNumberEdit)) && (!StringHelper.isEditTextEmpty(this.cardOrCodeEdit)) && (!StringHelper.isEditTextEmpty(this.phoneOrPasswordEdit)));
                InputChangedWatcher inputChangedWatcher = new InputChangedWatcher(this);
                this.nameOrNumberEdit.addTextChangedListener(inputChangedWatcher);
                this.cardOrCodeEdit.addTextChangedListener(inputChangedWatcher);
                this.phoneOrPasswordEdit.addTextChangedListener(inputChangedWatcher);
                break;
            case 3:
                this.nameOrNumberEdit.setEnabled(false);
                String verify_phone = this.passwordActivity.userBean.getVerify_phone();
                // Shows the record's verify phone masked when the activity is pending, otherwise
                // the phone accepted in step 2; userBean must be non-null here.
                if (this.passwordActivity.pending) {
                    this.nameOrNumberEdit.setHint(WhistleUtils.maskPhoneNumber(verify_phone));
                } else {
                    this.nameOrNumberEdit.setHint(this.passwordActivity.pendingValue);
                }
                this.cardOrCodeEdit.setHint(R.string.verify_code);
                this.cardOrCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.cardOrCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                this.cardOrCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.secondInputPanel.setVisibility(View.VISIBLE);
                this.cardOrCodeEdit.requestFocus();
                this.whistleApp.mainHandler.postDelayed(new PrivacyRefreshTask(this), 100);
                this.phoneOrPasswordEdit.setHint(R.string.pwd_count_limit);
                // The 16-character limit matches the upper bound of the password regex used on
                // commit.
                this.phoneOrPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                this.passwordActivity.backTextView.setText(R.string.pre_step);
                this.phoneOrPasswordInput.setVisibility(View.VISIBLE);
                this.phoneOrPasswordInput.focusChangeListener = new FocusHintListener(this);
                this.divider2View.setVisibility(View.VISIBLE);
                this.divider3View.setVisibility(View.VISIBLE);
                this.commitButton.setText(R.string.commit);
                this.noReceiveCodeView.setVisibility(View.VISIBLE);
                this.nameOrNumberInput.clearButton.setVisibility(View.INVISIBLE);
                // Creating step 3 starts a fresh countdown right away, since a code was just
                // requested or the step was entered within the limit.
                new ResendCountDownTimer(120100, 1000).start();
                TextView textView = this.commitButton;
                // Commit stays disabled until both the code and the password are non-empty.
                if (StringHelper.isEditTextEmpty(this.cardOrCodeEdit) || StringHelper.isEditTextEmpty(this.phoneOrPasswordEdit)) {
                    z = false;
                }
                textView.setEnabled(z);
                InputWatcher cardOrCodeFragment = new InputWatcher(this);
                this.cardOrCodeEdit.addTextChangedListener(cardOrCodeFragment);
                this.phoneOrPasswordEdit.addTextChangedListener(cardOrCodeFragment);
                break;
        }
        return inflate;
    }


    /**
     * Adds a new instance for the given step on top of this one and records it on the back stack,
     * so back returns to the earlier step; any value other than 2 is tagged "step3".
     */
    public final void showStep(int i) {
        String tag = i == 2 ? "step2" : "step3";
        FragmentTransaction remove = this.passwordActivity.fragmentManager.beginTransaction();
        remove.add(this.passwordActivity.containerId, new GetBackPasswordFragment(i));
        remove.addToBackStack(tag);
        remove.commit();
    }

    /**
     * Replaces the code field's layout parameters with new ones: full width, 48 dp tall, 10 dp
     * right margin, placed left of the retry button or the countdown. Because the whole object is
     * replaced, any other rules the field had are dropped.
     */
    public static void updateRetryLayout(GetBackPasswordFragment fragment, boolean isRetry) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MiscUtilsKt.dpToPx(fragment.passwordActivity, 48.0F));
        param.addRule(RelativeLayout.LEFT_OF, isRetry ? R.id.tv_retry_btn : R.id.tv_time_down);
        param.rightMargin = MiscUtilsKt.dpToPx(fragment.passwordActivity, 10.0F);
        fragment.cardOrCodeInput.setLayoutParams(param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes the whole recovery activity only for request code 221 with an OK result.
        if (requestCode == 221 && resultCode == Activity.RESULT_OK) {
            passwordActivity.finish();
        }
    }

    @Override
    public void onAttach(Activity activity0) {
        super.onAttach(activity0);
        // Throws ClassCastException if the host is any other activity.
        passwordActivity = (GetBackPasswordActivity) activity0;
    }
}
