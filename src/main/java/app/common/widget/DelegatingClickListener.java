/*
 * Passes every click on to the listener given at construction, unchanged.
 */
package app.common.widget;

import android.view.View;

// 将点击事件转发给另一个监听器
public class DelegatingClickListener implements View.OnClickListener {

    public final View.OnClickListener delegate;

    public DelegatingClickListener(ClickContext clickContext, View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        // A null delegate makes this throw a NullPointerException on the first click.
        delegate.onClick(v);
    }
}
