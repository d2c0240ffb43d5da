/*
 * Builds each grid cell from scratch on every getView call, with no view reuse. getCount mirrors
 * the fragment's menuItems list and getView reads the item at the given position, so the grid only
 * shows what refreshMenu last put into that list. Badge counts come from the items themselves, so
 * a new count appears only after the grid is refreshed.
 */
package app.mainpage.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.GridAdapterLayout;

/**
 * Feeds the mine tab's menu grid: one cell per MineFragment.MenuItem, an icon over its title with
 * a red count badge when the item has unread entries. A filler item (icon 0, no listener) gives an
 * empty cell.
 */
public class MenuAdapterCallback implements GridAdapterLayout.AdapterCallback {
    public final MineFragment fragment;

    MenuAdapterCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.menuItems.size();
    }

    @Override
    public View getView(GridAdapterLayout parent, int position) {
        MineFragment.MenuItem item = fragment.menuItems.get(position);
        Context context = parent.getContext();
        // Sizes are given in dp and scaled by density: 16 dp of padding at density 2.0 becomes 32
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * density);
        cell.setPadding(0, padding, 0, padding);
        // A filler is recognised only when the icon is 0 and there is no listener; it keeps the
        // vertical padding but gets no icon, title or click handler.
        if (item.iconRes == 0 && item.onClickListener == null) {
            return cell;
        }
        FrameLayout iconFrame = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(item.iconRes);
        iconFrame.addView(icon);
        // A badge is added only for a positive count, so 0 or a negative value shows the bare
        // icon.
        if (item.badgeCount > 0) {
            TextView badge = new TextView(context);
            badge.setText(String.valueOf(item.badgeCount));
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            badge.setBackgroundResource(R.drawable.start_badge_bg);
            // TOP | RIGHT gravity inside the FrameLayout pins the badge to the icon's top-right
            // corner, drawn over the icon.
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            iconFrame.addView(badge, badgeParams);
        }
        cell.addView(iconFrame);
        TextView title = new TextView(context);
        title.setText(item.title);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(13);
        title.setPadding(0, (int) (6 * density), 0, 0);
        cell.addView(title);
        cell.setOnClickListener(item.onClickListener);
        return cell;
    }
}
