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

/**
 * Card whose text switches to text_color_school_card once its image has loaded. The child views
 * are public fields that the user of the card assigns.
 */
public class SchoolCardView extends RelativeLayout {

    public Context context;
    public ImageView schoolLogo;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView backgroundImage;
    public TextView detailText1;
    public TextView detailText2;
    public TextView detailText3;
    public TextView detailText4;

    public SchoolCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only completion does anything here. If loading fails or is cancelled, the text keeps its
     * current colours.
     */
    public ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            int color = context.getResources().getColor(R.color.text_color_school_card);
            // titleText, subtitleText and detailText2 must be assigned before any load completes,
            // while detailText1, 3 and 4 may be null.
            titleText.setTextColor(color);
            subtitleText.setTextColor(color);
            detailText2.setTextColor(color);
            if (detailText4 != null) {
                detailText4.setTextColor(color);
            }
            if (detailText1 != null) {
                detailText1.setTextColor(color);
            }
            if (detailText3 != null) {
                detailText3.setTextColor(color);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };
}
