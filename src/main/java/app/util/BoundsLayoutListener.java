/*
 * Sizes a ShadowViewHelper's shadow drawable to its view's measured width and height on the next
 * global layout, then unregisters itself so this runs once.
 */
package app.util;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

@SuppressLint("NewApi")
public class BoundsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    public final ShadowViewHelper owner;

    public BoundsLayoutListener(ShadowViewHelper owner)
    {
        this.owner=owner;
    }
    @Override
    public void onGlobalLayout() {
        owner.shadowDrawable.setBounds(0, 0, owner.view.getMeasuredWidth(), owner.view.getMeasuredHeight());
        owner.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
