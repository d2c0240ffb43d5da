/*
 * Lets a user compose and publish a notice: title, body, signature and signature date, an optional
 * time-and-location panel, images, file attachments, receivers held in the session's cached maps,
 * a scheduled send time and mark or receipt options. onCreate reads the per-account draft from
 * SharedPreferences and then fills the form, either directly or after draftLoadTask has rebuilt
 * the cached receiver maps in the background. Sending first asks the server for the user's notice
 * authority, then checks the body and the scheduled time, then queues the shown images and files.
 * uploadCallback drains that queue one upload at a time, images before files, and finally calls
 * sendNotice; the same callback also handles the send reply. Leaving with unsaved changes opens a
 * sheet to save the draft or discard it, and finish clears the session caches.
 */
package com.prirarix.whistle.module.notice.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.notice.listener.NoticePublishTimeListener;
import app.notice.listener.ImageCompressTask;
import app.notice.listener.SaveNoticeDraftTask;
import app.notice.listener.KeyboardLayoutListener;
import app.notice.listener.EnterKeyListener;
import app.notice.listener.PublishButtonTextWatcher;
import app.notice.listener.NoticePublishTextWatcher;
import app.swipeback.SwipeBackContext;
import app.database.GlobalPrefs;
import app.api.HttpTask;
import app.api.UploadImageTask;
import app.api.ServerApi;
import app.api.ApiCallback;
import app.api.WebUrls;
import app.appcenter.listener.DebouncedClickListener;
import app.data.store.AlbumImageSelector;
import app.data.store.OrgDataCache;
import app.data.store.AuthAdhocMapToken;
import app.data.store.AuthLabelMapToken;
import app.data.store.FilterItemMapToken;
import app.util.AppLogger;
import app.util.ViewUtils;
import app.common.widget.NoticeFileView;
import app.common.widget.CustomToast;
import app.timeselector.TimeSelectorYearListener;
import app.timeselector.TimeSelectorDateListener;
import app.timeselector.TimeSelectorDayListener;
import app.timeselector.HourChangeListener;
import app.timeselector.MinuteChangeListener;
import app.common.widget.NoticeImagePanel;
import app.common.widget.PopupDismissCallback;
import app.common.widget.TimePickedListener;
import app.common.widget.TimePanelClickListener;
import app.common.widget.TimeToggleListener;
import app.common.widget.NoticeSwitchListener;
import app.common.widget.DismissPopupClickListener;
import app.common.widget.ShowPopupRunnable;
import app.common.widget.NoticePublishState;
import app.storage.MiscUtilsKt;
import app.fileselector.util.FileConstants;
import app.ui.PermissionUtils;
import app.util.text.StringHelper;

import com.google.gson.JsonSyntaxException;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.FileResponseBean;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomScrollView;
import com.prirarix.whistle.common.widget.RecentContactsView;
import com.prirarix.whistle.common.widget.ResizeRelativeLayout;
import com.prirarix.whistle.common.widget.timeselector.TimePickerView;
import com.prirarix.whistle.common.widget.timeselector.TimeSelector;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;
import com.prirarix.whistleui.AnanEditText;
import com.prirarix.whistleui.PermissionActivity;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The state lives in public fields that the listeners, callbacks and helper objects below read and
 * write. The helper objects are built with this activity passed in. Most fields are bound in
 * onCreate, so methods that touch views or maps assume onCreate has already run.
 */
public class NoticePublishActivity extends IphoneTitleBarActivity<Object, SwipeBackContext<Object>> implements View.OnClickListener {
    public static final int defaultValue = 0;
    public Intent intent;
    public CustomScrollView scrollView;
    /**
     * Holds the signature-date text right after onCreate fills it with today's date.
     * hasUnsavedChanges compares against it, so the default text alone does not count as an edit.
     */
    public String initialSignatureTime;
    /**
     * Holds the default signature ("first org name, a space, user name", or just the user name) as
     * set in onCreate, and is the baseline hasUnsavedChanges compares the signature field against.
     */
    public String initialSignature;
    public OrgDataCache dataManager;
    public Map<String, OrgInfoBean> orgInfoMap;
    public AuthorityListBean.Authority searchAuthority;
    public Map<String, AuthAdhocBean> adhocMap;
    public View maskView;
    public Map<String, AuthLabelBean> labelMap;
    /**
     * Scheduled send time as "yyyy-MM-dd HH:mm" text. An empty or null value means send at once:
     * the send button then sets sendNow to true and sendTimestamp to 0. It is restored from the
     * draft's send_time in refreshContent and cleared by the time-clean button.
     */
    public String sendTime;
    public Map<String, OrgUserBean> userMap;
    public View selectImagesButton;
    public View selectFilesButton;
    public View setTimeButton;
    public View advancedButton;
    public View markReceiptButton;
    public View hideInputButton;
    public LinearLayout imagesContainer;
    public LinearLayout filesContainer;
    /**
     * Records the send button's enabled state before the receiver picker opens and disables the
     * button. onActivityResult writes this value back for every request code, not only 124.
     */
    public boolean savedEnabled;
    /**
     * Per-account draft store, named "noticestorge_" plus the account id. loadDraft opens the same
     * name on its own, and clearDraftPrefs empties it through prefsEditor.
     */
    public SharedPreferences prefs;
    public Map<String, CustomOrgListBean.GroupInfo> groupMap;
    public SharedPreferences.Editor prefsEditor;
    public Map<String, List<SelectFilterBean.FilterItemBean>> filterMap;
    public Context context;
    public String accountId;
    public NoticeBean notice;
    /**
     * Filled in sendNotice from dataManager.getSerializeJson() and sent with the message.
     */
    public String sessionKey;
    public NoticeContentBean noticeContent;
    /**
     * Raw draft JSON read by loadDraft. When no draft is stored it is "{}", and refreshContent
     * then skips restoring the title, flags and send time.
     */
    public String noticeJson;
    public AlbumImageSelector imagePicker;
    public String groupId;
    public String groupName;
    public String orgTreeJson;
    public String orgSelectJson;
    public String adhocSelectJson;
    public String labelSelectJson;
    public String customOrgJson;
    public String userSelectJson;
    public String filterJson;
    public View addButton;
    public View recentPanel;
    public View timeCleanButton;
    public View locationCleanButton;
    public TextView receiverCountView;
    public TextView timeView;
    public AnanEditText titleEdit;
    public AnanEditText contentEdit;
    public AnanEditText signatureEdit;
    public AnanEditText locationEdit;
    public AnanEditText signatureTimeEdit;
    public RecentContactsView recentContacts;
    public View timeLocationPanel;
    public AnanEditText[] editTexts;
    /**
     * Most recent upload reply parsed from JSON in uploadCallback. Only its file url is read,
     * right after parsing.
     */
    public FileResponseBean uploadResponse;
    public View sendButton;
    public Dialog loadingDialog;
    public View contentPanel;
    /*================开启新线程所传的集合或数据==================*/
    public ArrayList<String> selectedFilePaths = new ArrayList<String>();
    /**
     * Scratch list that picker results (files or images) are turned into before rendering. It is
     * cleared at the start of each use.
     */
    public List<NoticeFileInfo> attachedFiles = new ArrayList<NoticeFileInfo>();
    /**
     * Files currently shown in the attachment row. renderFiles clears it and refills it from its
     * argument, so it always mirrors the last rendered list.
     */
    public List<NoticeFileInfo> selectedFiles = new ArrayList<>();
    /**
     * Local paths of the images currently shown. renderImages rebuilds it, and a send copies it
     * into pendingUploadPaths.
     */
    public List<String> imagePaths = new ArrayList<String>();
    /**
     * Images still to upload for the current send attempt. The head entry is the one in flight,
     * and each successful reply removes it.
     */
    public List<String> pendingUploadPaths = new ArrayList<String>();
    /**
     * Server urls returned for uploaded images, in upload order. sendNotice prefixes each with the
     * download base url.
     */
    public List<String> uploadedUrls = new ArrayList<String>();
    /**
     * Files still to upload for the current send attempt. uploadNextFile always sends the head
     * entry, and each successful reply removes it.
     */
    public List<NoticeFileInfo> pendingFileInfos = new ArrayList<NoticeFileInfo>();
    /**
     * Copies of uploaded files whose path has been replaced by the download url. sendNotice copies
     * their type, path, name and size into the message.
     */
    public List<NoticeFileInfo> uploadedFileInfos = new ArrayList<NoticeFileInfo>();
    /**
     * Minute-precision format used to parse sendTime and the activity time and to format stored
     * times back into text, so seconds are not kept.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Group entry placed in the session group map, marked selected, when the screen is opened with
     * both groupId and groupName extras.
     */
    public CustomOrgListBean.GroupInfo currentGroup = new CustomOrgListBean.GroupInfo();
    /**
     * Receipt options returned by the receipt screen. An empty value means none, and sendNotice
     * sends "{}" in that case.
     */
    public String receiptOptJson = "";
    /**
     * Copy of sendTime taken when send is pressed. Its content decides whether the scheduled time
     * is checked against now, both before uploading and again in sendNotice.
     */
    public String scheduledTimeText = "";
    /**
     * Set to false once a scheduled send time is parsed, and back to true when a send has no
     * scheduled time.
     */
    public boolean sendNow = true;
    /**
     * True while the time-and-location panel is open. sendNotice includes the location and time
     * only when it is true; otherwise it sends time 0 and an empty location.
     */
    public boolean timeEnabled = false;
    /**
     * Scheduled send time in seconds since the epoch: the parsed milliseconds divided by 1000. It
     * is 0 for an immediate send and is compared with the current time in seconds.
     */
    public long sendTimestamp = 0L;
    /**
     * The send button's listener, stored on its first click. Every failure path and the success
     * path set its lastClickTime to 0. Paths that touch it assume send was pressed at least once,
     * or the field is still null.
     */
    public DebouncedClickListener sendDebouncer = null;
    /**
     * Local path of the first image that uploaded successfully in this attempt. It is passed to
     * the success screen as "picPath".
     */
    public String firstPicPath = null;
    /**
     * Set at creation; the success path turns it into elapsed seconds.
     */
    public long startTime = 0L;
    /**
     * 1 marks the notice as official and is sent as is_authoritative. The draft value is used only
     * when application.hasOfficialAuth is set, and a 60091 reply resets it to 0.
     */
    public int authoritativeFlag = 0;
    /**
     * Starts from application.hasOfficialAuth and is refreshed from each authority reply on send.
     * The advanced popup shows its authority panel only when it is true.
     */
    public boolean isAuthor = false;
    /**
     * 0 means neither mark nor receipt. The draft gives 1 when the notice is a mark and 2 when it
     * is a receipt; the receipt screen may return any int. The toolbar button is selected whenever
     * it is non-zero.
     */
    public int markReceiptFlag = 0;

    /**
     * 编辑后台轻量任务(主要是加载缓存数据)
     */
    public AsyncTask<Void, Void, Void> draftLoadTask = new AsyncTask<Void, Void, Void>() {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread when execute is called, before any background parsing. The
            // loading view is dismissed again in onPostExecute.
            setLoadingViewState(1);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When launched from a custom org nothing is loaded here. onPostExecute still runs and
            // fills the form from whatever the caches already hold.
            if (!intent.getBooleanExtra("FROM_CUSTOM_ORG", false)) {
                // The org tree goes first because the relink step below stops when the tree map is
                // empty.
                if (!TextUtils.isEmpty(orgTreeJson))
                    dataManager.loadOrgTreeMap(orgTreeJson);
                // 加载出SELECT_ORG_JSON
                if (!TextUtils.isEmpty(orgSelectJson))
                    dataManager.loadOrgInfoMap(orgSelectJson);
                // 加载SELECT_ADHOC_JSON
                if (!TextUtils.isEmpty(adhocSelectJson)) {
                    // Each selection JSON is parsed with the type from its token class. The cache
                    // map is cleared before putAll, so the draft replaces earlier contents instead
                    // of merging with them.
                    Map<String, AuthAdhocBean> map = OrgDataCache.getInstance().getAuthAdhocMap();
                    Type type = new AuthAdhocMapToken(dataManager).getType();
                    map.clear();
                    map.putAll((Map) WhistleUtils.gson.fromJson(adhocSelectJson, type));
                }
                // 加载SELECT_LABEL_JSON
                if (!TextUtils.isEmpty(labelSelectJson)) {
                    Map<String, AuthLabelBean> map = OrgDataCache.getInstance().getAuthLabelMap();
                    Type type = new AuthLabelMapToken(dataManager).getType();
                    map.clear();
                    map.putAll((Map) WhistleUtils.gson.fromJson(labelSelectJson, type));
                }
                // 加载SELECT_CUSTOM_ORG_JSON
                if (!TextUtils.isEmpty(customOrgJson))
                    dataManager.loadGroupInfoMap(customOrgJson);
                // 加载出SELECT_USER_JSON
                if (!TextUtils.isEmpty(userSelectJson))
                    dataManager.loadOrgUserMap(userSelectJson);
                // 加载出SELECT_FILTER_JSON
                if (!TextUtils.isEmpty(filterJson)) {
                    Map<String, List<SelectFilterBean.FilterItemBean>> map = OrgDataCache.getInstance().getFilterItemMap();
                    Type type = new FilterItemMapToken(dataManager).getType();
                    map.clear();
                    map.putAll((Map) WhistleUtils.gson.fromJson(filterJson, type));
                }
                /* 重构关系网 */
                if (!TextUtils.isEmpty(orgSelectJson) || !TextUtils.isEmpty(userSelectJson) || !TextUtils.isEmpty(adhocSelectJson) || !TextUtils.isEmpty
                        (labelSelectJson)) {
                    Map<String, OrgTreeBean> orgTreeMap = OrgDataCache.getInstance().getOrgTreeMap();
                    if (orgTreeMap.size() == 0)
                        return null;
                    Map<String, OrgInfoBean> orgInfoMap = OrgDataCache.getInstance().getOrgInfoMap();
                    for (Map.Entry<String, OrgInfoBean> entry : orgInfoMap.entrySet()) {
                        OrgInfoBean info = entry.getValue();
                        // Each authority the org was selected from has its parent chain rebuilt
                        // from that authority's parent. Authorities with no parent are skipped.
                        for (AuthorityListBean.Authority authority : info.getSelectedFrom()) {
                            String id = authority.getAuthority_id();
                            OrgInfoBean parent_info = info.getParentInfo(id);
                            if (parent_info == null)
                                continue;
                            info.rebuildParentTree(id, parent_info);
                        }
                    }

                    Map<String, OrgUserBean> orgUserMap = OrgDataCache.getInstance().getOrgUserMap();
                    for (Map.Entry<String, OrgUserBean> entry : orgUserMap.entrySet()) {
                        OrgUserBean bean = entry.getValue();
                        // The same rebuild as for orgs, applied to each selected user and each
                        // authority it came from.
                        for (AuthorityListBean.Authority authority : bean.getSelectedFrom()) {
                            String key = authority.getAuthority_id();
                            OrgInfoBean parent_info = bean.getParentInfo(key);
                            if (parent_info == null)
                                continue;
                            bean.rebuildParentTree(key, parent_info);
                        }
                    }

                    Map<String, AuthAdhocBean> adhocMap = OrgDataCache.getInstance().getAuthAdhocMap();
                    for (Map.Entry<String, AuthAdhocBean> entry : adhocMap.entrySet()) {
                        AuthAdhocBean bean = entry.getValue();
                        for (AuthorityListBean.Authority authority : bean.getSelectedFrom()) {
                            // The tree entry for an authority is keyed by the id twice. For
                            // authority id "7" the key is "-7_7". Ids with no tree entry are
                            // skipped.
                            String key = "-" + authority.getAuthority_id() + "_" + authority.getAuthority_id();
                            OrgTreeBean orgTreeBean = orgTreeMap.get(key);
                            if (orgTreeBean == null)
                                continue;
                            // indexOf finds the tree's adhoc entry equal to the restored bean, and
                            // set puts the restored instance in its place. After this the tree
                            // list and the adhoc map hold the same object. When no entry matches,
                            // the tree is left unchanged.
                            int indexOf = orgTreeBean.getAdhoc().indexOf(bean);
                            if (indexOf == -1)
                                continue;
                            orgTreeBean.getAdhoc().set(indexOf, bean);
                        }
                    }

                    Map<String, AuthLabelBean> labelMap = OrgDataCache.getInstance().getAuthLabelMap();
                    for (Map.Entry<String, AuthLabelBean> entry : labelMap.entrySet()) {
                        AuthLabelBean bean = entry.getValue();
                        for (AuthorityListBean.Authority authority : bean.getSelectedFrom()) {
                            String key = "-" + authority.getAuthority_id() + "_" + authority.getAuthority_id();
                            OrgTreeBean orgTreeBean = orgTreeMap.get(key);
                            if (orgTreeBean == null)
                                continue;
                            // Does the same replacement as for adhoc groups, on the tree's label
                            // list, so tree and label map share each restored label bean.
                            int indexOf = orgTreeBean.getLabel().indexOf(bean);
                            if (indexOf == -1)
                                continue;
                            orgTreeBean.getLabel().set(indexOf, bean);
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. loadOrgData must run before refreshContent, because
            // updateReceiverSummary and the send-button check read the map fields, which stay null
            // until loadOrgData binds them.
            dismissLoadingView();
            loadOrgData();
            refreshContent();
            refreshRecentContacts();
        }

    };

    /**
     * Debounced at 500 ms. Without storage permission it asks for it and re-runs this same action
     * once the permission is granted, so the picker opens after the user grants it.
     */
    public DebouncedClickListener attachListener = new DebouncedClickListener(500) {
        @Override
        public void onClickAction(View view) {
            if (!PermissionUtils.hasStoragePermission(NoticePublishActivity.this)) {
                requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        attachListener.onClickAction(view);
                    }
                });
                return;
            }
            List<NoticeFileInfo> missingFiles = new ArrayList<NoticeFileInfo>();
            // The picker's preselection is rebuilt from the shown files, keeping only paths that
            // still exist on disk.
            selectedFilePaths.clear();
            for (NoticeFileInfo info : selectedFiles) {
                if (!new File(info.getPath()).exists()) {
                    missingFiles.add(info);
                    continue;
                }
                selectedFilePaths.add(info.getPath());
            }
            Intent intent = new Intent(NoticePublishActivity.this, AttachmentSelectActivity.class);
            String rootDir = FileConstants.ROOT_DIR;
            intent.putExtra("keyClassName", NoticePublishActivity.class.getName());
            intent.putStringArrayListExtra("keySelectedList", selectedFilePaths);
            // The result arrives in onActivityResult under request code 127, where the chosen
            // paths replace the attachment row.
            startActivityForResult(intent, 127);
        }
    };

    /**
     * Builds a full-screen, focusable popup holding the send-time picker and the official-notice
     * switch. The state object carries the activity and flags to the listeners attached below. The
     * dim mask is shown before the popup.
     */
    public DebouncedClickListener advancedListener = new DebouncedClickListener(500) {
        @Override
        public void onClickAction(View v) {
            WhistleUtils.hideSoftInput(context);
            final NoticePublishState state = new NoticePublishState();
            state.activity = NoticePublishActivity.this;
            String sendTime = NoticePublishActivity.this.sendTime;// 发送时间
            // The official switch starts on only when authoritativeFlag is exactly 1.
            boolean authority = false;// 权限
            if (authoritativeFlag == 1)
                authority = true;
            boolean isAuthor = NoticePublishActivity.this.isAuthor;// 是否是发布人
            setMaskVisible(true);
            LayoutInflater layoutInflater = LayoutInflater.from(state.activity);
            final View content = layoutInflater.inflate(R.layout.notice_publish_advanced_options_view_layout, null);
            // The popup fills the screen. The final true makes it focusable.
            final PopupWindow dialog = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            dialog.setTouchable(true); // 设置弹出窗口可点击
            dialog.setAnimationStyle(android.R.style.Animation_Dialog); // 设置动画
            dialog.setOnDismissListener(new PopupDismissCallback(state));
            ToggleButton switchHideTimePanel = (ToggleButton) (content.findViewById(R.id.switch_hide_time_panel));
            final ToggleButton switchHideUserInfo = (ToggleButton) (content.findViewById(R.id.switch_hide_user_info));
            final View hideDivider = content.findViewById(R.id.hide_divider);
            final View confirmBtn = content.findViewById(R.id.confirm);
            View container = content.findViewById(R.id.container);
            View timeBar = content.findViewById(R.id.time_bar);
            View authPanel = content.findViewById(R.id.auth_panel);
            // The official-notice section is shown only to users for whom isAuthor is true.
            authPanel.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
            TextView time = (TextView) content.findViewById(R.id.time);
            LinearLayout hide_panel = (LinearLayout) content.findViewById(R.id.hide_panel);
            LinearLayout hide_panel2 = (LinearLayout) content.findViewById(R.id.hide_panel2);
            time.setText(sendTime);
            // The picker is built with the popup's time TextView and added inside the second hide
            // panel. Tapping the time bar is handled with the same picker and divider.
            TimePickerView pickerView = new TimePickerView(state.activity, new TimePickedListener(state, time));
            hide_panel2.addView(pickerView);
            timeBar.setOnClickListener(new TimePanelClickListener(state, pickerView, hideDivider));
            // With a saved send time, state.initialChecked is set, the panel's margins are set to
            // zero and the picker's top margin is set to minus 150 dp. Without one, the layout
            // margins are left as inflated.
            if (!TextUtils.isEmpty(sendTime)) {
                switchHideTimePanel.c();
                state.initialChecked = true;
                LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) hide_panel.getLayoutParams();
                LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) pickerView.getLayoutParams();
                p1.setMargins(0, 0, 0, 0);
                p2.setMargins(0, -MiscUtilsKt.dpToPx(state.activity, 150.0F), 0, 0);
                hide_panel.setLayoutParams(p1);
                pickerView.setLayoutParams(p2);
            }
            if (authority)
                switchHideUserInfo.c();
            else {
                switchHideUserInfo.j = false;
                switchHideUserInfo.e(true);
            }

            switchHideTimePanel.w = new TimeToggleListener(state, hide_panel, hideDivider, pickerView);
            switchHideUserInfo.w = new NoticeSwitchListener(state);
            // The confirm button dismisses the popup through the shared state. Clearing the
            // container's listener leaves taps inside the content without a click handler.
            confirmBtn.setOnClickListener(new DismissPopupClickListener(state, dialog));
            container.setOnClickListener(null);
            // The popup is shown 80 ms later through a Handler created on the calling thread's
            // looper, not right away.
            new Handler().postDelayed(new ShowPopupRunnable(state, dialog), 80L);
        }
    };

    public List<LocalImageInfo> selectedImages = new ArrayList<>();

    /**
     * Debounced at 1000 ms. The send button is disabled while the receiver picker is open, and
     * onActivityResult restores it from savedEnabled. Request code 124 brings the user back to
     * updateReceiverSummary.
     */
    public DebouncedClickListener selectUserListener = new DebouncedClickListener(1000) {
        @Override
        public void onClickAction(View view) {
            savedEnabled = sendButton.isEnabled();
            sendButton.setEnabled(false);
            Intent intent = new Intent(context, SelectUserActivity.class);
            intent.putExtra("JUMP_TO_SELECT_USER", 4);
            startActivityForResult(intent, 124);
        }
    };

    // 监听回调发送通知
    public ApiCallback uploadCallback = new ApiCallback() {

        @Override
        public void onResponse(HttpTask task) {
            Object resultData = task.result;
            switch (task.priority) {
                case 200000:
                    // A null result counts as a failed upload. A reply that is not valid JSON
                    // stops the attempt, and the queue is left as it was.
                    if (resultData != null) {
                        try {
                            uploadResponse = WhistleUtils.gson.fromJson((String) resultData, FileResponseBean.class);
                        } catch (JsonSyntaxException e) {
                            dismissDialog(loadingDialog);
                            CustomToast.prepare(context.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
                            sendDebouncer.lastClickTime = 0L;
                            return;
                        }
                        // The first success records the local path before the head is removed.
                        // With images [a, b], the first reply sets firstPicPath to a, uploadedUrls
                        // to [u1] and pending to [b], and the next image is posted to the worker
                        // handler.
                        if (uploadedUrls.size() == 0)
                            firstPicPath = pendingUploadPaths.get(0);
                        String path = uploadResponse.getFile_url();
                        uploadedUrls.add(path);
                        pendingUploadPaths.remove(0);
                        // Once the image queue is empty, pending files are uploaded next; with
                        // none pending, the notice is sent. If sendNotice throws, the loading
                        // dialog is closed and the attempt ends.
                        if (pendingUploadPaths.isEmpty()) {
                            if (!pendingFileInfos.isEmpty()) {
                                uploadNextFile();
                            } else
                                try {
                                    sendNotice();
                                } catch (Exception e) {
                                    dismissDialog(loadingDialog);
                                    e.printStackTrace();
                                }

                        } else
                            application.workerHandler.post(new ImageCompressTask(NoticePublishActivity.this));
                    } else {
                        // On a failed image upload, every queued image missing from disk is
                        // dropped from the form. removeImage gets a panel built only to carry that
                        // file's path. A hint dialog explains missing files; otherwise a generic
                        // failure toast is shown.
                        dismissDialog(loadingDialog);
                        boolean allMsgImageFilesExist = true;
                        for (int i = 0; i < pendingUploadPaths.size(); i++) {
                            String filePath = pendingUploadPaths.get(i);
                            File file = new File(filePath);
                            if (!file.exists()) {
                                allMsgImageFilesExist = false;
                                removeImage(new NoticeImagePanel(context, fillFileInfo(file, new NoticeFileInfo())));
                            }
                        }
                        if (!allMsgImageFilesExist)
                            WhistleUtils.createSingleButtonDialogByRes(context,
                                    R.string.hint, R.string.notice_send_image_no_found,
                                    R.string.ok, false, null);
                        else
                            CustomToast.prepare(context.getString(R.string.zone_image_upload_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 200001:
                    // Handles a file-upload reply. Parse failures end the attempt just as they do
                    // for images.
                    if (resultData != null) {
                        try {
                            uploadResponse = WhistleUtils.gson.fromJson((String) resultData, FileResponseBean.class);
                        } catch (JsonSyntaxException e) {
                            CustomToast.prepare(context.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
                            sendDebouncer.lastClickTime = 0L;
                            dismissDialog(loadingDialog);
                            return;
                        }
                        String path = uploadResponse.getFile_url();
                        NoticeFileInfo fileInfo = pendingFileInfos.get(0);
                        // The clone's path is set to the download base plus the returned url and
                        // is stored in uploadedFileInfos. The local entry in pendingFileInfos is
                        // only removed from the queue.
                        NoticeFileInfo noticeFile = fileInfo.clone();
                        noticeFile.setPath(WebUrls.getDownloadUrl() + path);
                        uploadedFileInfos.add(noticeFile);
                        pendingFileInfos.remove(0);
                        // The notice is sent only when both queues are empty. Otherwise the next
                        // file goes up; by this point the image queue has normally drained
                        // already.
                        if (pendingUploadPaths.isEmpty() && pendingFileInfos.isEmpty()) {
                            try {
                                sendNotice();
                            } catch (Exception e) {
                                dismissDialog(loadingDialog);
                                e.printStackTrace();
                            }

                        } else
                            uploadNextFile();
                    } else {
                        // On a failed file upload, every queued file missing from disk is removed
                        // from the row by path through removeFile. A hint dialog explains missing
                        // files; otherwise a failure toast is shown.
                        dismissDialog(loadingDialog);
                        boolean allMsgFileFilesExist = true;
                        for (int i = 0; i < pendingFileInfos.size(); i++) {
                            NoticeFileInfo item = pendingFileInfos.get(i).clone();
                            String path = item.getPath();
                            File file = new File(path);
                            if (!file.exists()) {
                                allMsgFileFilesExist = false;
                                removeFile(new NoticeFileView(context, item));
                            }
                        }
                        if (!allMsgFileFilesExist)
                            WhistleUtils.createSingleButtonDialogByRes(context,
                                    R.string.hint, R.string.notice_send_file_no_found,
                                    R.string.ok, false, null);
                        else
                            CustomToast.makeText(context, R.string.notice_attachment_upload_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 300000:
                    // Handles the send reply. On success the first returned message, if any, opens
                    // the success screen with firstPicPath. The stored draft is cleared and this
                    // screen finishes, which also clears the session caches.
                    if (resultData != null) {
                        DataObject dataObject = (DataObject) resultData;
                        if (dataObject.isOk()) {
                            NoticeBean noticeBean = null;
                            if (((GetMessageInfoResult) dataObject.getData()).getMsg_info().size() > 0)
                                noticeBean = ((GetMessageInfoResult) dataObject.getData()).getMsg_info().get(0);
                            clearDraftPrefs();
                            sendDebouncer.lastClickTime = 0L;
                            AppLogger.debug("NoticePublishActivity", "发送成功");
                            if (noticeBean != null) {
                                Context context = NoticePublishActivity.this.context;
                                Intent intent = new Intent(context, NoticeSendSucceededActivity.class);
                                intent.putExtra("picPath", firstPicPath);
                                intent.putExtra("notice", noticeBean);
                                startActivity(intent);
                            }
                            dismissDialog(loadingDialog);
                            finish();
                            long l = (System.currentTimeMillis() - startTime) / 1000L;
                        } else {
                            // Status 60091 shows the receipt-changed dialog and drops official
                            // status from isAuthor, authoritativeFlag and the draft notice. The
                            // advanced button then reflects only whether sendTime is set. The form
                            // is kept so the user can send again.
                            if (dataObject.getStatus() == 60091) {
                                WhistleUtils.createSingleButtonDialogByRes(context,
                                        R.string.tips, R.string.msg_send_failed_with_receipt_changed,
                                        R.string.ok_ok, false, null);
                                isAuthor = false;
                                authoritativeFlag = 0;
                                notice.setIs_authoritative(0);
                                advancedButton.setSelected(!TextUtils.isEmpty(sendTime));
                                sendDebouncer.lastClickTime = 0L;
                                AppLogger.debug("NoticePublishActivity", "发送失败");
                                dismissDialog(loadingDialog);
                            } else
                                CustomToast.prepare(context.getString(R.string.msg_send_failed), Toast.LENGTH_SHORT).show();
                            sendDebouncer.lastClickTime = 0L;
                            AppLogger.debug("NoticePublishActivity", "发送失败");
                            dismissDialog(loadingDialog);
                        }
                    } else {
                        // A null send reply closes the loading dialog and reports failure. The
                        // debounce time is not reset on this path.
                        dismissDialog(loadingDialog);
                        CustomToast.showMessage(context, context.getString(R.string.msg_send_failed));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public int reserved = 0;

    public RecentContactsView.OnContactSelectedListener recentContactsListener = new RecentContactsView.OnContactSelectedListener() {

        // Picking a recent contact changes the cached selection maps, so the receiver summary line
        // is recomputed.
        @Override
        public void onContactSelected(BaseBean bean) {
            updateReceiverSummary();
        }
    };

    /**
     * Shows a one-off guide bubble centred above an anchor. The bubble is measured with
     * UNSPECIFIED specs first so its size is known before it is shown. Anchor x 300, width 100 and
     * bubble width 200 give x = 300 - 100 + 50 = 250, which centres both at 350. The top edge is
     * the anchor top minus the bubble height minus 10 dp. The window is returned so callers can
     * attach a dismiss listener.
     */
    public static PopupWindow showToolGuide(NoticePublishActivity notice, View view, int stringRes) {
        Context context = notice;
        PopupWindow pw = null;
        View v_popup = View.inflate(context, R.layout.popup_notice_publish_tools_guide, null);
        TextView tv = (TextView) v_popup.findViewById(R.id.pop_tx);
        tv.setText(stringRes);
        v_popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        pw = new PopupWindow(v_popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.setAnimationStyle(0);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        int loc[] = new int[2];
        view.getLocationInWindow(loc);
        view.measure(0, 0);
        int x = loc[0] - v_popup.getMeasuredWidth() / 2;
        int y = loc[1];
        pw.showAtLocation(view, Gravity.NO_GRAVITY, x + view.getMeasuredWidth() / 2, y - v_popup.getMeasuredHeight() - MiscUtilsKt.dpToPx(notice, 10.0F));
        pw.update();
        return pw;
    }

    public void setMaskVisible(boolean visible) {
        // The mask is the overlay appended to the content view at the end of onCreate, so this
        // must not be called before onCreate finishes.
        maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the attachment row from fileInfos and makes selectedFiles equal to it.
     * selectedFiles is cleared before the loop, so callers pass a separate list; passing
     * selectedFiles itself would render nothing.
     */
    public final void renderFiles(List<NoticeFileInfo> fileInfos) {
        filesContainer.removeAllViews();
        selectedFiles.clear();
        int delta = 0;
        // With two or more files, the gap is a quarter of the width left after five 60 dp items
        // and two 16 dp margins. On a 1080 px screen at density 3 that is 1080 - 900 - 96 = 84, so
        // the gap is 21 px. The first item never gets a left margin.
        if (fileInfos.size() > 1) {
            int totalWidth = ViewUtils.getScreenSize(this).x;
            int itemWidth = MiscUtilsKt.dpToPx(this, 60.0F);
            int margin = MiscUtilsKt.dpToPx(this, 16.0F);
            int viewWidth = totalWidth - itemWidth * 5 - margin * 2;
            delta = viewWidth / 4;
        }
        for (int i = 0; i < fileInfos.size(); i++) {
            NoticeFileView fileView = new NoticeFileView(this, fileInfos.get(i));
            if (i != 0) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                p.setMargins(delta, 0, 0, 0);
                fileView.setLayoutParams(p);
            }
            filesContainer.addView(fileView);
        }
        selectedFiles.addAll(fileInfos);
        selectFilesButton.setSelected(selectedFiles.size() > 0);
    }

    /**
     * Rebuilds the image row from fileInfos, 4 dp apart, and refills imagePaths with their paths
     * in the same order. The select-images button is shown selected while any image remains.
     */
    public final void renderImages(List<NoticeFileInfo> fileInfos) {
        imagesContainer.removeAllViews();
        imagePaths.clear();
        for (int i = 0; i < fileInfos.size(); i++) {
            NoticeImagePanel imagePanel = new NoticeImagePanel(this, fileInfos.get(i));
            if (i != 0) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                p.setMargins(MiscUtilsKt.dpToPx(this, 4.0F), 0, 0, 0);
                imagePanel.setLayoutParams(p);
            }
            this.imagesContainer.addView(imagePanel);
            imagePaths.add(fileInfos.get(i).getPath());
        }
        this.selectImagesButton.setSelected(imagePaths.size() > 0);
    }

    /**
     * 刷新收件人摘要
     */
    public final void updateReceiverSummary() {
        String summary = "";
        // The summary name comes from the first non-empty map in the order org, adhoc, label,
        // custom group, user. Each loop stops at the first non-empty name. Later maps are not
        // consulted even when that name is blank.
        if (orgInfoMap.size() > 0) {
            for (OrgInfoBean bean : orgInfoMap.values()) {
                if (!summary.isEmpty())
                    break;
                summary = bean.getName();
            }
        } else if (adhocMap.size() > 0) {
            for (AuthAdhocBean bean : adhocMap.values()) {
                if (!summary.isEmpty())
                    break;
                summary = bean.getName();
            }
        } else if (labelMap.size() > 0) {
            for (AuthLabelBean bean : labelMap.values()) {
                if (!summary.isEmpty())
                    break;
                summary = bean.getName();
            }
        } else if (groupMap.size() > 0) {
            for (CustomOrgListBean.GroupInfo bean : groupMap.values()) {
                if (!summary.isEmpty())
                    break;
                summary = bean.getGroup_name();
            }
        } else if (userMap.size() > 0) {
            for (OrgUserBean bean : userMap.values()) {
                if (!summary.isEmpty())
                    break;
                summary = bean.getName();
            }
        }
        // The suffix is added when the five maps hold more than one receiver in total. One org
        // plus two users gives a total of 3, so the text is the org's name followed by "等".
        int totalCount = orgInfoMap.size() + adhocMap.size() + labelMap.size() + groupMap.size() + userMap.size();
        if (totalCount > 1) {
            summary = StringHelper.concatToString(summary, "等");
        }
        if (!summary.isEmpty()) {
            // The filter marker beside the summary is shown only while the filter map has entries.
            // The whole summary row is hidden when there is no summary text.
            int visibility = dataManager.getFilterItemMap().size() > 0 ?
                    View.VISIBLE : View.GONE;
            findViewById(R.id.receiver_count_default_last).setVisibility(visibility);
            ((ViewGroup) receiverCountView.getParent()).setVisibility(View.VISIBLE);
            receiverCountView.setText(summary);
        } else {
            ((ViewGroup) receiverCountView.getParent()).setVisibility(View.GONE);
            receiverCountView.setText(summary);
        }
    }

    /**
     * 放弃编辑提示
     */
    public final void showCancelDialog(Activity notice) {
        // Any stored draft is cleared as soon as the sheet opens. Only the save choice writes one
        // again, so closing the sheet with cancel or the backdrop leaves no stored draft.
        clearDraftPrefs();
        View view = View.inflate(notice, R.layout.popup_notice_cancel_list, null);
        final PopupWindow dialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        StringHelper.setPopupBackground(-1946157056, dialog);
        dialog.setAnimationStyle(R.style.popwin_anim_style); // 设置动画
        dialog.setOutsideTouchable(true);
        dialog.setFocusable(true);
        // The sheet is anchored to the bottom of the window.
        dialog.showAtLocation(notice.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        dialog.update();
        view.findViewById(R.id.save_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Writes the current form back as a draft through SaveNoticeDraftTask, run as an
                // AsyncTask.
                new SaveNoticeDraftTask(NoticePublishActivity.this).execute(new Void[0]);
            }
        });
        view.findViewById(R.id.give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Discard finishes the screen, and the draft was already cleared above.
                notice.finish();
            }
        });
        view.findViewById(R.id.popup_save_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A tap on the backdrop panel closes the sheet, the same as the cancel button.
        view.findViewById(R.id.popup_window_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Toggles the time-and-location panel by animating its top margin over 250 ms. An open panel
     * (margin 0 or more) slides to minus 111 dp; a closed one slides from its current negative
     * margin to 0. At density 3 and halfway through, an open panel sits at -166 px and a closed
     * one at about -166 px.
     */
    public final void animatePanel(final View d) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) d.getLayoutParams();
        ValueAnimator va = ValueAnimator.ofFloat(0.0F, 1.0F);
        va.setDuration(250L);
        va.setInterpolator(new DecelerateInterpolator());
        // 111 dp is the same offset setPanelVisible uses to hide the panel, which keeps onClick's
        // "top margin below 0 means closed" test consistent.
        final int dp = MiscUtilsKt.dpToPx(context, 111.0F);
        final int topMargin = params.topMargin;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                int top = topMargin >= 0 ? (int) (-v * dp) : (int) ((1.0F - v) * topMargin);
                params.setMargins(0, top, 0, 0);
                d.setLayoutParams(params);
            }
        });
        va.start();
    }

    /**
     * Uploads the head of pendingFileInfos, tagged 200001 so uploadCallback treats the reply as a
     * file. The queue must be non-empty, or get(0) throws.
     */
    public final void uploadNextFile() {
        HttpTask task = new HttpTask(200001, WebUrls.getUploadUrl(), pendingFileInfos.get(0).getPath(), uploadCallback, null);
        new UploadImageTask(task, this).execute(new Void[0]);
    }

    @Override
    public View createLeftView() {
        // Cancel asks before leaving only when hasUnsavedChanges reports an edit; otherwise the
        // screen simply finishes.
        View view = generateTextLeftView(R.string.cancel);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasUnsavedChanges()) {
                    WhistleUtils.hideSoftInput(context);
                    Activity notice = NoticePublishActivity.this;
                    showCancelDialog(notice);
                } else
                    finish();
            }
        });
        return view;
    }

    @Override
    public View createRightView() {
        // Send is a multi-step chain: network check, loading dialog, server authority check, body
        // and time checks, queueing, then uploads or a direct send. Each early stop closes the
        // dialog, and most also reset the debounce time so the button can be pressed again.
        sendButton = generateTextRightView(R.string.send);
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickAction(View v) {
                sendDebouncer = this;
                if (!WhistleUtils.isNetworkAvailable(context)) {
                    CustomToast.prepare(context.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
                    sendDebouncer.lastClickTime = 0L;
                } else {
                    loadingDialog = WhistleUtils.createLoadingDialog(context,
                            context.getString(R.string.msg_is_sending), Boolean.FALSE, null);
                    // Authority is fetched again on every send attempt, so a permission change
                    // takes effect without reopening the screen.
                    ServerApi.getInstance().getUserAuthority(0, new ApiCallback() {
                        @Override
                        public void onResponse(HttpTask task) {
                            // 获取当前用户权限.
                            Object resultData = task.result;
                            if (resultData != null) {
                                DataObject dataObject = (DataObject) resultData;
                                if (dataObject.isOk()) {
                                    // A flag of 1 allows sending notices and an isAuthor of 1
                                    // marks the user as an author. Both are pushed to the
                                    // application before anything else is checked.
                                    int authoritFlag = ((AuthorityListBean) dataObject.getData()).getFlag();
                                    boolean isSendNoticeAuth = authoritFlag == 1 ? true : false;
                                    isAuthor = ((AuthorityListBean) dataObject.getData()).getIsAuthor() == 1 ? true
                                            : false;
                                    application.updateNoticeAuthority(isSendNoticeAuth, isAuthor);
                                    if (isSendNoticeAuth) {
                                        // Sending stops without a message when
                                        // dataManager.hasData() is false or the body is blank.
                                        if (!dataManager.hasData()) {
                                            dismissDialog(loadingDialog);
                                            sendDebouncer.lastClickTime = 0L;
                                            return;
                                        } else {
                                            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                                                dismissDialog(loadingDialog);
                                                sendDebouncer.lastClickTime = 0L;
                                                return;
                                            } else {
                                                try {
                                                    // A non-empty sendTime makes this a scheduled send,
                                                    // and the timestamp is kept in seconds. If parsing
                                                    // throws, scheduledTimeText and sendNow have already
                                                    // been set, and sendTimestamp keeps its previous
                                                    // value.
                                                    if (!TextUtils.isEmpty(sendTime)) {
                                                        scheduledTimeText = sendTime;
                                                        sendNow = false;
                                                        sendTimestamp = dateTimeFormat.parse(scheduledTimeText).getTime() / 1000L;
                                                    } else {
                                                        scheduledTimeText = "";
                                                        sendNow = true;
                                                        sendTimestamp = 0L;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // A scheduled time before the current second is
                                                // refused. A time five minutes in the past gets the
                                                // toast, and nothing is uploaded.
                                                if (scheduledTimeText != ""
                                                        && sendTimestamp < new Date().getTime() / 1000L) {
                                                    CustomToast.prepare(context.getString(R.string.order_time_before_now), Toast.LENGTH_SHORT).show();
                                                    sendDebouncer.lastClickTime = 0L;
                                                    dismissDialog(loadingDialog);
                                                    return;
                                                } else {
                                                    // The queues are emptied on every attempt, so a
                                                    // retry after a failure starts from the currently
                                                    // shown files and images. The same NoticeFileInfo
                                                    // objects are queued, not copies.
                                                    pendingFileInfos.clear();
                                                    uploadedFileInfos.clear();
                                                    pendingUploadPaths.clear();
                                                    uploadedUrls.clear();
                                                    for (int i = 0; i < selectedFiles.size(); i++) {
                                                        NoticeFileInfo noticeFile = new NoticeFileInfo();
                                                        noticeFile = selectedFiles.get(i);
                                                        pendingFileInfos.add(noticeFile);
                                                    }
                                                    for (int i = 0; i < imagePaths.size(); i++) {
                                                        pendingUploadPaths.add(imagePaths.get(i));
                                                    }
                                                    // With nothing to upload, the notice is sent at once
                                                    // and a failure shows the send-failed toast.
                                                    // Otherwise images are compressed and uploaded first
                                                    // on the worker handler, and files follow from
                                                    // uploadCallback.
                                                    if (pendingFileInfos.isEmpty() && pendingUploadPaths.isEmpty()) {
                                                        try {
                                                            sendNotice();
                                                        } catch (Exception e) {
                                                            dismissDialog(loadingDialog);
                                                            e.printStackTrace();
                                                            CustomToast.makeText(context, R.string.msg_send_failed, Toast.LENGTH_SHORT).show();
                                                        }

                                                    } else {
                                                        if (!pendingUploadPaths.isEmpty())
                                                            application.workerHandler.post(new ImageCompressTask(NoticePublishActivity.this));
                                                        else
                                                            uploadNextFile();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Without send authority a blocking dialog is shown whose
                                        // button finishes the screen.
                                        sendDebouncer.lastClickTime = 0L;
                                        dismissDialog(loadingDialog);
                                        WhistleUtils.createSingleButtonDialogByRes(context,
                                                R.string.hint, R.string.hint_user_not_have_send_notice_authority,
                                                R.string.ok, true, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        finish();
                                                    }
                                                });
                                    }
                                } else {
                                    // A non-ok reply and a missing reply are handled alike: the
                                    // send is not attempted and a service-unavailable toast is
                                    // shown.
                                    sendDebouncer.lastClickTime = 0L;
                                    dismissDialog(loadingDialog);
                                    showToast(R.string.service_unavailable_wording);
                                }
                            } else {
                                sendDebouncer.lastClickTime = 0L;
                                dismissDialog(loadingDialog);
                                showToast(R.string.service_unavailable_wording);
                            }
                        }
                    });
                }
            }
        });
        return sendButton;
    }

    @Override
    public void finish() {
        // Clears every cached receiver map and releases the image picker before the activity ends.
        // Code that reads those caches after finish sees them empty.
        application.getSessionManager().clearAll();
        imagePicker.release();
        super.finish();
    }

    /**
     * The named keys are removed and then clear() empties the whole file, and commit writes
     * synchronously. loadDraft calls this right after reading, so a stored draft is read only
     * once.
     */
    public final void clearDraftPrefs() {
        if (prefsEditor != null) {
            prefsEditor.remove("notice_bean");
            prefsEditor.remove("ORG_TREE");
            prefsEditor.remove("SELECT_CUSTOM_ORG_JSON");
            prefsEditor.remove("SELECT_ORG_JSON");
            prefsEditor.remove("SELECT_USER_JSON");
            prefsEditor.clear();
            prefsEditor.commit();
        }
    }

    public final void dismissDialog(Dialog dialog) {
        // Only a non-null dialog that is showing and belongs to a screen that is not finishing is
        // dismissed.
        if (dialog != null && dialog.isShowing() && !isFinishing())
            dialog.dismiss();
    }

    public final void refreshContent() {
        updateReceiverSummary();
        // Send is enabled only with a non-blank body and at least one org, custom group or user.
        // Adhoc groups and labels alone do not count here.
        sendButton.setEnabled(!TextUtils.isEmpty(contentEdit.getText().toString().trim()) && orgInfoMap.size() + groupMap.size() + userMap.size() > 0);
        if (noticeContent != null) {
            // Only the first body entry of the draft is restored.
            if (noticeContent.getMessage() != null && !noticeContent.getMessage().isEmpty())
                contentEdit.setText((CharSequence) noticeContent.getMessage().get(0));
            if (noticeContent.getLocation() != null && !noticeContent.getLocation().isEmpty()) {
                locationEdit.setText(noticeContent.getLocation());
                setPanelVisible(timeLocationPanel, true);
            }
            boolean locationNotEmpty = noticeContent.getLocation() != null
                    && !noticeContent.getLocation().isEmpty();
            if (locationNotEmpty)
                locationEdit.setText(noticeContent.getLocation());
            // A stored time of 0 means no activity time. The panel opens and timeEnabled turns on
            // when either the location or the time is present.
            boolean timeNotEmpty = noticeContent.getTime() != 0L;
            if (timeNotEmpty) {
                timeView.setText(dateTimeFormat.format(noticeContent.getTime()));
            }
            if (!locationNotEmpty && !timeNotEmpty) {
                setPanelVisible(timeLocationPanel, false);
                setTimeButton.setSelected(false);
                timeEnabled = false;
            } else {
                setPanelVisible(timeLocationPanel, true);
                setTimeButton.setSelected(true);
                timeEnabled = true;
            }

            if (noticeContent.getTime() != 0L) {
                timeView.setText(dateTimeFormat.format(noticeContent.getTime()).toString());
                timeCleanButton.setVisibility(View.VISIBLE);
            }
            signatureEdit.setText(noticeContent.getSignature());
            signatureTimeEdit.setText(noticeContent.getSignatureTime());
            // Images restored from the draft are shown only if the file still exists.
            // selectedImages gets every stored path, and missing ones are pruned the next time the
            // image picker opens.
            if (noticeContent.getImg_path() != null && !noticeContent.getImg_path().isEmpty()) {
                ArrayList<NoticeFileInfo> fileInfos = new ArrayList<>();
                for (String path : noticeContent.getImg_path()) {
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    NoticeFileInfo fileInfo = new NoticeFileInfo();
                    fillFileInfo(file, fileInfo);
                    fileInfos.add(fileInfo);
                }
                renderImages(fileInfos);
                for (String path : noticeContent.getImg_path()) {
                    LocalImageInfo info = new LocalImageInfo();
                    info.setImagePath(path);
                    info.setSelected(true);
                    selectedImages.add(info);
                }
            }
            if (noticeContent.getFile() != null && !noticeContent.getFile().isEmpty()) {
                renderFiles(noticeContent.getFile());
            }
        }
        // Title, mark or receipt flag, official flag, send time and receipt options come back only
        // when a real draft JSON was read.
        if (noticeJson != null && !noticeJson.equals("{}")) {
            if (notice != null) {
                titleEdit.setText(notice.getTitle());
                // Mark wins over receipt: a notice with both set restores flag 1.
                if (notice.isMark())
                    markReceiptFlag = 1;
                else if (notice.isReceipt())
                    markReceiptFlag = 2;
                else
                    markReceiptFlag = 0;
                markReceiptButton.setSelected(markReceiptFlag == 1);
                // The official flag is restored only for users with official authority; otherwise
                // it is forced to 0.
                if (!application.hasOfficialAuth)
                    authoritativeFlag = 0; //禁用官方通知权限
                else if (notice != null)
                    authoritativeFlag = notice.getIs_authoritative();
                // A stored send_time of 0 means no schedule, and sendTime is then left as it was.
                if (notice.getSend_time() != 0L)
                    sendTime = dateTimeFormat.format(notice.getSend_time());
                advancedButton.setSelected(!TextUtils.isEmpty(sendTime) || authoritativeFlag == 1);
                String receipt_opt_json = notice.getReceipt_opt_json();
                if (!TextUtils.isEmpty(receipt_opt_json))
                    receiptOptJson = receipt_opt_json;
                if (markReceiptFlag == 0)
                    markReceiptButton.setSelected(false);
                else
                    markReceiptButton.setSelected(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The send button's state is put back before dispatching, because the receiver picker
        // disabled it.
        sendButton.setEnabled(savedEnabled);
        switch (requestCode) {
            case 124:
                // After the receiver screens the summary and the recent contacts' checked states
                // are refreshed, whatever the result code.
                updateReceiverSummary();
                recentContacts.refreshCheckedState();
                break;
            case 127:
                // The chosen paths replace the whole attachment list.
                if (resultCode == Activity.RESULT_OK) {
                    String rootDir = FileConstants.ROOT_DIR;
                    // Each returned path is turned into a NoticeFileInfo read from disk, and the
                    // list replaces the whole attachment row.
                    ArrayList<String> mPathArrays = data.getStringArrayListExtra("keyFilePaths");
                    attachedFiles.clear();
                    int i = 0;
                    int max = mPathArrays.size();
                    while (i < max) {
                        String path = mPathArrays.get(i);
                        File file = new File(path);
                        NoticeFileInfo noticeFile = new NoticeFileInfo();
                        attachedFiles.add(fillFileInfo(file, noticeFile));
                        i++;
                    }
                    renderFiles(attachedFiles);
                }
                break;
            case 1221:
                if (resultCode == Activity.RESULT_OK) {
                    // Receipt options are kept only with a non-zero flag, and a missing value
                    // becomes "". A zero flag discards any options held before.
                    markReceiptFlag = data.getIntExtra("key_notice_mark_receipt_flag", 0);
                    if (markReceiptFlag != 0) {
                        receiptOptJson = data.getStringExtra("key_notice_receipt_opt_json");
                        if (TextUtils.isEmpty(receiptOptJson))
                            receiptOptJson = "";
                    } else
                        receiptOptJson = "";
                    if (markReceiptFlag == 0)
                        markReceiptButton.setSelected(false);
                    else
                        markReceiptButton.setSelected(true);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.notice_activity_time) {
            // Builds and fills the activity-time dialog inline. The start calendar must be earlier
            // than the end calendar, or a toast is shown and no dialog opens.
            TimeSelector timeSelector = new TimeSelector(this, new NoticePublishTimeListener(this));
            if (timeSelector.startCalendar.getTime().getTime() >= timeSelector.endCalendar.getTime().getTime()) {
                Toast.makeText(timeSelector.context, "起始时间应小于结束时间", Toast.LENGTH_LONG).show();
            } else {
                timeSelector.startYear = timeSelector.startCalendar.get(Calendar.YEAR);
                // Calendar months are zero-based, so 1 is added to get calendar-style month
                // numbers.
                timeSelector.startMonth = timeSelector.startCalendar.get(Calendar.MONTH) + 1;
                timeSelector.startDay = timeSelector.startCalendar.get(Calendar.DAY_OF_MONTH);
                timeSelector.startHour = timeSelector.startCalendar.get(Calendar.HOUR_OF_DAY);
                timeSelector.startMinute = timeSelector.startCalendar.get(Calendar.MINUTE);
                timeSelector.endYear = timeSelector.endCalendar.get(Calendar.YEAR);
                timeSelector.endMonth = timeSelector.endCalendar.get(Calendar.MONTH) + 1;
                timeSelector.endDay = timeSelector.endCalendar.get(Calendar.DAY_OF_MONTH);
                timeSelector.endHour = timeSelector.endCalendar.get(Calendar.HOUR_OF_DAY);
                timeSelector.endMinute = timeSelector.endCalendar.get(Calendar.MINUTE);
                // The span flags cascade: a month span is recorded only within one year, a day
                // span only within one month, and an hour span only within one day.
                timeSelector.spanYear = timeSelector.startYear != timeSelector.endYear;
                timeSelector.spanMonth = !timeSelector.spanYear && timeSelector.startMonth != timeSelector.endMonth;
                timeSelector.spanDay = !timeSelector.spanMonth && timeSelector.startDay != timeSelector.endDay;
                timeSelector.spanHour = !timeSelector.spanDay && timeSelector.startHour != timeSelector.endHour;
                timeSelector.selectedCalendar.setTime(timeSelector.startCalendar.getTime());
                if (timeSelector.yearList == null) {
                    timeSelector.yearList = new ArrayList<>();
                }
                if (timeSelector.dateList == null) {
                    timeSelector.dateList = new ArrayList<>();
                }
                if (timeSelector.dayList == null) {
                    timeSelector.dayList = new ArrayList<>();
                }
                if (timeSelector.hourList == null) {
                    timeSelector.hourList = new ArrayList<>();
                }
                if (timeSelector.minuteList == null) {
                    timeSelector.minuteList = new ArrayList<>();
                }
                timeSelector.yearList.clear();
                timeSelector.dateList.clear();
                timeSelector.dayList.clear();
                timeSelector.hourList.clear();
                timeSelector.minuteList.clear();
                timeSelector.dateLabelList = new ArrayList<>();
                timeSelector.dateStringList = new ArrayList<>();
                long now = Calendar.getInstance().getTime().getTime();
                timeSelector.startDateText = timeSelector.dateFormat.format(Long.valueOf(now));
                timeSelector.endDateText = timeSelector.dateFormat.format(Long.valueOf(15552000000L + now));
                // The date wheel holds today plus 300 following days, then 100 earlier days added
                // at the front: 401 entries with today at index 100. The three date lists are kept
                // in step.
                for (long day = 0L; day <= 300L; day += 1L) {
                    String date = timeSelector.dateFormat.format(Long.valueOf(1000L * day * 60L * 60L * 24L + now));
                    timeSelector.dateStringList.add(date);
                    timeSelector.dateList.add(timeSelector.formatDateLabel(date));
                    timeSelector.dateLabelList.add(timeSelector.formatDateLabel(date));
                }
                for (long day = 1L; day <= 100L; day += 1L) {
                    String date = timeSelector.dateFormat.format(Long.valueOf(now - day * 1000L * 60L * 60L * 24L));
                    timeSelector.dateStringList.add(0, date);
                    timeSelector.dateList.add(0, timeSelector.formatDateLabel(date));
                    timeSelector.dateLabelList.add(0, timeSelector.formatDateLabel(date));
                }
                // The day, hour and minute wheels start at the start calendar's day, hour and
                // minute and run to the month's last day, maxHour and 59.
                for (int day = timeSelector.startDay; day <= timeSelector.startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
                    timeSelector.dayList.add(timeSelector.formatDay(day));
                }
                for (int hour = timeSelector.startHour; hour <= timeSelector.maxHour; hour++) {
                    timeSelector.hourList.add(timeSelector.formatHour(hour));
                }
                for (int minute = timeSelector.startMinute; minute <= 59; minute++) {
                    timeSelector.minuteList.add(timeSelector.formatMinute(minute));
                }
                // todayIndex is found by matching today's formatted label, so the date wheel opens
                // on today.
                timeSelector.todayIndex = timeSelector.dateLabelList.indexOf(timeSelector.formatDateLabel(timeSelector.startDateText));
                timeSelector.yearPicker.setData(timeSelector.yearList);
                timeSelector.datePicker.setData(timeSelector.dateList);
                timeSelector.dayPicker.setData(timeSelector.dayList);
                timeSelector.hourPicker.setData(timeSelector.hourList);
                timeSelector.minutePicker.setData(timeSelector.minuteList);
                timeSelector.yearPicker.setSelected(0);
                timeSelector.datePicker.setSelected(timeSelector.todayIndex);
                timeSelector.dayPicker.setSelected(0);
                timeSelector.hourPicker.setSelected(0);
                timeSelector.minutePicker.setSelected(0);
                timeSelector.yearPicker.onSelectListener = new TimeSelectorYearListener(timeSelector);
                timeSelector.datePicker.onSelectListener = new TimeSelectorDateListener(timeSelector);
                timeSelector.dayPicker.onSelectListener = new TimeSelectorDayListener(timeSelector);
                timeSelector.hourPicker.onSelectListener = new HourChangeListener(timeSelector);
                timeSelector.minutePicker.onSelectListener = new MinuteChangeListener(timeSelector);
                timeSelector.dialog.show();
            }
        } else if (id == R.id.receiver_count_panel) {
            // The selected-receivers screen uses request code 124 as well, so returning from it
            // refreshes the summary.
            startActivityForResult(new Intent(context, SelectedUserActivity.class), 124);
        } else if (id == R.id.notice_activity_time_clean) {
            timeView.setText("");
            // Clearing the activity time also clears the scheduled send time.
            sendTime = "";
        } else if (id == R.id.notice_activity_location_clean) {
            locationEdit.setText("");
        } else if (id == R.id.tool_btn_select_images) {
            // Without storage permission it asks for it and replays this click once the permission
            // is granted.
            if (!PermissionUtils.hasStoragePermission(this)) {
                requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        NoticePublishActivity.this.onClick(v);
                    }
                });
                return;
            }
            // Images deleted from disk are dropped from selectedImages first. The picker's own
            // selection is then replaced by the pruned list.
            List<LocalImageInfo> unselectImageList = new ArrayList<LocalImageInfo>();
            for (LocalImageInfo item : selectedImages) {
                String path = item.getImagePath();
                if (!new File(path).exists())
                    unselectImageList.add(item);
            }
            if (!unselectImageList.isEmpty())
                selectedImages.removeAll(unselectImageList);
            imagePicker.selectedImages.clear();
            imagePicker.selectedImages.addAll(selectedImages);
            // The picker is called with 5 and false, and its callback replaces the shown images.
            imagePicker.selectImages(this, 5, false, null, new AlbumImageSelector.SelectionCallback() {

                @Override
                public void onSelected(boolean original, ArrayList<LocalImageInfo> result) {
                    // When the callback's first argument is true, the current selection is kept
                    // and only marked as selected again, and nothing is re-rendered.
                    if (original) {
                        for (LocalImageInfo f : selectedImages) {
                            f.setSelected(true);
                        }
                        return;
                    }
                    List<String> newPaths = new ArrayList<String>();
                    for (LocalImageInfo item : NoticePublishActivity.this.selectedImages) {
                        newPaths.add(item.getImagePath());
                    }
                    // Otherwise the returned images replace the shown row in full, and
                    // selectedImages becomes exactly the result.
                    attachedFiles.clear();
                    int i = 0;
                    int max = result.size();
                    while (i < max) {
                        String path = result.get(i).getImagePath();
                        File file = new File(path);
                        NoticeFileInfo noticeFile = new NoticeFileInfo();
                        attachedFiles.add(fillFileInfo(file, noticeFile));
                        i++;
                    }
                    renderImages(attachedFiles);
                    selectedImages.clear();
                    selectedImages.addAll(result);
                }
            });
        } else if (id == R.id.tool_btn_set_time) {
            WhistleUtils.hideSoftInput(this.context);
            // A negative top margin means the panel is closed. Opening is immediate. Closing a
            // panel that still holds a location or time asks for confirmation first, because the
            // values would not be sent.
            boolean closed = ((LinearLayout.LayoutParams) timeLocationPanel.getLayoutParams()).topMargin < 0;
            if (closed) {
                animatePanel(timeLocationPanel);
                setTimeButton.setSelected(true);
                timeEnabled = true;
            } else {
                if (TextUtils.isEmpty(locationEdit.getText().toString()) && TextUtils.isEmpty(timeView.getText())) {
                    animatePanel(timeLocationPanel);
                    setTimeButton.setSelected(false);
                    timeEnabled = false;
                } else {
                    WhistleUtils.createCenterDialogByRes(context, R.string.tips, R.string.notice_publish_tips_close_time_panel, R.string.ok, R.string.cancel, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            animatePanel(timeLocationPanel);
                            setTimeButton.setSelected(false);
                            timeEnabled = false;
                        }
                    }, null);
                }
            }

            // The timing guide is shown only the first time. The flag is stored right after
            // scheduling the bubble, which appears 200 ms later.
            if (GlobalPrefs.getGlobalBoolean("is_show_notice_tool_guide_time", false)) {
                return;
            }
            setTimeButton.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showToolGuide(NoticePublishActivity.this, setTimeButton, R.string.notice_publish_tool_guide_timing_time_text);
                }
            }, 200L);
            GlobalPrefs.putGlobalBoolean("is_show_notice_tool_guide_time", true);
        } else if (id == R.id.tool_btn_hide_input_soft) {
            WhistleUtils.hideSoftInput(this.context);
        } else if (id == R.id.tool_btn_set_mark_receipt) {
            // Opens the receipt screen through an implicit action, passing the current options and
            // flag. The reply is read under request code 1221.
            Intent intent = new Intent();
            intent.setAction("com.fenvolix.notice_receipt");
            intent.putExtra("key_notice_receipt_opt_json", receiptOptJson);
            intent.putExtra("key_notice_to_mark_receipt_flag", markReceiptFlag);
            startActivityForResult(intent, 1221);
        }
    }

    /**
     * Sets the field's maximum count, applies a length filter of that size and sets the limit
     * flag. onCreate caps the title at 60, body at 8000, location at 40, signature at 80 and
     * signature date at 24.
     */
    public final void setupEditText(AnanEditText editText, int maxCount, boolean limit) {
        editText.maxCount = maxCount;
        editText.applyLengthFilter(maxCount);
        editText.inputLimited = limit;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        startTime = System.currentTimeMillis();
        context = this;
        searchAuthority = new AuthorityListBean().new Authority();
        searchAuthority.setAuthority_id("search");
        setContentView(R.layout.activity_publish_notice);
        setIphoneTitle(R.string.publish_notice);
        dataManager = application.getSessionManager();
        accountId = WhistleApplication.instance.getCurrentUserId();
        {
            // Opens the same per-account draft file that loadDraft and clearDraftPrefs use.
            String storgeIndentify = "noticestorge_" + accountId;
            prefs = getSharedPreferences(storgeIndentify, Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
        imagePicker = application.albumImageSelector;
        isAuthor = application.hasOfficialAuth;
        ResizeRelativeLayout rootLayout = (ResizeRelativeLayout) (findViewById(R.id.activity_root));
        int[] loc = new int[2];
        // The root layout reports size changes to KeyboardLayoutListener, which is given this
        // activity and a reusable two-int location array.
        rootLayout.listener = new KeyboardLayoutListener(this, loc);
        Intent intent = getIntent();
        this.intent = intent;
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("groupName");
        // A launch with both group extras reads the draft and then adds that group to the session
        // group map, marked selected, so it shows as a receiver.
        if (groupId != null && groupName != null) {
            loadDraft();
            currentGroup.setGroup_id(groupId);
            currentGroup.setGroup_name(groupName);
            currentGroup.setSelected(true);
            dataManager.getGroupInfoMap().put(groupId, currentGroup);
        }
        // Any launch that is not from a custom org reads the draft. A group launch has already
        // read it above.
        if (!intent.getBooleanExtra("FROM_CUSTOM_ORG", false) && !(groupId != null && groupName != null)) {
            loadDraft();
        }
        selectImagesButton = $(R.id.tool_btn_select_images);
        selectFilesButton = $(R.id.tool_btn_select_files);
        setTimeButton = $(R.id.tool_btn_set_time);
        advancedButton = $(R.id.tool_btn_set_advance);
        markReceiptButton = $(R.id.tool_btn_set_mark_receipt);
        hideInputButton = $(R.id.tool_btn_hide_input_soft);
        imagesContainer = (LinearLayout) ($(R.id.notice_images));
        filesContainer = (LinearLayout) ($(R.id.notice_files));
        scrollView = (CustomScrollView) (findViewById(R.id.notice_publish_scrollview));
        contentPanel = findViewById(R.id.notice_content_panel);
        receiverCountView = (TextView) (findViewById(R.id.receiver_count));
        addButton = findViewById(R.id.add_btn);
        titleEdit = (AnanEditText) (findViewById(R.id.notice_title)); // 标题
        titleEdit.setOnEditorActionListener(new EnterKeyListener(this));
        setupEditText(titleEdit, 60, true);
        contentEdit = (AnanEditText) (findViewById(R.id.notice_content_detail)); // 内容
        setupEditText(contentEdit, 8000, true);
        timeView = (TextView) (findViewById(R.id.notice_activity_time));
        timeCleanButton = findViewById(R.id.notice_activity_time_clean);
        locationCleanButton = findViewById(R.id.notice_activity_location_clean);
        recentContacts = (RecentContactsView) (findViewById(R.id.rc_notice_publish)); // 最近联系组
        recentPanel = findViewById(R.id.rc_notice_publish_panel);
        recentPanel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        locationEdit = (AnanEditText) findViewById(R.id.notice_activity_location);
        setupEditText(locationEdit, 40, true);
        locationEdit.setOnClickListener(this);
        signatureEdit = (AnanEditText) findViewById(R.id.notice_content_signature); // 签名
        setupEditText(signatureEdit, 80, true);
        EditText signatureView = signatureEdit;
        // The default signature puts the user's first org name before the user name when the user
        // has an org, for example org name, a space, then user name.
        String name = application.getCurrentUser().getName();
        if (!WhistleApplication.instance.getCurrentUser().getOrg().isEmpty() && WhistleApplication.instance.getCurrentUser().getOrg().size() > 0) {
            name = WhistleApplication.instance.getCurrentUser().getOrg().get(0).getName() + " " + name;
        }
        signatureView.setText(name);
        // Snapshots are taken only after the fields are filled, so they hold the defaults.
        initialSignature = signatureEdit.getText().toString();
        signatureTimeEdit = (AnanEditText) findViewById(R.id.notice_content_signature_date); // 签名时间
        signatureTimeEdit.setText(dateFormat.format(new Date()));
        initialSignatureTime = signatureTimeEdit.getText().toString();
        setupEditText(signatureTimeEdit, 24, true);
        timeLocationPanel = (findViewById(R.id.notice_time_location_panel)); // 地点时间
        recentContacts.listener = recentContactsListener;
        findViewById(R.id.receiver_count_panel).setOnClickListener(this);
        addButton.setOnClickListener(selectUserListener);
        timeView.setOnClickListener(this);
        timeCleanButton.setOnClickListener(this);
        locationCleanButton.setOnClickListener(this);
        selectImagesButton.setOnClickListener(this);
        selectFilesButton.setOnClickListener(attachListener);
        setTimeButton.setOnClickListener(this);
        advancedButton.setOnClickListener(advancedListener);
        hideInputButton.setOnClickListener(this);
        markReceiptButton.setOnClickListener(this);
        editTexts = new AnanEditText[]{locationEdit, titleEdit, contentEdit, signatureEdit, signatureTimeEdit};
        // One watcher on receiver text, body and title; a second on the activity time and
        // location. Filling these fields below and in refreshContent fires both.
        PublishButtonTextWatcher tw1 = new PublishButtonTextWatcher(this);
        receiverCountView.addTextChangedListener(tw1);
        contentEdit.addTextChangedListener(tw1);
        titleEdit.addTextChangedListener(tw1);
        NoticePublishTextWatcher tw2 = new NoticePublishTextWatcher(this);
        timeView.addTextChangedListener(tw2);
        locationEdit.addTextChangedListener(tw2);
        // With no selection JSON from the draft, the form is filled at once; otherwise
        // draftLoadTask parses first and fills it in onPostExecute. The org tree JSON alone does
        // not start the task.
        if (TextUtils.isEmpty(orgSelectJson) && TextUtils.isEmpty(customOrgJson) && TextUtils.isEmpty(userSelectJson) && TextUtils.isEmpty(adhocSelectJson) && TextUtils.isEmpty(labelSelectJson) && TextUtils.isEmpty(filterJson)) {
            loadOrgData();
            refreshRecentContacts();
            refreshContent();
        } else
            draftLoadTask.execute(new Void[0]);
        // The mask is appended last to the content view and hidden until setMaskVisible(true).
        maskView = new View(this);
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        maskView.setBackgroundColor(0x7F000000);
        maskView.setVisibility(View.GONE);
        maskView.setLayoutParams(maskParams);
        ((ViewGroup) getContentView()).addView(maskView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is released here as well as in finish.
        imagePicker.release();
        dismissDialog(loadingDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a repeat is handled: with unsaved changes the cancel sheet
        // opens, otherwise the screen finishes. The event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            WhistleUtils.hideSoftInput(context);
            if (hasUnsavedChanges()) {
                Activity notice = this;
                showCancelDialog(notice);
            } else
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guide bubbles run as a one-time chain: the mark bubble first, then the advanced bubble
        // once it is dismissed. Each has its own stored flag. The work is posted to the button's
        // queue rather than run directly in onResume.
        markReceiptButton.post(new Runnable() {
            @Override
            public void run() {

                if (GlobalPrefs.getGlobalBoolean("is_show_notice_tool_guide_mark", false)) {
                    return;
                }
                showToolGuide(NoticePublishActivity.this, markReceiptButton, R.string.notice_publish_tool_guide_mark_receipt_text)
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                advancedButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (GlobalPrefs.getGlobalBoolean("is_show_notice_tool_guide_advance", false)) {
                                            return;
                                        }
                                        showToolGuide(NoticePublishActivity.this, advancedButton, R.string.notice_publish_tool_guide_advance_text);
                                        GlobalPrefs.putGlobalBoolean("is_show_notice_tool_guide_advance", true);
                                    }
                                });
                            }
                        });
                // The flag is stored as soon as the bubble is shown, so it is not shown again even
                // if it is never dismissed.
                GlobalPrefs.putGlobalBoolean("is_show_notice_tool_guide_mark", true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public final void loadDraft() {
        /* 读取储存的数据 */
        String sharePath = "noticestorge_" + accountId;
        // A missing draft reads as "{}", which Gson turns into an empty NoticeBean. Its null
        // msg_content then gives a null noticeContent, and refreshContent checks for that.
        SharedPreferences datamSsharedPreferences = getSharedPreferences(sharePath, Context.MODE_PRIVATE);
        String empty = "{}";
        noticeJson = datamSsharedPreferences.getString("notice_bean", empty);
        notice = WhistleUtils.gson.fromJson(noticeJson, NoticeBean.class);
        String msgContent = notice.getMsg_content();
        noticeContent = WhistleUtils.gson.fromJson(msgContent,
                NoticeContentBean.class);

        String defaultStr = "";
        // Each selection JSON defaults to "", which both draftLoadTask and onCreate treat as
        // nothing stored.
        orgTreeJson = datamSsharedPreferences.getString("ORG_TREE", defaultStr);
        orgSelectJson = datamSsharedPreferences.getString("SELECT_ORG_JSON", defaultStr);
        adhocSelectJson = datamSsharedPreferences.getString("SELECT_ADHOC_JSON", defaultStr);
        labelSelectJson = datamSsharedPreferences.getString("SELECT_LABEL_JSON", defaultStr);
        customOrgJson = datamSsharedPreferences.getString("SELECT_CUSTOM_ORG_JSON", defaultStr);
        userSelectJson = datamSsharedPreferences.getString("SELECT_USER_JSON", defaultStr);
        filterJson = datamSsharedPreferences.getString("SELECT_FILTER_JSON", defaultStr);
        // The stored draft is removed right after reading, so only a later save recreates it.
        clearDraftPrefs();
    }

    public final boolean hasUnsavedChanges() {
        String signatureText = signatureEdit.getText().toString();
        String signatureTimeText = signatureTimeEdit.getText().toString();
        // Any difference counts as an edit. The time-and-location panel counts only while it is
        // open and holds a location or time. Selected receivers count through
        // dataManager.hasData().
        return !signatureText.equals(initialSignature)
                || !signatureTimeText.equals(initialSignatureTime)
                || dataManager.hasData()
                || !TextUtils.isEmpty(sendTime)
                || !TextUtils.isEmpty(contentEdit.getText())
                || !TextUtils.isEmpty(titleEdit.getText())
                || (timeEnabled && timeEnabled && !(TextUtils.isEmpty(timeView.getText()) && TextUtils.isEmpty(locationEdit.getText())))
                || authoritativeFlag != 0
                || markReceiptFlag != 0
                || imagePaths.size() > 0
                || selectedFiles.size() > 0;
    }

    public final void setPanelVisible(View view, boolean visible) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Hidden means a top margin of minus 111 dp, the same offset animatePanel slides to, so
        // both agree on what closed looks like.
        int top = visible ? 0 : -MiscUtilsKt.dpToPx(context, 111.0F);
        layoutParams.setMargins(0, top, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    public final void refreshRecentContacts() {
        // The recent row is shown only when the store returns at least one receiver; otherwise the
        // row and its panel are hidden.
        List<BaseBean> recentlyUsers = application.recentReceiverStore.getRecentReceivers();
        boolean hasRecentReceiver = recentlyUsers != null && !recentlyUsers.isEmpty();
        if (hasRecentReceiver) {
            recentContacts.refreshCheckedState();
            recentPanel.setVisibility(View.VISIBLE);
        } else {
            recentContacts.setVisibility(View.GONE);
            recentPanel.setVisibility(View.GONE);
        }
    }

    public final void loadOrgData() {
        // Binds the map fields to the session caches, so later changes to those caches are seen
        // here without copying. Custom group names are refreshed from the group manager's raw
        // names where the group is known.
        orgInfoMap = dataManager.getOrgInfoMap();
        userMap = dataManager.getOrgUserMap();
        groupMap = dataManager.getGroupInfoMap();
        adhocMap = dataManager.getAuthAdhocMap();
        labelMap = dataManager.getAuthLabelMap();
        filterMap = dataManager.getFilterItemMap();
        if (groupMap.size() > 0) {
            for (Map.Entry<String, CustomOrgListBean.GroupInfo> entry : groupMap.entrySet()) {
                CustomOrgListBean.GroupInfo bean = application.groupInfoManager.getGroup(entry.getKey());
                if (bean != null) {
                    entry.getValue().setGroup_name(bean.getRawGroup_name());
                }
            }
        }
    }

    public final NoticeFileInfo fillFileInfo(File file, NoticeFileInfo noticeFile) {
        noticeFile.setPath(file.getPath());
        noticeFile.setName(file.getName());
        noticeFile.setSize(file.length());
        // Type is the text after the last dot, or the whole name when there is none:
        // "report.final.pdf" gives "pdf" and "README" gives "README". A missing file gives size 0
        // through File.length.
        noticeFile.setType(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        return noticeFile;
    }

    public void removeFile(NoticeFileView view) {
        if (view == null)
            return;
        NoticeFileInfo target = null;
        // Entries are matched by path, and the last match is removed. A copy is rendered because
        // renderFiles clears selectedFiles before reading its argument.
        for (NoticeFileInfo fileInfo : selectedFiles) {
            if (view.fileInfo.getPath().equals(fileInfo.getPath()))
                target = fileInfo;
        }
        if (target != null)
            selectedFiles.remove(target);
        ArrayList<NoticeFileInfo> fileInfos = new ArrayList<>();
        fileInfos.addAll(selectedFiles);
        renderFiles(fileInfos);
    }

    public void removeImage(NoticeImagePanel view) {
        if (view == null)
            return;
        String path = null;
        // The path is removed from imagePaths, and the last matching entry in selectedImages is
        // removed too. The remaining paths are re-read from disk into fresh infos before
        // rendering.
        for (String p : imagePaths) {
            if (p.equals(view.fileInfo.getPath()))
                path = p;
        }
        if (!MiscUtilsKt.isListEmpty(selectedImages)) {
            for (int i = selectedImages.size() - 1; i >= 0; i--) {
                String pp = selectedImages.get(i).getImagePath();
                if (pp.equals(view.fileInfo.getPath())) {
                    selectedImages.remove(i);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(path))
            imagePaths.remove(path);
        ArrayList<NoticeFileInfo> fileInfos = new ArrayList<>();
        for (String p : imagePaths) {
            File file = new File(p);
            NoticeFileInfo noticeFile = new NoticeFileInfo();
            fileInfos.add(fillFileInfo(file, noticeFile));
        }
        renderImages(fileInfos);
    }

    /**
     * 发送通知
     *
     * @throws Exception
     */
    public final void sendNotice() throws Exception {
        // Builds the message body from what was uploaded: files with their download urls, one body
        // entry, one empty link and the image urls. These local lists hide the fields of the same
        // names.
        NoticeContentBean noticeContent = new NoticeContentBean();
        ArrayList<String> imagePaths = new ArrayList<String>();
        ArrayList<String> links = new ArrayList<String>();
        ArrayList<String> messages = new ArrayList<String>();
        ArrayList<NoticeFileInfo> files = new ArrayList<NoticeFileInfo>();
        for (int i = 0; i < uploadedFileInfos.size(); i++) {
            NoticeFileInfo noticeFile = new NoticeFileInfo();
            noticeFile.setType(uploadedFileInfos.get(i).getType());
            noticeFile.setPath(uploadedFileInfos.get(i).getPath());
            noticeFile.setName(uploadedFileInfos.get(i).getName());
            noticeFile.setSize(uploadedFileInfos.get(i).getSize());
            files.add(noticeFile);
        }
        messages.add(contentEdit.getText().toString());
        links.add("");
        for (int i = 0; i < uploadedUrls.size(); i++) {
            String path = WebUrls.getDownloadUrl() + uploadedUrls.get(i);
            imagePaths.add(path);
        }
        noticeContent.setImg_path(imagePaths);
        noticeContent.setEt_link(links);
        noticeContent.setFile(files);
        noticeContent.setMessage(messages);
        noticeContent.setSignature(signatureEdit.getText().toString());
        noticeContent.setSignatureTime(signatureTimeEdit.getText().toString());
        // The activity time goes out in milliseconds, unlike sendTimestamp, which is in seconds.
        // An empty time text sends 0.
        if (timeEnabled) {
            noticeContent.setLocation(locationEdit.getText().toString());
            noticeContent.setTime(TextUtils.isEmpty(timeView.getText()) ? 0L : dateTimeFormat.parse(timeView.getText().toString()).getTime());
        } else {
            noticeContent.setTime(0L);
            noticeContent.setLocation("");
        }

        String sendingPerson = WhistleApplication.instance.getCurrentUser().getUser_id();
        // A blank title falls back to the default notice word, and the subject then comes from the
        // trimmed body instead.
        String title = TextUtils.isEmpty(titleEdit.getText().toString().trim()) ? WhistleApplication.instance.getString(R.string.notice) : titleEdit.getText().toString();
        String subject = title.equals(context.getString(R.string.notice)) ? contentEdit.getText().toString().trim() : title;
        // The subject is prefixed and, past 90 characters, cut to 90 plus "..."; a 120-character
        // subject becomes 93.
        subject = context.getString(R.string.notice_specific) + subject;
        if (subject.length() > 90) {
            subject = subject.substring(0, 90) + "...";
        }
        String select_json = dataManager.getSelectedJson(110);
        String notice_json = WhistleUtils.gson.toJson(noticeContent);
        sessionKey = dataManager.getSerializeJson();
        String filter_result = dataManager.buildFilterJson();
        // 定时发布
        if (scheduledTimeText != "" && sendTimestamp < new Date().getTime() / 1000L) {
            CustomToast.prepare(context.getString(R.string.order_time_before_now), Toast.LENGTH_SHORT).show();
            dismissDialog(loadingDialog);
            sendDebouncer.lastClickTime = 0L;
            return;
        }
        String is_authoritative = String.valueOf(authoritativeFlag);
        // Empty receipt options go out as "{}". The notice JSON, title and receipt options are
        // URL-encoded, sendNow is sent as "1" or "0", and the reply comes back to uploadCallback.
        if (TextUtils.isEmpty(receiptOptJson))
            receiptOptJson = "{}";
        ServerApi.getInstance(getApplication()).sendAuthMsg(sendingPerson, subject, URLEncoder.encode(notice_json), URLEncoder.encode(title), Long.toString(sendTimestamp), (sendNow ? "1" : "0"), select_json, sessionKey, is_authoritative, String.valueOf(markReceiptFlag), URLEncoder.encode(receiptOptJson), filter_result, uploadCallback);
    }

    public void setSelectedState(boolean isTimeSelected, boolean isImportantSelected) {
        // The advanced button is selected when either a send time or official status is set.
        advancedButton.setSelected(isTimeSelected || isImportantSelected);
    }

    @Override
    public int getAnimType() {
        return 1;
    }
}
