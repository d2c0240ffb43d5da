package com.prirarix.whistle.common.base.swipeback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import app.swipeback.SwipeBackContext;
import app.swipeback.SwipeBackHolder;
import app.swipeback.SwipeTranslucentListener;

import com.prirarix.whistle.common.base.IphoneTitleBarActivity;
import com.prirarix.whistleui.swipeback.SwipeBackLayout;

/**
 * Title bar screen that a swipe from the left edge closes: the window content is wrapped in a
 * SwipeBackLayout, and the window turns translucent while the swipe runs so the screen below shows.
 */
public class SwipeBackActivity<V, T extends SwipeBackContext<V>> extends IphoneTitleBarActivity<V, T> {

    public SwipeBackHolder swipeBackHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can use swipeBackHolder once their own super.onCreate call has returned.
        swipeBackHolder = new SwipeBackHolder(this);
        // the content gets the theme's background from the swipe layout; the window itself stays
        // clear so the screen below can show through while swiping
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackground(null);
        SwipeBackLayout swipeLayout = new SwipeBackLayout(this);
        swipeLayout.addSwipeListener(new SwipeTranslucentListener(swipeBackHolder));
        swipeBackHolder.swipeLayout = swipeLayout;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached here, after the subclass's onCreate has set its content, so the layout wraps
        // that content. swipeLayout must be set in onCreate, or this throws NullPointerException.
        swipeBackHolder.swipeLayout.attachToActivity(this);
    }
}
