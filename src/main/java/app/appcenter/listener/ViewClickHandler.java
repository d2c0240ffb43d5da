/*
 * Subclasses put their click logic in handleClick, which onClickAction forwards to. onClick is
 * final and only calls the superclass.
 */
package app.appcenter.listener;

import android.view.View;

public abstract class ViewClickHandler extends DebouncedClickListener {
    @Override
    public void onClickAction(View v) {
        handleClick(v);
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
    }

    public abstract void handleClick(View v);
}
