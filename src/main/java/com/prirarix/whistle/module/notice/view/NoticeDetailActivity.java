/*
 * Displays one notice passed in the launching intent as JSON. The locally stored copy is preferred
 * when one exists. loadNotice either renders at once through refreshNoticeDetail or asks the
 * server, whose NoticeDetailCallback receives this activity. Rendering fills the header, title,
 * date/location panel, a plain-text or WebView body, signature, up to five attachment slots,
 * inline images, and either a sign-off button or a receipt radio group, then marks the notice read
 * and requests the read count. A "more" popup starts the relay flow, which returns through
 * onActivityResult into relayNotice. A layout listener and the scroll view's touch handler share
 * lastLayoutHeight and keyboardVisible to follow the soft keyboard.
 */
package com.prirarix.whistle.module.notice.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.notice.listener.CollectClickListener;
import app.notice.listener.CopyNoticeIdClickListener;
import app.notice.listener.DismissPopupClickListener;
import internal.app.core.module.notice.view.HeadViewClickListener;
import app.notice.listener.ImagePreviewClickListener;
import app.notice.listener.MoreWindowClickListener;
import app.notice.listener.NoticeContentUpdater;
import app.notice.listener.NoticeDetailCallback;
import app.notice.listener.NoticeDetailPaddingListener;
import app.notice.listener.NoticeFileClickListener;
import app.notice.listener.NoticeForwardClickListener;
import app.notice.listener.NoticeImageLoadListener;
import app.notice.listener.NoticeLinkTouchListener;
import app.notice.listener.NoticeMarkReadClickListener;
import internal.app.core.module.notice.view.ReceiptInfoWatcher;
import app.notice.listener.ReceiptOptionCheckListener;
import app.notice.listener.ReceiptSubmitClickListener;
import app.notice.listener.TranslationAnimatorListener;
import app.api.ApiCallback;
import app.api.AsyncTaskExecutor;
import app.api.HttpTask;
import app.api.IntegerResultType;
import app.api.ReadCountCallback;
import app.api.ServerApi;
import app.data.store.NoticeRepository;
import app.util.AppLogger;
import app.util.EmailUtils;
import app.util.FileSizeFormatter;
import app.util.LocalBroadcasts;
import app.util.PopupDismissListenerS;
import app.util.ViewUtils;
import app.common.widget.CustomToast;
import app.ui.PermissionUtils;
import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.entity.ReceiptOptBean;
import com.prirarix.whistle.common.entity.ReceiverBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.common.widget.CopyEditText;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.CustomScrollView;
import com.prirarix.whistle.module.album.view.AlbumPreviewActivity;
import com.prirarix.whistleui.PermissionActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own clicks through onClick and receives scroll state from CustomScrollView. Most
 * fields are public, and the separate listener classes are built with this activity as an
 * argument, so they can read and change that state.
 */
public class NoticeDetailActivity extends SwipeBackActivity implements View.OnClickListener, CustomScrollView.ScrollStateListener {
    public static final int defaultFlag = 0;

    public Context context;
    public TextView dateView;
    public View dateLocationPanel;
    /**
     * Filled from the parsed content's image list in refreshNoticeDetail. It is only assigned when
     * that list is non-null, so a value from an earlier render stays otherwise.
     */
    public List<String> imagePaths;
    /**
     * Attachment list of the current content; refreshNoticeDetail reads its size directly and maps
     * each index to one of five fixed slot views.
     */
    public List<NoticeFileInfo> infos;
    public ViewGroup showImageContainer;
    public ReceiverBean receiverBean;
    public CustomHeadView headView;
    public TextView titleView;
    public TextView contentView;
    public WebView mWebView;
    public TextView senderContentView;
    public TextView signatureContentView;
    public TextView receiptButton;
    public TextView receiptTitleView;
    public TextView receiptConfirmBtn;
    public TextView locationView;
    public TextView readCount;
    public UserBean sender;
    /**
     * Raw notice JSON from the intent's "message" extra. setImagePaths rewrites it with the image
     * list taken from the rendered HTML, so openImage hands the preview an updated copy.
     */
    public String messageJson;

    /**
     * relayJson, receiverJson and filterJson come from the relay picker's result (request code
     * 1001) and are passed unchanged to sendAuthMsg in relayNotice.
     */
    public String relayJson;
    public String receiverJson;
    public String filterJson;
    public View topPanel;
    public View myTitlePanel;
    public View contentPanel;
    public View receiptPanel;
    public View dateReceiptPanel;
    public View receiptGuideView;

    public CustomScrollView scrollView;

    public NoticeBean noticeBean;

    public RadioGroup rgOptions;

    /**
     * Formats the content's scheduled time, which is passed to a Date as milliseconds; for example
     * a value of 0 never reaches this formatter because the date view is hidden instead.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public List<String> receiptOptions = new ArrayList<>();
    /**
     * Read from the "isMine" extra, defaulting to false; when true, collecting is hidden, the
     * receipt guide is hidden and the receipt options are read-only.
     */
    public boolean isMyNotice = false;
    /**
     * Controls whether the relay entry appears in the "more" popup; set from
     * application.canSendNotice in onCreate and again whenever the authority-changed broadcast
     * arrives.
     */
    public boolean canRelay = false;
    public Dialog progressDialog;
    /**
     * Set by refreshNoticeDetail when either a time or a location is present; the keyboard layout
     * listener only hides or restores the date/location panel when this is true.
     */
    public boolean hasTimeOrLocation = false;
    public NoticeContentBean noticeContent;
    public String receiptInfo = "";
    public String receiptOpion = "0";
    /**
     * Height in dp recorded for the receipt area: 76 when the receipt guide view is shown to a
     * receiver, 48 in every other receipt case refreshNoticeDetail handles.
     */
    public int receiptPanelHeight = 48;

    /**
     * Registered in onCreate for the cancel and authority-changed actions and unregistered in
     * onDestroy. A cancel closes this screen only when its msg_id matches the displayed notice.
     */
    public BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.action_notice_is_canceled")) {
                String msg_id = intent.getStringExtra("msg_id");
                // The comparison is called on this notice's id, so a broadcast without a "msg_id"
                // extra compares against null and simply does not match.
                if (NoticeDetailActivity.this.noticeBean.getMsg_id().equals(msg_id)) {
                    NoticeDetailActivity.this.finish();
                    CustomToast.showResource(NoticeDetailActivity.this, R.string.notice_is_canceled);
                }
            }
            if (intent.getAction().equals("com.prirarix.whistle.action_notice_authority_changed")) {
                // Only the flag is refreshed; an already open popup keeps its layout, and the next
                // popup built in onClick picks up the new value.
                NoticeDetailActivity.this.canRelay = NoticeDetailActivity.this.application.canSendNotice;
            }
        }
    };
    /**
     * The most recent attachment menu from showFileMenu; ViewFileClickListener and
     * ShareFileClickListener dismiss it after acting, so they assume it was set first.
     */
    public PopupWindow filePopup;


    @Override
    public void beforeSetContentView() {
        smoothSwitchScreen();
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        setIphoneTitle("");
        getIphoneTitleView().setVisibility(View.GONE);
        // Initial relay permission is taken before the views are built, so the first "more" popup
        // already reflects it.
        canRelay = this.application.canSendNotice;

        // Any failure while binding views or parsing the notice (for example malformed message
        // JSON) ends in a format-error toast and finish. The early return also skips registering
        // the broadcast receiver.
        try {
            initViews();
            loadNotice(false);
            this.headView.setOnClickListener(new HeadViewClickListener(this, 500));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.prepare(getString(R.string.notice_detail_format_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The receiver is registered only after a successful first load, so broadcasts are handled
        // only for a notice that has been parsed.
        LocalBroadcasts.registerReceiver(noticeReceiver, "com.prirarix.whistle.action_notice_is_canceled", "com.prirarix.whistle.action_notice_authority_changed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterReceiver(noticeReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // loadNotice reads its extras through getIntent, so the new intent must replace the old
        // one before reloading.
        setIntent(intent);

        try {
            // refreshNoticeDetail appends one ImageView per image path, so the previous notice's
            // images are cleared first to avoid stacking them.
            showImageContainer.removeAllViews();
            loadNotice(false);
            headView.setOnClickListener(new HeadViewClickListener(this, 500));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.prepare(getString(R.string.notice_detail_format_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // After a reload through a new intent, the keyboard layout listener is detached. From then
        // on, keyboardVisible and the date panel are no longer updated for this instance.
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * The loading flag only decides whether the offline case shows a toast: retry passes true,
     * while onCreate and onNewIntent pass false.
     */
    public final void loadNotice(boolean loading) {
        messageJson = getIntent().getStringExtra("message");
        noticeBean = WhistleUtils.gson.fromJson(messageJson, NoticeBean.class);
        // A global broadcast carrying the msg_id is sent on every load, including retries and new
        // intents, before any check on the notice's state.
        Intent cancelIntent = new Intent();
        cancelIntent.putExtra("msg_id", noticeBean.getMsg_id());
        cancelIntent.setAction("com.prirarix.whistle.cancel_notification");
        sendBroadcast(cancelIntent);
        isMyNotice = getIntent().getBooleanExtra("isMine", false);

        // A stored copy with the same msg_id replaces the bean parsed from the intent, so locally
        // saved state such as collected, marked or receipted flags is what gets rendered.
        if (this.application.noticeRepository.getNoticeById(noticeBean.getMsg_id()) != null)
            noticeBean = this.application.noticeRepository.getNoticeById(noticeBean.getMsg_id());

        // Renders from local data only when content exists, is_receipt is not -1, and either the
        // notice has no receipt or is_receipted_flag equals 2. For example, a cached receipt
        // notice with flag 1 is still fetched from the server when online. When offline, the error
        // state is shown instead.
        if (null != noticeBean.getMsg_content() &&
                (!noticeBean.isReceipt() || noticeBean.getIs_receipted_flag() == 2) &&
                -1 != noticeBean.getIs_receipt()) {
            refreshNoticeDetail();
        } else if (!WhistleUtils.isNetworkAvailable(this)) {
            getIphoneTitleView().setVisibility(View.VISIBLE);
            if (loading)
                showToast(R.string.network_Unavailable);
            // Switches the loading view to an error state; its retry action calls loadNotice(true)
            // through the listener set in initViews.
            setLoadingViewState(4);
        } else
            ServerApi.getInstance().getMsgInfo(this.application.getCurrentUserId(), noticeBean.getMsg_id(), new NoticeDetailCallback(this));
    }

    /**
     * Looks up and wires all views; it must run before loadNotice because refreshNoticeDetail
     * writes into these fields without null checks.
     */
    public final void initViews() {
        this.context = this;
        this.headView = (CustomHeadView) findViewById(R.id.head);

        this.dateLocationPanel = findViewById(R.id.item_date_location);
        this.dateView = (TextView) findViewById(R.id.tv_notice_detail_date);
        this.locationView = (TextView) findViewById(R.id.tv_notice_detail_location);

        this.titleView = (TextView) findViewById(R.id.tv_notice_title);

        this.senderContentView = (TextView) findViewById(R.id.notice_time);
        this.contentView = (TextView) findViewById(R.id.notice_content);
        this.mWebView = (WebView) findViewById(R.id.wv_privacy_rich_content);
        this.signatureContentView = (TextView) findViewById(R.id.notice_sender);

        this.receiptButton = (TextView) findViewById(R.id.btn_receipt);
        this.receiptTitleView = (TextView) findViewById(R.id.receipt_title);
        this.receiptConfirmBtn = (TextView) findViewById(R.id.btn_receipt_confirm);

        this.readCount = (TextView) findViewById(R.id.notice_read_times);

        this.showImageContainer = (ViewGroup) findViewById(R.id.show_img_container);

        findViewById(R.id.tv_notice_detail_back).setOnClickListener(this);
        findViewById(R.id.btn_notice_detail_add_calendar).setOnClickListener(this);

        this.topPanel = findViewById(R.id.top_panel);

        this.rgOptions = (RadioGroup) findViewById(R.id.rg_receipt_panel);

        this.receiptPanel = findViewById(R.id.receipt_panel);
        this.receiptGuideView = findViewById(R.id.receipt_guide);

        this.contentPanel = findViewById(R.id.content_panel);
        this.contentPanel.setOnClickListener(this);

        this.myTitlePanel = findViewById(R.id.my_title_panel);

        this.dateReceiptPanel = findViewById(R.id.btn_date_receipt_panel);

        this.scrollView = (CustomScrollView) findViewById(R.id.scroll_view);
        this.scrollView.mScrollListener = this;
        // The shared keyboard listener is attached once here; onNewIntent removes it, and nothing
        // in this class adds it again.
        this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // While the keyboard is considered visible, a drag hides it and consumes that move event
        // so the content does not scroll on it; otherwise returning false leaves normal scrolling
        // untouched.
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE &&
                        keyboardVisible) {
                    WhistleUtils.hideSoftInput(NoticeDetailActivity.this);
                    return true;
                }

                return false;
            }
        });

        findViewById(R.id.title_right_panel).setOnClickListener(this);
        this.receiptGuideView.setOnClickListener(this);

        // Retry reloads with loading set to true, so a retry while still offline shows the network
        // toast before returning to the error state.
        setLoadingViewListener(new AnanLoadingView.LoadingListener() {
            @Override
            public void onRetry(View errView) {
                loadNotice(true);
            }

            @Override
            public void onEmptyClick(View emptyView) {

            }

            @Override
            public void onActionClick(View view) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_notice_detail_back:
                finish();
                break;
            case R.id.title_right_panel:
                View topView = findViewById(R.id.title_panel);
                // The popup covers the whole screen and is created focusable, so it takes touch
                // and key focus until one of its listeners or the back key dismisses it.
                View popView = LayoutInflater.from(this.context).inflate(R.layout.popup_notice_detail_more, null, false);

                PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                TextView relay = (TextView) popView.findViewById(R.id.relay);
                View ppanel2 = popView.findViewById(R.id.ppanel2);
                View ppanelCollect = popView.findViewById(R.id.collect_panel);
                View sharePanel = popView.findViewById(R.id.share_panel);
                View relayPanel = popView.findViewById(R.id.relay_panel);
                View copyUrlPanel = popView.findViewById(R.id.copy_url_panel);

                CheckBox collect = (CheckBox) popView.findViewById(R.id.collect);

                // For the viewer's own notice the collect row is hidden. Otherwise the checkbox
                // state and its text both follow noticeBean.isCollected at the moment the popup
                // opens.
                if (isMyNotice) {
                    collect.setVisibility(View.GONE);
                    ppanelCollect.setVisibility(View.GONE);
                } else {
                    collect.setVisibility(View.VISIBLE);
                    ppanelCollect.setVisibility(View.VISIBLE);
                    collect.setChecked(noticeBean.isCollected());
                    collect.setText(noticeBean.isCollected() ? R.string.cancel_collect_notice : R.string.collect_notice);

                    ppanelCollect.setOnClickListener(new CollectClickListener(this, collect, window));
                }

                sharePanel.setOnClickListener(new MoreWindowClickListener(this, window));

                if (canRelay) {
                    relay.setVisibility(View.VISIBLE);
                    relayPanel.setVisibility(View.VISIBLE);
                    relayPanel.setOnClickListener(new NoticeForwardClickListener(this, window));
                } else {
                    relay.setVisibility(View.GONE);
                    relayPanel.setVisibility(View.GONE);
                }

                copyUrlPanel.setOnClickListener(new CopyNoticeIdClickListener(this, window));

                window.setAnimationStyle(0);
                // ppanel2 is measured unconstrained and given a negative top margin equal to its
                // height, which places it just above its normal position before the animator runs.
                ppanel2.measure(0, 0);
                int ppanel2Height = ppanel2.getMeasuredHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ppanel2.getLayoutParams();
                params.topMargin = -ppanel2Height;

                View blankView = popView.findViewById(R.id.ppanel3);
                int blankHeight = blankView.getMeasuredHeight();

                // The animator runs from 0 to 1 over 200 ms with deceleration. Each frame goes to
                // TranslationAnimatorListener along with ppanel3 and the height read from it.
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(200);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new TranslationAnimatorListener(this, blankView, blankHeight));
                animator.start();

                ppanel2.setOnClickListener(new DismissPopupClickListener(this, window));

                popView.measure(0, 0);

                // On versions newer than Android M the popup is placed at an absolute y of 54 dp
                // plus the status bar. For example, at density 3 with a 72 px status bar that is
                // 162 + 72 = 234 px. Older versions drop it below the title panel with an offset
                // of the panel height minus the status bar minus 14 dp.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    int statusBarHeight = ViewUtils.getStatusBarHeight(this);
                    window.showAtLocation(topView, Gravity.NO_GRAVITY, 0, MiscUtilsKt.dpToPx(context, 54) + statusBarHeight);
                } else {
                    window.showAsDropDown(topView, 0, topView.getHeight() - ViewUtils.getStatusBarHeight(this) - MiscUtilsKt.dpToPx(context, 14));
                }

                break;
            case R.id.btn_notice_detail_add_calendar:
                // The agenda screen receives the whole current bean serialised as JSON together
                // with its msg_id, so it sees the locally merged state rather than the raw intent
                // JSON.
                Intent intent = new Intent(this, AddAgendaActivity.class);
                intent.putExtra("INTENT_MSG_CONTENT", WhistleUtils.gson.toJson(noticeBean));
                intent.putExtra("msg_id", noticeBean.getMsg_id());
                startActivity(intent);
                break;
            case R.id.receipt_guide:
                // Posting defers fullScroll until after the current click is handled, bringing the
                // receipt panel at the bottom into view.
                this.application.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
                break;
        }
    }

    /**
     * Renders noticeBean, which must already hold non-null msg_content; it is called by loadNotice
     * for local data and presumably by the server callback. The sign-off branch (isMark) takes
     * precedence over the receipt branch, so a notice never shows both.
     */
    public final void refreshNoticeDetail() {
        // Sign-off button: hidden when the feature is disabled, for the viewer's own notice and
        // for students. For other users it is shown, and an already marked notice gets a fixed
        // label and is disabled instead of receiving a click listener.
        if (noticeBean.isMark()) {
            if (!this.application.appHelper.isMarkEnabled())
                this.receiptButton.setVisibility(View.GONE);
            else {
                if (isMyNotice) {
                    this.receiptButton.setVisibility(View.GONE);
                } else {
                    UserBean user = WhistleApplication.instance.getCurrentUser();

                    if (user.isStudent())
                        this.receiptButton.setVisibility(View.GONE);
                    else if (noticeBean.isMark()) {
                        this.receiptButton.setVisibility(View.VISIBLE);

                        if (noticeBean.isMarked()) {
                            this.receiptButton.setText("\u5df2\u7b7e\u9605");
                            this.receiptButton.setEnabled(false);
                        } else
                            this.receiptButton.setOnClickListener(new NoticeMarkReadClickListener(this, user));
                    } else
                        this.receiptButton.setVisibility(View.GONE);
                }
            }
        } else if (noticeBean.isReceipt()) {
            UserBean user = WhistleApplication.instance.getCurrentUser();

            if (!noticeBean.isReceipt())
                this.receiptPanel.setVisibility(View.GONE);
            else {
                // A null receipt_opt_json or an empty option list hides both the receipt panel and
                // its guide, leaving nothing to answer.
                ReceiptOptBean optBean = WhistleUtils.gson.fromJson(noticeBean.getReceipt_opt_json(), ReceiptOptBean.class);

                if (optBean == null || MiscUtilsKt.isListEmpty(optBean.getReceipt_opt_ary())) {
                    this.receiptGuideView.setVisibility(View.GONE);
                    this.receiptPanelHeight = 48;
                    this.receiptPanel.setVisibility(View.GONE);
                } else {
                    // Receivers get the guide view and a 76 dp height record; the sender of the
                    // notice gets no guide and 48.
                    if (noticeBean.isReceipt() && !isMyNotice) {
                        this.receiptGuideView.setVisibility(View.VISIBLE);
                        this.receiptPanelHeight = 76;
                    } else {
                        this.receiptGuideView.setVisibility(View.GONE);
                        this.receiptPanelHeight = 48;
                    }

                    this.receiptPanel.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(optBean.getReceipt_title())) {
                        this.receiptTitleView.setVisibility(View.VISIBLE);
                        this.receiptTitleView.setText(optBean.getReceipt_title());
                    } else
                        this.receiptTitleView.setVisibility(View.GONE);

                    // The option list is kept in receiptOptions for the listeners. When
                    // wInfoOpened is true, fillReceiptOptions inserts a remark field after every
                    // option, which changes how child indices map to options.
                    this.receiptOptions = optBean.getReceipt_opt_ary();

                    if (!MiscUtilsKt.isListEmpty(this.receiptOptions)) {
                        fillReceiptOptions(this.receiptOptions, optBean.wInfoOpened());
                    }

                    // An already submitted receipt is shown read-only: the sender loses the
                    // confirm button, while a receiver sees it disabled with a fixed label. The
                    // stored choice is then restored.
                    if (noticeBean.isReceipted()) {
                        if (isMyNotice)
                            this.receiptConfirmBtn.setVisibility(View.GONE);
                        else {
                            this.receiptConfirmBtn.setText("\u5df2\u63d0\u4ea4");
                            this.receiptConfirmBtn.setEnabled(false);
                        }

                        String opt = noticeBean.getReceipt_opt();
                        String opi = noticeBean.getReceipt_opt_info();

                        // The stored option is parsed as an int index, falling back to 0 when it
                        // is missing or not numeric. For example, "2" restores the third option,
                        // while null restores the first.
                        int index = 0;

                        try {
                            index = Integer.parseInt(opt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        restoreReceiptChoice(index, opi, optBean.wInfoOpened());
                    } else if (isMyNotice) {
                        this.receiptConfirmBtn.setVisibility(View.GONE);
                        this.receiptGuideView.setVisibility(View.GONE);
                        this.receiptPanelHeight = 48;

                        for (int j = 0; j < this.rgOptions.getChildCount(); j += 1)
                            this.rgOptions.getChildAt(j).setEnabled(false);
                    } else {
                        // Only a receiver with an unsubmitted receipt gets live listeners. The
                        // check listener and the submit listener both receive the parsed option
                        // bean.
                        this.rgOptions.setOnCheckedChangeListener(new ReceiptOptionCheckListener(this, optBean));
                        this.receiptConfirmBtn.setOnClickListener(new ReceiptSubmitClickListener(this, 500, user, optBean));
                    }
                }
            }
        }

        getIphoneTitleView().setVisibility(View.GONE);
        // The content JSON is parsed after the receipt UI is built; every later step reads
        // noticeContent, so a parse failure here propagates to the callers' catch blocks.
        noticeContent = WhistleUtils.gson.fromJson(noticeBean.getMsg_content(), NoticeContentBean.class);

        // Mark the notice as read in the local database unless it already is
        NoticeRepository repository = this.application.noticeRepository;
        String readMsgId = noticeBean.getMsg_id();
        String tag = NoticeRepository.TAG;
        AppLogger.debug(tag, "markReadNotice  msgId:" + readMsgId);
        Cursor cursor = null;
        try {
            cursor = repository.messageDb.queryNoticeByMsgId(readMsgId);
            cursor.moveToNext();
            // moveToNext's result is not checked. If no row exists, reading the column throws, and
            // the catch block only logs it, leaving the notice unmarked. A row already at 1 skips
            // the update, broadcast and change notification.
            if (cursor.getInt(cursor.getColumnIndex("is_read")) == 1) {
                AppLogger.debug(tag, "markReadMessage  this message is alread readed, so no need to go next");
            } else {
                ContentValues values = new ContentValues();
                values.put("is_read", Integer.valueOf(1));
                repository.messageDb.updateNotice(readMsgId, values);
                LocalBroadcasts.sendActionWithData("com.prirarix.whistle.notice_mark_read", readMsgId);
                repository.notifyNoticeChanged();
            }
        } catch (Exception e) {
            AppLogger.debug(NoticeRepository.TAG, "markReadMessage   catch Exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Only a non-null image list replaces imagePaths; the WebView path may later overwrite the
        // content's list through setImagePaths.
        if (noticeContent.getImg_path() != null) {
            this.imagePaths = noticeContent.getImg_path();
        }

        if (noticeContent.getEt_link() != null) {
            noticeContent.getEt_link();
        }

        // Authoritative notices get a non-clickable header showing the cloud-configured icon, or
        // the default app drawable when no icon URL is configured. In both cases the verified
        // badge is forced visible with the school icon.
        if (noticeBean.isAuthoritative()) {
            this.headView.setEnabled(false);
            String logoUrl = this.application.cloudConfig.getIcon_url();
            CustomHeadView headerView = this.headView;

            if (!TextUtils.isEmpty(logoUrl)) {
                headerView.mVerifiedIcon.setVisibility(View.GONE);
                headerView.mNameText.setText("");
                ImageLoaderUtils.displayImageForPath(!TextUtils.isEmpty(logoUrl) && !logoUrl.contains("://") ? ImageDownloader.Scheme.FILE.wrap(logoUrl) : logoUrl, headerView.mHeadImage, ImageLoaderUtils.headOptions, null, null);
            } else {
                this.headView.setHeadResource(R.drawable.app_def);
            }

            int sourceType = R.drawable.icon_school_v;

            headerView.mVerifiedIcon.setVisibility(View.VISIBLE);
            headerView.mVerifiedIcon.setImageResource(sourceType);

        } else {
            // Ordinary notices keep the header clickable. sender is assigned only here and only
            // when user info exists, so it can remain from a previous render or stay null.
            this.headView.setEnabled(true);
            if (this.noticeBean.getUser_info() != null) {
                this.sender = this.noticeBean.getUser_info();
                this.headView.setUserInfo(this.sender);
            }
        }

        // A time of 0 means no scheduled time; any other value is formatted as a millisecond
        // timestamp with the pattern from dateFormat.
        long futureTime = this.noticeContent.getTime();
        String location = this.noticeContent.getLocation();

        if (futureTime == 0L)
            this.dateView.setVisibility(View.GONE);
        else {
            String dateStr = this.dateFormat.format(new Date(futureTime));
            this.dateView.setText(dateStr);
        }

        if (TextUtils.isEmpty(location)) {
            this.locationView.setVisibility(View.GONE);
        } else
            this.locationView.setText(this.noticeContent.getLocation());

        // The whole panel disappears only when both time and location are absent; the resulting
        // flag decides whether the keyboard listener toggles this panel later.
        if (futureTime == 0L && TextUtils.isEmpty(location)) {
            this.dateLocationPanel.setVisibility(View.GONE);
            this.hasTimeOrLocation = false;
        } else {
            this.dateLocationPanel.setVisibility(View.VISIBLE);
            this.hasTimeOrLocation = true;
        }

        String subject = this.noticeBean.getTitle();
        // An empty or null title falls back to a fixed string resource-free default.
        this.titleView.setText(TextUtils.isEmpty(subject) ? "\u901a\u77e5" : subject);
        // Runs once after layout, when the title's line count is known. Titles over two lines wrap
        // their content with 16/20 dp padding and an 18 dp top margin on the head view. Shorter
        // ones get a fixed 84 dp height, centred vertically.
        this.myTitlePanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headView.getLayoutParams();
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();

                if (titleView.getLineCount() > 2) {
                    headParams.setMargins(MiscUtilsKt.dpToPx(context, 16), MiscUtilsKt.dpToPx(context, 18), MiscUtilsKt.dpToPx(context, 16), 0);
                    titleParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    titleView.setPadding(0, MiscUtilsKt.dpToPx(context, 16), 0, MiscUtilsKt.dpToPx(context, 20));
                } else {
                    headParams.setMargins(MiscUtilsKt.dpToPx(context, 16), 0, MiscUtilsKt.dpToPx(context, 16), 0);
                    headParams.gravity = Gravity.CENTER_VERTICAL;
                    titleParams.height = MiscUtilsKt.dpToPx(context, 84);
                    titleView.setGravity(Gravity.CENTER_VERTICAL);
                }

                titleView.setLayoutParams(titleParams);
                headView.setLayoutParams(headParams);
                myTitlePanel.getViewTreeObserver().addOnGlobalLayoutListener(new NoticeDetailPaddingListener(NoticeDetailActivity.this));
                // Removing itself keeps the adjustment to one pass per render;
                // NoticeDetailPaddingListener stays registered in its place, and each refresh adds
                // another one.
                myTitlePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Rich notices render only the first rich_message entry, prefixed with rich_style, inside
        // the WebView while the plain text view is hidden.
        if (this.noticeContent.isRichMessage()) {
            this.contentView.setVisibility(View.GONE);
            this.mWebView.setVisibility(View.VISIBLE);
            String richMessage = this.noticeContent.getRich_message().get(0);
            String style = this.noticeContent.getRich_style();

            this.mWebView.setHorizontalScrollBarEnabled(false);
            this.mWebView.setVerticalScrollBarEnabled(false);
            this.mWebView.getSettings().setSupportZoom(false);
            this.mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

            this.mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            this.mWebView.getSettings().setLoadWithOverviewMode(false);
            // Script is enabled, and this activity is exposed to the page as "imageListener",
            // which is how the injected script reaches openImage and setImagePaths.
            this.mWebView.getSettings().setJavaScriptEnabled(true);
            this.mWebView.addJavascriptInterface(this, "imageListener");

            this.mWebView.setWebViewClient(new WebViewClient() {
                @Override // android.webkit.WebViewClient
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // After each page load, the injected script joins every img src with a
                    // trailing '#' and makes each image call openImage with its own src. For
                    // example, two images a and b yield "a#b#", which setImagePaths splits into
                    // [a, b].
                    NoticeDetailActivity.this.mWebView.loadUrl("javascript:(function insertClick(){var objs = document.getElementsByTagName('img');var imageUrls = '';for(var i = 0; i < objs.length; i++){imageUrls = imageUrls + objs[i].src + '#';objs[i].onclick=function(){window.imageListener.openImage(this.src);}}window.imageListener.setImagePaths(imageUrls);})()");
                }

                @Override // android.webkit.WebViewClient
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    AppLogger.error("NoticeDetailActivity", "onPageStarted is called and the url is :" + url);
                }

                @Override // android.webkit.WebViewClient
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    AppLogger.error("NoticeDetailActivity", "onReceivedError is called and the error is :" + error.toString());
                }

                @Override // android.webkit.WebViewClient
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AppLogger.error("NoticeDetailActivity", "should overriceUrlLoading is called and the url is :" + url);
                    WhistleUtils.openUrl(NoticeDetailActivity.this, url);
                    return true;
                }
            });

            this.mWebView.setWebChromeClient(new WebChromeClient() {
                @Override // android.webkit.WebChromeClient
                public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    super.onConsoleMessage(message, lineNumber, sourceID);
                    AppLogger.error("NoticeDetailActivity", "ConsoleMessage  sourceId:" + sourceID + "  lineNumber:" + lineNumber + "===>" + message);
                }
            });
            // The HTML is loaded from a string with a fixed base URL, so relative references in
            // the notice resolve against that base.
            this.mWebView.loadDataWithBaseURL("http://www.campus.example", StringHelper.concatToString(style, richMessage), null, "UTF-8", null);
        } else {
            this.contentView.setVisibility(View.VISIBLE);
            this.mWebView.setVisibility(View.GONE);
            // Plain notices use the first message entry. Text longer than 1000 characters is
            // handed to NoticeContentUpdater after a 300 ms delay instead of being formatted on
            // the spot. For example, a 1500-character body appears slightly after the rest of the
            // screen.
            String content = this.noticeContent.getMessage().get(0);
            if (content.length() > 1000) {
                this.application.mainHandler.postDelayed(new NoticeContentUpdater(this, content), 300);
            } else
                this.contentView.setText(MessageUtils.formatMessage(content, true, true));

            this.contentView.setOnTouchListener(new NoticeLinkTouchListener(this));
        }

        if (this.noticeContent.getSignatureTime() != null && !this.noticeContent.getSignatureTime().isEmpty())
            this.senderContentView.setText(this.noticeContent.getSignatureTime());
        else
            this.senderContentView.setVisibility(View.GONE);

        if (this.noticeContent.getSignature() != null && !this.noticeContent.getSignature().isEmpty())
            this.signatureContentView.setText(this.noticeContent.getSignature());
        else
            this.signatureContentView.setVisibility(View.GONE);

        // Attachment slots exist for indices 0 to 4 only; each one is filled with a type icon,
        // name, formatted size and a click listener for that file.
        this.infos = this.noticeContent.getFile();

        if (this.infos.size() > 0) {
            findViewById(R.id.notice_file).setVisibility(View.VISIBLE);

            for (int i = 0; i < this.infos.size(); i++) {
                View view = null;

                switch (i) {
                    case 0:
                        view = findViewById(R.id.notice_detail_file1);
                        break;
                    case 1:
                        view = findViewById(R.id.notice_detail_file2);
                        break;
                    case 2:
                        view = findViewById(R.id.notice_detail_file3);
                        break;
                    case 3:
                        view = findViewById(R.id.notice_detail_file4);
                        break;
                    case 4:
                        view = findViewById(R.id.notice_detail_file5);
                        break;
                    default:
                        break;
                }

                ImageView imageView = (ImageView) view.findViewById(R.id.file_image);
                NoticeFileInfo info = this.infos.get(i);

                imageView.setImageResource(FileSizeFormatter.getFileIcon(info.getType()));
                ((TextView) view.findViewById(R.id.file_name)).setText(info.getName());
                ((TextView) view.findViewById(R.id.file_size)).setText(FileSizeFormatter.formatFileSize(info.getSize()));
                view.setOnClickListener(new NoticeFileClickListener(this, info));
            }

        } else
            findViewById(R.id.notice_file).setVisibility(View.GONE);

        // One ImageView per path is appended under the body, each with a 12 px top margin given in
        // raw pixels rather than dp.
        if (this.imagePaths != null && this.imagePaths.size() > 0) {
            this.showImageContainer.setVisibility(View.VISIBLE);

            for (int i = 0; i < this.imagePaths.size(); i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = 12;

                imageView.setLayoutParams(params);
                String path = WhistleUtils.getImageFilePath(this.imagePaths.get(i));

                if (StringHelper.fileExists(path)) {
                    imageView.setImageResource(R.drawable.bg_img_default);

                    // Only the bounds are decoded, which reads the image size without loading its
                    // pixels, to size the view before the loader fills it.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);

                    int screenWidth = ViewUtils.getScreenSize(this).x - MiscUtilsKt.dpToPx(this, 32);
                    int imgWidth = opts.outWidth;
                    int imgHeight = opts.outHeight;

                    // Width is the screen width minus 32 dp, and height keeps the aspect ratio.
                    // For example, a 1080 px screen at density 3 gives 984 px, and a 2000×1000
                    // image then gets 492 px.
                    int finalWidth = screenWidth;
                    int finalHeight = (int) ((float) finalWidth / imgWidth * imgHeight);

                    imageView.getLayoutParams().width = finalWidth;
                    imageView.getLayoutParams().height = finalHeight;
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // The image loader needs a URI, so a bare path gets the file scheme prefix
                    // before display.
                    if (!path.startsWith("file://"))
                        path = ImageDownloader.Scheme.FILE.wrap(path);
                    ImageLoader.getInstance().displayImage(path, imageView, ImageLoaderUtils.noScaleOptions);
                } else {
                    // When the cached file is absent, the original path is downloaded to the cache
                    // path, and the view is handed to NoticeImageLoadListener to be filled
                    // afterwards.
                    MiscUtilsKt.startDownloadThread(this.imagePaths.get(i), path, new NoticeImageLoadListener(this, imageView), true);
                }

                // Each image opens the preview at its index i in the list, matching the order in
                // which the views were added.
                imageView.setOnClickListener(new ImagePreviewClickListener(this, i));
                this.showImageContainer.addView(imageView);
            }
        } else {
            this.showImageContainer.setVisibility(View.GONE);
        }

        // The stored read count is shown first, falling back to 0 when the row is missing or the
        // query fails; the cursor is always closed in finally.
        int count;
        Cursor countCursor = null;
        try {
            countCursor = this.application.noticeRepository.messageDb.queryNoticeByMsgId(noticeBean.getMsg_id());
            count = countCursor.moveToNext() ? countCursor.getInt(countCursor.getColumnIndex("read_count")) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            if (countCursor != null)
                countCursor.close();
        }
        this.readCount.setText(this.application.getString(R.string.read_count, count));

        getIntent().getBooleanExtra("from_collect_list", false);

        // A GET request is queued with the msg_id as its only parameter and an integer result
        // type. When the wrapped callback gets an ok result, the returned number replaces the
        // locally shown count.
        ServerApi serverApi = ServerApi.getInstance(this);
        String msgId = this.noticeBean.getMsg_id();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                DataObject result = (DataObject) task.result;
                if (result.isOk())
                    readCount.setText(application.getString(R.string.read_count, result.getData()));
            }
        };
        ReadCountCallback readCountCallback = new ReadCountCallback(serverApi, msgId, callback);
        HashMap parameters = StringHelper.singletonMap("msg_id", msgId);
        Type type = new IntegerResultType(serverApi).getType();
        AsyncTaskExecutor.execute(new HttpTask(100016, "m=orginfo&a=setMsgReadState", parameters, readCountCallback, type, HttpRequest.HttpMethod.GET));
    }

    /**
     * The first layout sets the baseline height. A later drop of more than 400 px counts as the
     * keyboard opening, and a rise of more than 400 px as it closing; either case resets the
     * baseline. For example, 1800 then 1100 means open, and back to 1800 means closed, with the
     * date panel restored and the view scrolled 58 dp after 50 ms. Changes of 400 px or less leave
     * the baseline alone.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Detects the soft keyboard from large changes of the scroll view height
        @Override
        public void onGlobalLayout() {
            int inputHeight = NoticeDetailActivity.this.scrollView.getMeasuredHeight();
            NoticeDetailActivity.this.dateReceiptPanel.measure(0, 0);
            NoticeDetailActivity.this.dateReceiptPanel.getMeasuredHeight();

            if (NoticeDetailActivity.this.lastLayoutHeight == 0)
                NoticeDetailActivity.this.lastLayoutHeight = inputHeight;

            if ((NoticeDetailActivity.this.lastLayoutHeight - inputHeight) > 400) {
                if (NoticeDetailActivity.this.hasTimeOrLocation)
                    NoticeDetailActivity.this.dateLocationPanel.setVisibility(View.GONE);

                NoticeDetailActivity.this.lastLayoutHeight = inputHeight;
                keyboardVisible = true;
            }

            if ((inputHeight - NoticeDetailActivity.this.lastLayoutHeight) > 400) {
                if (NoticeDetailActivity.this.hasTimeOrLocation) {
                    NoticeDetailActivity.this.dateLocationPanel.setVisibility(View.VISIBLE);
                    NoticeDetailActivity.this.application.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NoticeDetailActivity.this.scrollView.scrollBy(0, MiscUtilsKt.dpToPx(NoticeDetailActivity.this, 58.0F));
                        }
                    }, 50);
                }

                NoticeDetailActivity.this.lastLayoutHeight = inputHeight;
                keyboardVisible = false;
            }
        }
    };

    /**
     * Zero means no baseline has been recorded yet; the layout listener replaces it with the first
     * measured height.
     */
    public int lastLayoutHeight = 0;
    /**
     * Written by the layout listener and read by the scroll view's touch handler to decide whether
     * a drag should dismiss the keyboard.
     */
    public boolean keyboardVisible = false;
    public int unsetIndex = -1;


    /**
     * Handles the relay picker result (request 1001, OK only). The extras are stored for
     * relayNotice, and the loading dialog is created before deciding whether to send.
     */
    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {

            this.relayJson = data.getExtras().getString("JSON");
            this.filterJson = data.getExtras().getString("filterJson");
            this.receiverJson =  data.getExtras().getString("RECEIVER_BEAN");
            this.receiverBean = WhistleUtils.gson.fromJson(receiverJson, ReceiverBean.class);

            this.progressDialog = WhistleUtils.createLoadingDialog(this, getString(R.string.msg_is_relaying), false, null);

            // The relay is sent only when at least one receiver group (custom, org or user) is
            // present; otherwise the dialog is dismissed without a request.
            if (this.receiverBean.getCustom() != null || this.receiverBean.getOrg() != null || this.receiverBean.getUser() != null) {
                try {
                    relayNotice();
                } catch (Exception e) {
                    e.printStackTrace();
                    this.progressDialog.dismiss();
                    CustomToast.prepare(getString(R.string.notice_relay_failed), Toast.LENGTH_SHORT).show();
                }
            } else
                this.progressDialog.dismiss();
        }
    }

    /**
     * Opens an attachment from the menu: an already downloaded copy is opened directly; otherwise
     * the download screen starts in mode 0. The menu popup is dismissed in both cases.
     */
    public class ViewFileClickListener implements View.OnClickListener {
        public NoticeFileInfo fileInfo;

        public ViewFileClickListener(NoticeFileInfo info) {
            this.fileInfo = info;
        }

        @Override
        public void onClick(View v) {
            // The cached file name adds the notice's msg_id to the attachment name, the same
            // naming used by the share listener and showFileMenu, so all three look for the same
            // file.
            File preFile = new File(WhistleUtils.getDownloadDir() + File.separator + WhistleUtils.appendSuffixToFileName(fileInfo.getName(), noticeBean.getMsg_id()));

            if (preFile.exists())
                FileSizeFormatter.openFile(NoticeDetailActivity.this, preFile);
            else
                NoticeDetailActivity.openDownloadFile(NoticeDetailActivity.this, this.fileInfo, 0);

            filePopup.dismiss();
        }
    }

    /**
     * Same lookup as ViewFileClickListener, but an existing file is shared and a missing one
     * starts the download screen in mode 1.
     */
    public class ShareFileClickListener implements View.OnClickListener {
        public NoticeFileInfo fileInfo;

        public ShareFileClickListener(NoticeFileInfo info) {
            this.fileInfo = info;
        }

        @Override
        public void onClick(View v) {
            File shareFile = new File(WhistleUtils.getDownloadDir() + File.separator + WhistleUtils.appendSuffixToFileName(fileInfo.getName(), noticeBean.getMsg_id()));

            if (shareFile.exists())
                FileSizeFormatter.shareFile(NoticeDetailActivity.this, shareFile);
            else
                NoticeDetailActivity.openDownloadFile(NoticeDetailActivity.this, this.fileInfo, 1);

            filePopup.dismiss();
        }
    }

    /**
     * Called from the page's injected script with an image src. The preview opens at that src's
     * position in the content's image list, which setImagePaths filled after the page loaded; an
     * unknown src gives -1.
     */
    @JavascriptInterface
    public void openImage(String position) {
        AppLogger.debug("NoticeDetailActivity", "open image is called and position is " + position);
        Intent intent = new Intent();
        intent.setClass(this, AlbumPreviewActivity.class);
        intent.putExtra("previewType", AlbumPreviewActivity.PreviewType.NOTICEIMAGE.getValue());
        intent.putExtra("message", this.messageJson);
        intent.putExtra("canSave", true);
        // indexOf compares exact strings, so the src reported by the page must match an entry
        // produced by setImagePaths for the right image to open.
        intent.putExtra("item", this.noticeContent.getImg_path().indexOf(position));
        startActivity(intent);
    }

    /**
     * Receives the '#'-joined src list from the page script; an empty string, as for a page
     * without images, changes nothing.
     */
    @JavascriptInterface
    public void setImagePaths(String message) {
        if (!TextUtils.isEmpty(message)) {
            // String.split drops the trailing empty piece, so "a#b#" becomes exactly two paths.
            // The list is stored in noticeContent and reserialised into a fresh copy of the
            // original bean, replacing messageJson.
            List<String> img_paths = Arrays.asList(message.split("#"));
            NoticeBean bean = WhistleUtils.gson.fromJson(this.messageJson, NoticeBean.class);
            this.noticeContent.setImg_path(img_paths);
            bean.setMsg_content(WhistleUtils.gson.toJson(this.noticeContent));
            this.messageJson = WhistleUtils.gson.toJson(bean);
        }
    }

    /**
     * Starts the download screen for one attachment with this notice's msg_id; callers pass 0 from
     * the view action and 1 from the share action.
     */
    public static void openDownloadFile(NoticeDetailActivity activity, NoticeFileInfo fileInfo, int jumpToDownloadFile) {
        Intent intent = new Intent(activity, DownloadFileActivity.class);
        intent.putExtra("file", WhistleUtils.gson.toJson(fileInfo));
        intent.putExtra("MSG_ID", activity.noticeBean.getMsg_id());
        intent.putExtra("JUMP_TO_DOWNLOAD_FILE", jumpToDownloadFile);
        activity.startActivity(intent);
    }

    @Override
    public void setLoadingViewListener(AnanLoadingView.LoadingListener loadingViewListener) {
        super.setLoadingViewListener(loadingViewListener);
    }

    @Override
    public void setStatusBar() {
        MiscUtilsKt.setTransparentStatusBar(this, getResources().getColor(R.color.statusbar_green), 51);
    }


    /**
     * Shows the bottom attachment menu. Without storage permission it requests it and calls itself
     * again once granted, then builds the view and share rows and records the popup in filePopup
     * for those rows to dismiss.
     */
    public void showFileMenu(NoticeFileInfo fileInfo) {
        if (!PermissionUtils.hasStoragePermission(this)) {
            requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    showFileMenu(fileInfo);
                }
            });
        } else {
            File preFile = new File(WhistleUtils.getDownloadDir() + File.separator + WhistleUtils.appendSuffixToFileName(fileInfo.getName(), noticeBean.getMsg_id()));

            final View popupView = View.inflate(this, R.layout.popup_layout_common, null);

            List<String> functions = new ArrayList<>();
            // The first row's label depends on whether the cached file already exists, matching
            // whether ViewFileClickListener will open it or download it.
            functions.add(preFile.exists() ? "\u67e5\u770b" : "\u4e0b\u8f7d\u5e76\u67e5\u770b");
            functions.add("\u5206\u4eab\u9644\u4ef6\u81f3");

            List<View.OnClickListener> fileOps = new ArrayList<>();
            fileOps.add(new ViewFileClickListener(fileInfo));
            fileOps.add(new ShareFileClickListener(fileInfo));

            TextView firstLineTv = (TextView) popupView.findViewById(R.id.popup_first_line);
            firstLineTv.setText(functions.get(0));
            firstLineTv.setOnClickListener(fileOps.get(0));

            TextView secondLineTv = (TextView) popupView.findViewById(R.id.popup_second_line);
            secondLineTv.setText(functions.get(1));
            secondLineTv.setOnClickListener(fileOps.get(1));

            final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            StringHelper.setPopupBackground(-1946157056, window);

            window.setAnimationStyle(R.style.popwin_anim_style);
            window.setOutsideTouchable(true);
            window.setFocusable(true);
            window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            window.update();

            popupView.findViewById(R.id.popup_cancel).setOnClickListener(new PopupDismissListenerS(window));
            this.filePopup = window;
        }
    }

    /**
     * Sends the current notice again as a new message to the receivers chosen in the relay picker.
     * The content, title and receipt options are URL-encoded with the single-argument encoder,
     * which uses the platform default charset.
     */
    public final void relayNotice() throws Exception {
        String userId = WhistleApplication.instance.getCurrentUser().getUser_id();
        String info = noticeBean.getMsg_content();
        String title = noticeBean.getTitle();
        String subject = title;

        // When the title equals the generic notice string, the subject becomes the message list's
        // toString. For example, ["Meeting"] yields "[Meeting]" including the brackets.
        if (subject.equals(this.context.getString(R.string.notice)))
            subject = this.noticeContent.getMessage().toString().trim();

        subject = this.context.getString(R.string.notice_specific) + subject;

        // After adding the prefix, subjects longer than 90 characters are cut to 90 and given
        // "...", so the sent subject is at most 93 characters.
        if (subject.length() > 90) {
            subject = subject.substring(0, 90) + "...";
        }

        // The send time is given in whole seconds, not milliseconds, as a decimal string.
        long time = System.currentTimeMillis() / 1000;
        String now = Long.toString(time);
        String imp = "1";
        String send_phone = "0";
        String receipt_opt_json = noticeBean.getReceipt_opt_json();
        String receipt = String.valueOf(noticeBean.getIs_receipt());

        ServerApi.getInstance(getApplication()).sendAuthMsg(userId, subject, URLEncoder.encode(info),
                URLEncoder.encode(title), now, imp, this.relayJson, this.receiverJson,
                send_phone, receipt, URLEncoder.encode(receipt_opt_json), this.filterJson, new ApiCallback() {
                    @Override
                    public void onResponse(HttpTask task) {
                        // The dialog is dismissed on any response. A null result shows no toast,
                        // while an ok or failed result shows the success or failure message.
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        DataObject object = (DataObject) task.result;
                        if (object != null) {
                            if (object.isOk()) {
                                CustomToast.prepare(NoticeDetailActivity.this.getString(R.string.notice_relay_sucess), Toast.LENGTH_SHORT).show();
                                AppLogger.debug("NoticeDetailActivity", "\u8f6c\u53d1\u6210\u529f");
                            } else {
                                CustomToast.prepare(NoticeDetailActivity.this.getString(R.string.notice_relay_failed), Toast.LENGTH_SHORT).show();
                                AppLogger.debug("NoticeDetailActivity", "\u8f6c\u53d1\u5931\u8d25");
                            }
                        }
                    }
                });
    }

    /**
     * Animates the top panel from -36 dp back to 0 over 300 ms, using the false branch of
     * createTranslationAnimator.
     */
    public final void showTopPanel() {
        createTranslationAnimator(false).start();
    }

    /**
     * True only while the panel sits between its two rest positions, i.e. mid-animation. For
     * example, -18 dp returns true, while 0 or exactly -36 dp in pixels returns false.
     */
    public final boolean isTopPanelMoved() {
        return this.topPanel.getTranslationY() != 0f && this.topPanel.getTranslationY() != MiscUtilsKt.dpToPx(this, -36);
    }

    /**
     * Restores a submitted receipt. The check listener is removed first, so setChecked does not
     * reach ReceiptOptionCheckListener. The group and every child are then disabled.
     */
    public final void restoreReceiptChoice(int index, String receiptOpi, boolean containsInput) {
        this.rgOptions.setOnCheckedChangeListener(null);

        int childCount = this.rgOptions.getChildCount();

        for (int j = 0; j < childCount; j += 1) {
            EditText editText = null;
            RadioButton btn = null;

            if (containsInput) {
                // With remark fields, children alternate button and field, so option k is child 2k
                // and its remark is child 2k+1. For example, index 1 checks child 2 and shows
                // child 3 filled with the saved remark when that remark is non-empty.
                if (j % 2 == 0) {
                    btn = (RadioButton) this.rgOptions.getChildAt(j);

                    if (index == j / 2) {
                        btn.setChecked(true);

                        if (!TextUtils.isEmpty(receiptOpi)) {
                            editText = (EditText) this.rgOptions.getChildAt(j + 1);
                            editText.setVisibility(View.VISIBLE);
                            editText.setText(receiptOpi);
                        }
                    }
                }
            } else {
                btn = (RadioButton) this.rgOptions.getChildAt(j);

                if (index == j) {
                    btn.setChecked(true);
                }
            }
        }

        this.rgOptions.setEnabled(false);

        for (int j = 0; j < this.rgOptions.getChildCount(); j += 1)
            this.rgOptions.getChildAt(j).setEnabled(false);
    }

    /**
     * Rebuilds the radio group from scratch: one 38 dp RadioButton per option, each followed, when
     * hasInput is true, by a hidden 34 dp remark field. restoreReceiptChoice depends on this
     * alternating order.
     */
    public final void fillReceiptOptions(List<String> optionlist, boolean hasInput) {
        this.rgOptions.removeAllViews();

        for (String option : optionlist) {
            LinearLayout.LayoutParams rPanelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtilsKt.dpToPx(this.context, 38));
            RadioButton returnBtn = new RadioButton(this.context);
            returnBtn.setLayoutParams(rPanelParams);

            Drawable drawable = this.context.getResources().getDrawable(R.drawable.selector_notice_receipt_rb_check_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            returnBtn.setCompoundDrawables(drawable, null, null, null);
            returnBtn.setTextColor(this.context.getResources().getColorStateList(R.color.text_color_50));
            returnBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            returnBtn.setPadding(2, 0, 0, 0);
            // The default radio mark is replaced by an empty drawable, and the selector set as the
            // left compound drawable shows the checked state instead.
            returnBtn.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            returnBtn.setCompoundDrawablePadding(MiscUtilsKt.dpToPx(this.context, 8));
            returnBtn.setIncludeFontPadding(false);

            returnBtn.setText(option);
            this.rgOptions.addView(returnBtn);

            if (hasInput) {
                LinearLayout.LayoutParams iPanelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtilsKt.dpToPx(this.context, 34));

                EditText remarkEdit = new CopyEditText(this.context);
                remarkEdit.setLayoutParams(iPanelParams);
                remarkEdit.setBackgroundResource(R.drawable.bg_edit_text_with_one_line);
                remarkEdit.setHint("\u8bf7\u8f93\u5165\u5907\u6ce8");
                remarkEdit.setId(R.id.et_receipt_winfo);
                remarkEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                remarkEdit.setTextColor(this.context.getResources().getColorStateList(R.color.text_color_66));
                remarkEdit.setHintTextColor(this.context.getResources().getColorStateList(R.color.text_color_b2));
                // Remarks are limited to 16 characters and also pass through
                // EmailUtils.textFilter. Every remark field gets the same view id, and each one
                // reports changes to ReceiptInfoWatcher.
                remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), EmailUtils.textFilter});
                remarkEdit.setText("");
                remarkEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                remarkEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                remarkEdit.addTextChangedListener(new ReceiptInfoWatcher(this));
                remarkEdit.setVisibility(View.GONE);
                this.rgOptions.addView(remarkEdit);
            }
        }
    }

    /**
     * Builds a 300 ms translationY animator for the top panel: true moves it from 0 to -36 dp,
     * false from -36 dp to 0. For example, at density 3 the offset is -108 px.
     */
    public final ObjectAnimator createTranslationAnimator(boolean call) {
        int dpToPx = MiscUtilsKt.dpToPx(this, -36);
        int i = call ? 0 : dpToPx;

        if (!call)
            dpToPx = 0;
        return ObjectAnimator.ofFloat(this.topPanel, "translationY", i, dpToPx).setDuration(300L);
    }
}
