/*
 * Puts a shadow behind a view: it grows the view's padding by the shadow offset, sets a
 * ShadowDrawable built from the given ShadowProperty as background, and registers a
 * ShadowLayoutListener on the view's layout passes.
 */
package app.util;

import android.view.View;

import com.prirarix.whistle.common.utils.ShadowProperty;

public class ShadowViewHelper {
    public ShadowProperty shadowProperty;
    public View view;
    
    public ShadowDrawable shadowDrawable;

    public ShadowViewHelper(ShadowProperty shadowProperty, View view, int color, float theta, float distance) {
        this.shadowProperty = shadowProperty;
        this.view = view;
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        int offset = this.shadowProperty.getShadowOffset();
        // Added on every side, so offset 6 turns padding 10 into 16 and moves the content in by
        // the offset.
        this.view.setPadding(this.view.getPaddingLeft() + offset,
                this.view.getPaddingTop() + offset,
                this.view.getPaddingRight() + offset,
                this.view.getPaddingBottom() + offset);

        shadowDrawable = new ShadowDrawable(this.shadowProperty, 0, 0.0F, 0.0F);
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ShadowLayoutListener(this));
        this.view.setBackground(shadowDrawable);
    }
}
