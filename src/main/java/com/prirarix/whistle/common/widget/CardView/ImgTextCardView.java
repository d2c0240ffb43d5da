/*
 * Shows picture-and-text rows, each with an image, a title and a content line. The list base
 * builds two rows collapsed and up to four expanded. When scale is not 1, each row's image size,
 * margins and text sizes are scaled, and a row with a non-empty URL opens it on click.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.card.UrlClickListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.ImgTextCardItemBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

/**
 * 圖片 卡片
 *
 */
public class ImgTextCardView extends ListCardContentView {

    public ImgTextCardView(@NonNull Context context) {
        super(context);
        // With 4 as the cap, the list base shows 4 / 2 = 2 rows collapsed and up to 4 rows
        // expanded.
        maxCount = 4;
    }

    public ImgTextCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxCount = 4;
    }

    @Override
    public View createItemView(Object object, int pos) {
        ImgTextCardItemBean item = (ImgTextCardItemBean) object;
        return createImgTextItem(item);
    }

    public View createImgTextItem(ImgTextCardItemBean item) {
        // Inflated with no parent, so the root's layout params come from the container when the
        // row is added.
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_img_text, null);
        ImageView imageView = view.findViewById(R.id.iv_card_img_icon);
        TextView title = view.findViewById(R.id.tv_card_img_tittle);
        TextView content = view.findViewById(R.id.tv_card_img_content);
        if (scale != 1f) {
            // The cast needs the three views to be children of a RelativeLayout. A height of 48 at
            // scale 0.75 gives 36.5, which becomes 36.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = (int) (layoutParams.width * scale + 0.5);
            layoutParams.height = (int) (layoutParams.height * scale + 0.5);
            layoutParams.topMargin = (int) (layoutParams.topMargin * scale + 0.5);
            layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scale + 0.5);
            imageView.requestLayout();

            layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.leftMargin = (int) (layoutParams.leftMargin * scale + 0.5);
            layoutParams.topMargin = (int) (layoutParams.topMargin * scale + 0.5);
            title.requestLayout();
            // Text sizes are read and set in pixels so that the layout's size is scaled.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * scale);

            layoutParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
            layoutParams.leftMargin = (int) (layoutParams.leftMargin * scale + 0.5);
            layoutParams.topMargin = (int) (layoutParams.topMargin * scale + 0.5);
            content.requestLayout();
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, content.getTextSize() * scale);
        }

        title.setText(item.getTitle());
        content.setText(item.getContent());
        ImageLoaderUtils.displayImage(imageView, item.getImage(), ImageLoaderUtils.cardOptions, null);
        // Rows without a URL are not clickable.
        if (!TextUtils.isEmpty(item.getUrl())) {
            view.setOnClickListener(new UrlClickListener(getContext(), item.getUrl()));
        }
        return view;

    }

}
