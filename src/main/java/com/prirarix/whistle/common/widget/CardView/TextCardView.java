/*
 * Shows text rows, each with a title, a content line and a month-day date. The list base shows
 * four rows collapsed and up to eight expanded. Unread rows show a marker. Empty content shows a
 * placeholder in a lighter colour, and when scale is not 1 the heights and text sizes are scaled
 * and the unread marker is hidden.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.card.UrlClickListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.TextCardItemBean;

import java.text.SimpleDateFormat;

/**
 * 文本 卡片
 *
 */
public class TextCardView extends ListCardContentView {

    public TextCardView(@NonNull Context context) {
        super(context);
        // 8 gives 4 rows collapsed and up to 8 expanded.
        maxCount = 8;
        showDividers = false;
    }

    public TextCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxCount = 8;
        showDividers = false;
    }

    /**
     * A single formatter shared by every instance. It prints the month and day only, in the
     * default time zone.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

    @Override
    public View createItemView(Object object, int pos) {
        // Each item in dataList must be a TextCardItemBean, or the cast fails.
        TextCardItemBean item = (TextCardItemBean) object;
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_text, null);
        TextView titleTV = view.findViewById(R.id.tv_card_text_tittle);
        TextView contentTV = view.findViewById(R.id.tv_content);
        TextView dateTV = view.findViewById(R.id.tv_card_text_date);
        View divider = view.findViewById(R.id.divider);
        // pos is the dataList index, not the row count. If item 0 is null, the first row shown
        // still keeps its divider.
        divider.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
        View unreadTip = view.findViewById(R.id.iv_unread_tip);
        unreadTip.setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);
        titleTV.setText(item.getTitle());
        String text = item.getText();
        // Null or empty text gets the placeholder and the lighter colour. Any other text is shown
        // in the darker colour.
        if (TextUtils.isEmpty(text)) {
            contentTV.setText("暂无内容");
            contentTV.setTextColor(0xFF999999);
        } else  {
            contentTV.setText(text);
            contentTV.setTextColor(0xFF333333);
        }
        // The value is turned into a Long and formatted as milliseconds since the epoch.
        dateTV.setText(dateFormat.format(Long.valueOf(item.getTime())));
        // Scaled cards always hide the unread marker, whatever the read state. Only the heights
        // are scaled, and the widths are left as they are.
        if (scale != 1 ) {
            unreadTip.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleTV.getLayoutParams();
            params.height = (int) (params.height * scale + 0.5);
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTV.getTextSize() * scale);
            titleTV.requestLayout();
            params = (LinearLayout.LayoutParams) contentTV.getLayoutParams();
            params.height = (int) (params.height * scale + 0.5);
            contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTV.getTextSize() * scale);
            contentTV.requestLayout();
            params = (LinearLayout.LayoutParams) dateTV.getLayoutParams();
            params.height = (int) (params.height * scale + 0.5);
            dateTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTV.getTextSize() * scale);
            dateTV.requestLayout();
        }
        // Only rows with a non-empty URL are clickable.
        if (!TextUtils.isEmpty(item.getUrl())) {
            view.setOnClickListener(new UrlClickListener(getContext(), item.getUrl()));
        }
        return view;
    }

}
