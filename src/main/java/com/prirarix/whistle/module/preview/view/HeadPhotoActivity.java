/*
 * Crops a picked picture to a square head photo. After layout, loadImage decodes the file and
 * shows it in the ImageViewTouch. fitCropBox then sets the smallest zoom at which the picture
 * still covers the box. Touches on the layout feed a pinch detector, which zooms, and a scroll
 * detector, which moves the picture; on release the picture is pulled back over the box. Finish
 * cuts the box area out of the bitmap, shrinks it to at most HEAD_MAX_SIZE, saves it and returns
 * its path.
 */
package com.prirarix.whistle.module.preview.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.common.widget.HeadPhotoCropOverlayView;
import app.common.widget.CustomToast;
import app.common.widget.RotatedBitmap;
import app.preview.head.HeadPhotoUpdater;
import app.util.ViewUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.utils.BitmapUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.ImageViewTouch;

import java.io.File;

/**
 * Crop screen of a new head photo. Opened with the picked file's path in "BITMATSRC", how it was
 * obtained in "OBTAINTYPE" and the box ratio in "RATIO"; the user moves and zooms the picture under
 * a square box, and the part inside the box, made no larger than HEAD_MAX_SIZE, is saved as a JPEG
 * whose path goes back in "BITMATSRC" with RESULT_OK.
 */
public class HeadPhotoActivity extends IphoneTitleBarActivity {

    /** Longest side of the saved head photo, in pixels. */
    public static final int HEAD_MAX_SIZE = 640;

    public RelativeLayout previewLayout;
    /**
     * The picture view; this screen drives its zoom and offset directly through its matrix fields
     * and zoom methods.
     */
    public ImageViewTouch photo;
    public View hintView;
    public HeadPhotoCropOverlayView cropView;

    /**
     * The picked file; it is decoded, and its name is also the base of the saved file's name.
     */
    public String imagePath;
    public int sourceType;
    /** Width of the preview; the crop box side is viewWidth - cropMargin. */
    public int viewWidth;
    /**
     * For example, 20 dp is 60 px at a density of 3, so on a 1080 px wide screen the box side is
     * 1080 - 60 = 1020.
     */
    public int cropMargin;
    public Bitmap bitmap;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        View view = generateTextRightView(R.string.finish);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCroppedImage();
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_photo);
        setIphoneTitle(R.string.head_photo_title);
        // Canceled is the result unless a save succeeds, so leaving with back returns nothing.
        setResult(Activity.RESULT_CANCELED);
        previewLayout = (RelativeLayout) findViewById(R.id.head_photo_root);
        photo = (ImageViewTouch) findViewById(R.id.head_photo_image);
        hintView = findViewById(R.id.head_photo_hint);

        imagePath = getIntent().getStringExtra("BITMATSRC");
        sourceType = getIntent().getIntExtra("OBTAINTYPE", 0);
        // Taken from the screen width, not the view, so it is known before layout.
        viewWidth = ViewUtils.getScreenSize(this).x;
        cropMargin = ViewUtils.dpToPx(20, this);
        // Enabled once the picture shows.
        rightView.setEnabled(false);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scaleDetector.isInProgress()) {
                    // The scroll distances are the previous position minus the current one, so
                    // negating them moves the picture with the finger. Moves are skipped during a
                    // pinch, so two fingers do not also drag.
                    photo.suppMatrix.postTranslate(-distanceX, -distanceY);
                    photo.setImageMatrix(photo.getImageViewMatrix());
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is the current zoom times this step's factor, applied about the
                // pinch centre.
                photo.zoomToPoint(photo.getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        previewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are swallowed until a bitmap is shown, so the gestures never act on an
                // empty view.
                if (photo.bitmapDisplayed.bitmap == null) {
                    return true;
                }
                // The pinch detector runs first, so isInProgress is current when the scroll
                // callback checks it.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // The picture may not leave any part of the crop box uncovered.
                    photo.keepInBounds(false, false);
                }
                return true;
            }
        });
        // Runs once the views are laid out.
        previewLayout.post(new HeadPhotoUpdater(this));
    }

    /**
     * Decodes the picture, bounded by the screen (and with scaleToFit scaled down to fit it), and
     * shows it zoomed so that it covers the crop box. An unreadable file closes the screen.
     */
    public final void loadImage(boolean scaleToFit) {
        int maxHeight = ViewUtils.getScreenSize(this).y;
        // Decoding is bounded by the screen width and height, so a large photo is not loaded at
        // full size.
        bitmap = BitmapUtils.loadBitmap(imagePath, viewWidth, maxHeight, Bitmap.Config.ARGB_8888, scaleToFit);
        if (bitmap == null) {
            CustomToast.makeText(this, R.string.load_pic_falied, Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // The crop box is square, with its side taken from the screen width.
        int cropSide = viewWidth - cropMargin;
        photo.cropWidth = cropSide;
        photo.cropHeight = cropSide;
        photo.setBitmapDisplayed(new RotatedBitmap(bitmap), true);
        // Deferred to the view's queue, so it runs after the view has handled the new bitmap;
        // fitCropBox measures the displayed rectangle.
        photo.post(new Runnable() {
            @Override
            public void run() {
                fitCropBox();
            }
        });
        rightView.setEnabled(true);
    }

    /**
     * Makes the smallest zoom the one at which the picture still covers the crop box, and zooms
     * there when the picture is smaller.
     */
    public final void fitCropBox() {
        if (photo.bitmapDisplayed.bitmap == null) {
            return;
        }
        RectF shown = photo.getDisplayRect();
        if (shown.width() <= 0 || shown.height() <= 0) {
            return;
        }
        float current = photo.getScale();
        // The zoom needed is the larger of the width and height ratios. For example, shown at
        // 1080x720 with a 1020 box and a current zoom of 1 gives max(0.944, 1.417) = 1.417. At
        // that zoom the picture shows at 1530x1020 and covers the box.
        float minScale = current * Math.max(photo.cropWidth / shown.width(), photo.cropHeight / shown.height());
        photo.minScale = minScale;
        // The maximum is raised to three times the minimum whenever it would fall below it.
        if (photo.maxScale < minScale) {
            photo.maxScale = minScale * 3;
        }
        if (current < minScale) {
            photo.zoomTo(minScale);
        }
    }

    /**
     * Cuts the part of the picture inside the crop box, scales it down to HEAD_MAX_SIZE when it is
     * larger, saves it and returns its path.
     */
    public final void saveCroppedImage() {
        Bitmap source = photo.bitmapDisplayed.bitmap;
        if (source == null) {
            return;
        }
        RectF shown = photo.getDisplayRect();
        // Screen pixels per picture pixel.
        float scale = shown.width() / source.getWidth();
        // The box is centred in the picture view, so its corner is half the leftover space on each
        // axis.
        float boxLeft = (photo.getWidth() - photo.cropWidth) / 2f;
        float boxTop = (photo.getHeight() - photo.cropHeight) / 2f;
        // Screen offsets become bitmap pixels. For example, a box left of 30, a shown left of -200
        // and a scale of 1.5 give (30 + 200) / 1.5 = 153. Negative results are raised to 0.
        int left = Math.max(0, (int) ((boxLeft - shown.left) / scale));
        int top = Math.max(0, (int) ((boxTop - shown.top) / scale));
        // The size is trimmed at the bitmap's right and bottom edges. Nothing is saved when this
        // leaves no area.
        int width = Math.min((int) (photo.cropWidth / scale), source.getWidth() - left);
        int height = Math.min((int) (photo.cropHeight / scale), source.getHeight() - top);
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
        int longest = Math.max(width, height);
        // For example, a 1000x1000 crop gives factor 0.64 and is saved at 640x640. The max(1, ...)
        // keeps a very thin side from rounding to zero.
        if (longest > HEAD_MAX_SIZE) {
            float factor = HEAD_MAX_SIZE / (float) longest;
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * factor)),
                    Math.max(1, Math.round(height * factor)), true);
        }
        String savedPath = buildSavePath();
        // When saving fails the screen stays open with a toast, so the user can try again.
        if (!BitmapUtils.saveBitmap(this, cropped, savedPath)) {
            CustomToast.makeText(this, R.string.change_head_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("BITMATSRC", savedPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The images folder, the picked file's name with "_header" and ".jpg"; a later head photo of
     * the same file overwrites it.
     */
    public final String buildSavePath() {
        // For example, a picked file IMG_1.png gives IMG_1_header.jpg in the images folder. A name
        // whose only dot is its first character keeps that dot.
        String name = new File(imagePath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return WhistleUtils.getImagesDir() + File.separator + name + "_header.jpg";
    }
}
