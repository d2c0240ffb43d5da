/*
 * Builds a centered alert dialog from a title, a tip line, a message and two buttons. onCreate
 * inflates the layout, hides the title, tip and message views whose text is null, sets the button
 * labels and cancelability, then wires the buttons. Each button click goes through
 * DialogLeftClickListener or DialogRightClickListener, which dismiss this dialog before calling
 * the callback held in its public fields.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.whistleui.R;

/**
 * 中间居中对话框
 */
public class CenterDialog extends AlertDialog {

    /**
     * Fields are public so the button listeners can read the stored callbacks after construction.
     */
    public Context context;
    public String title;
    public String tips;
    public String message;
    public String leftButtonText;
    public String rightButtonText;
    public View.OnClickListener leftListener;
    public View.OnClickListener rightListener;
    public boolean cancelable;

    /**
     * 中间居中对话框
     */
    public CenterDialog(Context context, String title, String tips, String message,
                        String leftButtonText, String rightButtonText, boolean cancelable,
                        View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // The dialog style resource is applied here, before any of the dialog's views are created.
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        // 提示文字与左侧按钮回调参数不使用
        this.tips = null;
        this.message = message;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.cancelable = cancelable;
        this.leftListener = null;
        this.rightListener = rightListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root view's layout params are set by the dialog window
        // once setContentView attaches it.
        View view = inflater.inflate(R.layout.dialog_center_view, null);
        // Dims the activity behind the dialog to half strength.
        getWindow().setDimAmount(0.5f);

        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.msg);
        TextView tips = view.findViewById(R.id.tips);
        Button left = view.findViewById(R.id.dialog_btn_left);
        Button right = view.findViewById(R.id.dialog_btn_right);
        //右边按钮文字加粗
        right.getPaint().setFakeBoldText(true);

        if (this.title != null) {
            title.setText(this.title);
        } else {
            title.setVisibility(View.GONE);
        }
        if (this.tips != null) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(this.tips);
        } else {
            tips.setVisibility(View.GONE);
        }
        if (this.message != null) {
            content.setText(this.message);
        } else {
            // With no message the title is the last text block, so it gets a 12dp bottom margin
            // instead; at density 2 that is 24 px. The cast needs the title's parent in the layout
            // to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
            params.bottomMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
            content.setVisibility(View.GONE);
        }
        left.setText(leftButtonText);
        right.setText(rightButtonText);
        setCancelable(cancelable);
        // Both buttons use wrapper listeners so a click always dismisses the dialog, even when no
        // callback is stored.
        left.setOnClickListener(new DialogLeftClickListener(this));
        right.setOnClickListener(new DialogRightClickListener(this));

        // The content view is set only after every child is configured, so the dialog first shows
        // in its final state.
        super.setContentView(view);
    }

}
