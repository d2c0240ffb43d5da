/*
 * Shows a user's avatar full screen, taking the user as a serialized UserBean under the
 * "user_info" extra. onCreate picks the image source: a drawn placeholder when the head URL is
 * empty or "null", a cached bitmap shown at once and then reloaded at screen size, or a fresh
 * load. onResume runs a one-time grow-and-fade-in animation. A tap plays the reverse and finishes
 * the activity once it ends. System transitions are turned off, so these animations are the only
 * visible transition.
 */
package com.prirarix.whistle.module.preview.view;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.storage.MiscUtilsKt;
import app.util.ViewUtils;
import app.preview.head.HeadPreviewLoadListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.BaseActivity;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.TouchImageView;

import java.io.Serializable;
import java.util.List;

/**
 * 人员头像预览界面
 */
public class HeadPreviewActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Set in onCreate from the intent extra; drawDefaultAvatar reads its sex and name.
     */
    public UserBean user;

    /**
     * Screen size in pixels, used as the animation's full size and as the target size for
     * reloading the image.
     */
    public Point screenSize;
    public View rootView;
    public TouchImageView headView;
    public String headUrl;

    /**
     * Keeps the entry animation to one run; onResume fires again after the screen comes back from
     * the background and would otherwise replay it.
     */
    public boolean animated = false;

    /**
     * Overridden with an empty body, so the base class's status bar handling does not run on this
     * screen.
     */
    @Override
    public void setStatusBar() {

    }

    @Override
    public boolean isFullScreenEnable() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_preview);
        Intent intent = getIntent();
        Serializable userSerializable = intent.getSerializableExtra("user_info");
        // A missing extra, or one that is not a UserBean, closes the screen before any view is
        // used, so later code can rely on user being non-null.
        if (userSerializable == null || !(userSerializable instanceof UserBean)) {
            finish();
            return;
        }
        screenSize = ViewUtils.getScreenSize(this);
        user = (UserBean) userSerializable;
        rootView = findViewById(R.id.rl_root_view);
        headView = (TouchImageView) findViewById(R.id.tiv_head_preview);
        headUrl = user.getHead();
        // The literal text "null" counts as no avatar, as does an empty string.
        if (TextUtils.isEmpty(headUrl) || "null".equalsIgnoreCase(headUrl)) {
            drawDefaultAvatar();
        } else {
            Bitmap bitmap;
            // Looks for bitmaps already decoded for this URI at any size in the memory cache; the
            // first match, if any, is shown straight away.
            List<Bitmap> bitmapList = MemoryCacheUtils.findCachedBitmapsForImageUri(user.getHead(), ImageLoader.getInstance().getMemoryCache());
            bitmap = MiscUtilsKt.isListEmpty(bitmapList) ? null : bitmapList.get(0);
            if (bitmap == null) {
                // With nothing cached, the loader fills headView directly and reports progress to
                // HeadPreviewLoadListener.
                ImageLoader.getInstance().displayImage(headUrl, headView, ImageLoaderUtils.delayedBackgroundOptions, new HeadPreviewLoadListener(this));
            } else {
                headView.setImageBitmap(bitmap);
                // The cached copy may be small, so a screen-sized version is requested and handed
                // to the listener rather than bound to the view.
                ImageLoader.getInstance().loadImage(headUrl, new ImageSize(screenSize.x, screenSize.y), ImageLoaderUtils.delayedBackgroundOptions, new HeadPreviewLoadListener(this));
            }
        }
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ColorDrawable background = new ColorDrawable(Color.BLACK);
                // Runs from 1 to 0, fading the black background from alpha 255 to 0 while
                // shrinking the view. For example, at 0.5 on a 1080x1920 screen the view is
                // 540x960 and the alpha is 127.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0f);
                valueAnimator.setDuration(200);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        background.setAlpha((int) (255 * value));
                        rootView.setBackgroundDrawable(background);
                        headView.getLayoutParams().width = (int) (value * screenSize.x);
                        headView.getLayoutParams().height = (int) (value * screenSize.y);
                        headView.requestLayout();
                    }
                });
                valueAnimator.start();
                // finish is delayed by the same 200 ms as the animation, so the screen closes as
                // the shrink ends. The main handler comes from the application field of the base
                // class.
                application.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },200);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!animated) {
            // Sets a 56 dp square before the animation starts. Each update then sets the size to
            // the animated fraction of the screen size.
            int width = ViewUtils.dpToPx(56, this);
            headView.getLayoutParams().width = width;
            headView.getLayoutParams().height = width;
            final ColorDrawable background = new ColorDrawable(Color.BLACK);
            // Runs from 0 to 1 over 300 ms, so the background alpha rises from 0 to 255 as the
            // view grows to full screen.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
            valueAnimator.setDuration(300);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    background.setAlpha((int) (255 * value));
                    rootView.setBackgroundDrawable(background);
                    headView.getLayoutParams().width = (int) (value * screenSize.x);
                    headView.getLayoutParams().height = (int) (value * screenSize.y);
                    headView.requestLayout();
                }
            });
            valueAnimator.start();
            animated = true;
        }
    }

    public final void drawDefaultAvatar() {
        // An empty sex is treated as "boy". Only the exact value "girl" gets the pink fill; any
        // other value gets blue.
        String headFlag = TextUtils.isEmpty(user.getSex()) ? "boy" : user.getSex();
        int fontSize = ViewUtils.dpToPx(80, this);
        int color = "girl".equals(headFlag) ? 0xFFF27398 : 0xFF3EA9E0;
        // The placeholder is a square whose side is the screen width.
        int headSize = ViewUtils.getScreenSize(this).x;

        Bitmap bmp = Bitmap.createBitmap(headSize, headSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAntiAlias(true);
        Rect bound = new Rect();
        bound.right = headSize;
        bound.bottom = headSize;
        // 绘制背景
        canvas.drawRect(bound, paint);
        canvas.save();
        canvas.restore();
        // 绘制文字
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.WhiteColor));
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float tH = bound.bottom - bound.top - fontMetrics.bottom;
        // Centres the text vertically, where fontMetrics.top is negative. With a side of 1080, top
        // -200 and bottom 50, tH is 1030 and the baseline is (1030-200)/2+200 = 615.
        float textBaselineY = bound.top + (tH + fontMetrics.top) / 2 - fontMetrics.top;
        textBaselineY = (int) textBaselineY;
        // 居中文字
        paint.setTextAlign(Paint.Align.CENTER);
        String name = user.getName() == null ? "" : user.getName();
        // Keeps only the last two characters of the name, so "ABCD" becomes "CD". Shorter names,
        // including empty ones, are drawn unchanged.
        name = name.length() >= 2 ? name.substring(name.length() - 2) : name;
        canvas.drawText(name, bound.centerX(), textBaselineY, paint);
        canvas.save();
        headView.setImageBitmap(bmp);
    }

    @Override
    public void showEnterAnimation() {
        // Zero for both animations disables the system transition on entry.
        overridePendingTransition(0, 0);
    }

    @Override
    public void showExitAnimation() {
        // The same is done on exit, so the tap-triggered shrink is not overlaid by a window
        // animation.
        overridePendingTransition(0, 0);
    }
}
