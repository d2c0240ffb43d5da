/*
 * EditText that reads a maximum count and an input-limited flag from its XML attributes and
 * installs a length filter that checks the text each edit would produce. After each filtered edit
 * it refreshes a remaining-count label through countCallback. When limiting is on, the filter
 * trims inserted text so the result ends at exactly maxCount characters, or it drops the
 * insertion. Paste goes through a plain-text copy of the clipboard. delayedNotify, when run,
 * forwards the current text to textListener; handler is bound to the main looper.
 */
package com.prirarix.whistleui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import app.ui.SearchTextWatcher;

import com.prirarix.whistle.module.input.ContentInputActivity;

@SuppressLint("AppCompatCustomView")
public class AnanEditText extends EditText {
    /**
     * -1 when the attribute is absent; applyLengthFilter then installs a filter with limit -1.
     */
    public int maxCount = -1;
    /**
     * Only when true does the filter cut input; otherwise over-long text is accepted and just
     * shown as a negative remaining count.
     */
    public boolean inputLimited = false;
    public CountCallback countCallback;
    public TextChangeListener textListener;
    public long delayMillis = 1000L;
    public Runnable delayedNotify = new Runnable() {
        @Override
        public void run() {
            if (textListener != null) {
                textListener.onTextChanged(getText().toString());
            }
        }
    };
    public Handler handler;

    public AnanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        @SuppressLint("Recycle") TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AnanEditText, 0, 0);

        maxCount = ta.getInt(R.styleable.AnanEditText_maxTextCount, -1);
        inputLimited = ta.getBoolean(R.styleable.AnanEditText_isInputLimited, false);
        // Runs after maxCount is read, since the filter copies its limit when it is built; a later
        // change to maxCount needs another applyLengthFilter call.
        applyLengthFilter(maxCount);
        handler = new Handler(Looper.getMainLooper());

        addTextChangedListener(new SearchTextWatcher(AnanEditText.this));
    }

    public AnanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        @SuppressLint("Recycle") TypedArray ta =
                context.getTheme().obtainStyledAttributes(attrs,
                        R.styleable.AnanEditText, defStyleAttr, 0);

        maxCount = ta.getInt(R.styleable.AnanEditText_maxTextCount, -1);
        inputLimited = ta.getBoolean(R.styleable.AnanEditText_isInputLimited, false);
        applyLengthFilter(maxCount);

        handler = new Handler(Looper.getMainLooper());

        addTextChangedListener(new SearchTextWatcher(AnanEditText.this));

    }

    // 更新剩余字数的显示，超出时显示为红色
    public static void updateCount(AnanEditText editText, String content) {
        // countCallback must be a ContentInputActivity.RemainCountCallback, since it is cast to
        // reach that activity's tvRemainCount. Example: maxCount 140 and 145 characters give -5,
        // shown in the red colour; 0 or more uses the hint colour.
        if (editText.countCallback != null) {
            int remainCount = editText.maxCount - content.length();
            if (remainCount < 0) {
                ((ContentInputActivity.RemainCountCallback) editText.countCallback).activity.tvRemainCount.setTextColor(
                        ((ContentInputActivity.RemainCountCallback) editText.countCallback).activity.getResources().getColor(com.prirarix.whistle.R.color.time_count_red));
            } else {
                ((ContentInputActivity.RemainCountCallback) editText.countCallback).activity.tvRemainCount.setTextColor(
                        ((ContentInputActivity.RemainCountCallback) editText.countCallback).activity.getResources().getColor(com.prirarix.whistle.R.color.comment_edit_hint));
            }
            ((ContentInputActivity.RemainCountCallback) editText.countCallback).activity.tvRemainCount.setText(remainCount + "");

        }
    }


    public int getRemainingCount() {
        String content = getText().toString();
        // Negative once the text is longer than maxCount; with maxCount -1 it is always negative.
        return maxCount - content.length();
    }

    public class TextLengthFilter implements InputFilter {

        public int maxLength;

        public TextLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        /**
         * Rebuilds the text that would result from replacing dest[dstart, dend) with source[start,
         * end). Per the InputFilter contract, returning null keeps the source unchanged and
         * returning a sequence replaces it.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String destStr = dest.toString();
            String frontStr = destStr.substring(0, dstart);
            String afterStr = dest.toString().substring(dend);
            CharSequence sourceStr = source.subSequence(start, end);
            String result = frontStr + sourceStr + afterStr;

            if (result.length() > maxLength && inputLimited) {
                // Grows the inserted prefix one character at a time until the result reaches
                // maxLength. Example: limit 10, dest of 8 characters, inserting "xyz" at the end
                // with start 0: "x" gives 9, "xy" gives 10, so "xy" is returned.
                for (int i = 0; i < sourceStr.length(); i++) {
                    CharSequence maxLengthStr = sourceStr.subSequence(start, start + i + 1);
                    String maxStr = frontStr + maxLengthStr + afterStr;
                    if (maxStr.length() < maxLength) {
                        continue;
                    }
                    if (maxStr.length() == maxLength) {
                        maxLengthStr = maxLengthStr;
                    } else {
                        // The kept text already exceeds the limit with one inserted character, so
                        // nothing is inserted.
                        maxLengthStr = "";
                    }
                    updateCount(AnanEditText.this, frontStr + maxLengthStr + afterStr);

                    return maxLengthStr;
                }
            } else {
                updateCount(AnanEditText.this, result);
                return null;
            }
            // Reached when the source is empty, as in a deletion; returning an empty replacement
            // still lets the deletion through.
            return "";
        }
    }

    /**
     * Replaces any filters already set on the view; negative counts become -1.
     */
    public final void applyLengthFilter(int maxCount) {
        if (maxCount >= 0) {
            setFilters(new InputFilter[]{new TextLengthFilter(maxCount)});
        } else {
            setFilters(new InputFilter[]{new TextLengthFilter(-1)});
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {

        // Replaces the primary clip with a plain-text clip of its first item's text before the
        // superclass pastes it. If there is no clip, the exception is printed and the paste still
        // goes to the superclass.
        if (id == android.R.id.paste) {
            try {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                //创建普通字符型ClipData
                ClipData cmData = ClipData.newPlainText("", cm.getPrimaryClip().getItemAt(0).getText());
                //将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(cmData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onTextContextMenuItem(id);
    }

    public interface CountCallback {
    }

    public interface TextChangeListener {
        void onTextChanged(String content);

        void onTextSubmitted(String content);
    }
}
