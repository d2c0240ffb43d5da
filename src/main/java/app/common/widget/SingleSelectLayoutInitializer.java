/*
 * After the layout's first global layout, selects the child at selectedIndex (child 0 when it is
 * -1), gives each child not tagged place_holder a click handler, then unregisters itself so this
 * runs once.
 */
package app.common.widget;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prirarix.whistle.common.widget.SingleSelectLayout;

public class SingleSelectLayoutInitializer implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SingleSelectLayout layout;

    public SingleSelectLayoutInitializer(SingleSelectLayout singleSelectLayout) {
        layout = singleSelectLayout;
    }

    @Override
    public void onGlobalLayout() {
        int count = layout.getChildCount();
        layout.setCurrentView(layout.getChildAt(layout.selectedIndex == -1 ? 0 : layout.selectedIndex), true);
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            // Placeholders are skipped but still counted, so index always equals the child's
            // position.
            if (!"place_holder".equals(child.getTag())) {
                final int index = i;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If a page listener is set for that index, it handles the click;
                        // otherwise the clicked child becomes current.
                        if (layout.pageListeners.get(index) != null) {
                            layout.pageListeners.get(index).onClick(view);
                        } else {
                            layout.setCurrentView(view, true);
                        }
                    }
                });
            }
        }
        // Without this removal, every later layout pass would reset the selection and attach the
        // handlers again.
        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
