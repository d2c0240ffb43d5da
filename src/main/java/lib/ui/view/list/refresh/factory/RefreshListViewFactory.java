package lib.ui.view.list.refresh.factory;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

/**
 * Builds the refresh list a screen uses as its whole content: full size, white, with thin
 * dividers between rows.
 */
public class RefreshListViewFactory {

    public static FanrRefreshListView createRefreshListView(Context context) {
        FanrRefreshListView listView = new FanrRefreshListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Opaque white, as ARGB.
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.divider_color)));
        // Must follow setDivider, which resets the height to the drawable's own height.
        listView.setDividerHeight(1);
        return listView;
    }
}
