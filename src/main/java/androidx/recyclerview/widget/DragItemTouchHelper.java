package androidx.recyclerview.widget;

/**
 * 开放 androidx.recyclerview.widget.ItemTouchHelper.mCallback 变量的访问入口
 **/
public class DragItemTouchHelper extends ItemTouchHelper {

    /**
     * Creates an ItemTouchHelper that will work with the given Callback.
     * <p>
     * You can attach ItemTouchHelper to a RecyclerView via
     * {@link #attachToRecyclerView(RecyclerView)}. Upon attaching, it will add an item decoration,
     * an onItemTouchListener and a Child attach / detach listener to the RecyclerView.
     *
     * @param callback The Callback which controls the behavior of this touch helper.
     */
    public DragItemTouchHelper(Callback callback) {
        super(callback);
    }

    // publish ItemTouchHelper.mCallback
    public Callback getCallback() {
        // This class sits in the androidx.recyclerview.widget package so it can read
        // ItemTouchHelper's package-private mCallback field and hand it to callers outside that
        // package.
        return mCallback;
    }
}
