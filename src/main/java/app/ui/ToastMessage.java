/*
 * A Toast with a custom layout, kept as one shared instance that is built on the first showMessage
 * call. showMessage resolves a string resource, puts it into the custom TextView and shows it for
 * a short duration. Both setText overrides write to that TextView, because the custom view
 * replaces the Toast's default text view.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.whistleui.R;

public class ToastMessage extends Toast {

    /**
     * Built from the context of the first showMessage call, and reused for every later message.
     */
    public static ToastMessage instance;

    public TextView textView = null;

    public ToastMessage(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        textView = (TextView) contentView.findViewById(R.id.text);
        setView(contentView);
        // Anchors the toast at bottom center, 92dp above the edge; at density 3 that is 276 px.
        setGravity(Gravity.BOTTOM  | Gravity.CENTER_HORIZONTAL, 0, (int) (92 * context.getResources().getDisplayMetrics().density));
    }

    public static void showMessage(Context context, int stringId) {
        String str = context.getString(stringId);
        // A double null check with a lock on the class, so threads that race on the first call
        // create only one instance.
        if (instance == null) {
            synchronized (ToastMessage.class) {
                if (instance == null) {
                    instance = new ToastMessage(context);
                }
            }
        }
        instance.setText(str);
        instance.setDuration(Toast.LENGTH_SHORT);
        instance.show();
    }

    /**
     * Routes text to the inflated TextView, so later messages replace the text of the same view.
     */
    @Override
    public void setText(CharSequence s) {
        textView.setText(s);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setText(int resId) {
        textView.setText(resId);
    }
}
