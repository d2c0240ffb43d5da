/*
 * Draws a pill-shaped colored label with white text in place of the first characters of a notice
 * line. create and createWithText build text made of the label followed by the content and attach
 * the span over the first textLength characters. initStyle sets the sizes and picks the background
 * color from msgType; for type 4 with app info, it takes textLength from the app name. The layout
 * calls getSize for the width, which includes a trailing gap, then draw paints the pill and the
 * label text.
 */
package notice.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.storage.MiscUtilsKt;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.dlut_notice.bean.DlutNoticeContentBean;

import java.lang.reflect.Type;
import java.util.List;

public class NoticeTagSpan extends ReplacementSpan {
    public Context context;
    public int msgType;
    /**
     * The number of leading characters the span covers. It is the type name's length, or the app
     * name's length for type 4 when app info exists.
     */
    public int textLength;
    public int paddingLeft, paddingRight, gap;
    public int radius;
    public int height;
    public int textSize;
    public int backgroundColor;
    public int textColor;

    /**
     * Indexed by initStyle: types 1 to 3 use the same index, type 4 uses index 4, type 100 uses
     * index 5, and any other type uses index 0.
     */
    public String[] colors = {"#2cb449", "#2195e0", "#f5a623", "#ee6c6c", "#8796d1", "#3356b5"};

    public NoticeTagSpan(Context context, int msgType) {
        this.context = context;
        this.msgType = msgType;
        // Passing null skips the app-name branch, so textLength stays the type name's length.
        initStyle(null);
    }

    public static SpannableStringBuilder create(Context context, NoticeBean noticeBean) {
        NoticeTagSpan span = new NoticeTagSpan(context, noticeBean);
        String appName = noticeBean.getApp_info() != null ? noticeBean.getApp_info().getApp_name() : "";
        Type type = new TypeToken<List<DlutNoticeContentBean>>() {
        }.getType();
        List<DlutNoticeContentBean> list = WhistleUtils.gson.fromJson(noticeBean.getMsg_content(), type);
        // The single-space default keeps at least one character after the label when the parsed
        // list is empty or missing.
        String content = " ";
        if (!MiscUtilsKt.isListEmpty(list)) {
            content = list.get(0).getTitle();
        }
        // The label is the app name when present; otherwise it is the type name from NoticeUtils.
        SpannableStringBuilder builder = new SpannableStringBuilder((TextUtils.isEmpty(appName) ? NoticeUtils.getTypeName(noticeBean.getMsg_type()) : appName) + content);
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end becomes part of the span.
        builder.setSpan(span, 0, span.textLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }

    public static SpannableStringBuilder createWithText(Context context, String text, int msgType) {
        NoticeTagSpan span = new NoticeTagSpan(context, msgType);
        text = TextUtils.isEmpty(text) ? " " : text;
        SpannableStringBuilder builder = new SpannableStringBuilder(NoticeUtils.getTypeName(msgType) + text);
        builder.setSpan(span, 0, span.textLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }

    public NoticeTagSpan(Context context, NoticeBean notice) {
        this.context = context;
        msgType = notice.getMsg_type();
        initStyle(notice);
    }

    public final void initStyle(@Nullable NoticeBean notice) {
        textSize = MiscUtilsKt.dpToPx(context, 12);
        height = MiscUtilsKt.dpToPx(context, 20);
        paddingLeft = paddingRight = MiscUtilsKt.dpToPx(context, 8);
        gap = MiscUtilsKt.dpToPx(context, 8);
        // Half the height gives the pill semicircular ends; a height of 20dp gives a radius of
        // 10dp.
        radius = height / 2;
        textLength = NoticeUtils.getTypeName(msgType).length();

        String backgroundColor;
        switch (msgType) {
            case 1:
            case 2:
            case 3:
                backgroundColor = colors[msgType];
                break;
            case 4:
                backgroundColor = colors[4];

                if (notice != null && notice.getApp_info() != null) {
                    String appName = notice.getApp_info().getApp_name();
                    // For type 4, the span covers the app name's characters; an empty name gives a
                    // length of 0.
                    textLength = TextUtils.isEmpty(appName) ? 0 : appName.length();
                }
                break;
            case 100:
                backgroundColor = colors[5];
                break;
            default:
                backgroundColor = colors[0];
                break;
        }
        this.backgroundColor = Color.parseColor(backgroundColor);
        this.textColor = Color.WHITE;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The pill is as wide as the text plus both paddings. For example, text 40px wide with 8px
        // paddings gives 56px; the gap is not part of the pill.
        int textWidth = measureText(text, start, end);
        int width = textWidth + paddingLeft + paddingRight;
        int height = this.height;

        // save and restore undo the translate below, so later drawing on the shared canvas is not
        // shifted.
        canvas.save();
        paint.reset();
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0, 0, width + gap, height);
        paint.setColor(0xffffff);
        canvas.drawRect(rectF, paint);

        paint.reset();
        paint.setAntiAlias(true);
        // Moves the origin to the span's x, so the pill and text below are drawn from 0.
        canvas.translate(x, 0);
        rectF = new RectF(0, 0, width, height);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.reset();
        paint.setColor(textColor);
        paint.setStrokeWidth(3);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centers the font box vertically in the pill. For example, with height 60, top -45 and
        // bottom 12: (60-12-45)/2 = 1, plus 45 gives a baseline of 46, so the glyph box runs from
        // 1 to 58.
        int baseline = (height - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        canvas.drawText(text.toString().substring(start, end), paddingLeft, baseline, paint);
        canvas.restore();
    }

    public final int measureText(CharSequence text, int start, int end) {
        Rect rect = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.getTextBounds(text.toString(), start, end, rect);
        // rect.right is the right edge of the tight glyph bounds, measured from the drawing origin
        // at the tag's text size, and serves as the text width.
        return rect.right;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The gap is added only here, so the layout reserves space after the pill that draw does
        // not paint with the pill color.
        int width = measureText(text, start, end) + gap + paddingLeft + paddingRight;

        Rect rect = new Rect();
        Paint paint1 = new Paint();
        paint1.setTextSize(textSize);
        paint1.getTextBounds(text.toString(), start, end, rect);

        // fm is null when only the width is asked for. Otherwise the line's top and ascent, and
        // its bottom and descent, are replaced with values derived from the tag text's bound
        // height and the paint's font height.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int textHeight = rect.bottom - rect.top;
            int baseline = textHeight / 2 - fontHeight / 4;
            int yMax = -(textHeight / 2 + fontHeight / 4 - 200);
            int yMin = baseline;

            fm.top = fm.ascent = yMax;
            fm.bottom = fm.descent = yMin;
        }

        return width;
    }
}
