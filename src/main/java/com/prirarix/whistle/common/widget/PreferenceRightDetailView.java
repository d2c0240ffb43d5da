/*
 * Builds a settings row that inflates a title, a content text and a trailing arrow into itself and
 * styles them from its XML attributes. Both constructors store the context and call initViews.
 * initViews fills the texts, applies optional colors and sizes, sets the arrow image and
 * visibility, adds horizontal dividers according to divider_location, and makes the inner
 * container fill and center in the row. The getters return the current text of the title and
 * content views.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;

public class PreferenceRightDetailView extends RelativeLayout {

    public Context context;
    public RelativeLayout container;
    public TextView titleView;
    public TextView contentView;
    public ImageView arrowView;

    public PreferenceRightDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(attrs);
    }

    public PreferenceRightDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(attrs);
    }

    public CharSequence getContentText(){
        return contentView.getText();
    }

    public CharSequence getTitleText(){
        return titleView.getText();
    }

    public final void initViews(AttributeSet attrs) {
        RelativeLayout.LayoutParams params;
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so the lookups below search this row.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.preference_detail_item, this);
        container = (RelativeLayout)view.findViewById(R.id.container);
        titleView  = (TextView)view.findViewById(R.id.title);
        contentView  = (TextView)view.findViewById(R.id.content);
        arrowView  = (ImageView)view.findViewById(R.id.arrow);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PreferenceRightDetailView, 0, 0);
        String titleName = a.getString(R.styleable.PreferenceRightDetailView_titleName);
        String titleContent = a.getString(R.styleable.PreferenceRightDetailView_titleContent);
        titleView.setText(titleName);
        contentView.setText(titleContent);
        // Colors are applied only when the attribute is present; otherwise the layout's own colors
        // stay.
        if (a.getColorStateList(R.styleable.PreferenceRightDetailView_titleColor) != null) {
            titleView.setTextColor(a.getColorStateList(R.styleable.PreferenceRightDetailView_titleColor));
        }
        if (a.getColorStateList(R.styleable.PreferenceRightDetailView_contentColor) != null) {
            contentView.setTextColor(a.getColorStateList(R.styleable.PreferenceRightDetailView_contentColor));
        }
        // Sizes are in pixels; the default is 14 density-scaled pixels, rounded, so density 2
        // gives 28 (14 × 2 + 0.5, truncated).
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.PreferenceRightDetailView_titleSize, (int) (14.0f*context.getResources().getDisplayMetrics().density + 0.5f)));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.PreferenceRightDetailView_contentSize, (int) (14.0f*context.getResources().getDisplayMetrics().density + 0.5f)));
        // accessStyle 1, the default, shows the arrow; any other value hides it but keeps its
        // space, since an INVISIBLE view still takes part in layout.
        int access = a.getInteger(R.styleable.PreferenceRightDetailView_accessStyle, 1);
        // The arrow image defaults to setting_right_arrow.
        arrowView.setImageResource(a.getResourceId(R.styleable.PreferenceRightDetailView_accessImage, R.drawable.setting_right_arrow));
        if (access == 1) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(INVISIBLE);
        }
        // divider_location 0 adds no divider, 1 a top divider, 2 (the default) a bottom divider,
        // and any other value inflates both.
        int location = a.getInteger(R.styleable.PreferenceRightDetailView_divider_location, 2);
        // Dividers are one pixel high and as wide as the row.
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        switch (location){
            case 0 : {
                break;
            }
            case 1: {
                View topDivider = LayoutInflater.from(context).inflate(R.layout.divider_hor, view);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                topDivider.setLayoutParams(params);
                break;
            }
            case 2: {
                // Inflated unattached so it can be added with the bottom-aligned params.
                View bottomDivider = LayoutInflater.from(context).inflate(R.layout.divider_hor, view, false);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                view.addView(bottomDivider, params);
                break;
            }
            default: {
                View topDivider = LayoutInflater.from(context).inflate(R.layout.divider_hor, view);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                topDivider.setLayoutParams(params);

                View bottomDivider = LayoutInflater.from(context).inflate(R.layout.divider_hor, view);
                RelativeLayout.LayoutParams dividerParam2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                dividerParam2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomDivider.setLayoutParams(dividerParam2);
            }
        }

        // The container fills the row and is centered in it.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(params);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

}
