/*
 * A drag helper whose item-touch behaviour comes from a BackgroundDragCallback built around the
 * given drag listener.
 */
package app.ui.drag;

import androidx.recyclerview.widget.DragItemTouchHelper;

import app.recycler.BackgroundDragCallback;
import app.recycler.DragCallback.DragListener;

public class BackgroundDragTouchHelper extends DragItemTouchHelper {

    public BackgroundDragTouchHelper(DragListener dragListener) {
        super(new BackgroundDragCallback(dragListener));
        BackgroundDragCallback callback = (BackgroundDragCallback) getCallback();
    }

}
