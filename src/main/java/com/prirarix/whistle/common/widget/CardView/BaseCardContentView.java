package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Content area of a card of one kind: it shows dataList (at most maxCount items) when
 * buildContent runs, sized by scale (1 on the main page, less in a preview).
 */
public abstract class BaseCardContentView<T> extends LinearLayout {

    public List<T> dataList;
    public int maxCount;
    public float scale = 1f;

    public BaseCardContentView(@NonNull Context context) {
        super(context);
    }

    public BaseCardContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the views showing dataList. */
    public abstract void buildContent();

    /** The view shown in place of content when dataList is empty. */
    public View createEmptyView() {
        TextView empty = new TextView(getContext());
        // 60dp times scale, rounded to the nearest pixel: at density 3 and scale 0.5 this gives
        // 90.0 + 0.5, so 90px.
        int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()) * scale + 0.5);
        empty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        empty.setGravity(Gravity.CENTER);
        // Scaled like the height: a scale of 0.5 gives 6.5dp.
        empty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13 * scale);
        // A fixed grey, not a colour resource, so themes do not change it.
        empty.setTextColor(0xFF999999);
        empty.setText("暂无内容");
        return empty;
    }
}
