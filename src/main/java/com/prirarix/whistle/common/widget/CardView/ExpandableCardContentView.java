/*
 * Base for card content that can show a short form and a long form. buildContent asks the subclass
 * for its content view through createContentView. If the subclass sets expandable during that
 * call, buildContent then adds a centred "+展开" button below the content. A click on the button
 * flips expanded and reports to expandListener. Subclasses override the two label setters, calling
 * super first, to add or remove their extra rows.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.animation.LayoutTransition;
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

import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;

/**
 * 可收起和展開的
 *
 */
public abstract class ExpandableCardContentView<T> extends BaseCardContentView<T> implements View.OnClickListener {

    /**
     * Kept for subclasses, which create views and read resources through it.
     */
    public Context context;
    /**
     * Set by subclasses inside createContentView. It is read once in buildContent, after that
     * call.
     */
    public boolean expandable;
    /**
     * Each click on the button flips this flag. The label setters do not change it.
     */
    public boolean expanded;
    /**
     * Stays null unless buildContent runs with expandable set. The label setters use it without a
     * check, so they rely on that build.
     */
    public TextView expandButton;
    /**
     * May be null. In that case a click only flips expanded.
     */
    public ExpandListener expandListener;

    public ExpandableCardContentView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ExpandableCardContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void buildContent() {
        // An empty list gets only the placeholder view: no content and no button.
        if (MiscUtilsKt.isListEmpty(dataList)) {
            addView(createEmptyView());
            return;
        }
        // Must run before the expandable check, because this call is where subclasses set the
        // flag.
        View contentView = createContentView();
        // Same pixel rounding as elsewhere. The same left padding is applied on both sides.
        int paddingLeft = (int) (context.getResources().getDimension(R.dimen.card_common_content_padding_left) * scale + 0.5);
        contentView.setPadding(paddingLeft, 0, paddingLeft, 0);
        addView(contentView);
        if (!expandable) {
            return;
        }
        // Vertical, so the button sits below the content view.
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int pb = (int) (context.getResources().getDimension(R.dimen.card_expand_padding_bottom) * scale + 0.5);
        expandButton = new TextView(context);
        expandButton.setPadding(0, 0, 0, pb);
        // onClick matches this id to recognise the toggle button.
        expandButton.setId(R.id.tv_card_expand);
        expandButton.setGravity(Gravity.CENTER);
        expandButton.setTextColor(context.getResources().getColor(R.color.card_view_btn_txt));
        // This size is given in dip and multiplied by scale, where the other scaled sizes work in
        // pixels.
        expandButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12 * scale);
        expandButton.setLayoutParams(layoutParams);
        expandButton.setText("+展开");
        expandButton.setOnClickListener(this);

        // Animates layout changes among this view's own children.
        setLayoutTransition(new LayoutTransition());
        addView(expandButton);
    }

    @NonNull
    public abstract View createContentView();

    public void setExpandedLabel() {
        expandButton.setText("收起");
    }

    public void setCollapsedLabel() {
        expandButton.setText("+展开");
    }

    @Override
    public void onClick(View v) {
        // Acts only on the view that carries the toggle button's id.
        if (v.getId() == R.id.tv_card_expand) {
            // The click does not change rows here: the listener flips the app bean's expand flag
            // and rebinds the card, which then shows the long or short form.
            expanded = !expanded;
            ExpandListener listener = this.expandListener;
            if (listener != null) {
                listener.onExpandToggled(this);
            }
        }
    }

    public interface ExpandListener {
        /** The expand button of view was clicked. */
        void onExpandToggled(ExpandableCardContentView<?> view);
    }
}
