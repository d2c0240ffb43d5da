/*
 * Shows up to ten picture items side by side, each with an image, a title and a subtitle.
 * buildContent inflates an outer layout and fills one of its LinearLayouts with one inflated item
 * per dataList entry, and then adds the outer layout to this view. When scale is not 1, each
 * item's sizes, margins and text sizes are multiplied by it. Items with a non-empty URL open it on
 * click through UrlClickListener.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.card.UrlClickListener;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.HorScrollCardItemBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

/**
 * 圖片 卡片
 *
 */
public class HorScrollCardView extends BaseCardContentView<HorScrollCardItemBean> {

    public Context context;

    public HorScrollCardView(@NonNull Context context) {
        super(context);
        this.context = context;
        // The cap that the build loop checks after each item is added.
        maxCount = 10;
    }

    public HorScrollCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        maxCount = 10;
    }

    @Override
    public void buildContent() {
        // An empty list shows only the placeholder view.
        if (MiscUtilsKt.isListEmpty(dataList)) {
            addView(createEmptyView());
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.card_hor_scroll_content, null);
        // The pixel dimension is scaled and then rounded by adding 0.5 before the int cast.
        int paddingLeft = (int) (context.getResources().getDimension(R.dimen.card_common_content_padding_left) * scale + 0.5);
        view.setPadding(paddingLeft, 0, paddingLeft, 0);
        // Item views are added into this LinearLayout inside the inflated layout.
        LinearLayout rowLL = view.findViewById(R.id.ll_card_scroll_content);
        for (int i = 0; i < dataList.size(); i++) {
            HorScrollCardItemBean item = dataList.get(i);
            // Inflated with no parent, so the root's XML layout params are lost. The first item
            // keeps the params that addView gives it by default.
            View content = LayoutInflater.from(context).inflate(R.layout.item_card_hor_scroll, null);
            ImageView imageView = content.findViewById(R.id.iv_card_scroll_img);
            TextView title = content.findViewById(R.id.tv_card_scroll_tittle);
            TextView subtitle = content.findViewById(R.id.tv_card_scroll_des);
            // Only items after the first get a left margin, so the margin appears between items
            // and never before the first one.
            if (i != 0) {
                int margin = (int) (context.getResources().getDimension(R.dimen.card_hor_scroll_item_margin) * scale + 0.5);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin, 0, 0, 0);
                content.setLayoutParams(layoutParams);
            }
            if (scale != 1f) {
                // The cast needs the image, title and subtitle to be children of a LinearLayout in
                // the item layout. Each size is multiplied and rounded: a width of 100 at scale
                // 0.8 gives 80.5, which becomes 80.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = (int) (layoutParams.width * scale + 0.5);
                layoutParams.height = (int) (layoutParams.height * scale + 0.5);
                layoutParams.topMargin = (int) (layoutParams.topMargin * scale + 0.5);
                imageView.requestLayout();

                layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
                layoutParams.width = (int) (layoutParams.width * scale + 0.5);
                layoutParams.height = (int) (layoutParams.height * scale + 0.5);
                layoutParams.topMargin = (int) (layoutParams.topMargin * scale + 0.5);
                title.requestLayout();
                // getTextSize is in pixels, so the scaled value is set in PX units.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * scale);

                layoutParams = (LinearLayout.LayoutParams) subtitle.getLayoutParams();
                layoutParams.width = (int) (layoutParams.width * scale + 0.5);
                // The subtitle's height is left unscaled, and its bottom margin is scaled.
                layoutParams.topMargin = (int) (layoutParams.topMargin * scale + 0.5);
                layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scale + 0.5);
                subtitle.requestLayout();
                subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitle.getTextSize() * scale);
            }

            title.setText(item.getTitle());
            subtitle.setText(item.getSubtitle());

            // The image loads through the shared card options.
            ImageLoaderUtils.displayImage(imageView, item.getImage(), ImageLoaderUtils.cardOptions, null);
            // Items with an empty or null URL get no click handler.
            if (!TextUtils.isEmpty(item.getUrl())) {
                content.setOnClickListener(new UrlClickListener(getContext(), item.getUrl()));
            }
            rowLL.addView(content);
            // The check comes after the add, so the loop stops with exactly maxCount items. For
            // example, 15 items show as 10.
            if (rowLL.getChildCount() >= maxCount) {
                break;
            }
        }
        addView(view);
    }
}
