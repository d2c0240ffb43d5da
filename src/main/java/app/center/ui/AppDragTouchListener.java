/*
 * Starts dragging dragShadow through the activity's dragHelper on any touch event, whatever its
 * action; returning false leaves the touch unconsumed for the view's own handling.
 */
package app.center.ui;

import android.view.MotionEvent;
import android.view.View;

import app.recycler.CommonViewHolder;

public class AppDragTouchListener implements View.OnTouchListener {
  public final CardSortAdapter holder;
  public final CommonViewHolder dragShadow;

  public AppDragTouchListener(CardSortAdapter holder, CommonViewHolder dragShadow) {
    this.holder = holder;
    this.dragShadow = dragShadow;
  }

  @Override public boolean onTouch(View v, MotionEvent ev) {
    holder.activity.dragHelper.startDrag(dragShadow);
    return false;
  }
}
