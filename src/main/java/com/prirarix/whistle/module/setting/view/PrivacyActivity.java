package com.prirarix.whistle.module.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.getpassword.PrivacyClickListener;
import app.getpassword.PrivacyDisagreeClickListener;
import app.getpassword.PrivacyResultCallback;
import app.swipeback.SwipeBackContext;
import app.util.text.StringHelper;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import java.util.HashMap;

/**
 * The privacy terms of the cloud config's disclaimer, to agree to or decline. The answer goes to
 * the server; PrivacyResultCallback then records it in the config and closes the app on a decline.
 */
public class PrivacyActivity extends IphoneTitleBarActivity<Object, SwipeBackContext<Object>> {

    public CloudConfig.DisclaimerBean disclaimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_layout);
        disclaimer = application.cloudConfig.getDisclaimer();
        // With no disclaimer in the config, the screen closes at once and nothing is sent.
        if (disclaimer == null) {
            finish();
            return;
        }
        // An empty title falls back to the app's own privacy policy title.
        setIphoneTitle(TextUtils.isEmpty(disclaimer.title) ? getString(R.string.privacy_policy) : disclaimer.title);
        ((TextView) $(R.id.tv_privacy_content)).setText(disclaimer.content);
        $(R.id.btn_privacy_agree).setOnClickListener(new PrivacyClickListener(this, 500));
        $(R.id.btn_privacy_disagree).setOnClickListener(new PrivacyDisagreeClickListener(this, 500));
    }

    /** Sends the answer to the disclaimer shown: flag 1 when agreed, 0 when declined. */
    public static void submitDisclaimer(PrivacyActivity activity, boolean agree) {
        int flag = agree ? 1 : 0;
        HashMap<String, String> params = StringHelper.mapOf("id", activity.disclaimer.id, "flag", String.valueOf(flag));
        // The callback gets the same flag, so what it records matches what was sent.
        AsyncTaskExecutor.execute(new HttpTask(700002, "m=user&a=setDisclaimer", params, new PrivacyResultCallback(activity, flag),
                new TypeToken<DataObject<String>>() {
                }.getType(), HttpRequest.HttpMethod.POST));
    }
}
