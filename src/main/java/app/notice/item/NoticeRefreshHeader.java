/*
 * Custom header for a TwinklingRefreshLayout. c() inflates the progress layout and stores its
 * image and AnimationDrawable in fields, and a() starts that animation, so c() must run before
 * a(). e() casts its argument to TwinklingRefreshLayout.a and calls its a(). The remaining
 * callbacks are empty.
 */
package app.notice.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.prirarix.whistle.R;

import b.h.a.b_2;
import b.h.a.c_2;

/**
 * 刷新控件的自定义头部
 */

public class NoticeRefreshHeader implements b_2 {
    public Context context;
    public ImageView progressImage;
    public AnimationDrawable progressDrawable;

    public NoticeRefreshHeader(Context context) {
        this.context = context;
    }

    @Override
    public View c() {
        // Inflated without a parent; the progress image's drawable must be an AnimationDrawable or
        // the cast below fails.
        View view = LayoutInflater.from(context).inflate(R.layout.notice_center_head_progress, null);
        progressImage = (ImageView) view.findViewById(R.id.progress_item_image);
        progressDrawable = (AnimationDrawable) progressImage.getDrawable();
        return view;
    }

    @Override
    public void reset() {

    }

    @Override
    public void b(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void a(float fraction, float finalHeight) {
        // Posting defers start() to the image's message queue, so it runs after the current
        // callback returns.
        progressImage.post(new Runnable() {
            @Override
            public void run() {
                progressDrawable.start();
            }
        });
    }

    /**
     * Any c_2 passed here that is not a TwinklingRefreshLayout.a makes the cast throw
     * ClassCastException.
     */
    @Override
    public void e(c_2 refreshView) {
        ((TwinklingRefreshLayout.a) refreshView).a();
    }

    @Override
    public void d(float fraction, float maxBottomHeight, float bottomHeight) {

    }
}
