/*
 * Collects one piece of text set up by the intent's extras and saves it in one of three ways.
 * onCreate reads the title, hint, tips, starting content, line settings and MaxTextLength, and
 * wires the text box's count to tvRemainCount; the action button calls save. save trims the text
 * and enforces the length cap, then picks a path: a group name goes to optCustomAuthorityGroup, a
 * request code listed in USER_FIELDS goes to setUserInfo, and anything else returns to the caller
 * at once. The two server paths open progressDialog and leave the rest to their callbacks.
 */
package com.prirarix.whistle.module.input;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.ServerApi;
import app.appcenter.listener.DebouncedClickListener;
import app.common.widget.CustomToast;
import app.input.GroupNameSaveCallback;
import app.input.TextContentSaveCallback;
import app.swipeback.SwipeBackContext;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistleui.AnanEditText;

import java.util.HashMap;

/**
 * Text input screen opened through app.input.ContentInputLauncher: a title, one text box with the
 * launcher's hint, tips and length cap, and the remaining count under it. The action button
 * saves the text: a custom group's name (GroupId given) or the user's own field named by the
 * request code is saved on the server first; any other text goes straight back to the caller as
 * "TextContent".
 */
public class ContentInputActivity extends SwipeBackActivity<Object, SwipeBackContext<Object>> {

    /** Request codes of the user fields, as the profile screens send them, and their server keys. */
    public static final HashMap<Integer, String> USER_FIELDS = new HashMap<>();

    static {
        // A request code missing from this map makes save hand the text back instead of sending
        // it.
        USER_FIELDS.put(1002, "celphone");
        USER_FIELDS.put(1003, "landline");
        USER_FIELDS.put(1007, "email");
        USER_FIELDS.put(1015, "nick_name");
    }

    public AnanEditText contentEdit;
    public TextView tvRemainCount;
    public TextView tipsView;
    public Dialog progressDialog;
    public String groupName;
    public String groupId;
    public int requestCode;
    public int maxLength;
    public String actionName;

    /** Passed to the text box, which reports the remaining count through it to tvRemainCount. */
    public static class RemainCountCallback implements AnanEditText.CountCallback {
        public final ContentInputActivity activity;

        public RemainCountCallback(ContentInputActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        actionName = getIntent().getStringExtra("ActionName");
        // A missing or empty ActionName labels the button with the finish string.
        View right = generateTextRightView(TextUtils.isEmpty(actionName) ? getString(R.string.finish) : actionName);
        right.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                save();
            }
        });
        return right;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_input);
        Intent intent = getIntent();
        setIphoneTitle(intent.getStringExtra("Title"));
        requestCode = intent.getIntExtra("requestCode", 0);
        groupId = intent.getStringExtra("GroupId");
        // Without MaxTextLength the cap is Integer.MAX_VALUE, which the code treats as no limit:
        // maxCount becomes -1, the count view is hidden and save skips the length check.
        maxLength = intent.getIntExtra("MaxTextLength", Integer.MAX_VALUE);

        contentEdit = (AnanEditText) findViewById(R.id.et_input_content);
        tvRemainCount = (TextView) findViewById(R.id.tv_input_remain_count);
        tipsView = (TextView) findViewById(R.id.tv_input_tips);

        contentEdit.setHint(intent.getStringExtra("HintText"));
        // Text style 1 and wrapContent give a one-line-high box; otherwise the box starts taller.
        boolean oneLine = intent.getIntExtra("KEY_TEXT_STYLE", 0) == 1 || intent.getBooleanExtra("wrapContent", false);
        contentEdit.setMinLines(oneLine ? 1 : 5);
        // The box is single line when isSingleLine is true or canTurnLine is false; with neither
        // extra given, it allows several lines.
        contentEdit.setSingleLine(intent.getBooleanExtra("isSingleLine", false) || !intent.getBooleanExtra("canTurnLine", true));
        contentEdit.inputLimited = intent.getBooleanExtra("isLimitInput", false);
        contentEdit.countCallback = new RemainCountCallback(this);
        boolean limited = maxLength != Integer.MAX_VALUE;
        contentEdit.maxCount = limited ? maxLength : -1;
        contentEdit.applyLengthFilter(contentEdit.maxCount);
        tvRemainCount.setVisibility(limited ? View.VISIBLE : View.GONE);

        String tips = intent.getStringExtra("Tips");
        tipsView.setText(tips);
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);

        String content = intent.getStringExtra("Content");
        // Null content becomes empty text, so the cursor can still be put at the end and the first
        // count computed before any typing.
        contentEdit.setText(content == null ? "" : content);
        contentEdit.setSelection(contentEdit.getText().length());
        AnanEditText.updateCount(contentEdit, contentEdit.getText().toString());
        contentEdit.requestFocus();
    }

    public final void save() {
        // The cap is checked on the trimmed text: with maxLength 5, "  abcd  " trims to "abcd" (4
        // characters) and passes.
        String text = contentEdit.getText().toString().trim();
        if (maxLength != Integer.MAX_VALUE && text.length() > maxLength) {
            CustomToast.showMessage(this, getString(R.string.input_text_too_long, maxLength));
            return;
        }
        // GroupId is checked before the request code, so a group name is saved this way whatever
        // code came with it; only this path refuses empty text.
        if (!TextUtils.isEmpty(groupId)) {
            if (TextUtils.isEmpty(text)) {
                CustomToast.showResource(this, R.string.custom_group_name_hint);
                return;
            }
            // The network is checked before the dialog opens, so an offline tap only shows a
            // toast. The dialog is kept in a field that the callback, which is given this
            // activity, can reach.
            if (!WhistleUtils.checkNetworkWithToastOnly(this)) {
                return;
            }
            groupName = text;
            progressDialog = WhistleUtils.createLoadingDialog(this, "", false, null);
            ServerApi.getInstance().optCustomAuthorityGroup(groupId, groupName, null, 0, new GroupNameSaveCallback(this));
            return;
        }
        String field = USER_FIELDS.get(requestCode);
        if (field == null) {
            Intent data = new Intent();
            // The result carries every extra of the launching intent plus TextContent, so the
            // caller gets back what it sent.
            data.putExtras(getIntent());
            data.putExtra("TextContent", text);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        if (!WhistleUtils.checkNetworkWithToastOnly(this)) {
            return;
        }
        HashMap<String, String> props = new HashMap<>();
        // For example, request code 1007 sends {"email": text}; TextContentSaveCallback is given
        // the same text.
        props.put(field, text);
        progressDialog = WhistleUtils.createLoadingDialog(this, "", false, null);
        ServerApi.getInstance().setUserInfo(props, new TextContentSaveCallback(this, text));
    }
}
