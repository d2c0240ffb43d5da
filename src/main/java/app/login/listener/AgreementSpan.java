/*
 * Clickable span for the user agreement link in the login text. A tap opens the fixed agreement
 * page through WhistleUtils.openUrl with the login activity, and the link is drawn without an
 * underline.
 */
package app.login.listener;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.login.view.LoginBaseActivity;

public class AgreementSpan extends ClickableSpan {

    public final LoginBaseActivity activity;

    public AgreementSpan(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View widget) {
        WhistleUtils.openUrl(activity, "https://portal.campus.example/upload/app/agreements/index.html");
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super applies the default link colour and underline, and the underline is then turned
        // off, so only the colour stays.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);//去除超链接的下划线
    }
}
