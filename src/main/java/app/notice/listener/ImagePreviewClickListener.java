/*
 * Opens the album preview for one image of the current notice, passing along the notice's message
 * JSON and the image's position.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.album.view.AlbumPreviewActivity;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.appcenter.listener.DebouncedClickListener;

public class ImagePreviewClickListener extends DebouncedClickListener {

    public final NoticeDetailActivity activity;
    public final int position;

    public ImagePreviewClickListener(NoticeDetailActivity activity, int position) {
        super();
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClickAction(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, AlbumPreviewActivity.class);
        // Together these extras tell the preview screen to show notice images, which message they
        // come from, that saving is allowed and which image to start at.
        intent.putExtra("previewType", AlbumPreviewActivity.PreviewType.NOTICEIMAGE.getValue());
        intent.putExtra("message", activity.messageJson);
        intent.putExtra("canSave", true);
        intent.putExtra("item", position);// 这里把图片的位置传给相册
        // The request code is 60 << 6, which is 3840. Any result handling in the activity has to
        // compare against that same value.
        activity.startActivityForResult(intent, 60 << 6);
    }

}
