/*
 * Draws a 48 dp plus sign made of two bar images and animates it into a gray cross by rotating the
 * whole layout to -45 degrees while blending the bars' color. setState jumps straight to a state.
 * startAnim runs rotation and color together for 500 ms; ObjectAnimator drives the color through
 * the color setter, using ColorEvaluator to step channel by channel between two hex strings.
 * animSet holds the running animation so stopAnim can cancel it.
 */
package com.prirarix.whistle.common.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;

/**
 * 自定义动画的ImageView 类似+变成一个圆心的X
 */
public class AutoRotateImageView extends RelativeLayout {
	private ImageView horizentalRect;
	private ImageView verticalRect;
	private String color;
	private AnimatorSet animSet;

	public AutoRotateImageView(Context context) {
		this(context, null);
	}

	public AutoRotateImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoRotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_auto_rotate, null);
		// The bars are looked up only outside the layout editor; in edit mode they stay null, so
		// setColor and setState need a real device.
		if (!isInEditMode()) {
			horizentalRect = rootView.findViewById(R.id.horizental_rect);
			verticalRect = rootView.findViewById(R.id.vertical_rect);
			// The inflated root has no parent, so its size comes only from these 48 by 48 dp
			// params.
			addView(rootView, new RelativeLayout.LayoutParams(MiscUtilsKt.dpToPx(getContext(), 48.0F), MiscUtilsKt.dpToPx(getContext(), 48.0F)));
		}
	}

	public String getColor() {
		return this.color;
	}

	/**
	 * ObjectAnimator's "color" property resolves to this setter; the string must be in a format
	 * Color.parseColor accepts, and both bar drawables must be GradientDrawable shapes.
	 */
	public void setColor(String color) {
		GradientDrawable horDrawable = ((GradientDrawable) horizentalRect.getDrawable());
		horDrawable.setColor(Color.parseColor(color));

		GradientDrawable verDrawable = ((GradientDrawable) verticalRect.getDrawable());
		verDrawable.setColor(Color.parseColor(color));

		invalidate();
	}


	/**
	 * 选中时旋转-45度并显示灰色, 未选中时为0度并显示绿色
	 */
	public void setState(boolean isSelected) {
		setRotation(getDegree(isSelected));
		setColor(getBackgroundColor(isSelected));
	}

	public void startAnim(boolean isSelected) {
		// Animates from the opposite state to the requested one, so it assumes the view currently
		// shows !isSelected.
		ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(this, "rotation", getDegree(!isSelected), getDegree(isSelected));
		ObjectAnimator colorAnim = ObjectAnimator.ofObject(this, "color", new ColorEvaluator(),
				getBackgroundColor(!isSelected), getBackgroundColor(isSelected));

		animSet = new AnimatorSet();
		// The overshoot pushes fractions past 1 near the end; interpolateChannel clamps each
		// channel at its target.
		animSet.setInterpolator(new OvershootInterpolator());
		animSet.play(rotateAnim).with(colorAnim);
		animSet.setDuration(500);
		animSet.start();
		animSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animationn) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Cleared on end or cancel so that stopAnim acts only on a live set.
				animSet = null;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				animSet = null;
			}

			@Override
			public void onAnimationRepeat(Animator animationn) {
			}
		});
	}

	public void stopAnim() {
		if (animSet != null && animSet.isRunning()) {
			animSet.cancel();
		}
	}

	private String getBackgroundColor(boolean isSelected) {
		return isSelected ? "#505050" : "#0dac67";
	}

	private int getDegree(boolean isSelected) {
		return isSelected ? -45 : 0;
	}

	/**
	 * Moves one channel at a time, red first, then green, then blue, spreading their summed
	 * distance over the animation; the current channel values live in fields, so each animation
	 * needs a fresh instance, which startAnim creates.
	 */
	public static class ColorEvaluator implements TypeEvaluator {
		// fraction = t / duration
		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue) {

			String startColor = (String) startValue;
			String endColor = (String) endValue;

			int startRed = Integer.parseInt(startColor.substring(1, 3), 16);
			int startGreen = Integer.parseInt(startColor.substring(3, 5), 16);
			int startBlue = Integer.parseInt(startColor.substring(5, 7), 16);

			int endRed = Integer.parseInt(endColor.substring(1, 3), 16);
			int endGreen = Integer.parseInt(endColor.substring(3, 5), 16);
			int endBlue = Integer.parseInt(endColor.substring(5, 7), 16);

			//初始化
			if (red == -1) red = startRed;
			if (green == -1) green = startGreen;
			if (blue == -1) blue = startBlue;

			// Example from #0dac67 to #505050: differences of 67, 92 and 23 give a colorDiff of
			// 182; red moves from 13 toward 80 first, and once red equals 80, green moves from 172
			// minus the distance red used, so fraction 0.6 gives (int)(172 - (109.2 - 67)) = 129.
			int redDiff = Math.abs(startRed - endRed);
			int greenDiff = Math.abs(startGreen - endGreen);
			int blueDiff = Math.abs(startBlue - endBlue);

			int colorDiff = redDiff + greenDiff + blueDiff;

			// Else-if: one channel changes per call, and a channel starts only once the earlier
			// channels sit exactly on their end values.
			if (red != endRed) {
				red = interpolateChannel(startRed, endRed, colorDiff, 0, fraction);
			} else if (green != endGreen) {
				green = interpolateChannel(startGreen, endGreen, colorDiff, redDiff, fraction);
			} else if (blue != endBlue) {
				blue = interpolateChannel(startBlue, endBlue, colorDiff, redDiff + greenDiff, fraction);
			}

			return StringHelper.newBuilderWith("#").append(toHex(red)).append(toHex(green)).append(toHex(blue)).toString();
		}

		/**
		 * prevStartDiff is the distance the earlier channels consume, so fraction * colorDiff -
		 * prevStartDiff is this channel's progress; any result past end is clamped to end.
		 */
		public final int interpolateChannel(int start, int end, int colorDiff, int prevStartDiff, float fraction) {
			int newStart;
			if (start > end) {
				newStart = (int) (start - (fraction * colorDiff - prevStartDiff));
				if (newStart < end) {
					return end;
				}
			} else {
				newStart = (int) (start + (fraction * colorDiff - prevStartDiff));
				if (newStart > end) {
					return end;
				}
			}
			return newStart;
		}

		public int red = -1;
		public int green = -1;
		public int blue = -1;

		/**
		 * Pads to two digits, so 13 gives "0d"; channel values stay within 0 to 255, so the result
		 * never exceeds two digits.
		 */
		public final String toHex(int value) {
			String result = Integer.toHexString(value);
			if (result.length() == 1) {
				result = StringHelper.concatToString("0", result);
			}
			return result;
		}
	}
}
