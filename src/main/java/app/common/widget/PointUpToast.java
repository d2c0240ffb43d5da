package app.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;

/**
 * Centred toast inflated from point_up_pup_layout, always shown for LENGTH_SHORT.
 */
public class PointUpToast extends Toast {

	public TextView textView = null;

	public final static int duration = LENGTH_SHORT;//显示时间

	static {
		// 预先创建一个实例
		new PointUpToast(WhistleApplication.instance);
	}

	public PointUpToast(Context context) {
		super(context);
		LayoutInflater myInflate = LayoutInflater.from(context);
		View view = myInflate.inflate(R.layout.point_up_pup_layout, null);
		textView = (TextView) view.findViewById(R.id.text);

		setView(view);

		int gravity = Gravity.CENTER;
		int offset = 0;
		setGravity(gravity, offset, offset);

	}

	@Override
	public void setText(CharSequence s) {
		textView.setText(s);
	}

	/**
	 * Show the view for the specified duration.
	 */
	@Override
	public void show() {
		super.show();
	}

	/**
	 * Update the text in a prepared toast message.
	 * You must call show() to make the toast actually appear on the screen.
	 */
	@Override
	public void setText(int resId) {
		textView.setText(resId);
	}
}
