/*
 * Shows one attached notice image as a panel with a thumbnail, its name and its formatted size.
 * Tapping the panel opens a bottom popup with delete and cancel buttons. Delete passes this panel
 * to NoticePublishActivity.removeImage through DeleteClickListener and closes the popup; cancel
 * only closes it. The context must be a NoticePublishActivity, because the click handler casts it.
 */
package app.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import app.appcenter.listener.DebouncedClickListener;
import app.util.FileSizeFormatter;
import app.util.text.StringHelper;

public class NoticeImagePanel extends RelativeLayout {
	public Context context;
	/**
	 * Source of the path, name and size that the panel shows.
	 */
	public NoticeFileInfo fileInfo;

	public ImageView imageView;
	public TextView nameView;
	public TextView sizeView;

	public NoticeImagePanel(final Context context, final NoticeFileInfo bean) {
		super(context);
		this.context = context;
		this.fileInfo = bean;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_notice_image_panel, null);
		imageView = (ImageView) view.findViewById(R.id.image);
		nameView = (TextView) view.findViewById(R.id.image_name);
		sizeView = (TextView) view.findViewById(R.id.image_size);
		addView(view);
		// 显示照片
		String filePath = fileInfo.getPath();
		if (!TextUtils.isEmpty(filePath) && !filePath.contains("://")) {
			filePath = ImageDownloader.Scheme.FILE.wrap(filePath);
			ImageLoader.getInstance().displayImage(filePath, imageView, ImageLoaderUtils.defaultOptions);
		}
		// 设置图片名称
		nameView.setText(fileInfo.getName());
		// 设置大小
		sizeView.setText(String.valueOf(FileSizeFormatter.formatSize(fileInfo.getSize())));
		view.setOnClickListener(new DebouncedClickListener(500) {
			@Override
			public void onClickAction(View view) {
				// Throws ClassCastException when the panel was built with any other context.
				NoticePublishActivity activity = (NoticePublishActivity) NoticeImagePanel.this.context;
				// A new full-screen popup is built on each tap, with the same dimmed backdrop
				// colour that MessageDeletePopup uses.
				int bgColor = 0x8c000000;
				View popupView = LayoutInflater.from(NoticeImagePanel.this.context).inflate(R.layout.popup_custom_org_detail, null);
				// 创建PopupWindow实例,LayoutParams.MATCH_PARENT分别是宽度和高度
				final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// 设置PopupWindow的背景色
				StringHelper.setPopupBackground(bgColor, popupWindow);
				popupWindow.setAnimationStyle(R.style.popwin_anim_style);// 设置显示隐藏动画
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				View deleteButton = popupView.findViewById(R.id.del);
				View canceButton = popupView.findViewById(R.id.cancel);
				deleteButton.setOnClickListener(new DeleteClickListener(NoticeImagePanel.this, activity, popupWindow));
				canceButton.setOnClickListener(new CancelClickListener(NoticeImagePanel.this, popupWindow));
				// Anchored on the activity's decor view and shown at the bottom, so the popup
				// spans the whole window.
				View decorView = activity.getWindow().getDecorView();
				popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
				popupWindow.update();
			}
		});
	}
}
