/*
 * Opens the album preview for an image in a message. The whole message is passed as JSON together
 * with the tapped image's index, and saving is allowed.
 */
package app.appmsg.handler;

import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.album.view.AlbumPreviewActivity;
import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;

/**
 * 图片预览点击事件监听器
 */
public class PreviewImageClickListener extends DebouncedClickListener {
    public final AppMessageDetailActivity activity;
    /**
     * The index of this image in the message, so the preview opens at the image that was tapped.
     */
    public final int index;

    public PreviewImageClickListener(AppMessageDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClickAction(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, AlbumPreviewActivity.class);
        // The preview type tells the album screen that its images come from a notice message.
        intent.putExtra("previewType", AlbumPreviewActivity.PreviewType.NOTICEIMAGE.getValue());
        intent.putExtra("message", WhistleUtils.gson.toJson(activity.noticeBean));
        intent.putExtra("canSave", true);
        intent.putExtra("item", index);
        activity.startActivity(intent);
    }
}
