/*
 * Builds a centred horizontal row by inflating a layout holding an image and a text into itself,
 * keeps both as public fields, and posts an AnimationStarter for the image's drawable when that
 * drawable is a frame animation; setMessage and setProgressVisibility change the two parts
 * afterwards.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;

import app.common.widget.AnimationStarter;

/**
 * A small turning image with a message beside it, as a list footer shows while a page loads.
 */
public class AnanProgressBar extends LinearLayout {

    public ImageView progressImage;
    public TextView messageText;

    public AnanProgressBar(Context context) {
        this(context, null);
    }

    public AnanProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // With attachToRoot true the inflated views become children of this row, so the
        // orientation and gravity set above lay them out.
        LayoutInflater.from(context).inflate(R.layout.anan_progress_bar, this, true);
        progressImage = (ImageView) findViewById(R.id.anan_progress_image);
        messageText = (TextView) findViewById(R.id.anan_progress_text);
        Drawable drawable = progressImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            // Frame animations start only once attached, hence after the first layout.
            post(new AnimationStarter(this, (AnimationDrawable) drawable));
        }
    }

    public void setMessage(int resId) {
        messageText.setText(resId);
    }

    /**
     * Takes VISIBLE, INVISIBLE or GONE and touches only the image; with GONE the centred text has
     * the row to itself.
     */
    public void setProgressVisibility(int visibility) {
        progressImage.setVisibility(visibility);
    }
}
