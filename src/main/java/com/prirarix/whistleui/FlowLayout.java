/*
 * Arranges children left to right in rows, wrapping when the next child plus its horizontal
 * margins would pass the available width, and stacks rows by their tallest child. onMeasure
 * measures every child and sums row heights and the widest row to get wrap-content sizes. onLayout
 * repeats the same wrapping with the measured sizes, fills lineViews and lineHeights, and places
 * each child. With limitLines set, both stop before the row that would follow row maxLines.
 * Children's params are cast to MarginLayoutParams, which the generateLayoutParams overrides
 * supply.
 */
package com.prirarix.whistleui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

  public boolean limitLines;
  public int maxLines = 3;
  /**
   * Parallel lists indexed by row, cleared and rebuilt on each onLayout pass.
   */
  public List<List<View>> lineViews = new ArrayList<>();
  public List<Integer> lineHeights = new ArrayList<>();

  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public LayoutParams generateDefaultLayoutParams() {
    return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  @Override
  public LayoutParams generateLayoutParams(LayoutParams p) {
    return new MarginLayoutParams(p);
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    lineViews.clear();
    lineHeights.clear();
    // Uses the laid-out width, while onMeasure wraps against the width from its measure spec.
    int width = getWidth();
    int lineWidth = 0;
    List<View> lineView = new ArrayList<>();
    int lineHeight = 0;
    int childCount = getChildCount();
    int lines = 1;
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        continue;
      }
      MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      // A child wider than a whole row still triggers this wrap at the start of a row, which
      // records an empty zero-height row before it that counts toward maxLines.
      if (childWidth + params.leftMargin + params.rightMargin + lineWidth > width) {
        if (limitLines && lines == maxLines) {
          // Children after this point are not placed in this pass.
          break;
        }
        lineHeights.add(lineHeight);
        lineViews.add(lineView);
        lineView = new ArrayList<>();

        lineWidth = 0;
        lineHeight = 0;
        lines++;
      }
      lineWidth += childWidth + params.leftMargin + params.rightMargin;
      lineHeight = Math.max(lineHeight, childHeight + params.topMargin + params.bottomMargin);
      lineView.add(child);
    }
    // The row in progress, including one cut off by the break, is closed here.
    lineHeights.add(lineHeight);
    lineViews.add(lineView);

    // 调整。
    int left = 0;
    int top = 0;
    int lineNum = lineViews.size();
    for (int i = 0; i < lineNum; i++) {
      lineView = lineViews.get(i);
      lineHeight = lineHeights.get(i);
      int cl = 0;
      for (int j = 0; j < lineView.size(); j++) {
        View child = lineView.get(j);
        // GONE children are skipped when placed, as they are when rows are built above.
        if (child.getVisibility() == GONE) {
          continue;
        }
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

        // Each row starts at x 0 and at a y equal to the sum of earlier row heights; a child's own
        // left margin is added on top of the advance kept in cl.
        int lc = left + cl + params.leftMargin;
        int tc = top + params.topMargin;
        int rc = lc + child.getMeasuredWidth();
        int bc = tc + child.getMeasuredHeight();

        child.layout(lc, tc, rc, bc);
        cl += child.getMeasuredWidth() + params.rightMargin + params.leftMargin;
      }
      top += lineHeight;
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
    int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

    int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
    int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

    int width = 0;
    int height = 0;

    int lineWidth = 0;
    int lineHeight = 0;

    int childCount  = getChildCount();
    int lines = 1;
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      // Children are measured even when GONE, but they contribute zero width and height and never
      // start a new row.
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

      boolean gone = child.getVisibility() == GONE;
      int cw = gone ? 0 : child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
      int ch = gone ? 0 : child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
      // Example: available width 300 and margin-inclusive widths 120, 120, 100: the third makes
      // 340, so row one closes at width 240 and row two starts at 100; the resulting width is 240.
      if (!gone && lineWidth + cw > sizeWidth) {
        if (limitLines && lines == maxLines) {
          // The last kept row is closed here, since the final-row step below is not reached.
          width = Math.max(width, lineWidth);
          height += lineHeight;
          break;
        }
        // Keeps the running maximum of the closed rows' widths.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        lines++;
        lineWidth = cw;
        lineHeight = ch;
      } else {
        lineWidth += cw;
        lineHeight = Math.max(lineHeight, ch);
      }
      // Last child closes the final row; a break at maxLines closes the last kept row itself.
      if (i == childCount - 1) {
        width = Math.max(width, lineWidth);
        height += lineHeight;
      }
    }

    // Only an EXACTLY spec keeps the parent's size; AT_MOST and UNSPECIFIED both report the
    // computed content size.
    setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
            (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);
  }

  @Override
  public FlowLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(getContext(), attrs);
  }
}
