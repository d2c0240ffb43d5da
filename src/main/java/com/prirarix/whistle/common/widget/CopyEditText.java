/*
 * Takes over only the context menu's paste: it turns the clipboard's first item into text and
 * writes it as a plain String over the selection, handing every other action, and a paste with
 * nothing to paste, to EditText.
 */
package com.prirarix.whistle.common.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that pastes plain text only: styled text copied elsewhere loses its spans here.
 */
public class CopyEditText extends EditText {

    public CopyEditText(Context context) {
        super(context);
    }

    public CopyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                // coerceToText gives text for any kind of clip item, and toString then drops its
                // spans.
                CharSequence text = item.coerceToText(getContext());
                // Without a selection the bounds can be -1, so they are clamped to 0; min and max
                // cover a backward selection, e.g. start 7 and end 3 replace characters 3 to 7.
                int start = Math.max(0, getSelectionStart());
                int end = Math.max(0, getSelectionEnd());
                getText().replace(Math.min(start, end), Math.max(start, end), text.toString());
                // Returning true keeps EditText from pasting a second time.
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
