/*
 * Shows one app notice passed as JSON in the "message" extra. init parses it, cancels its
 * status-bar notification and marks it read in the message database; the broadcasts and unread
 * recount happen only when the stored row was still unread. It then renders either rich HTML in a
 * WebView or formatted plain text, plus a column of images. For rich content, a script injected
 * after page load reports image URLs back through the JavaScript interface methods, so a preview
 * can open at the tapped image. init runs again on onNewIntent, and a local delete broadcast for
 * the shown message closes the screen.
 */
package com.prirarix.whistle.module.appmsg.view;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.appmsg.handler.LinkTouchListener;
import app.appmsg.handler.MenuActionClickListener;
import app.appmsg.handler.OpenMessageListClickListener;
import app.appmsg.handler.ImageFitLoadingListener;
import app.appmsg.handler.PreviewImageClickListener;
import app.data.store.NoticeRepository;
import app.storage.MiscUtilsKt;
import app.util.AppLogger;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.swipeback.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.album.view.AlbumPreviewActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AppMessageDetailActivity extends SwipeBackActivity {
    public static final String TAG = AppMessageDetailActivity.class.getSimpleName();

    public TextView titleView;
    public TextView timeView;
    public TextView contentView;
    public WebView webView;
    public LinearLayout imageContainer; // 增加图片布局

    /**
     * Non-null only after init parses the extra. The delete receiver checks it before comparing
     * ids.
     */
    public NoticeBean noticeBean; // 传过来的消息的信息
    public AppBean appBean; // 应用的信息
    /**
     * Comes from the parsed content and is set to null when parsing or rendering fails. It decides
     * whether the image column is shown.
     */
    public List<String> imagePaths; // 该文本消息的图片
    /**
     * Stays null when msg_content fails to parse. setImagePaths writes its changed image list back
     * into noticeBean.
     */
    public NoticeContentBean noticeContent; // 消息内容(文本/图片/富文本)

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // When opened from history, the More button is hidden and its menu cannot be reached.
        boolean fromHistory = getIntent().getBooleanExtra("fromHistory", false);

        TextView rightView = (TextView) generateTextRightView(R.string.more);
        rightView.setVisibility(fromHistory ? View.GONE : View.VISIBLE);
        rightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final View titleBarDivider = getTitleBarDivider();
                final Context context = AppMessageDetailActivity.this;
				View contentView = LayoutInflater.from(context).inflate(R.layout.popup_app_message_detail_more,
																					  null);
				final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
																				 ViewGroup.LayoutParams.WRAP_CONTENT,
																				 true);
				//让系统自动管理
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				
				TextView tvEnterApp = (TextView) contentView.findViewById(R.id.enter_app);
				TextView tvGotoHistory = (TextView) contentView.findViewById(R.id.goto_history);
				tvEnterApp.setOnClickListener(new MenuActionClickListener(AppMessageDetailActivity.this, popupWindow));
				tvGotoHistory.setOnClickListener(new OpenMessageListClickListener(AppMessageDetailActivity.this, popupWindow));
				
                // The menu drops down from the title-bar divider, shifted right by the divider's
                // width and down by its height.
                popupWindow.showAsDropDown(titleBarDivider, titleBarDivider.getWidth(), titleBarDivider.getHeight());
            }
        });
        return rightView;
    }

    /**
     * Expects the view fields bound by onCreate. On onNewIntent it runs again with the same views
     * and replaces every field from the new intent.
     */
    public final void init() {
        Intent intent = getIntent();

        // Gson returns null for a missing extra, which the checks below turn into a toast and
        // finish.
        noticeBean = WhistleUtils.gson.fromJson(intent.getStringExtra("message"), NoticeBean.class);

        if (noticeBean != null) {
            // The message id must parse as an integer. A non-numeric id throws here, outside any
            // try block.
            application.statusBarManager.cancelNotification(Integer.parseInt(noticeBean.getMsg_id()));
        }

        // Returning here skips the receiver registration at the end of init.
        if (noticeBean == null || noticeBean.getApp_info() == null) {
            showToast("消息格式不合法");
            finish();
            return;
        }

        //标记成已读
        NoticeRepository repository = application.noticeRepository;
        String msgId = noticeBean.getMsg_id();
        AppLogger.debug(NoticeRepository.TAG, "markReadAppMsg  msgId:" + msgId);
        Cursor cursor = null;
        try {
            // If no row exists, moveToNext fails and getInt throws. The catch below only logs it,
            // so the message is still displayed.
            cursor = repository.messageDb.queryAppMessage(msgId);
            cursor.moveToNext();
            if (cursor.getInt(cursor.getColumnIndex("is_read")) == 1) {
                AppLogger.debug(NoticeRepository.TAG, "markReadAppMessage  this message is alread readed, so no need to go next");
            } else {
                repository.app.statusBarManager.cancelNotification(Integer.parseInt(msgId));
                ContentValues values = new ContentValues();
                values.put("is_read", 1);
                repository.messageDb.updateAppMessage(msgId, values);
                // The mark-read and entry-update broadcasts, and the unread recount, are sent only
                // on the change from unread to read.
                LocalBroadcasts.sendActionWithData("com.prirarix.whistle.notice_mark_read", msgId);
                LocalBroadcasts.sendActionWithData("com.prirarix.whistle.notice_appmsg_entry_update", repository.getAppMsgEntry());
                repository.updateUnreadCount();
            }
        } catch (Exception e) {
            AppLogger.debug(NoticeRepository.TAG, "markReadMessage   catch Exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        appBean = noticeBean.getApp_info();
        setIphoneTitle(appBean.getApp_name());

        titleView.setText(noticeBean.getTitle());
        try {
            // msg_content is itself JSON. Any failure in this block, including an empty
            // rich_message or message list, falls back to showing the raw msg_content as text with
            // no images.
            noticeContent = WhistleUtils.gson.fromJson(noticeBean.getMsg_content(), NoticeContentBean.class);
            imagePaths = noticeContent.getImg_path();
            if (noticeContent.isRichMessage()) {
                contentView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                // Only the first element of rich_message is rendered; later elements are ignored.
                String html = noticeContent.getRich_message().get(0);
                String style = noticeContent.getRich_style();

                webView.setHorizontalScrollBarEnabled(false);//水平不显示

                webView.setVerticalScrollBarEnabled(false); //垂直不显示

                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);//设置字体默认大小
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.getSettings().setLoadWithOverviewMode(false);
                webView.getSettings().setJavaScriptEnabled(true);//是否支持Javascript

                // Exposes this activity to page scripts as window.imageListener. On newer platform
                // levels only the methods marked JavascriptInterface, openImage and setImagePaths,
                // can be called.
                webView.addJavascriptInterface(this, "imageListener");

                webView.setWebViewClient(new WebViewClient() {
                    // 链接跳转都会走这个方法
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every navigation goes to openUrl, and returning true keeps the WebView
                        // on the message itself.
                        WhistleUtils.openUrl(AppMessageDetailActivity.this, url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Joins every img src with a trailing '#', e.g. images a and b give
                        // "a#b#", and makes each image call openImage with its own src.
                        String imageListener = "javascript:(function insertClick(){"
                                + "var objs = document.getElementsByTagName('img');"
                                + "var imageUrls = '';"
                                + "for(var i = 0; i < objs.length; i++){"
                                + "imageUrls = imageUrls + objs[i].src + '#';"
                                + "objs[i].onclick=function(){"
                                + "window.imageListener.openImage(this.src);"
                                + "}}"
                                + "window.imageListener.setImagePaths(imageUrls);"
                                + "})()";
                        webView.loadUrl(imageListener);
                    }
                });
                webView.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                        super.onConsoleMessage(message, lineNumber, sourceID);
                        AppLogger.error(TAG, "ConsoleMessage  sourceId:" + sourceID + "  lineNumber:" + lineNumber + "===>" + message);
                    }
                });

                // The style markup is placed before the HTML body. The base URL resolves relative
                // resources in the content.
                webView.loadDataWithBaseURL("http://www.portal.example", style + html, null, "UTF-8", null);
            } else {
                webView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                String content = noticeContent.getMessage().get(0);
                contentView.setText(MessageUtils.formatContent(content, true, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
            webView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(MessageUtils.formatContent(noticeBean.getMsg_content(), true, true));
            imagePaths = null;
        }
        // Set in both branches, so links in the plain-text view react to touch.
        contentView.setOnTouchListener(new LinkTouchListener(this));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // send_time is used as milliseconds since the epoch.
        String time = format.format(new Date(noticeBean.getSend_time()));

        timeView.setText(time);

        if (MiscUtilsKt.isListEmpty(imagePaths)) {
            imageContainer.setVisibility(View.GONE);
        } else {

            imageContainer.setVisibility(View.VISIBLE);
            if (!MiscUtilsKt.isListEmpty(imagePaths)) {
                imageContainer.removeAllViews();
                for (int i = 0; i < imagePaths.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // 设置上间距
                    layoutParams.topMargin = 12;
                    imageView.setLayoutParams(layoutParams);
                    ImageLoaderUtils.displayImage(imageView, imagePaths.get(i), ImageLoaderUtils.defaultOptions,new ImageFitLoadingListener(this, imageView));
                    // Each listener gets its image's index so the preview can open on it.
                    imageView.setOnClickListener(new PreviewImageClickListener(this, i));
                    imageContainer.addView(imageView);
                }
            }
        }
        // Registered on every full run of init, and removed once in onDestroy.
        LocalBroadcasts.registerReceiver(receiver, "com.prirarix.whistle.app_message_delete");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_message_detail);
        setIphoneTitle("消息详情");

        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_content);
        webView = (WebView) findViewById(R.id.wv_privacy_rich_content);
        imageContainer = (LinearLayout) findViewById(R.id.ll_img_container);

        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterReceiver(receiver);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, init would read the old extras through getIntent.
        setIntent(intent);
        init();
    }
    public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		    if (intent.getAction().equals("com.prirarix.whistle.app_message_delete")) {
		        String data = intent.getStringExtra("data");
		        // Closes only when the deleted id in the "data" extra is the one shown.
		        if (noticeBean != null && noticeBean.getMsg_id().equals(data)) {  //删除了当前查看的消息
		        	finish();
		        }
		        
		    }
		}
    };

    @JavascriptInterface
    public void openImage(String img) {
        Intent intent = new Intent();
        intent.setClass(AppMessageDetailActivity.this, AlbumPreviewActivity.class);
        intent.putExtra("previewType", AlbumPreviewActivity.PreviewType.NOTICEIMAGE.getValue());
        intent.putExtra("message", WhistleUtils.gson.toJson(noticeBean));
        intent.putExtra("canSave", true);
        intent.putExtra("item", noticeContent.getImg_path().indexOf(img));
        startActivity(intent);

    }

    @JavascriptInterface
    public void setImagePaths(String paths) {
        if (!TextUtils.isEmpty(paths)) {
            List<String> pathList = Arrays.asList(paths.split("#"));
            noticeContent.setImg_path(pathList);
            noticeBean.setMsg_content(WhistleUtils.gson.toJson(noticeContent));
        }
    }
}
