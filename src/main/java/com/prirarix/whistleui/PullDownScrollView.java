/*
 * ScrollView that lets its first child be dragged downward when scrolled to either end, moving it
 * a third of the finger's travel. When the finger lifts, it slides the child back to its saved
 * bounds.
 */
package com.prirarix.whistleui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class PullDownScrollView extends ScrollView {
  public View contentView;
  public float lastY;
  /**
   * Empty means no drag is in progress; set on the first move at an edge.
   */
  public Rect originalBounds = new Rect();

  public PullDownScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onFinishInflate() {
    if (getChildCount() > 0) {
      contentView = getChildAt(0);
    }
    super.onFinishInflate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (contentView == null) {
      return super.onTouchEvent(ev);
    }

    switch(ev.getAction()) {
      case MotionEvent.ACTION_UP: {
        if (!originalBounds.isEmpty()) {
          TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop() - originalBounds.top, 0);
          animation.setDuration(200);
          contentView.startAnimation(animation);
          // The child is put back at once; the animation only draws it sliding from its dragged
          // offset to rest.
          contentView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
          originalBounds.setEmpty();
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        float y = lastY;
        float nowY = ev.getY();
        if (nowY < lastY) {     // 只允许向下移动，禁止反弹。
          break;
        }
        // 移动距离为手指移动距离的1/3
        int distance = (int) (y - nowY) / 3;
        lastY = nowY;
        int totalDistance = contentView.getMeasuredHeight() - getHeight();
        int offset = getScrollY();
        // True at the top or at the bottom of the scroll range.
        boolean isTop = (offset == 0 || offset == totalDistance);
        if (isTop) {
          if (originalBounds.isEmpty()) {
            originalBounds.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
          } else {
            contentView.layout(contentView.getLeft(), contentView.getTop() - distance, contentView.getRight(), contentView.getBottom() - distance);
          }
        }

        break;
      }
      case MotionEvent.ACTION_DOWN:
        lastY = ev.getY();
      default:
        break;
    }

    return super.onTouchEvent(ev);
  }
}
