/*
 * Draws a vertical A to Z index and tracks which letter the finger is over. dispatchTouchEvent
 * maps the touch height to a letter index and redraws when it changes. onDraw paints each letter
 * centered in its slot and highlights the selected one in the chosen TextColor. On release the
 * selection clears, and dismissRunnable hides popupWindow after 800 ms.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.common.utils.WhistleUtils;

/**
 * 字母索引条
 */
public class BladeView extends View {
	public String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	public int selectedIndex = -1;
	public Paint paint = new Paint();
	public boolean touching = false;
	public PopupWindow popupWindow;
	public Handler handler = new Handler();

	public TextColor textColor = TextColor.GREEN;

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 当ACTION_UP的时候，会隐藏当前的PopupWindow
	 */
	public Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		final int action = e.getAction();
		final float y = e.getY();
		final int oldSelectedIndex = selectedIndex;
		// Example: a height of 520 and y of 130 give 130 / 520 * 26 = 6.5, truncated to 6, the
		// letter G; indexes outside 0 to 25, from a finger past either end, are ignored below.
		final int newSelectedIndex = (int) ((y / getHeight()) * letters.length);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				if (oldSelectedIndex != newSelectedIndex) {
					if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
						selectedIndex = newSelectedIndex;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (oldSelectedIndex != newSelectedIndex) {
					if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
						selectedIndex = newSelectedIndex;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				touching = false;
				selectedIndex = -1;
				// 延迟关闭PopupWindow
				handler.postDelayed(dismissRunnable, 800);
				invalidate();
				break;
		}

		// Consumes every event itself without calling super, so the normal dispatch never reaches
		// onTouchEvent.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (touching) {
			canvas.drawColor(Color.parseColor("#00000000"));
		}

		double density = WhistleUtils.getScreenDensity(getContext());
		int height = getHeight();
		int width = getWidth();
		// Integer slot height: a height of 520 gives 20, and each baseline sits at the bottom of
		// its slot, A at 20 and Z at 520; pixels left over from the division stay at the bottom.
		int singleHeight = height / letters.length;

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(textColor.getColor());
			paint.setTextSize((int) (10 * density));
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
				paint.setColor(textColor.getSelectedColor());
			}
			float x = (width / 2) - (paint.measureText(letters[i]) / 2);
			float y = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], x, y, paint);
			// reset clears color, size and anti-aliasing, which is why they are set again at the
			// top of each pass.
			paint.reset();
		}

	}

	/**
	 * GREEN keeps one color when selected; BLACK draws gray letters and turns the selected one
	 * green.
	 */
	public enum TextColor {
		GREEN("#0dac67", "#0dac67"),
		BLACK("#505050", "#0dac67");

		public String selectedColor;
		public String color;

		TextColor(String color, String selectedColor) {
			this.color = color;
			this.selectedColor = selectedColor;
		}

		public int getColor() {
			return Color.parseColor(color);
		}

		public int getSelectedColor() {
			return Color.parseColor(selectedColor);
		}
	}
}
