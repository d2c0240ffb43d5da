/*
 * Shows a non-cancelable privacy notice dialog with the app name inserted into its text. Two
 * inline links open the service agreement page and the privacy policy page through an ACTION_VIEW
 * intent. Its agree and reject buttons are wired to PrivacyClickListener with this fragment as
 * owner. The nested launcher creates or reuses the instance under the tag privacy_tips before
 * showing it, and the reject dialog returns here through that same launcher.
 */
package app.privacy;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.util.text.StringHelper;

import com.prirarix.whistle.R;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyDialog extends DialogFragment {
    public static final int ZERO = 0;

    /**
     * True opens the privacy policy page and false opens the service agreement page; startActivity
     * throws ActivityNotFoundException if nothing on the device handles the URI.
     */
    public final void openUrl(boolean privacy) {
        Uri parse = Uri.parse(privacy ? "https://portal.example/upload/app/privacy/index.html"
                : "https://portal.example/upload/app/agreements/index.html");
        Intrinsics.checkNotNullExpressionValue(parse, "parse(this)");
        startActivity(new Intent("android.intent.action.VIEW", parse));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.core_dialog_show_privacy_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // The app name is read once and spliced into both the opening sentence and the first
        // numbered point.
        String appName = getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");
        final TextView txtTitle = view.findViewById(R.id.txt_title);
        final TextView txtContent = view.findViewById(R.id.txt_content);
        TextView txtPrivacySpan = view.findViewById(R.id.txt_privacy_span);
        final Button btnAgree = view.findViewById(R.id.btn_agree);
        final Button btnReject = view.findViewById(R.id.btn_reject);

        Intrinsics.checkNotNullExpressionValue(txtTitle, "txtTitle");
        txtTitle.setText("隐私保护提示");

        // The opening sentence stays in plain style; only the numbered points appended below are
        // bolded.
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(StringHelper.concatThree("为了更好地保护您的权益，我们依据最新的监管要求更新了", appName, "的《隐私政策》，特向你说明如下：\n"));

        SpannableString spannableString = new SpannableString(StringHelper.concatThree("1、为保证APP稳定运行或提供服务，", appName,
                "需要向您申请必要的手机权限，包括读取电话状态权限（用于设备识别以便完成安全风控）、存储权限（用于保存图片、下载附件、上传附件、头像设置等功能）以及隐私政策中所列举的其他使用具体功能时所需要申请的权限类型。您有权拒绝开启或提供，但这将导致你无法使用相关功能。\n" +
                "2、未经您的授权，我们不会从第三方处获取或者向第三方共享或提供您的信息，我们尊重您的选择权，你可以访问、更正、删除你的个人信息。"));
        // StyleSpan(1) is Typeface.BOLD, and flag 17 is SPAN_INCLUSIVE_EXCLUSIVE, applied over the
        // whole string.
        spannableString.setSpan(new StyleSpan(1), 0, spannableString.length(), 17);

        mSpannableStringBuilder.append((CharSequence) spannableString);
        Intrinsics.checkNotNullExpressionValue(txtContent, "txtContent");
        txtContent.setText(mSpannableStringBuilder);
        // The scrolling movement method lets long content scroll inside the view.
        txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        SpannableString userAgreementSpan = new SpannableString("《服务协议》");
        userAgreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                openUrl(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                super.updateDrawState(ds);
                // The link colour from the default span style is kept, but its underline is
                // dropped.
                ds.setUnderlineText(false);
            }
        }, 0, userAgreementSpan.length(), 17);

        SpannableString privacyPolicySpan = new SpannableString("《隐私政策》");
        privacyPolicySpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                openUrl(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 0, privacyPolicySpan.length(), 17);


        Intrinsics.checkNotNullExpressionValue(txtPrivacySpan, "txtPrivacySpan");
        // LinkMovementMethod makes the clickable spans respond to taps; without it they are drawn
        // but do nothing.
        txtPrivacySpan.setMovementMethod(LinkMovementMethod.getInstance());
        txtPrivacySpan.setText(new SpannableStringBuilder("您可通过阅读完整版").append(userAgreementSpan).append("和").append(privacyPolicySpan).append("了解全部的条款内容"));


        // Index 0 selects the agree branch in PrivacyClickListener, and index 1 selects the reject
        // branch.
        btnAgree.setOnClickListener(new PrivacyClickListener(0, this));
        btnReject.setOnClickListener(new PrivacyClickListener(1, this));

        // Both the dialog and its window may be null, so the background is changed only when both
        // exist.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A drawable with colour 0 makes the window background fully transparent, so only
                // the inflated layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 隐私协议弹窗入口
     */
    public static final class PrivacyDialogLauncher {
        /**
         * Creates the dialog or reuses one already found under privacy_tips, so repeated calls add
         * no duplicates. setCancelable(false) means back presses and outside touches no longer
         * dismiss it, leaving a button as the only way out.
         */
        public static final void show(FragmentManager fragmentManager, Lifecycle.State state) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(state, "state");

            PrivacyDialog privacyDialog = (PrivacyDialog) fragmentManager.findFragmentByTag("privacy_tips");
            if (privacyDialog == null) {
                privacyDialog = new PrivacyDialog();
            }
            privacyDialog.setCancelable(false);

            // Shows the dialog only when it is not already added and the state is anything other
            // than DESTROYED.
            if (!privacyDialog.isAdded() && state.isAtLeast(Lifecycle.State.INITIALIZED)) {
                privacyDialog.show(fragmentManager, "privacy_tips");
            }
        }
    }
}
