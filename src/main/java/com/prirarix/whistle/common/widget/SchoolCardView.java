/*
 * Holds references to a school card's image and text views, which callers must assign directly
 * because the constructor inflates nothing. It also exposes a Universal Image Loader listener.
 * When an image finishes loading, the listener recolors the card's text views to
 * text_color_school_card. Started, failed and cancelled loads change nothing, so the text keeps
 * its earlier color.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.R;

public class SchoolCardView extends RelativeLayout {

    /**
     * Kept only for the color resource lookup in onLoadingComplete.
     */
    public Context context;
    public ImageView headImage;
    public TextView nameText;
    public TextView secondLineText;
    public ImageView cardImage;
    public TextView secondLineTitleText;
    public TextView thirdLineText;
    public TextView thirdLineTitleText;
    public TextView shuyuanText;

    public SchoolCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The listener reads the view fields when the callback runs, not when the listener is created,
     * so fields assigned after it is handed to the loader are still recolored.
     */
    public ImageLoadingListener loadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            int color = context.getResources().getColor(R.color.text_color_school_card);
            // nameText, secondLineText and thirdLineText must be assigned before any load completes,
            // while the line titles and the shuyuan line may be null.
            nameText.setTextColor(color);
            secondLineText.setTextColor(color);
            thirdLineText.setTextColor(color);
            if (shuyuanText != null) {
                shuyuanText.setTextColor(color);
            }
            if (secondLineTitleText != null) {
                secondLineTitleText.setTextColor(color);
            }
            if (thirdLineTitleText != null) {
                thirdLineTitleText.setTextColor(color);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };
}
