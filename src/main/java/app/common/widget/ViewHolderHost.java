/*
 * Caches child-view lookups for one row: each id is resolved with findViewById once and stored in
 * a SparseArray, and the typed helpers cast the cached result.
 */
package app.common.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderHost {
    /**
     * The holder is an inner, non-static class, so it can only be created through an instance of
     * ViewHolderHost.
     */
    public  class ViewHolder {
        public View view;

        public SparseArray<View> views;

        public ViewHolder(View v) {
            view = v;
            views = new SparseArray<View>();
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = view.findViewById(id);
                views.put(id, v);
            }
            return (T) v;
        }

        public ImageView imageView(int id) {
            return (ImageView) findView(id);
        }

        public TextView textView(int id) {
            return (TextView) findView(id);
        }
    }
}
