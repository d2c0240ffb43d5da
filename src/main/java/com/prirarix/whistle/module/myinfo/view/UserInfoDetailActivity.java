/*
 * Shows the current user's profile and lets the user change the nickname and head image. onCreate
 * binds the cached UserBean through bindUserInfo. When online, and when the user is not the
 * default one, it also asks the server for fresh info through UserInfoLoadCallback. Tapping the
 * nickname row opens a text input, and NicknameResultListener writes its result into both the row
 * and the user field. Tapping the head panel picks an image, sends it to HeadPhotoActivity, and
 * uploads the returned path with a HeadUploadCallback. The user field, the row views and
 * loadingDialog are shared between these paths.
 */
package com.prirarix.whistle.module.myinfo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ServerApi;
import app.api.UploadImageTask;
import app.api.WebUrls;
import app.common.widget.CustomToast;
import app.data.store.AlbumImageSelector;
import app.input.ContentInputLauncher;
import app.storage.MiscUtilsKt;
import app.swipeback.SwipeBackContext;
import app.util.StatsReporter;
import userinfo.ui.HeadUploadCallback;
import userinfo.ui.UserInfoLoadCallback;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.PreferenceRightDetailView;
import com.prirarix.whistle.module.preview.view.HeadPhotoActivity;

import java.util.ArrayList;

public class UserInfoDetailActivity extends SwipeBackActivity<Object,
        SwipeBackContext<Object>> implements View.OnClickListener {
    /**
     * Set to this in onCreate so the anonymous callbacks below can reach the activity both as an
     * Activity and as an IphoneTitleBarActivity.
     */
    public Activity hostActivity;
    /**
     * bindUserInfo reads this and NicknameResultListener changes it. It must be set before
     * bindUserInfo runs, since every row reads from it.
     */
    public UserBean user = null;
    public View headPanel;
    public CustomHeadView headView = null;
    public PreferenceRightDetailView nameView;
    public PreferenceRightDetailView nicknameView;
    public PreferenceRightDetailView studentNumberView;
    public PreferenceRightDetailView orgView;
    public PreferenceRightDetailView identityView;
    public PreferenceRightDetailView jobsView;
    public PreferenceRightDetailView officePhoneView;
    public PreferenceRightDetailView mobileView;
    public PreferenceRightDetailView fixedLineView;
    public PreferenceRightDetailView wechatView;
    public PreferenceRightDetailView qqView;
    public PreferenceRightDetailView emailView;
    public static final int DEFAULT_CODE = 0;
    /**
     * Replaced with a new dialog each time a head upload starts.
     */
    public Dialog loadingDialog;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(getString(R.string.user_personal_info));
        setContentView(R.layout.activity_user_info_detail);
        // The user and every row view must be set before bindUserInfo, which dereferences each of
        // them.
        user = application.getCurrentUser();
        hostActivity = this;
        headPanel = $(R.id.head_panel);
        headView = (CustomHeadView) findViewById(R.id.user_head);
        nameView = (PreferenceRightDetailView) $(R.id.my_info_name);
        nicknameView = (PreferenceRightDetailView) $(R.id.my_info_nickname);
        studentNumberView = (PreferenceRightDetailView) $(R.id.my_info_student_number);
        orgView = (PreferenceRightDetailView) $(R.id.my_info_org);
        identityView = (PreferenceRightDetailView) $(R.id.my_info_identity);
        jobsView = (PreferenceRightDetailView) $(R.id.my_info_jobs);
        officePhoneView = (PreferenceRightDetailView) $(R.id.my_info_office_phone);
        mobileView = (PreferenceRightDetailView) $(R.id.my_info_mobile);
        fixedLineView = (PreferenceRightDetailView) $(R.id.my_info_fixed_line);
        wechatView = (PreferenceRightDetailView) $(R.id.my_info_wechat);
        qqView = (PreferenceRightDetailView) $(R.id.my_info_qq);
        emailView = (PreferenceRightDetailView) $(R.id.my_info_email);
        // Binding the cached user first fills the screen before any server reply arrives.
        bindUserInfo();
        if (WhistleUtils.checkNetworkWithToastOnly(this)) {
            // This compares references, so the fetch is skipped only for the exact default-user
            // instance.
            if (application.getCurrentUser() != UserBean.getDefaultUser()) {
                ServerApi.getInstance(this).getUserInfo(application.getCurrentUser().getUser_id(),
                        new UserInfoLoadCallback(this));
            }
        }
    }

    /**
     * Fills each row from user and wires the head panel and nickname listeners. It then hides each
     * optional row whose text ended up empty; the name and nickname rows always stay visible.
     */
    public final void bindUserInfo() {
        headView.setUserInfo(user);
        headPanel.setOnClickListener(this);
        nameView.contentView.setText(user.getName());
        // An empty nickname shows the real name, the same fallback NicknameResultListener uses
        // when the nickname is cleared.
        nicknameView.contentView.setText(TextUtils.isEmpty(user.getNick_name()) ? user.getName()
                : user.getNick_name());
        studentNumberView.contentView.setText(user.getStudent_number());
        String orgStr = "";
        // Org names join with ", ", and each non-empty shuyuan goes on a new line unless it equals
        // the whole string built so far. One org named "C" with shuyuan "C" gives "C". Orgs "A"
        // and "B", where "B" has shuyuan "B", give "A, B\nB". A later org name follows with ", "
        // on the shuyuan's line.
        for (OrgInfoBean org : user.getOrg()) {
            if (!TextUtils.isEmpty(org.getName())) {
                if (!TextUtils.isEmpty(orgStr)) {
                    orgStr += ", ";
                }
                orgStr += org.getName();
            }
            if (!TextUtils.isEmpty(org.getShuyuan()) && !TextUtils.equals(orgStr, org
                    .getShuyuan())) {
                orgStr += "\n" + org.getShuyuan();
            }
        }
        orgView.contentView.setText(orgStr);
        // The checks run in order, so a user for whom both isTeacher and isStudent hold shows as a
        // teacher.
        if (user.isTeacher()) {
            identityView.contentView.setText(getString(R.string.identity_teacher));
        } else if (user.isStudent()) {
            identityView.contentView.setText(getString(R.string.identity_student));
        } else {
            identityView.contentView.setText(getString(R.string.identity_others));
        }
        String title = "";
        // The title list wins over the single title. Each item is prefixed with a space, so ["a",
        // "b"] shows " a b" with a leading space.
        if (!MiscUtilsKt.isListEmpty(user.getL_title())) {
            for (String s : user.getL_title()) {
                title += " " + s;
            }
        } else if (!TextUtils.isEmpty(user.getTitle())) {
            title = user.getTitle();
        }
        jobsView.contentView.setText(title);
        officePhoneView.contentView.setText(user.getOfficephone());
        mobileView.contentView.setText(user.getCelphone());
        fixedLineView.contentView.setText(user.getLandline());
        wechatView.contentView.setText(user.getWechatcode());
        qqView.contentView.setText(user.getQqcode());
        emailView.contentView.setText(user.getEmail());

        nicknameView.setOnClickListener(this);

        // Visibility reads back the text just set, so these calls must follow the setText calls
        // above.
        studentNumberView.setVisibility(TextUtils.isEmpty(studentNumberView.getContentText()) ? View
                .GONE : View.VISIBLE);
        orgView.setVisibility(TextUtils.isEmpty(orgView.getContentText()) ? View.GONE : View.VISIBLE);
        identityView.setVisibility(TextUtils.isEmpty(identityView.getContentText()) ? View.GONE :
                View.VISIBLE);
        jobsView.setVisibility(TextUtils.isEmpty(jobsView.getContentText()) ? View.GONE : View.VISIBLE);
        officePhoneView.setVisibility(TextUtils.isEmpty(officePhoneView.getContentText()) ? View
                .GONE : View.VISIBLE);
        mobileView.setVisibility(TextUtils.isEmpty(mobileView.getContentText()) ? View.GONE : View
                .VISIBLE);
        fixedLineView.setVisibility(TextUtils.isEmpty(fixedLineView.getContentText()) ? View.GONE :
                View
                        .VISIBLE);
        wechatView.setVisibility(TextUtils.isEmpty(wechatView.getContentText()) ? View.GONE :
                View.VISIBLE);
        qqView.setVisibility(TextUtils.isEmpty(qqView.getContentText()) ? View.GONE : View.VISIBLE);
        emailView.setVisibility(TextUtils.isEmpty(emailView.getContentText()) ? View.GONE :
                View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Nickname row: opens the text input prefilled with the shown text, which is the name when
        // no nickname is set. Request code 1015 is the one NicknameResultListener handles.
        if (id == R.id.my_info_nickname) {
            ContentInputLauncher launcher = new ContentInputLauncher(this);
            launcher.textStyle = 1;
            launcher.title = nicknameView.getTitleText().toString();
            launcher.hintText = "请在此输入昵称";
            launcher.actionName = getString(R.string.finish);
            launcher.maxLength = 16;
            launcher.limitInput = true;
            launcher.content = nicknameView.getContentText().toString();
            launcher.tips = getString(R.string.tips_input_nickname);
            launcher.requestCode = 1015;
            launcher.canCommitNull = 0;
            launcher.resultListener = new NicknameResultListener();
            launcher.applyExtras();
            launcher.startForResult();
            // Logs a stats event with domain parameters after the input screen is launched.
            StatsReporter.logEvent("054", StatsReporter.buildDomainParams());

        } else if (id == R.id.head_panel) {
            // Head panel: only the first picked image is used. Its path, its source type and a
            // ratio of 1.0 go to HeadPhotoActivity under request code 10000.
            WhistleApplication.instance.albumImageSelector.pickImages(
                    this, 1, new AlbumImageSelector.ImagePickCallback() {
                        @Override
                        public void onImagesPicked(String type, ArrayList<LocalImageInfo>
                                imglist) {
                            if (imglist != null && !imglist.isEmpty()) {
                                Intent intent = new Intent(hostActivity, HeadPhotoActivity.class);
                                intent.putExtra("BITMATSRC", imglist.get(0).getImagePath());
                                intent.putExtra("OBTAINTYPE", type);
                                intent.putExtra("RATIO", 1.0);
                                ((IphoneTitleBarActivity) hostActivity)
                                        .startActivityForResult(
                                                intent, 10000,
                                                new PreferenceManager.OnActivityResultListener() {

                                                    @Override
                                                    public boolean onActivityResult(
                                                            int requestCode, int resultCode,
                                                            Intent data) {
                                                        // Returns true for request code 10000 even when the
                                                        // result is cancelled or carries no path, and false
                                                        // for any other code.
                                                        if (requestCode == 10000) {
                                                            if (resultCode == RESULT_OK) {
                                                                String headPath =
                                                                        data.getStringExtra("BITMATSRC");
                                                                if (!TextUtils.isEmpty(headPath)) {
                                                                    // The network is checked again here because time has
                                                                    // passed since the pick. When offline, a toast is
                                                                    // shown and the upload is skipped.
                                                                    if (WhistleUtils.isNetworkAvailable(hostActivity)) {
                                                                        loadingDialog = WhistleUtils.createLoadingDialog(
                                                                                hostActivity,
                                                                                getString(R.string.uploading),
                                                                                false,
                                                                                null);
                                                                        // The callback gets both this activity and the
                                                                        // cropped path. The HttpTask is given the upload URL
                                                                        // and the same path before UploadImageTask runs it.
                                                                        HeadUploadCallback callback =
                                                                                new HeadUploadCallback(
                                                                                        UserInfoDetailActivity.this,
                                                                                        headPath);
                                                                        HttpTask task = new HttpTask(
                                                                                200000,
                                                                                WebUrls.getUploadUrl(),
                                                                                headPath,
                                                                                callback,
                                                                                null);
                                                                        new UploadImageTask(task,
                                                                                UserInfoDetailActivity.this)
                                                                                .execute();
                                                                    } else {
                                                                        CustomToast.makeText(
                                                                                hostActivity,
                                                                                R.string.network_Unavailable,
                                                                                Toast.LENGTH_SHORT)
                                                                                .show();
                                                                    }
                                                                }
                                                            }
                                                            return true;
                                                        }
                                                        return false;
                                                    }
                                                });
                            }
                            // Runs after every pick, whether or not an image came back, so the
                            // selector keeps no selection for the next pick.
                            WhistleApplication.instance.albumImageSelector.clearSelection();
                        }
                    });
        }
    }

    /**
     * Handles the nickname input's result. It returns false when data is missing, the result is
     * not RESULT_OK, "TextContent" is absent, or the request code is not 1015; otherwise it
     * updates both the row and user and returns true.
     */
    public class NicknameResultListener implements PreferenceManager.OnActivityResultListener {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (data == null) {
                return false;
            }
            String val = data.getStringExtra("TextContent");
            if (resultCode != RESULT_OK || val == null) {
                return false;
            }

            switch (requestCode) {
                case 1015:
                    // An empty value clears the nickname: the row falls back to the name and
                    // nick_name becomes "", matching bindUserInfo's display rule.
                    if (!TextUtils.isEmpty(val)) {
                        nicknameView.contentView.setText(val);
                        user.setNick_name(val);
                    } else {
                        nicknameView.contentView.setText(user.getName());
                        user.setNick_name("");
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
