/*
 * Success screen shown after a notice is sent, with its own close button in place of the title
 * bar. onCreate takes the sent NoticeBean and an image path from the intent and prepares the share
 * title, link and text. onClick then closes the screen, reopens the publish screen, shares to one
 * of three platforms through shareToPlatform, or copies the link to the clipboard.
 */
package com.prirarix.whistle.module.notice.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util.AppLog;
import app.common.widget.CustomToast;
import app.util.text.StringHelper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.HashMap;

public class NoticeSendSucceededActivity extends IphoneTitleBarActivity implements View.OnClickListener {
    
    public Context context;
    public String shareUrl;
    public String shareTitle;
    public String picPath;
    public String shareText;
    
    /** log标签 */
    public String logTag = NoticeSendSucceededActivity.class.getSimpleName();
    public NoticeBean notice;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // The layout supplies its own close button, btn_right, so the shared title bar is hidden.
        this.getIphoneTitleView().setVisibility(View.GONE);
        setContentView(R.layout.notice_send_succed_activity_layout);
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_send_once_more).setOnClickListener(this);
        findViewById(R.id.btn_share_to_qq).setOnClickListener(this);
        findViewById(R.id.btn_share_to_wechat).setOnClickListener(this);
        findViewById(R.id.btn_share_to_cfriends).setOnClickListener(this);
        findViewById(R.id.btn_share_to_link).setOnClickListener(this);
        
        // 获取传入数据
        this.notice = (NoticeBean) getIntent().getSerializableExtra("notice");
        // The intent must carry the NoticeBean under "notice", since both the share title and the
        // link come from it.
        this.shareTitle = notice.getTitle();
        // The share link is built from the message id by WhistleUtils.buildEncodedParams and is
        // used both for platform shares and for the copied link.
        this.shareUrl = WhistleUtils.buildEncodedParams(notice.getMsg_id());
        this.picPath = getIntent().getStringExtra("picPath");
        StringHelper.appendAndLogDebug(StringHelper.newBuilderWith("set image path : "), picPath,logTag);
        this.shareText = getString(R.string.share_text);
        StringHelper.appendAndLogDebug(StringHelper.newBuilderWith("constructor shareUrl : "), picPath,logTag);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right) {
            finish();

        } else if (id == R.id.btn_send_once_more) {
            // Finishing after starting the publish screen keeps this success page out of the back
            // stack.
            Intent intent = new Intent(context, NoticePublishActivity.class);
            context.startActivity(intent);
            finish();
            
        } else if (id == R.id.btn_share_to_qq) {
            // The string is the platform name passed through to WhistleUtils.shareToPlatform.
            shareToPlatform("QQ");
            
        } else if (id == R.id.btn_share_to_wechat) {
            shareToPlatform("Wechat");
            
        } else if (id == R.id.btn_share_to_cfriends) {
            shareToPlatform("WechatMoments");

        } else if (id == R.id.btn_share_to_link) {
            ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("info", shareUrl));
            // Shown once the share link has been placed on the clipboard as plain text labelled
            // "info".
            CustomToast.showResource(context, R.string.copy_succeed);

        } 
    }
    
    /**
     * Shares the title, link, text and image to the named platform, passing null for the remaining
     * argument. The listener only logs completion, errors and cancels, so no result reaches the
     * screen.
     */
    public final void shareToPlatform(String platformName) {
        WhistleUtils.shareToPlatform(context, shareTitle, shareUrl, shareText,
                picPath, null, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        AppLog.debug("zzzz", "zzzzzzzzone key share complete");
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        AppLog.debug("zzzz", "zzzzzzzzone key share error"
                                + " + platform" + platform + "  throwable--" + throwable);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        AppLog.debug("zzzz", "zzzzzzzzone key share cancel");
                    }
                }, platformName);
    }
    
}
