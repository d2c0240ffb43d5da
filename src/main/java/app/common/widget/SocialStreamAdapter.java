/*
 * List adapter for rows stored as maps: getView builds or reuses a row view, caching its child
 * views in the tag, binds the row, then lets prepareItemView adjust it and makes it visible.
 */
package app.common.widget;

import android.view.View;
import android.view.ViewGroup;

import app.util.AppLogger;

import java.util.Map;

public class SocialStreamAdapter extends NoticeListAdapter {
    /**
     * 创建view
     */
    public View createViewFromResource(int i, View view, ViewGroup viewGroup) {
        if (i >= data.size()) {
            // 异常情况下，有BUG，则直接返回null
            AppLogger.error("error", "SocialStreamAdapter createViewFromResource position >= mData.size().  position is "
                    + i + ", and mData size is " + data.size());
            return null;
        }
        // A recycled view skips inflation and reuses the holders already in its tag.
        if (view == null) {
            // With no inflater the view stays null and the exception below is thrown.
            if (inflater != null) {
                view = inflater.inflate(layouts[getItemViewType(i)], viewGroup, false);
            }

            if (view == null) {
                throw new RuntimeException("view inflated from XML file is null");
            }

            view.setTag(layouts);
            // ids maps each layout resource to the child ids to look up; holders keeps the found
            // views in that order, with null for any id not found.
            int[] to = ids.get(layouts[getItemViewType(i)]);
            if (to == null) {
                throw new RuntimeException("the to parameter is null");
            }

            // 一般列表布局情况下，则创建对应的viewHolder
            int count = to.length;
            View[] holders = new View[count];
            for (int j = 0; j < count; j++) {
                holders[j] = view.findViewById(to[j]);
            }

            view.setTag(holders);
        }

        bindRow(i, view, layouts[getItemViewType(i)]);
        return view;
    }

    @Override
    public final long getItemId(int i) {
        // Out-of-range positions get -1; otherwise the id is the hashCode of the row's app_id, so
        // rows with equal app_id share an id.
        if (i < 0 || i >= data.size()) {
            return -1;
        } else {
            Map item = (Map) getItem(i);
            return item.get("app_id").hashCode();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = createViewFromResource(i, view, viewGroup);

        if (view2 == null) {
            return view2;
        }

        prepareItemView(view2, i);

        // 设置view为可见状态
        view2.setVisibility(View.VISIBLE);
        return view2;
    }

    /**
     * Lets a subclass adjust a bound row before it is shown; rows are shown as bound by default.
     */
    protected void prepareItemView(View view, int position) {
    }

    protected SocialStreamAdapter() {
        super(null, null, null, null, null, 0, 0);
    }

}
