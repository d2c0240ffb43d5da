/*
 * Draws the strings in data as a vertical column, with the item at index selected centred and the
 * others stacked itemHeight apart, their text shrinking toward the edges. Touch moves add up in
 * moveOffset, which onDraw adds to every item's position. On release the offset is rounded to
 * whole rows, folded into selected, reset to 0, and the listener hears the new text. setData,
 * setSelected and the release step each reset moveOffset, so the column settles with the selected
 * text exactly centred.
 */
package com.prirarix.whistle.common.widget.timeselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of texts, the selected one drawn large in the middle. Dragging moves the column; on
 * release it settles on the nearest text and reports it to onSelectListener.
 */
public class PickerView extends View {

    public interface PickerSelectListener {
        void onItemSelected(String text);
    }

    public PickerSelectListener onSelectListener;
    public List<String> data = new ArrayList<String>();
    /**
     * Index into data of the centred text. setData, setSelected and the release step keep it in
     * range, and it is 0 when data is empty.
     */
    public int selected;
    /** Drag offset of the column in pixels, positive when pulled down. */
    public float moveOffset;
    /**
     * Y of the previous touch event, so each move adds only the distance since the last one.
     */
    public float lastY;
    /**
     * Row spacing of 40dp, set in the constructor. It is also the unit in which a drag is rounded
     * into steps.
     */
    public float itemHeight;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int selectedColor = 0xff333333;
    public int normalColor = 0xffaaaaaa;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> items) {
        data = new ArrayList<String>(items);
        // Copies the list so later changes by the caller don't shift the column. The old index is
        // clamped to the new size: for example, selected 7 with 5 new items becomes 4.
        selected = data.isEmpty() ? 0 : Math.min(selected, data.size() - 1);
        moveOffset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index < 0 || index >= data.size()) {
            // Out-of-range indices leave the selection as it was, including the -1 that
            // setSelected(String) passes for text not in data.
            return;
        }
        selected = index;
        moveOffset = 0;
        invalidate();
    }

    public void setSelected(String text) {
        setSelected(data.indexOf(text));
    }

    public String getSelectedText() {
        return data.isEmpty() ? null : data.get(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, so two texts show above and two below the centre unless
        // the parent fixes the height.
        int height = resolveSize((int) (itemHeight * 5), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < data.size(); i++) {
            // Example: selected 3, itemHeight 40 and height 200 put item 5 at 100 + 2·40 = 180
            // before the drag offset is added.
            float y = centerY + (i - selected) * itemHeight + moveOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Runs from 0 at the centre to 1 at either edge, so the text size goes from 18dp down
            // to 14dp.
            float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            paint.setTextSize((18 - 4 * distance) * density);
            // While a drag is under way no text gets the selected colour.
            paint.setColor(i == selected && moveOffset == 0 ? selectedColor : normalColor);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y, instead
            // of sitting their baseline there.
            canvas.drawText(data.get(i), x, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the drag away from this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                // Keep the column inside its first and last text.
                float max = selected * itemHeight;
                // This bound lets the last text reach the centre. For example, 10 items, selected
                // 2 and rows of 40 keep the offset between -280 and 80.
                float min = -(data.size() - 1 - selected) * itemHeight;
                moveOffset = Math.max(min, Math.min(max, moveOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging down gives a positive offset, which moves toward index 0, hence
                // selected - steps. For example, an offset of 50 with rows of 40 rounds to 1 step.
                int steps = Math.round(moveOffset / itemHeight);
                int index = Math.max(0, Math.min(data.size() - 1, selected - steps));
                selected = index;
                moveOffset = 0;
                invalidate();
                // The listener is called on every release, even when the index did not change.
                if (onSelectListener != null) {
                    onSelectListener.onItemSelected(data.get(index));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
