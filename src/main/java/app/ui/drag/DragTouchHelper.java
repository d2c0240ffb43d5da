/*
 * A drag helper built on a ScaleDragCallback around the given listener; the callback is cast back
 * from getCallback and kept in a field.
 */
package app.ui.drag;

import androidx.recyclerview.widget.DragItemTouchHelper;

import app.recycler.DragCallback.DragListener;
import app.recycler.ScaleDragCallback;

public class DragTouchHelper extends DragItemTouchHelper {

    public ScaleDragCallback callback;

    public DragTouchHelper(DragListener dragListener) {
        super(new ScaleDragCallback(dragListener));
        this.callback = (ScaleDragCallback) getCallback();
    }

}
