/*
 * Shows the current user's avatar at full screen width, growing it out of the tapped thumbnail on
 * the first resume and shrinking it back before closing. onCreate reads the tap point and
 * thumbnail width from the intent, then either draws a coloured initials placeholder or shows a
 * cached bitmap and also loads a screen-sized copy. finish() is overridden to run the reverse
 * animation, and only its end callback, or a missing tap point, reaches the real super.finish
 * through finishAfterAnimation. The animating flag blocks overlapping runs, and animationDone
 * keeps later resumes from replaying the entrance.
 */
package com.prirarix.whistle.module.preview.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.storage.MiscUtilsKt;
import app.common.base.BaseView;
import app.common.base.PresenterHolder;
import app.appcenter.listener.DebouncedClickListener;
import app.util.ViewUtils;
import app.preview.head.HeadPickHandler;
import app.preview.head.MyHeadPreviewLoadListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.BaseActivity;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import java.util.List;

/**
 * 个人头像预览界面
 */
public class MyHeadPreviewActivity extends BaseActivity<BaseView, PresenterHolder<BaseView>> {

    public ImageView headImage;

    public UserBean user;

    public static final int DEFAULT_CODE = 0;
    public String headUrl;
    public int screenWidth;

    public Context context;

    public View maskLayer;

    public LinearLayout headPanel;
    public View cancelButton;

    public Dialog dialog = null;

    public View changePhotoButton;
    public View changePanel;
    /**
     * Point read from the "click_location" extra; when null, both animations are skipped and
     * finish closes at once.
     */
    public Point clickLocation;
    /**
     * Thumbnail width in pixels from the "view_width" extra; the image animates between this width
     * and the screen width, and the default 0 grows it from nothing.
     */
    public int viewWidth;
    /**
     * True while an animator runs, so repeated taps or back presses during it are ignored.
     */
    public boolean animating;
    /**
     * Set when any animation ends, so onResume does not replay the entrance after returning from
     * the picker.
     */
    public boolean animationDone;

    // 直接关闭界面，不执行退出动画
    public static void finishDirectly(MyHeadPreviewActivity activity) {
        // Goes through the private helper to reach super.finish, since the overridden finish would
        // start the exit animation again.
        activity.finishAfterAnimation();
    }

    /**
     * Hides the overlay that the change-photo click makes visible before the album picker opens.
     */
    public static void hideMaskLayer(MyHeadPreviewActivity activity){
        activity.maskLayer.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // Cancel and image taps also land here, so every close goes through the exit animation.
        runEnterExitAnimation(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_head_preview);
        headPanel = (LinearLayout) $(R.id.ll_head_preview_head_panel);
        headImage = (ImageView) $(R.id.iv_head);
        maskLayer = $(R.id.mask_layer);
        cancelButton = $(R.id.btn_cancel);
        changePhotoButton = $(R.id.btn_change_photo);
        changePanel = $(R.id.ll_head_preview_change_panel);
        application = WhistleApplication.instance;
        context = this;
        screenWidth = ViewUtils.getScreenSize(this).x;
        //加载头像，从内存中
        user = application.getCurrentUser();
        // Identity comparison; for the default user nothing below runs, so no listeners are
        // attached and clickLocation stays null, which makes finish close without animating.
        if(user == UserBean.getDefaultUser()){
            return;
        }
        headUrl = user.getHead();
        // Square panel as wide as the screen, e.g. 1080 by 1080 pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        headPanel.setLayoutParams(layoutParams);

        // The literal text "null" is treated the same as a missing URL.
        if (TextUtils.isEmpty(headUrl) || "null".equalsIgnoreCase(headUrl)) {
            drawDefaultAvatar();
        } else {
            Bitmap bitmap;
            List<Bitmap> bitmapList = MemoryCacheUtils.findCachedBitmapsForImageUri(user.getHead(), ImageLoader.getInstance().getMemoryCache());
            // Takes the first memory-cached variant for this URI, whatever size it was decoded at.
            bitmap = MiscUtilsKt.isListEmpty(bitmapList) ? null : bitmapList.get(0);
            if(bitmap == null){
                // Nothing cached, so the view is filled directly by the loader.
                ImageLoader.getInstance().displayImage(headUrl, headImage, ImageLoaderUtils.delayedBackgroundPlainOptions, new MyHeadPreviewLoadListener(this));
            }else {
                headImage.setImageBitmap(bitmap);
                // Shows the cached, possibly smaller, bitmap at once, then requests a screen-width
                // decode that the listener receives.
                ImageLoader.getInstance().loadImage(headUrl, new ImageSize(screenWidth,screenWidth), ImageLoaderUtils.delayedBackgroundPlainOptions, new MyHeadPreviewLoadListener(this));
            }
        }
        // 500 ms debounce keeps a double tap from opening the picker twice.
        changePhotoButton.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onClickAction(View v) {
                maskLayer.setVisibility(View.VISIBLE);
                WhistleApplication.instance.albumImageSelector.pickImages(MyHeadPreviewActivity.this, 1, new HeadPickHandler(MyHeadPreviewActivity.this));
            }
        });
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickAction(View v) {
                MyHeadPreviewActivity.this.finish();
            }
        });
        headImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClickAction(View v) {
                MyHeadPreviewActivity.this.finish();
            }
        });
        Intent intent = getIntent();
        clickLocation = intent.getParcelableExtra("click_location");
        viewWidth = intent.getIntExtra("view_width",0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also reached when coming back from the picker, where the entrance must not run again.
        if(animationDone){
            return;
        }
        runEnterExitAnimation(true);
    }

    public final void drawDefaultAvatar() {
        // An empty sex falls back to "boy"; only the exact value "girl" gives the pink background.
        String headFlag = TextUtils.isEmpty(user.getSex()) ? "boy" : user.getSex();
        int fontSize = ViewUtils.dpToPx(80,this);
        int color = "girl".equals(headFlag)? 0xFFF27398 : 0xFF3EA9E0;
        int headSize = ViewUtils.getScreenSize(this).x;

        Bitmap bmp = Bitmap.createBitmap(headSize,headSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAntiAlias(true);
        Rect bound = new Rect();
        bound.right = headSize;
        bound.bottom = headSize;
        // 绘制背景
        canvas.drawRect(bound,paint);
        canvas.save();
        canvas.restore();
        // 绘制文字
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.WhiteColor));
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float tH = bound.bottom- bound.top - fontMetrics.bottom;
        // Centres the text vertically; fontMetrics.top is negative. With height 1080, top -200 and
        // bottom 50: tH = 1030 and the baseline is (1030 - 200) / 2 + 200 = 615.
        float textBaselineY = bound.top+(tH+fontMetrics.top)/2-fontMetrics.top;
        textBaselineY = (int)textBaselineY;
        // 居中文字
        paint.setTextAlign(Paint.Align.CENTER);
        String name = user.getName()==null? "" : user.getName();
        // Keeps the last two characters, e.g. "Alice" becomes "ce"; shorter names are drawn whole.
        name = name.length() >= 2 ? name.substring(name.length() - 2) : name;
        canvas.drawText(name,bound.centerX(),textBaselineY,paint);
        canvas.save();
        headImage.setImageBitmap(bmp);
    }

    @Override
    public void showEnterAnimation() {
        // Zero window transitions, since the view animation in runEnterExitAnimation provides the
        // visual effect.
        overridePendingTransition(0, 0);
    }

    @Override
    public void showExitAnimation() {
        overridePendingTransition(0, 0);
    }

    public final void runEnterExitAnimation(final boolean enter) {
        if(animating){
            return;
        }
        // Without a tap point the entrance is simply skipped, while an exit finishes immediately.
        if(clickLocation == null){
            if(!enter){
                finishAfterAnimation();
            }
            return;
        }
        animating = true;
        // Distance used for the vertical slide: status bar height plus half the screen width,
        // minus the tap y. With status bar 60, width 1080 and tap y 300 this gives 300; on enter
        // the translation runs from 300 down to 0.
        final int targetY = ViewUtils.getStatusBarHeight(application) + screenWidth / 2 - clickLocation.y;
        final int widthDiff = screenWidth - viewWidth;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Interpolates between thumbnail and screen width; with viewWidth 200 and screen
                // 1080 the difference is 880, so value 0.5 gives 640 when entering.
                int width = viewWidth + (int) ((enter ? value : (1 - value)) * widthDiff);
                headImage.getLayoutParams().width = width;
                headImage.getLayoutParams().height = width;
                headImage.requestLayout();
                headImage.setTranslationY((enter ? 1 - value : value) * targetY);
                // The buttons fade in together with the growth and fade out together with the
                // shrink.
                changePanel.setAlpha(enter ? value : 1 - value);
                cancelButton.setAlpha(enter ? value : 1 - value);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                animationDone = true;
                // Only the exit path closes the activity, after the last frame has been drawn.
                if(!enter){
                    MyHeadPreviewActivity.finishDirectly(MyHeadPreviewActivity.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    private void finishAfterAnimation() {
        super.finish();
    }

}
