/*
 * Slides a view vertically by changing its top margin on each animation frame. The slide spans the
 * view's measured height. This works only when the view's layout params are RelativeLayout or
 * LinearLayout params.
 */
package app.common.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlideAnimation extends Animation {

    public float height;
    public int direction = 0;// 0向上移动动画， 1向下移动动画
    public View view;

    public SlideAnimation(View view, int direction) {
        this.view = view;
        this.direction = direction;
        // The height is read once, at construction, so the view must already be measured. An
        // unmeasured view gives 0, and the animation then never moves it.
        this.height = view.getMeasuredHeight();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // For any other type of layout params, no branch matches and the view stays where it is.
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (direction == 0) {
                // 设置在竖直方向上的偏移量
                params.topMargin = (int) -(height * interpolatedTime);
            } else {
                // Example with height 200 and interpolated time 0.25: direction 0 gives a margin
                // of -50, sliding up from 0 toward -200. Any other direction gives -150, sliding
                // down from -200 back to 0.
                params.topMargin = (int) -((1f - interpolatedTime) * height);
            }
            // Setting the params again is what makes the parent lay the view out with the new
            // margin.
            view.setLayoutParams(params);
        } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (direction == 0) {
                // 设置在竖直方向上的偏移量
                params.topMargin = (int) -(height * interpolatedTime);
            } else {
                params.topMargin = (int) -((1f - interpolatedTime) * height);
            }
            view.setLayoutParams(params);
        }
    }
}
