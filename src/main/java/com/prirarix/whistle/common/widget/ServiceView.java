/*
 * Builds a vertical column in code, centered horizontally, with 16dp top and bottom padding. It
 * holds a 48dp square ImageView with a 6dp bottom margin, above a TextView that is 80dp wide,
 * single-line and ellipsized at the end. Both constructors call initViews, so each instance gets
 * exactly these two children.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.storage.MiscUtilsKt;

/**
 *  app的服务列布局，长得像个按钮
 */
public class ServiceView extends LinearLayout {

    public Context context;
    public ImageView icon;
    public TextView label;

    public ServiceView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ServiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Final so that a subclass can't override a method the constructors call before that subclass
     * is initialized.
     */
    public final void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(0, MiscUtilsKt.dpToPx(context, 16f), 0, MiscUtilsKt.dpToPx(context, 16f));
        LayoutParams lp = new LayoutParams(MiscUtilsKt.dpToPx(context, 48f), MiscUtilsKt.dpToPx(context, 48f));
        lp.setMargins(0, 0, 0, MiscUtilsKt.dpToPx(context, 6f));
        icon = new ImageView(context);
        icon.setLayoutParams(lp);

        // lp is only reused as a variable; the icon keeps the first params object it was given.
        lp = new LayoutParams(MiscUtilsKt.dpToPx(context, 80f), LayoutParams.WRAP_CONTENT);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextColor(0xFF505050);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        label.setLayoutParams(lp);

        addView(icon);
        addView(label);
    }
}
