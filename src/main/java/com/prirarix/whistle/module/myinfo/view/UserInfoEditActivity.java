/*
 * Shows the signed-in user's profile and lets them edit the landline, cell phone, email and head
 * picture. onCreate takes the current user from `application` and fills the detail rows. A tap on
 * one of the three contact rows opens a ContentInputLauncher editor, and its result comes back
 * through ContactEditResultListener. That listener updates mUser and the session, refreshes the
 * row and broadcasts the change. A tap on the head panel shows a mask layer, picks an album image,
 * sends it to HeadPhotoActivity and uploads the path that comes back, hiding the mask when that
 * flow ends.
 */
package com.prirarix.whistle.module.myinfo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.UploadImageTask;
import app.api.WebUrls;
import app.data.store.AlbumImageSelector;
import app.util.AppLogger;
import app.util.LocalBroadcasts;
import app.common.widget.CustomToast;
import app.input.ContentInputLauncher;
import userinfo.ui.AvatarUploadCallback;
import userinfo.ui.MaskClickListener;
import userinfo.ui.TouchDebugListener;
import app.util.text.StringHelper;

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

public class UserInfoEditActivity extends SwipeBackActivity implements
        View.OnClickListener {
    public static final String TAG = UserInfoEditActivity.class.getSimpleName();
    public View mHeadPanel = null;
    public UserBean mUser = null;
    public CustomHeadView headView = null;
    public Dialog loadingDialog = null;
    public Context context = null;
    public long lastUpdateTime = 0;
    public int updateCount = 0;
    /**
     * Covers the screen while the head picture is being picked and cropped; shown in onClick,
     * hidden only through hideMaskLayer, and taps on it go to MaskClickListener.
     */
    public View maskLayer;

    /**
     * Each contact row gets its own instance, but all share one dispatch on request code: 1003
     * landline, 1002 cell phone, 1007 email, matching the codes set in onClick. It returns true
     * only when it used the result.
     */
    public class ContactEditResultListener implements PreferenceManager.OnActivityResultListener {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // A null Intent has no text to read, so the result is left for other handlers.
            if (data == null) {
                return false;
            }
            String result = data.getStringExtra("TextContent");
            // A cancelled edit or a missing "TextContent" extra falls through to false; an empty
            // string is accepted and stored as the new value.
            if (resultCode == RESULT_OK && result != null) {
                switch (requestCode) {
                    case 1003:
                        mUser.setLandline(result);
                        // Every case runs the same four steps: model, session, row text,
                        // broadcast. Passing null to the broadcast leaves out the head_local_path
                        // extra.
                        application.updateUserSession(mUser);
                        mLandLineItem.contentView.setText(result);
                        sendUserInfoChangedBroadcast(UserInfoEditActivity.this, null);
                        return true;
                    
                    case 1002:
                        mUser.setCelphone(result);
                        application.updateUserSession(mUser);
                        mCellPhoneItem.contentView.setText(result);
                        sendUserInfoChangedBroadcast(UserInfoEditActivity.this, null);
                        return true;
                    
                    case 1007:
                        mUser.setEmail(result);
                        application.updateUserSession(mUser);
                        mEmailItem.contentView.setText(result);
                        sendUserInfoChangedBroadcast(UserInfoEditActivity.this, null);
                        return true;
                    
                    default:
                        break;
                }
            }
            return false;
        }
    }
    
    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }
    
    /**
     * Assigned in onCreate; the landline, cell phone and email rows are also written by
     * ContactEditResultListener after an edit.
     */
    public PreferenceRightDetailView mNameItem, mStudentNumberItem, mWhistleIDItem, mLandLineItem,
            mCellPhoneItem, mEmailItem, mOrgItem, mPositionItem;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_edit_layout);
        setIphoneTitle(getString(R.string.user_personal_info));
        context = this;
        // The result listener changes this object with its setters and then passes it to
        // updateUserSession, so the screen and the broadcast JSON both read from it.
        mUser = application.getCurrentUser();
        // Only shows a toast; the screen still loads and fills its rows when offline.
        WhistleUtils.checkNetworkWithToastOnly(this);
        
        mHeadPanel = findViewById(R.id.head_panel);
        headView = (CustomHeadView) findViewById(R.id.user_head);
        mLandLineItem = (PreferenceRightDetailView) findViewById(R.id.friend_info_landline);
        mCellPhoneItem = (PreferenceRightDetailView) findViewById(R.id.friend_info_cellphone);
        mEmailItem = (PreferenceRightDetailView) findViewById(R.id.friend_info_email);
        mNameItem = (PreferenceRightDetailView) findViewById(R.id.friend_info_name);
        mStudentNumberItem = (PreferenceRightDetailView) findViewById(R.id.friend_info_student_number);
        mWhistleIDItem = (PreferenceRightDetailView) findViewById(R.id.friend_info_whistle_id);
        mOrgItem = (PreferenceRightDetailView) findViewById(R.id.friend_info_organization_id);
        mPositionItem = (PreferenceRightDetailView) findViewById(R.id.friend_info_position);
        // The position row is shown only to teachers; the others stay visible for everyone.
        mPositionItem.setVisibility(mUser.isTeacher() ? View.VISIBLE : View.GONE);
        maskLayer = findViewById(R.id.mask_layer);
        maskLayer.setOnClickListener(new MaskClickListener(this));
        mHeadPanel.setOnClickListener(this);
        mCellPhoneItem.setOnClickListener(this);
        mLandLineItem.setOnClickListener(this);
        mEmailItem.setOnClickListener(this);
        mWhistleIDItem.setOnTouchListener(new TouchDebugListener(this));
        headView.setUserInfo(mUser);
        mLandLineItem.contentView.setText(mUser.getLandline());
        mCellPhoneItem.contentView.setText(mUser.getCelphone());
        mEmailItem.contentView.setText(mUser.getEmail());
        mNameItem.contentView.setText(mUser.getName());
        mStudentNumberItem.contentView.setText(mUser.getStudent_number());
        mWhistleIDItem.contentView.setText(mUser.getJid());
        // Joins the non-empty organization names with ", ". For example, names "A", "" and "B"
        // give "A, B": an empty name is skipped and adds no separator.
        String orgString = "";
        for (OrgInfoBean item : mUser.getOrg()) {
            if (!TextUtils.isEmpty(item.getName())) {
                if (!TextUtils.isEmpty(orgString)) {
                    orgString = StringHelper.concatToString(orgString, ", ");
                }
                orgString = StringHelper.newBuilderWith(orgString).append(item.getName()).toString();
            }
        }
        mOrgItem.contentView.setText(orgString);
        mPositionItem.contentView.setText(mUser.getTitle());
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_panel:
                AppLogger.debug(TAG, "showMaskLayer");
                // The mask goes up before the picker opens. An empty pick hides it, and so does
                // either outcome of the crop result for request code 10000.
                maskLayer.setVisibility(View.VISIBLE);
                WhistleApplication.instance.albumImageSelector.pickImages(this, 1,
                        new AlbumImageSelector.ImagePickCallback() {
                            @Override
                            public void onImagesPicked(String from,
                                                              ArrayList<LocalImageInfo> list) {
                                if (list == null || list.isEmpty()) {
                                    hideMaskLayer(UserInfoEditActivity.this);
                                } else {
                                    Intent intent = new Intent(context,
                                            HeadPhotoActivity.class);
                                    // Only the first picked image is passed to the crop screen,
                                    // together with the source reported by the picker and a ratio
                                    // of 1.0.
                                    intent.putExtra("BITMATSRC", list.get(0).getImagePath());
                                    intent.putExtra("OBTAINTYPE", from);
                                    intent.putExtra("RATIO", 1.0);
                                    ((IphoneTitleBarActivity) context)
                                            .startActivityForResult(
                                                    intent,
                                                    10000,
                                                    new PreferenceManager.OnActivityResultListener() {
                                                        @Override
                                                        public boolean onActivityResult(
                                                                int requestCode, int resultCode,
                                                                Intent data) {
                                                            // 10000 is the code passed to startActivityForResult
                                                            // just above; any other code returns false so
                                                            // another handler can take it.
                                                            if (requestCode == 10000) {
                                                                if (resultCode == RESULT_OK) {
                                                                    String picPath = data
                                                                            .getStringExtra("BITMATSRC");
                                                                    hideMaskLayer(UserInfoEditActivity.this);
                                                                    // The mask is hidden before the upload starts;
                                                                    // doHeadPicUpload then returns at once for an empty
                                                                    // path or no network.
                                                                    doHeadPicUpload(picPath);
                                                                } else {
                                                                    hideMaskLayer(UserInfoEditActivity.this);
                                                                }
                                                                return true;
                                                            }
                                                            return false;
                                                        }
                                                    });
                                }
                                // Runs after both branches, so the album selection is cleared
                                // whether or not an image was picked.
                                WhistleApplication.instance.albumImageSelector.clearSelection();
                            }
                        });
                break;
            case R.id.friend_info_landline:
                // The three row cases build the launcher the same way: assign the fields, call
                // applyExtras, then startForResult. The request code here must match the case in
                // ContactEditResultListener.
                ContentInputLauncher landlineInput = new ContentInputLauncher(UserInfoEditActivity.this);
                landlineInput.textStyle = 1;
                landlineInput.title = mLandLineItem.getTitleText().toString();
                landlineInput.hintText = getString(R.string.land_line_input);
                landlineInput.actionName = getString(R.string.finish);
                // Lengths differ per row: 18 for landline, 11 for cell phone, 80 for email.
                landlineInput.maxLength = 18;
                landlineInput.content = mLandLineItem.getContentText().toString();
                landlineInput.tips = getString(R.string.add_land_line_tips);
                landlineInput.requestCode = 1003;
                landlineInput.canCommitNull = 6;
                landlineInput.resultListener = new ContactEditResultListener();
                landlineInput.applyExtras();
                landlineInput.startForResult();
                break;
            case R.id.friend_info_cellphone:
                ContentInputLauncher cellphoneInput = new ContentInputLauncher(UserInfoEditActivity.this);
                cellphoneInput.textStyle = 1;
                cellphoneInput.title = mCellPhoneItem.getTitleText().toString();
                cellphoneInput.hintText = getString(R.string.cell_phone_input);
                cellphoneInput.actionName = getString(R.string.finish);
                cellphoneInput.maxLength = 11;
                cellphoneInput.content = mCellPhoneItem.getContentText().toString();
                cellphoneInput.tips = getString(R.string.add_cell_phone_tips);
                cellphoneInput.requestCode = 1002;
                cellphoneInput.canCommitNull = 5;
                cellphoneInput.resultListener = new ContactEditResultListener();
                cellphoneInput.applyExtras();
                cellphoneInput.startForResult();
                break;
            case R.id.friend_info_email:
                ContentInputLauncher emailInput = new ContentInputLauncher(UserInfoEditActivity.this);
                emailInput.textStyle = 1;
                emailInput.title = mEmailItem.getTitleText().toString();
                emailInput.hintText = getString(R.string.email_input);
                emailInput.actionName = getString(R.string.finish);
                emailInput.maxLength = 80;
                // Only the email editor sets limitInput and wrapContent.
                emailInput.limitInput = true;
                emailInput.content = mEmailItem.getContentText().toString();
                emailInput.tips = getString(R.string.add_email_tips);
                emailInput.wrapContent = true;
                emailInput.requestCode = 1007;
                emailInput.canCommitNull = 4;
                emailInput.resultListener = new ContactEditResultListener();
                emailInput.applyExtras();
                emailInput.startForResult();
                break;
            default:
                break;
        }
    }

    // Uploads the cropped head picture when the network is available.
    private void doHeadPicUpload(String picPath) {
        // An empty path from the crop screen ends the flow without a message.
        if (TextUtils.isEmpty(picPath)) {
            return;
        }
        // When offline, only a toast is shown; no dialog is created and no task starts.
        if (!WhistleUtils.isNetworkAvailable(context)) {
            CustomToast.makeText(context, R.string.network_Unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in a field rather than a local variable, so it stays reachable after this method
        // returns while the upload runs.
        loadingDialog = WhistleUtils.createLoadingDialog(context,
                getString(R.string.uploading), Boolean.FALSE, null);
        AvatarUploadCallback callback = new AvatarUploadCallback(this, picPath);
        HttpTask task = new HttpTask(200000, WebUrls.getUploadUrl(), picPath, callback, null);
        // The HttpTask carries the upload URL, the local path and the callback; UploadImageTask
        // runs it with this activity.
        new UploadImageTask(task, this).execute(new Void[0]);
    }
    
    /**
     * Serializes the activity's current mUser with gson into "my_info" and adds "head_local_path"
     * only for a non-null path, then sends a local broadcast. Being static, it takes the activity
     * as an argument and needs no instance of its own.
     */
    public static void sendUserInfoChangedBroadcast(UserInfoEditActivity activity, String localHeadPath) {
        Bundle bundle = new Bundle();
        bundle.putString("my_info", WhistleUtils.gson.toJson(activity.mUser));
        if (localHeadPath != null) {
            bundle.putString("head_local_path", localHeadPath);
        }
        LocalBroadcasts.sendActionWithExtras("com.prirarix.my_info_changed", bundle);
    }


    /**
     * Static so code holding only the activity reference, such as the picker and crop callbacks,
     * can hide the mask.
     */
    public static void hideMaskLayer(UserInfoEditActivity activity) {
        AppLogger.debug(TAG, "hideMaskLayer");
        activity.maskLayer.setVisibility(View.GONE);
    }

}
