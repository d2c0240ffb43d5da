/*
 * Maps the animator's progress from 0 to 1 onto the menu panel's bottom margin, from -panelHeight
 * up to 0, sliding the panel into view.
 */
package app.common.widget;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public class PanelSlideUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final RelativeLayout.LayoutParams params;
    public final MessageDeletePopup owner;

    public PanelSlideUpdater(MessageDeletePopup messageDeletePopup, RelativeLayout.LayoutParams layoutParams) {
        this.owner = messageDeletePopup;
        this.params = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // E.g. panelHeight 300 at progress 0.5 gives -150; setting the params again makes the
        // panel lay out anew.
        params.bottomMargin = (int) (-owner.panelHeight + value * owner.panelHeight);
        owner.menuPanel.setLayoutParams(params);
    }
}
