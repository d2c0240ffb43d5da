/*
 * Shows one attached file as a row with a type icon, a name and a formatted size. Tapping the row
 * opens a bottom popup whose Delete button removes this view through the publishing activity, and
 * whose Cancel button closes the popup.
 */
package app.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import app.appcenter.listener.DebouncedClickListener;
import app.util.FileSizeFormatter;
import app.util.text.StringHelper;

public class NoticeFileView extends LinearLayout {
	public ImageView iconView;
	public TextView nameView;
	public TextView sizeView;
	public NoticeFileInfo fileInfo;
	public Context context;
	/**
	 * The context must be a NoticePublishActivity, because the click handler casts it to one and a
	 * different context would throw ClassCastException on the first tap.
	 */
	public NoticeFileView(Context context, NoticeFileInfo fileInfo) {
		super(context);
		this.context = context;
		this.fileInfo = fileInfo;

		// The panel is inflated without a parent and then added as this layout's only child.
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_notice_file_panel, null);
		iconView = (ImageView) layout.findViewById(R.id.file_icon);
		nameView = (TextView) layout.findViewById(R.id.file_name);
		sizeView = (TextView) layout.findViewById(R.id.file_size);

		addView(layout);

		// The icon is chosen from the file's type, and the size text comes from FileSizeFormatter
		// applied to the raw size.
		iconView.setImageResource(FileSizeFormatter.getIconRes(fileInfo.getType()));
		nameView.setText(fileInfo.getName());
		sizeView.setText(String.valueOf(FileSizeFormatter.formatSize(fileInfo.getSize())));

		// The click handler is built with a 500 ms value, which sets how DebouncedClickListener
		// handles repeated taps.
		layout.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                Context mContext = NoticeFileView.this.context;
                NoticePublishActivity activity = (NoticePublishActivity) mContext;

				// A new popup is built on every tap, so no popup state is kept between taps.
				View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_custom_org_detail, null);
				final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				StringHelper.setPopupBackground(0x8C000000, popupWindow);
				popupWindow.setAnimationStyle(R.style.popwin_anim_style);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);

				// The delete listener gets both this view and the popup, so it can remove the row
				// and close the popup.
				popupView.findViewById(R.id.del).setOnClickListener(
						new DeleteFileClickListener(NoticeFileView.this, activity, popupWindow));

				popupView.findViewById(R.id.cancel).setOnClickListener(new PopupDismissListener(NoticeFileView.this, popupWindow));
				popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				// 使其聚集
				popupWindow.update();
            }

        });
	}
}
