package app.ui.drag;

import androidx.recyclerview.widget.DragItemTouchHelper;

import app.util.DragHelper.DragCallback.DragListener;
import app.util.DragHelper.ScaleDragCallback;

public class DragTouchHelper extends DragItemTouchHelper {

    public ScaleDragCallback callback;

    public DragTouchHelper(DragListener dragListener) {
        super(new ScaleDragCallback(dragListener));
        this.callback = (ScaleDragCallback) getCallback();
    }

}
