/*
 * Lets the user frame a picture passed in by Uri, then crops it and returns the saved file's path
 * as the activity result. onCreate decodes the image, passing the screen size to decodeUri, and
 * calls showImage, which puts the bitmap in a touch image view and lays a crop overlay over it. A
 * one-shot layout listener then sets the minimum zoom so the image covers the smallest crop box.
 * Root-layout touches go through a gesture detector for tap, pinch, pan and double tap, while dock
 * buttons zoom in steps and rotate by quarter turns, all acting on touchView's shared matrices and
 * displayed bitmap. Save maps the overlay's crop rectangle back into bitmap pixels, writes the
 * file at a path from buildSavePath, and finishes with RESULT_OK and that path under "BITMATSRC".
 */
package com.prirarix.whistle.module.preview.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.RecordPool;
import app.common.widget.CropOverlayView;
import app.common.widget.CustomToast;
import app.common.widget.RotatedBitmap;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.utils.BitmapUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.ImageSwitcherTouch;
import com.prirarix.whistle.common.widget.ImageViewTouch;
import com.prirarix.whistle.common.widget.ImageViewTouchBase;

import java.io.File;

/**
 * Holds the view references, decoded bitmap and crop settings shared by the save handler, the
 * gesture listener and the dock buttons.
 */
public class HeadPhotoPreview extends IphoneTitleBarActivity implements View.OnClickListener, View.OnTouchListener{
    
    /**
     * Default for the OBTAINTYPE extra; any value other than 2016 takes the 150x150 head-photo
     * path on save.
     */
    public static final int OBTAIN_TYPE_NONE = 0;

    public ImageSwitcherTouch imageSwitcher;
    public ImageViewTouch touchView;
    
    public GestureDetector gestureDetector;
    
    public RelativeLayout rootLayout;
    public View bottomDock;
    
    public ImageView zoomInView;
    public ImageView zoomOutView;
    public ImageView leftView;
    public ImageView rightView;
    public TextView saveView;
    
    public ProgressBar progressBar;
    
    /**
     * Decoded in onCreate; rotation replaces the bitmap inside touchView's RotatedBitmap, not this
     * field.
     */
    public Bitmap bitmap;
    
    /**
     * Filled from the default display in onCreate and used by showImage to size the crop box.
     */
    public int screenHeight;
    public int screenWidth;
    
    public CropOverlayView cropOverlay;
    
    /**
     * Crop box height divided by width, taken from the RATIO extra, 1.0 when absent.
     */
    public double ratio;
    
    public String imagePath;
    
    /**
     * 2016 saves the crop at overlay size into the background folder; anything else saves a
     * 150x150 head photo.
     */
    public int obtainType;
    
    /**
     * Cleared on save so the root layout stops feeding gestures to the detector.
     */
    public Boolean touchEnabled;
    
    
    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }
    
    @Override
	public View createRightView() {
    	// The save click crops the shown image to the overlay box, writes it to disk and returns
    	// the path.
    	saveView = (TextView) generateTextRightView(R.string.save);
      	saveView.setOnClickListener(new View.OnClickListener() {
      		@Override
            public void onClick(View v) {
		    	//获取当前显示的图片，按裁剪框裁剪
		    	CropOverlayView overlay = cropOverlay;
		    	ImageViewTouchBase overlayImage = overlay.imageView;
		    	Bitmap b = overlayImage.bitmapDisplayed.bitmap;
		    	RectF bitmapRect = overlayImage.getDisplayRect();
		    	// Display pixels per bitmap pixel, e.g. a 1000 px wide bitmap shown 500 px wide
		    	// gives 0.5.
		    	float scale = bitmapRect.width() / b.getWidth();
		    	Rect cropRect = overlay.cropRect;
		    	// Maps the crop box into bitmap coordinates: with the image's left edge at 40 and
		    	// the box at 140, left = (140 - 40) / 0.5 = 200.
		    	int left = (int) ((cropRect.left - bitmapRect.left) / scale);
		    	int top = (int) ((cropRect.top - bitmapRect.top) / scale);
		    	int width = (int) (cropRect.width() / scale);
		    	int height = (int) (overlay.cropRect.height() / scale);
		    	// Clamping keeps the region inside the bitmap when the box extends past the image,
		    	// trimming width and height rather than shifting the box.
		    	if (left < 0) {
		    		left = 0;
		    	}
		    	if (top < 0) {
		    		top = 0;
		    	}
		    	if (left + width > b.getWidth()) {
		    		width = b.getWidth() - left;
		    	}
		    	if (top + height > b.getHeight()) {
		    		height = b.getHeight() - top;
		    	}
		    	// The crop is then resized to the overlay's origin size; if memory runs out, b
		    	// keeps whichever bitmap was made last and saving continues with it.
		    	try {
		    		b = Bitmap.createBitmap(b, left, top, width, height);
		    		b = Bitmap.createScaledBitmap(b, overlay.originX, overlay.originY, true);
		    	} catch (OutOfMemoryError e) {
		    		try {
		    			System.out.println("OutOfMemoryError");
		    		} catch (OutOfMemoryError e1) {
		    		}
		    	}
		    	progressBar.setVisibility(View.VISIBLE);
	    		// Background mode: the resized crop is saved as it is and its path returned.
	    		if(obtainType == 2016){
		    		// Controls and touch input are turned off so the image cannot change while the
		    		// file is written and the activity closes.
		    		setControlsEnabled(false);
		    		touchView.setEnabled(false);
					savedPath = buildSavePath(obtainType);
					BitmapUtils.saveBitmap(HeadPhotoPreview.this, b, savedPath);
	    			touchEnabled = false;
	    			Intent intent = new Intent();
	    			intent.putExtra("BITMATSRC", savedPath);
	    			setResult(Activity.RESULT_OK, intent);
	    			progressBar.setVisibility(View.GONE);
	    			finish();
				}else{
					//头像：按CROP方式缩放为150x150
					BitmapUtils.ScalingLogic logic = BitmapUtils.ScalingLogic.CROP;
					int dstWidth = 150;
					int dstHeight = 150;
					Bitmap scaled;
					if (b == null) {
						scaled = null;
					} else {
						int srcWidth = b.getWidth();
						int srcHeight = b.getHeight();
						Rect srcRect;
						// Center-crops to the 1:1 target: a 300x200 source gives a 200 px window
						// from x 50 to 250 over the full height; a taller source is trimmed top
						// and bottom instead.
						if (logic == BitmapUtils.ScalingLogic.CROP) {
							float srcW = srcWidth;
							float srcH = srcHeight;
							float dstAspect = (float) dstWidth / dstHeight;
							if (srcW / srcH > dstAspect) {
								int srcRectWidth = (int) (srcH * dstAspect);
								int srcRectLeft = (srcWidth - srcRectWidth) / 2;
								srcRect = new Rect(srcRectLeft, 0, srcRectWidth + srcRectLeft, srcHeight);
							} else {
								int srcRectHeight = (int) (srcW / dstAspect);
								int srcRectTop = (srcHeight - srcRectHeight) / 2;
								srcRect = new Rect(0, srcRectTop, srcWidth, srcRectHeight + srcRectTop);
							}
						} else {
							srcRect = new Rect(0, 0, srcWidth, srcHeight);
						}
						Rect dstRect;
						if (logic == BitmapUtils.ScalingLogic.FIT) {
							float srcAspect = (float) b.getWidth() / b.getHeight();
							if (srcAspect > (float) dstWidth / dstHeight) {
								dstRect = new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
							} else {
								dstRect = new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
							}
						} else {
							dstRect = new Rect(0, 0, dstWidth, dstHeight);
						}
						// Draws the chosen source window into a new 150x150 ARGB bitmap with
						// filtering, so the saved head photo is square.
						scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
						new Canvas(scaled).drawBitmap(b, srcRect, dstRect, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
					}
		    		setControlsEnabled(false);
		    		touchView.setEnabled(false);
					savedPath = buildSavePath(obtainType);
					BitmapUtils.saveBitmap(HeadPhotoPreview.this, scaled, savedPath);
					touchEnabled = false;
					Intent intent = new Intent();
					intent.putExtra("BITMATSRC",savedPath);
					setResult(Activity.RESULT_OK,intent);
					progressBar.setVisibility(View.GONE);
					finish();
		    	}
    		}
         });
    	return saveView;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the boxed flag already holds a value when touches arrive.
        touchEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_preview);
        setIphoneTitle(getString(R.string.preview));
        rootLayout = (RelativeLayout)findViewById(R.id.photo_preview_root);
        progressBar = (ProgressBar)findViewById(R.id.photo_preview_pb);
        progressBar.setVisibility(View.VISIBLE);
        bottomDock = findViewById(R.id.photo_preview_dock);
        // The dock background follows the theme index held by the application's settings manager.
        int theme = ((WhistleApplication)getApplication()).imSettingManager.themeIndex;
        bottomDock.setBackgroundResource(IMSettingManager.ThemeSelect.createByIndex(theme).themeSrcId);
        zoomInView = (ImageView)findViewById(R.id.preview_zoomin);
        zoomOutView = (ImageView)findViewById(R.id.preview_zoomout);
        rightView = (ImageView)findViewById(R.id.preview_right);
        leftView = (ImageView)findViewById(R.id.preview_left);
        ratio = getIntent().getDoubleExtra("RATIO", 1.0);
        obtainType = getIntent().getIntExtra("OBTAINTYPE", OBTAIN_TYPE_NONE);
        imageSwitcher = (ImageSwitcherTouch)findViewById(R.id.photo_preview_imageswitchertouch);
        // The touch view is created in code and placed at index 0 of the switcher, filling it and
        // centered.
        touchView = new ImageViewTouch(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        imageSwitcher.addView(touchView, 0, params);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) imageSwitcher.getLayoutParams();
        mParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageSwitcher.setLayoutParams(mParams);
        // These fields come from the default display; the locals below shadow them with display
        // metrics used only for decoding.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        rootLayout.setOnTouchListener(this);
        zoomInView.setOnClickListener(this);
        zoomOutView.setOnClickListener(this);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        // Buttons and save stay disabled until showImage runs; saveView must already have been set
        // by createRightView here.
        setControlsEnabled(false);
    	saveView.setEnabled(false);
        // Touches from the root layout's listener reach PreviewGestureListener through this
        // detector.
        gestureDetector = new GestureDetector(this, new PreviewGestureListener(), null, false);
        try {
        	Uri uri = (Uri) getIntent().getParcelableExtra("BITMATSRC");
        	DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        	int screenWidth = displayMetrics.widthPixels;
        	int screenHeight = displayMetrics.heightPixels;
			bitmap = BitmapUtils.decodeUri(uri, screenHeight, screenWidth, this, Bitmap.Config.ARGB_8888);
			imagePath = BitmapUtils.getPath(this, uri);
			// A failed decode closes the preview with a toast and RESULT_CANCELED, so showImage is
			// reached only with a decoded bitmap.
			if (bitmap == null) {
				getApplicationContext();
                CustomToast.prepare(getString(R.string.load_pic_falied), Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_CANCELED);
				finish();
			} else {
				showImage();
			}

		} catch (OutOfMemoryError e) {
            // Running out of memory while decoding ends the same way as a failed decode.
            e.printStackTrace();
            CustomToast.makeText(getApplicationContext(), R.string.img_load_failed, Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
    }

    /**
     * Covers only the four dock buttons; the save button is toggled separately.
     */
    public final void setControlsEnabled(boolean enabled) {
      	zoomOutView.setEnabled(enabled);
      	zoomInView.setEnabled(enabled);
      	leftView.setEnabled(enabled);
      	rightView.setEnabled(enabled);
      }
      
      /**
       * Path last built by buildSavePath, returned to the caller under BITMATSRC.
       */
      public String savedPath;
      
      /**
	   * 拼接保存文件路径
	**/
	public final String buildSavePath(int type) {
		// A null imagePath is treated as empty; without a "." in the file name the suffix is empty.
		String path = imagePath == null ? "" : imagePath;
		// The dot counts only when it comes after the last slash, so "/a.b/photo.jpg" yields
		// filename "photo" and suffix "jpg".
		int dot = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length();
		String Suffix  = dot < path.length() ? path.substring(dot+1) : "";
		String filename = path.substring(path.lastIndexOf("/")+1,dot);
		// Background saves add a millisecond timestamp and a _back tag, creating the folder first,
		// so each save gets a new name.
		if(type == 2016){
			File f = new File(MiscUtilsKt.getBackgroundConfig());  
			//判断文件是否存在
			if (!f.exists()) { f.mkdirs(); }
			return MiscUtilsKt.getBackgroundConfig()+File.separator+filename+System.currentTimeMillis()+"_back"+"."+Suffix;
		}
		// Head photos use one name per source file, filename_header plus the suffix, so saving the
		// same source again targets the same path.
		return WhistleUtils.getImagesDir()+File.separator+filename+"_header"+"."+Suffix;
	}

	public final void showImage() {
        System.out.println("mImageSwitcher"+imageSwitcher.getMeasuredHeight()+" "+imageSwitcher.getMeasuredWidth());
		// The bitmap is set both as the drawable and as the RotatedBitmap that save and rotate
		// read through bitmapDisplayed.
		touchView.setImageBitmap(bitmap);
        touchView.setBitmapDisplayed(new RotatedBitmap(bitmap),true);
		setControlsEnabled(true);
		saveView.setEnabled(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ABOVE,R.id.photo_preview_dock);
		// Base crop width is the bitmap's shorter side when the bitmap fits the screen both ways,
		// else the screen's shorter side.
		int minSide = (bitmap.getWidth()<screenWidth&&bitmap.getHeight()<screenHeight)?Math.min(bitmap.getWidth(), bitmap.getHeight()):Math.min(screenWidth, screenHeight);
		// Raised to at least a quarter of the screen's shorter side: a 200x150 bitmap on a
		// 1080x1920 screen gives 150, raised to 270, and the height is ratio times that.
		final int initialWidth = (int) (minSide < 0.25*Math.min(screenWidth, screenHeight) ? Math.min(screenWidth, screenHeight)*0.25f : minSide);
		final int initialHeight = (int) (ratio*initialWidth);
		// The overlay gets the initial size and 60% of it as its smallest box, which touchView
		// also keeps as cropWidth and cropHeight.
		cropOverlay = new CropOverlayView(touchView, this, initialWidth, initialHeight, (int) (initialWidth*0.6), (int) (initialHeight*0.6));
        touchView.listener = new RecordPool(1);
        touchView.cropHeight = (int) (initialHeight*0.6);
        touchView.cropWidth = (int) (initialWidth*0.6);
		rootLayout.addView(cropOverlay, 1, params);
		// Runs once, after layout has set the image matrix, then removes itself.
		touchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		
			@Override
			public void onGlobalLayout() {
			    System.out.println("mTouchView addOnGlobalLayoutListener"+touchView.getHeight()+" "+touchView.getWidth());
			    Matrix m = touchView.getImageMatrix(); 
				Rect rect = touchView.getDrawable().getBounds();
				float [] values = new float[9]; 
				m.getValues(values); 
				final ImageState state = new ImageState();
				state.left = values[Matrix.MTRANS_X];
				state.top = values[Matrix.MTRANS_Y];
				// Both extents use the x scale, so the image is taken as uniformly scaled.
				state.right = state.left + rect.width()*values[Matrix.MSCALE_X];
				state.bottom = state.top + rect.height()*values[Matrix.MSCALE_X];
				System.out.println(state.toString()+"ss:" +rect.height()*values[Matrix.MSCALE_X]);
				float currentWidth = rect.width()*values[Matrix.MSCALE_X];
				float currentHeight = rect.height()*values[Matrix.MSCALE_X];
				//最小缩放：图片至少覆盖最小裁剪框
				float maxScale = (float) Math.max(initialHeight*0.6/currentHeight, initialWidth*0.6/currentWidth);
				touchView.minScale = maxScale;
				touchView.zoomTo(maxScale);
				touchView.getDisplayRect();
				touchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		// This runs before the layout listener, which later replaces the 0 with the computed
		// minimum.
		touchView.minScale = 0;
		System.out.println("mTouchView"+touchView.getMeasuredHeight()+" "+touchView.getMeasuredWidth());
		// Hides the spinner that onCreate showed while decoding.
		progressBar.setVisibility(View.GONE);
    }
    
    /**
     * Detaches the bitmap from whichever view the switcher shows; any exception is printed and
     * ignored so back and destroy still go on.
     */
    public final void releaseImage() {
	    try {
	    	ImageViewTouch imageView = (ImageViewTouch) imageSwitcher.getCurrentView();
	    	imageView.setImageBitmap(null);
	    	System.gc();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
    }
    
    @Override
    public void onBackPressed() {
        releaseImage();
        super.onBackPressed();
    }
    
    @Override
    public void onDestroy() {
        releaseImage();
        super.onDestroy();
    }
    
    /**
     * Edges of the displayed image in view coordinates, filled by the layout listener for logging.
     */
    public class ImageState{
    	public float left;
    	public float top;
    	public float right;
    	public float bottom;
    	
    	@Override
    	public String toString() {
    		return "ImageState [left=" + left + ", top=" + top + ", right="
    				+ right + ", bottom=" + bottom + "]";
    	}
    }
    
    /**
     * Returns true in every case, so the root layout keeps receiving the rest of each gesture even
     * after touch is disabled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	if(touchEnabled){
    		gestureDetector.onTouchEvent(event);
    	}
    	return true;
    }
    
    public class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {
    	@Override
    	public boolean onSingleTapConfirmed(MotionEvent e) {
    		// A confirmed single tap, not part of a double tap, toggles the title bar and dock
    		// together.
    		if (controlsVisible) {
    			getIphoneTitleView().setVisibility(View.GONE);
                bottomDock.setVisibility(View.GONE);
            } else {
            	getIphoneTitleView().setVisibility(View.VISIBLE);
                bottomDock.setVisibility(View.VISIBLE);
            }
            controlsVisible = !controlsVisible;
    		return true;
    	}
    	
    	@Override
    	public boolean onScroll(MotionEvent e1, MotionEvent e2,
    			float distanceX, float distanceY) {
    		   // Two pointers pinch-zoom and one pointer pans.
    		   int pointerCount = e2.getPointerCount();
                   if(pointerCount == 2){//缩放
 
                              float spanX = e2.getX(0)-e2.getX(1);
                              float spanY = e2.getY(0)-e2.getY(1);
                              float deep = (float) Math.sqrt(spanY*spanY +spanX*spanX);
 
                              // The first two-finger scroll after onDown only records the finger
                              // span; later ones zoom relative to it, so span 200 then 260 gives
                              // 1.3 times startScale.
                              if(startSpan ==0){
                                   startSpan = deep;
                              }else {
                                   float scale = deep/startSpan;
 
                                   // Zooms only when the factor has moved more than 0.05 since the
                                   // last applied one, limiting matrix updates.
                                   if( Math.abs(lastScale-scale) > 0.05){
                                            lastScale = scale;
                                   // The focus point works out to pointer 0's position, since
                                   // getX(1) plus spanX equals getX(0).
                                   touchView.zoomToPoint(startScale*scale, e2.getX(1)+spanX, e2.getY(1)+spanY);
                                   }
 
 
                              }
                   }else if(pointerCount == 1){//移动
                	   // Pans by moving the supplementary matrix against the scroll distance, then
                	   // pulls the image back within bounds.
                	   touchView.suppMatrix.postTranslate(-distanceX, -distanceY);
                       touchView.keepInBounds(false, false);
 
                   }
                   return false;
            }
    	
    	/**
    	 * Starts true because the title bar and dock begin visible.
    	 */
    	public Boolean controlsVisible = true;
    	public float startSpan;
        public float lastScale;
        public float startScale;
        
    	@Override
    	public boolean onDown(MotionEvent e) {
        	// Each new gesture resets pinch tracking and takes the current scale as the base for
        	// span ratios.
        	this.startSpan = 0;
            this.lastScale = 0;
            this.startScale = touchView.getScale();
    		return true;
    	}

    	@Override
    	public boolean onFling(MotionEvent e1, MotionEvent e2,
    			float velocityX, float velocityY) {
    		return super.onFling(e1, e2, velocityX, velocityY);
    	}

 
    	@Override
		public boolean onDoubleTap(MotionEvent e) {
    				// Above 2x a double tap returns to 1x; otherwise it zooms to 3x around the
    				// tap.
    				if(touchView.getScale() > 2.0f){
    					touchView.zoomTo(1.0f);
    				}else{
    					touchView.zoomToPoint(3.0f,e.getX(), e.getY());
    				}
    		return true;
    	}

    	@Override
    	public boolean onSingleTapUp(MotionEvent e) {
    		return true;
    	}
    	
    }
    
    /**
     * Draws the source rotated about its center onto a canvas the size of the rotated bounding
     * box, so no corner is clipped.
     */
    public final void rotateImage(int angle) {
    	RotatedBitmap btm_rotate = touchView.bitmapDisplayed;
    	Bitmap source = btm_rotate.bitmap;
    	//按旋转后的外接矩形大小新建画布，在中心旋转绘制
    	float degrees = angle;
    	double radians = Math.toRadians(degrees);
    	int width = source.getWidth();
    	int height = source.getHeight();
    	double cos = Math.abs(Math.cos(radians));
    	double sin = Math.abs(Math.sin(radians));
    	// For 90 or -90 degrees a 400x300 bitmap gives a 300x400 canvas.
    	int newWidth = (int) (width * cos + height * sin);
    	int newHeight = (int) (height * cos + width * sin);
	    Bitmap bit = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bit);
	    canvas.rotate(degrees, newWidth / 2.0f, newHeight / 2.0f);
	    // Offsets center the unrotated source in the new canvas, so the rotation about the canvas
	    // middle keeps it centered.
	    canvas.drawBitmap(source, (newWidth - width) / 2.0f, (newHeight - height) / 2.0f, null);
	    touchView.setImageBitmap(bit); 
	    // The same RotatedBitmap is updated in place, so later rotations and the save crop read
	    // the rotated bitmap.
	    btm_rotate.bitmap = bit;
	    touchView.setBitmapDisplayed(btm_rotate, true);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.preview_zoomout) {
			if(touchView.bitmapDisplayed.bitmap != null) {
    			float x=touchView.getWidth()/2f;
    			float y=touchView.getHeight()/2f;
    			// Steps out by 1.15, but when that would pass minScale the factor is cut to land
    			// on it: scale 0.5 with minScale 0.45 gives 0.5/0.45, about 1.11.
    			float scale= touchView.getScale() / 1.15f < touchView.minScale ? touchView.getScale()/touchView.minScale : 1.15f;
    			// A copy takes two steps as a trial; the real single step applies only if the
    			// copy's x scale stays above 0.5.
    			Matrix m = new Matrix(touchView.suppMatrix);
                m.postScale(1 / scale, 1 / scale, x, y);
                m.postScale(1 / scale, 1 / scale, x, y);
                m.getValues(touchView.matrixValues);
                if (touchView.matrixValues[Matrix.MSCALE_X] > 0.5f) {
                	touchView.suppMatrix.postScale(1 / scale, 1 / scale, x, y);
				}
    			// After zooming out the view matrix is reapplied and the image pulled back inside
    			// its bounds.
    			touchView.setImageMatrix(touchView.getImageViewMatrix());
    			touchView.keepInBounds(true, true);
            }
		}else if (id == R.id.preview_zoomin) {
			// Zoom in steps by 1.15 about the view center only while below maxScale, with no
			// bounds correction afterwards.
			if(!(touchView.getScale() >= touchView.maxScale) && touchView.bitmapDisplayed.bitmap != null) {
    			float x=touchView.getWidth()/2f;
    			float y=touchView.getHeight()/2f;
    			touchView.suppMatrix.postScale(1.15f, 1.15f, x, y);
            	touchView.setImageMatrix(touchView.getImageViewMatrix());
            }
		}else if (id == R.id.preview_left) {
			rotateImage(-90);
		}else if (id == R.id.preview_right) {
			rotateImage(90);
		}
	}
}
