/*
 * Holder for one menu button's look and width, read by SwipeMenuView when it builds its cells. The
 * context is used to load a background drawable by resource id.
 */
package app.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    public Drawable background;
    public Context context;
    public int id;
    public Drawable icon;
    public String title;
    public int titleColor;
    public int titleSize;
    public int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackgroundResource(int id) {
        this.background = this.context.getResources().getDrawable(id);
    }
}
