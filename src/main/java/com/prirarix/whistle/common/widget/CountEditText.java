/*
 * Inflates an input, a counter, a delete button and a divider into a vertical row, and listens to
 * the input itself so the counter shows the input's current length; the XML constructor builds a
 * row with no delete button and no hint, while the code constructor chooses both.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;

/**
 * One input row: the text box, how many characters it holds, a delete button (when the row can
 * be removed) and a divider under it.
 */
public class CountEditText extends LinearLayout implements TextWatcher {

    public CopyEditText editText;
    public TextView countText;
    public View deleteButton;
    public View divider;

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false, null);
    }

    public CountEditText(Context context, boolean deletable, String hint) {
        super(context);
        init(context, deletable, hint);
    }

    /**
     * Both constructors end here; the views must be found before afterTextChanged runs, since it
     * writes countText.
     */
    public void init(Context context, boolean deletable, String hint) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.count_edit_text, this, true);
        editText = (CopyEditText) findViewById(R.id.count_edit_input);
        countText = (TextView) findViewById(R.id.count_edit_count);
        deleteButton = findViewById(R.id.count_edit_delete);
        divider = findViewById(R.id.count_edit_divider);
        // GONE frees the button's space; this class sets no click listener on it.
        deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
        if (hint != null) {
            editText.setHint(hint);
        }
        editText.addTextChangedListener(this);
        // Called once by hand so the counter shows the starting length, e.g. 0, before any typing.
        afterTextChanged(editText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // length counts UTF-16 chars, so a character outside the BMP, such as many emoji, counts
        // 2; no limit is applied here.
        countText.setText(String.valueOf(s == null ? 0 : s.length()));
    }
}
