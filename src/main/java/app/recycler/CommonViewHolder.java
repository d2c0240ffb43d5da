/*
 * Caches the child views of one list row and offers chainable setters that fill them in by view
 * id. Every setter goes through findView, which looks a view up once under rootView and then
 * serves it from the views map. Each setter does nothing when the id is not found and returns the
 * holder, so calls can be strung together.
 */
package app.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps view ids to views found under rootView. It is filled lazily by findView, so it holds
     * only the ids that have been asked for.
     */
    public SparseArray<View> views;

    public Context context;

    public static final int VIEW_TYPE_ITEM = 0;

    public View rootView;


    public boolean selected = false;

    public int selectedBgColor = 0xFFF0F0F0;


    public int normalBgColor = 0xFFFFFFFF;


    /**
     * rootView is the same view as itemView, and the id cache starts empty.
     */
    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        rootView = itemView;
        views = new SparseArray<>();
    }

    /**
     * Returns whatever type the caller assigns the result to. The cast is unchecked, so a
     * mismatched type throws ClassCastException at the call site, not here. A missing id stores
     * null, which get reads as absent, so the tree is searched again on every later call for that
     * id.
     */
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        //noinspection unchecked
        return (T) view;
    }

    public CommonViewHolder setMargins(int id, int left, int top, int right, int bottom) {
        final View viewById = findView(id);
        if (viewById == null) {
            return this;
        }

        final ViewGroup.LayoutParams params = viewById.getLayoutParams();
        // Only LinearLayout, RelativeLayout and RecyclerView params get the new margins; any other
        // params type leaves the view as it was, with no error.
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(left, top, right, bottom);
        }
        else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).setMargins(left, top, right, bottom);
        }
        else if (params instanceof RecyclerView.LayoutParams) {
            ((RecyclerView.LayoutParams) params).setMargins(left, top, right, bottom);
        }

        return this;
    }

    public CommonViewHolder setOnClickListener(int id, View.OnClickListener onClickListener) {
        final View viewById = findView(id);
        if (viewById != null) {
            viewById.setOnClickListener(onClickListener);
        }
        return this;
    }

    public CommonViewHolder setOnLongClickListener(int id, View.OnLongClickListener onLongClickListener) {
        final View viewById = findView(id);
        if (viewById != null) {
            viewById.setOnLongClickListener(onLongClickListener);
        }
        return this;
    }

    public CommonViewHolder setText(int id, CharSequence text) {
        // The id must name a TextView or a subclass, otherwise this assignment throws
        // ClassCastException.
        final TextView viewById = findView(id);
        if (viewById != null) {
            viewById.setText(text);
        }
        return this;
    }

    public CommonViewHolder setTextString(int id, String text) {
        final TextView viewById = findView(id);
        if (viewById != null) {
            viewById.setText(text);
        }
        return this;
    }

    public CommonViewHolder setVisible(int id, boolean visible) {
        final View viewById = findView(id);
        if (viewById != null) {
            // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
            viewById.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }
}
