package app.util;

import android.view.ViewTreeObserver;

/**
 * Once the shadowed view has been laid out, sizes its shadow drawable to the view, then stops
 * listening.
 */
public class ShadowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ShadowViewHelper helper;

    public ShadowLayoutListener(ShadowViewHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the shadow is sized once only; later size changes of the view are not
        // followed.
        helper.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        helper.shadowDrawable.setBounds(0, 0, helper.view.getWidth(), helper.view.getHeight());
    }
}
