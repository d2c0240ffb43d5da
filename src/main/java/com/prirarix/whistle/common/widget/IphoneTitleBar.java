/*
 * A title bar that inflates the iphone_title layout into itself and keeps references to its child
 * views. The right red dot starts hidden, and the common title layout has its padding removed. Two
 * static helpers build an icon view and a text button for callers to place in the bar.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;

public class IphoneTitleBar extends RelativeLayout {

    public View leftView;
    public ViewGroup commonTitleLayout;
    public TextView titleName;
    public RelativeLayout titleCenterView;
    public Context context;
    public View rightView;
    public ImageView rightRedDot;

    public IphoneTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IphoneTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root, the layout_ attributes of the XML root are ignored, and addView gives
        // it RelativeLayout's default of wrap_content both ways.
        addView(inflater.inflate(R.layout.iphone_title, null));
        // These lookups must come after addView, because they search the inflated children.
        rightRedDot = findViewById(R.id.iv_right_reddot);
        rightRedDot.setVisibility(View.GONE);
        commonTitleLayout = findViewById(R.id.rlCommenTitle);
        commonTitleLayout.setPadding(0, 0, 0, 0);
        titleName = findViewById(R.id.ivTitleName);
        titleCenterView = findViewById(R.id.title_center_view);
    }

    /**
     * The CENTER scale type draws the icon at its own size, centered, without scaling.
     */
    public static ImageView createIconView(Context context, int res) {
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(res);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        return iconView;
    }

    /**
     * A null title leaves the text empty. The text is 14dip, its color comes from a state list,
     * and padding is 16dp on all sides, converted to pixels by dpToPx.
     */
    public static View createTextButton(Context context, String title, View.OnClickListener listener) {
        TextView button = new TextView(context);
        if (title != null) {
            button.setText(title);
        }
        button.setTextColor(context.getResources().getColorStateList(R.color.idg_title_btn_text_sel));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setGravity(Gravity.CENTER);
        int padding = MiscUtilsKt.dpToPx(context, 16.0F);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    public static final int DEFAULT_FLAG = 0;
}
