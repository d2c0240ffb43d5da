/*
 * A horizontal layout, built in code, that holds a single-line text field and a clear button to
 * its right. A text watcher shows the button while there is text. A focus listener shows it only
 * while the field is focused and not empty, and then passes the focus event on to
 * focusChangeListener. Tapping the button empties the field, which makes the watcher hide the
 * button again. Both constructors call initView, so the two children exist once construction ends.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;

public class XEditText extends LinearLayout {

    /** editText */
    public EditText editText;
    /** 清除按钮 */
    public ImageView clearButton;

    /** 焦点变化事件 */
    public OnFocusChangeListener focusChangeListener;

    public final void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(0, 0, 0, 0);
        
        editText = new EditText(getContext());
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setBackgroundDrawable(null);
        editText.setTextColor(this.getResources().getColor(R.color.text_color_50));
        editText.setHintTextColor(this.getResources().getColor(R.color.text_color_bb));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F);
        editText.setPadding(0, 0, 0, 0);
        editText.setSingleLine(true);
        // A width of 0 with weight 1 makes the text field take all the width the clear button
        // leaves.
        LayoutParams lp1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp1.weight = 1F;
        addView(editText, lp1);

        clearButton = new ImageView(getContext());
        // The button is 19dp square in pixels. For example, at a density of 2.0 that is 38 px; the
        // cast truncates any fraction.
        final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, getContext().getResources().getDisplayMetrics());
        clearButton.setImageDrawable(this.getResources().getDrawable(R.drawable.selector_btn_login_et_clear));
        clearButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // INVISIBLE keeps the button's space reserved, so the text field does not change width
        // when the button appears.
        clearButton.setVisibility(View.INVISIBLE);
        LayoutParams lp2 = new LayoutParams(width, width);
        lp2.gravity = Gravity.CENTER;
        lp2.leftMargin = MiscUtilsKt.dpToPx(context, 10F);
        addView(clearButton, lp2);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This does not check focus, so typing or setText on an unfocused field also shows
                // the button.
                clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? INVISIBLE : VISIBLE);
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides the button.
                editText.setText("");
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean flag;
                // The button shows only when the field both has focus and holds text; losing focus
                // hides it even if there is text.
                flag = editText.hasFocus() && !StringHelper.isEditTextEmpty(editText);
                clearButton.setVisibility(flag ? VISIBLE : INVISIBLE);

                // The caller's listener runs after the button's visibility has been updated, and
                // it receives the same view and focus flag.
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    public XEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

}
