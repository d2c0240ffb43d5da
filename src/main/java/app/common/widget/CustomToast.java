/*
 * Shows short messages in a custom toast at the bottom centre of the screen. One shared instance,
 * built from the application object when the class loads, backs every static helper, so each call
 * rewrites that same toast's text and duration instead of creating a new toast.
 */
package app.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;

public class CustomToast extends Toast {
	public TextView textView = null;
	public static CustomToast instance = new CustomToast(WhistleApplication.instance);

	public CustomToast(Context context) {
		super(context);
		LayoutInflater myInflate = LayoutInflater.from(context);
		View view = myInflate.inflate(R.layout.poast, null);
		textView = (TextView) view.findViewById(R.id.text);
		
		setView(view);

		int xOffset = 0;
		// The vertical offset is 92 dp converted to pixels, e.g. 184 px above the bottom edge at
		// density 2.0.
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				xOffset, (int) (92 * context.getResources().getDisplayMetrics().density));
	}
	
	/**
	 * Returns the shared toast without showing it; the caller must call show(), and a later
	 * prepare call overwrites its text.
	 */
	public static CustomToast makeText(Context context, int resId, int duration) {
		return prepare(context.getString(resId), duration);
	}
	
	public static CustomToast prepare(CharSequence s, int duration) {
		instance.textView.setText(s);
		instance.setDuration(duration);
		return instance;
	}
	
	public static void showNetworkUnavailable(Context context){
		prepare(context.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
	}
	
	public static void showResource(Context context, int resId){
		prepare(context.getString(resId), Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, String msg){
		prepare(msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Text goes into the inflated layout's own text view, which is what this toast displays.
	 */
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
