package app.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;
import java.util.Map;

/**
 * A list adapter over rows of key/value maps, with one or more row layouts. A row's "itemType"
 * value (an index into layouts, 0 when absent) picks its layout; for that layout keys.get(layout)
 * names the values and ids.get(layout) the views they go to, pair by pair. viewBinder may bind a
 * view itself; otherwise click listeners go to any view, booleans to checkable views (on
 * others they show or hide the view), texts to TextViews, and resource ids, bitmaps, drawables
 * or image addresses to ImageViews.
 */
public class NoticeListAdapter extends BaseAdapter {

    /** Key of a row's layout index. */
    public static final String ITEM_TYPE = "itemType";

    public interface ViewBinder {
        /** Returns true when it has bound data to view itself; row is the row's whole map. */
        boolean setViewValue(View view, Object data, Object row);
    }

    public Context context;
    public LayoutInflater inflater;
    public List<? extends Map<String, ?>> data;
    public int[] layouts;
    public Map<Integer, String[]> keys;
    public Map<Integer, int[]> ids;
    public DisplayImageOptions options;
    /** Size images are decoded to, 0 for the view's own size. */
    public int imageHeight;
    public int imageWidth;
    public ViewBinder viewBinder;
    /** Values the viewBinder leaves go to the default binding; false leaves them unbound. */
    public boolean autoBind = true;
    /** Rows take list item clicks (isEnabled); false leaves taps to the views inside a row. */
    public boolean contentAreaClickable = true;
    /** The last row's R.id.divider view is hidden, the others' shown. */
    public boolean hideLastDivider;
    /** Images are shown square: a rounding displayer in options is replaced by a plain one. */
    public boolean squareImage;

    public NoticeListAdapter(Context context, List<? extends Map<String, ?>> data, int[] layouts,
                             Map<Integer, String[]> keys, Map<Integer, int[]> ids, DisplayImageOptions options) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.layouts = layouts;
        this.keys = keys;
        this.ids = ids;
        this.options = options;
    }

    public NoticeListAdapter(Context context, List<? extends Map<String, ?>> data, int[] layouts,
                             Map<Integer, String[]> keys, Map<Integer, int[]> ids, int imageHeight, int imageWidth) {
        this(context, data, layouts, keys, ids, (DisplayImageOptions) null);
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    @Override
    public int getCount() {
        // No data counts as an empty list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return contentAreaClickable;
    }

    @Override
    public int getViewTypeCount() {
        // At least one type even with no layouts, since ListView rejects a view type count below
        // 1.
        return Math.max(1, layouts.length);
    }

    @Override
    public int getItemViewType(int position) {
        // A missing, non-numeric, negative or too large itemType falls back to layout 0; with two
        // layouts, itemType 2 gives 0.
        Object type = data.get(position).get(ITEM_TYPE);
        if (type instanceof Number) {
            int index = ((Number) type).intValue();
            if (index >= 0 && index < layouts.length) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = layouts[getItemViewType(position)];
        // A recycled view already has this layout, as the list only hands back views of the same
        // view type.
        View row = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        bindRow(position, row, layout);
        return row;
    }

    public void bindRow(int position, View row, int layout) {
        Map<String, ?> item = data.get(position);
        String[] from = keys.get(layout);
        int[] to = ids.get(layout);
        // A layout without keys or ids is left unbound.
        if (from == null || to == null) {
            return;
        }
        // Pairs beyond the shorter array are ignored: 3 keys with 2 ids bind 2 pairs.
        for (int i = 0; i < Math.min(from.length, to.length); i++) {
            // The row's root view may itself be a target.
            View view = row.getId() == to[i] ? row : row.findViewById(to[i]);
            // Ids this layout lacks are skipped.
            if (view == null) {
                continue;
            }
            Object value = item.get(from[i]);
            // A null value shows as empty text.
            String text = value == null ? "" : value.toString();
            // The binder sees the raw value, null included; returning true skips the default
            // binding for this view only.
            if (viewBinder != null && viewBinder.setViewValue(view, value, item)) {
                continue;
            }
            if (autoBind) {
                bindDefault(view, value, text);
            }
        }
        // Set on every bind, since a recycled row keeps the visibility of the row it showed
        // before.
        View divider = hideLastDivider ? row.findViewById(com.prirarix.whistle.R.id.divider) : null;
        if (divider != null) {
            divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    public void bindDefault(View view, Object value, String text) {
        // Order matters: a CheckBox is both Checkable and a TextView, so it takes a boolean as its
        // checked state and anything else as text; only non-checkable views turn a boolean into
        // visibility.
        if (value instanceof View.OnClickListener) {
            // a row key may carry the click handler of any view, an image button included
            view.setOnClickListener((View.OnClickListener) value);
        } else if (view instanceof Checkable) {
            if (value instanceof Boolean) {
                ((Checkable) view).setChecked((Boolean) value);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        } else if (value instanceof Boolean) {
            // a flag on any other view shows or hides it
            view.setVisibility((Boolean) value ? View.VISIBLE : View.GONE);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            // Any Integer is taken as a drawable resource id.
            if (value instanceof Integer) {
                image.setImageResource((Integer) value);
            } else if (value instanceof Bitmap) {
                image.setImageBitmap((Bitmap) value);
            } else if (value instanceof Drawable) {
                image.setImageDrawable((Drawable) value);
            } else if (value != null && ImageLoader.getInstance().isInited()) {
                // The clone keeps every other option and swaps only the displayer; with no options
                // squareImage has no effect.
                DisplayImageOptions options = squareImage && this.options != null
                        ? new DisplayImageOptions.Builder().cloneFrom(this.options)
                        .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build()
                        : this.options;
                // Both sizes must be positive to decode to a fixed size; otherwise the loader
                // sizes the image to the view.
                if (imageWidth > 0 && imageHeight > 0) {
                    ImageLoader.getInstance().displayImage(text, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(image),
                            options, new ImageSize(imageWidth, imageHeight), null, null);
                } else {
                    ImageLoader.getInstance().displayImage(text, image, options);
                }
            }
        }
    }
}
