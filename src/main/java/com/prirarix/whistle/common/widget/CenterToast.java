/*
 * Shows short toasts through one shared instance whose custom layout is centered on the screen.
 * The instance is built from the application object when the class loads. showText and showStyled
 * only change its text view and show it again.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;

/**
 * 封装Toast 使得toast处于中心位置
 */

public class CenterToast extends Toast {
	public Context context;
	public TextView textView = null;
	/**
	 * Created when the class loads, so WhistleApplication.instance must already be set.
	 */
	public static CenterToast INSTANCE = new CenterToast(WhistleApplication.instance);

	public CenterToast(Context context) {
		super(context);
		this.context = context;
		View root = LayoutInflater.from(context).inflate(R.layout.center_toast, null);
		textView = root.findViewById(R.id.text);
		setView(root);
		setGravity(Gravity.CENTER, 0, 0);
	}

	public static void showText(Context context, String text) {
		INSTANCE.textView.setText(text);
		INSTANCE.setDuration(Toast.LENGTH_SHORT);
		INSTANCE.show();
	}

	public static void showStyled(Context context, String text, String level, String color) {
		// A null or empty color falls back to white.
		if (TextUtils.isEmpty(color)) {
			color = "#ffffff";
		}

		// Color and size stay on the shared text view, so a later showText keeps the last style
		// used.
		INSTANCE.textView.setTextColor(Color.parseColor(color));
		int textSize = CenterToast.LEVEL.getLevel(level).textSize;
		INSTANCE.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		INSTANCE.setText(text);
		INSTANCE.setDuration(Toast.LENGTH_SHORT);
		INSTANCE.show();
	}

	/**
	 * Both setText overrides write to the inflated text view that the custom layout displays.
	 */
	@Override
	public void setText(int resId) {
		textView.setText(resId);
	}

	@Override
	public void setText(CharSequence s) {
		textView.setText(s);
	}

	@Override
	public void show() {
		super.show();
	}

	public enum LEVEL {
		S("S", 16),
		M("M", 24),
		L("L", 50);

		public int textSize;
		public String type;

		LEVEL(String type, int textSize) {
			this.textSize = textSize;
			this.type = type;
		}

		/**
		 * Matches type without regard to case; null or unknown values give S, because
		 * equalsIgnoreCase returns false for null; for example, "l" gives L at 50.
		 */
		public static LEVEL getLevel(String type) {
			LEVEL[] list = LEVEL.values();
			for (int i = 0; i < list.length; i++) {
				if (list[i].type.equalsIgnoreCase(type)) {
					return list[i];
				}
			}
			return S;
		}
	}
}
