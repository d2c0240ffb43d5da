/*
 * Builds and shows a full-screen "more" window over a blurred snapshot of the notice detail
 * screen, then closes the popup that launched it. The new CenterMoreWindow is sized to the
 * display, filled from an inflated layout, and given its close and dismiss handlers. Its child
 * views are hidden and then revealed one after another through the window's handler. The blurred
 * bitmap is computed only when the window has none yet.
 */
package app.notice.listener;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.common.widget.CenterMoreWindow;
import app.common.widget.CenterMoreWindowCloseListener;
import app.common.widget.ShowViewAnimRunnable;
import app.storage.MiscUtilsKt;
import app.util.AppLog;

public class MoreWindowClickListener implements View.OnClickListener {

	public final NoticeDetailActivity activity;

	public final PopupWindow popupWindow;

	public MoreWindowClickListener(NoticeDetailActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		NoticeBean noticeBean = activity.noticeBean;
		CenterMoreWindow centerMsgMusicMoreWindow =
				new CenterMoreWindow(activity, noticeBean);
		// The visible display frame is read into this Rect, but the window is sized from the
		// display metrics below.
		Rect frame = new Rect();
		centerMsgMusicMoreWindow.activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		DisplayMetrics dm = new DisplayMetrics();
		centerMsgMusicMoreWindow.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕分辨率
		// Width and height are stored on the window and also applied as the popup size, so it
		// covers the whole display, for example 1080 by 1920 pixels.
		centerMsgMusicMoreWindow.screenWidth = dm.widthPixels;
		centerMsgMusicMoreWindow.screenHeight = dm.heightPixels;
		centerMsgMusicMoreWindow.setWidth(centerMsgMusicMoreWindow.screenWidth);
		centerMsgMusicMoreWindow.setHeight(centerMsgMusicMoreWindow.screenHeight);

		RelativeLayout parent = activity.mainPanel;
		// Inflated with a null parent, so the layout gets no parent layout params here. It becomes
		// the window's rootLayout, which the later steps search and iterate.
		RelativeLayout rlPop = (RelativeLayout) LayoutInflater.from(centerMsgMusicMoreWindow.activity)
				.inflate(
						R.layout.center_music_more_window, null);
		centerMsgMusicMoreWindow.rootLayout = rlPop;
		centerMsgMusicMoreWindow.setContentView(centerMsgMusicMoreWindow.rootLayout);

		ImageView close = (ImageView) centerMsgMusicMoreWindow.rootLayout.findViewById(R.id.center_music_window_close);
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The close icon sits below R.id.tv_qq with 200-pixel top and bottom margins. In addRule,
		// -1 is RelativeLayout.TRUE, which turns horizontal centring on.
		closeParam.bottomMargin = 200;
		closeParam.addRule(RelativeLayout.BELOW, R.id.tv_qq);
		closeParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		closeParam.topMargin = 200;
		close.setLayoutParams(closeParam);
		close.setOnClickListener(new CenterMoreWindowCloseListener(centerMsgMusicMoreWindow));
		// The window itself handles clicks on the dismiss area and on every child except the close
		// icon.
		centerMsgMusicMoreWindow.rootLayout.findViewById(R.id.rl_dismiss).setOnClickListener(centerMsgMusicMoreWindow);

		// 子项先隐藏，再依次延时显示
		ViewGroup group = centerMsgMusicMoreWindow.rootLayout;
		// The delay uses the raw child index, close icon included. Children at indices 0, 1 and 3
		// start after 0, 50 and 150 ms, and a skipped index leaves a 50 ms gap.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getId() != R.id.center_music_window_close) {
				child.setOnClickListener(centerMsgMusicMoreWindow);
				child.setVisibility(View.INVISIBLE);
				centerMsgMusicMoreWindow.handler.postDelayed(new ShowViewAnimRunnable(centerMsgMusicMoreWindow, child), i * 50);
			}
		}
		// 截取当前界面并生成模糊背景
		Resources res = centerMsgMusicMoreWindow.activity.getResources();
		// The snapshot and blur run only when blurredBackground is still null. Otherwise the
		// existing bitmap is reused as the background.
		if (centerMsgMusicMoreWindow.blurredBackground == null) {
			long start = System.currentTimeMillis();
			View content = centerMsgMusicMoreWindow.activity.getWindow().getDecorView();
			content.setDrawingCacheEnabled(true);
			content.buildDrawingCache(true);
			centerMsgMusicMoreWindow.screenshot = content.getDrawingCache();
			// The target bitmap is one eighth of the screenshot in each dimension, cast down to
			// int. A 1080 by 1920 capture gives 135 by 240.
			centerMsgMusicMoreWindow.blurredBackground = Bitmap.createBitmap((int) ((float) centerMsgMusicMoreWindow.screenshot.getWidth() / 8.0f),
					(int) ((float) centerMsgMusicMoreWindow.screenshot.getHeight() / 8.0f), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(centerMsgMusicMoreWindow.blurredBackground);
			// Scaling the canvas by 0.125 makes the full-size screenshot drawn at 0,0 fit the
			// small bitmap. FILTER_BITMAP_FLAG smooths the downscale.
			canvas.scale(0.125f, 0.125f);
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(centerMsgMusicMoreWindow.screenshot, 0, 0, paint);
			// fastBlur runs on the small bitmap and its result replaces the field. The elapsed
			// milliseconds are then logged under the window's tag.
			centerMsgMusicMoreWindow.blurredBackground = MiscUtilsKt.fastBlur(centerMsgMusicMoreWindow.blurredBackground, 4, true);
			AppLog.info(centerMsgMusicMoreWindow.tag, "blur time is:" + (System.currentTimeMillis() - start));
		}
		// The blurred bitmap becomes the window background, so the blurred screen shows behind the
		// animated items.
		centerMsgMusicMoreWindow.setBackgroundDrawable(new BitmapDrawable(res, centerMsgMusicMoreWindow.blurredBackground));
		// 设置popWindow 的点击事件
		centerMsgMusicMoreWindow.setOutsideTouchable(true);
		centerMsgMusicMoreWindow.setFocusable(true);
		centerMsgMusicMoreWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// The launching popup is dismissed only after the new window is already showing.
		popupWindow.dismiss();
	}
}
