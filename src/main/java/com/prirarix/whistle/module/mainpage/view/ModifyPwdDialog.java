/*
 * Shows a fixed password-change prompt as a dialog fragment, with transparent backgrounds on both
 * the dialog window and the host activity window. onAttach registers a one-shot lifecycle observer
 * on the host activity, onCreateView inflates the layout, and onViewCreated sets the message and
 * button text and wires up the button. Pressing the button uses the LoginDialogHolder passed at
 * construction to open FillUserInfoActivity with the password reset URL from cloud configuration,
 * then dismisses the dialog whatever the outcome.
 */
package com.prirarix.whistle.module.mainpage.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import base.app.main.page.login.prompt.LoginDialogHolder;
import base.app.main.page.login.prompt.LoginPageContext;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.BaseActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.view.FillUserInfoActivity;

import kotlin.jvm.internal.Intrinsics;

import java.net.MalformedURLException;

public final class ModifyPwdDialog extends DialogFragment {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Supplies the page context whose activity launches the reset page; when it is null the button
     * only dismisses the dialog.
     */
    public final LoginDialogHolder presenter;

    /**
     * The fragment framework uses this no-argument constructor when it recreates the fragment, so
     * a restored dialog has a null presenter.
     */
    public ModifyPwdDialog() {
        this(null);
    }

    public ModifyPwdDialog(LoginDialogHolder loginDialogHolder) {
        this.presenter = loginDialogHolder;
    }

    @Override
    public void onAttach(Context context) {
        // Throws immediately if the framework passes a null context, rather than failing later.
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        ComponentActivity activity = getActivity();
        if (activity != null) {
            // A newly added observer is brought up to the lifecycle's current state, so ON_CREATE
            // is delivered even when the activity was already created before this attach.
            Lifecycle lifecycle = activity.getLifecycle();
            if (lifecycle != null) {
                // Makes the host activity's window background transparent once, then unregisters itself
                lifecycle.addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                    public final void onCreate() {
                        Activity activity = ModifyPwdDialog.this.getActivity();
                        if (activity != null) {
                            Window window = activity.getWindow();
                            if (window != null) {
                                // Color value 0 is fully transparent ARGB, so whatever lies behind
                                // the activity shows through around the dialog.
                                window.setBackgroundDrawable(new ColorDrawable(0));
                            }
                        }
                        ComponentActivity componentActivity = ModifyPwdDialog.this.getActivity();
                        if (componentActivity != null) {
                            Lifecycle lifecycle = componentActivity.getLifecycle();
                            if (lifecycle != null) {
                                // Removing itself inside the callback means the observer, and its
                                // reference to this fragment, is not held for the rest of the
                                // activity's life.
                                lifecycle.removeObserver(this);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return layoutInflater.inflate(R.layout.dialog_login_pwd, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        TextView textView = (TextView) view.findViewById(R.id.msg);
        Intrinsics.checkExpressionValueIsNotNull(textView, "textViewMsg");
        textView.setText("您的密码360天未修改，为保障信息安全，请修改密码。");
        Button button = (Button) view.findViewById(R.id.dialog_login_ok);
        Intrinsics.checkExpressionValueIsNotNull(button, "btnOk");
        button.setText("立即修改密码");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoginDialogHolder some = presenter;
                // With no presenter, no reset page is opened and the click falls through to
                // dismissal.
                if (some != null) {
                    LoginPageContext loginPageContext = some.pageContext;
                    BaseActivity activity = loginPageContext.activity;
                    String tag = MainActivity.TAG;
                    String pwdResetUrl = activity.application.cloudConfig.getPwd_reset_url();
                    try {
                        // If the configured URL is malformed, the catch below only prints the
                        // trace, so no page opens but the dialog is still dismissed.
                        String url = WhistleUtils.appendAuthParams(pwdResetUrl);
                        Intent intent = new Intent(loginPageContext.activity, FillUserInfoActivity.class);
                        intent.putExtra("url", url);
                        // Request code 257 identifies this launch in the host activity's
                        // onActivityResult.
                        loginPageContext.activity.startActivityForResult(intent, 257);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every path, so the prompt closes whether or not the reset page was
                // started.
                ModifyPwdDialog.this.dismiss();
            }
        });
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Clearing the dialog window background leaves only the inflated layout visible,
                // without the default dialog frame fill.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
