package app.ui.drag;

import androidx.recyclerview.widget.DragItemTouchHelper;

import app.util.DragHelper.BackgroundDragCallback;
import app.util.DragHelper.DragCallback.DragListener;

public class BackgroundDragTouchHelper extends DragItemTouchHelper {

    public BackgroundDragTouchHelper(DragListener dragListener) {
        super(new BackgroundDragCallback(dragListener));
        BackgroundDragCallback callback = (BackgroundDragCallback) getCallback();
    }

}
