/*
 * Turns the inflated item_search layout into a search bar with two states: a collapsed bar
 * (searchLayout holding the icon and text) and an input panel (searchPanel holding the edit text
 * and a clean button). onClick sends taps on the collapsed bar to animateSearch(true), taps on the
 * cancel button to animateSearch(false), and taps on the clean button to clearing the text.
 * animateSearch runs a 0-to-1 ValueAnimator that moves the icon and text along X and slides the
 * cancel button in or out through its right margin. It reads the position fields again at every
 * frame. The animating flag stops a second call from starting while one is running.
 */
package com.prirarix.whistle.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.common.widget.EditTextLayoutListener;
import app.common.widget.SearchOffsetListener;
import app.common.widget.SearchPositionListener;
import app.common.widget.SearchTextWatcher;
import app.common.widget.SearchWidthListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistleui.AnanEditText;

public class SearchEditText extends RelativeLayout implements View.OnClickListener {
    public View searchLayout;////搜索输入前的布局
    public View searchIcon;//搜索栏图标
    public Button cancelButton;//取消按钮
    public View searchText;//搜索栏文字

    public View searchPanel;//输入栏整个布局
    public AnanEditText searchEditText;//搜索输入框
    public View cleanButton;//清空按钮


    public Context context;

    public float searchStartX = -1;//搜索图标原始 X 坐标
    /**
     * animateSearch uses this as the text view's X position while collapsed, not as a Y
     * coordinate.
     */
    public float searchStartY = -1;//搜索文字原始 X 坐标
    public int iconStartX;//图标原始左边距
    public int buttonWidth;//取消按钮的宽度
    public int buttonMargin;//取消按钮右边距
    public int textGap;//输入框左边距

    public int panelPadding;//输入框父节点内边距
    /**
     * Set to true right after the animator starts, and set back to false only in onAnimationEnd.
     */
    public boolean animating = false;//可以用于判断动画正在执行
    public int animationDuration = 300;//动画时间

    public OnSearchCloseListener closeListener;
    public OnSearchOpenListener openListener;

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_search, this, true);

        //控件初始化
        cancelButton = (Button) findViewById(R.id.btn_search_cancel);
        searchLayout = findViewById(R.id.item_search_et_ll);
        searchIcon = findViewById(R.id.item_search_icon);
        searchText = findViewById(R.id.item_search_txt);
        searchPanel = findViewById(R.id.item_serach_panel);
        searchEditText = (AnanEditText) findViewById(R.id.item_search_et);
        cleanButton = findViewById(R.id.item_search_clean_btn);

        //监听事件处理
        searchLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        //获取控件的坐标
        searchEditText.getViewTreeObserver().addOnGlobalLayoutListener(new EditTextLayoutListener(this));
        cancelButton.getViewTreeObserver().addOnGlobalLayoutListener(new SearchWidthListener(this));
        searchIcon.getViewTreeObserver().addOnGlobalLayoutListener(new SearchPositionListener(this));
        searchText.getViewTreeObserver().addOnGlobalLayoutListener(new SearchOffsetListener(this));



    }

    /**
     * 切换搜索框和搜索输入框的布局切换动画
     *
     * @param open 是否打开搜索框
     */
    public void animateSearch(final boolean open) {
        // Taps during a running animation are ignored, so open and close can't interleave.
        if (animating) return;

        // Listeners are told before any view changes, both when opening and when closing.
        if (open && null != openListener) {
            openListener.onOpen();
        } else if (!open && null != closeListener) {
            closeListener.onClose();
        }

        // Closing swaps the panel back to the collapsed bar at once, so the icon and text are
        // visible while they slide back. Opening makes the reverse swap only when the animation
        // ends.
        if (!open) {
            searchEditText.setText("");
            searchPanel.setVisibility(INVISIBLE);
            searchLayout.setVisibility(VISIBLE);
            WhistleUtils.hideSoftInput(context);
        }

        ValueAnimator animateSearch = ValueAnimator.ofFloat(0, 1);
        animateSearch.setDuration(animationDuration);
        animateSearch.setInterpolator(new DecelerateInterpolator());
        animateSearch.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final Float value = (Float) valueAnimator.getAnimatedValue();
                float translation;
                if (open) {
                    // Example when opening, with searchStartX 300 and iconStartX 40: value 0 gives
                    // 300, 0.5 gives 170, and 1 gives 40. Closing runs the same range from 40 back
                    // to 300.
                    translation = searchStartX - value * (searchStartX - iconStartX);
                } else {
                    translation = iconStartX + (searchStartX - iconStartX) * value;
                }
                searchIcon.setX(translation);

                if (open) {
                    // The text's open position is iconStartX + panelPadding + textGap, e.g. 40 + 8
                    // + 12 = 60, so it lands past the icon, inside the panel's padding.
                    translation = searchStartY - value * (searchStartY - iconStartX - panelPadding - textGap);
                } else {
                    translation = iconStartX + textGap + panelPadding + (searchStartY - iconStartX - panelPadding - textGap) * value;
                }
                searchText.setX(translation);

                int rightMargin;
                if (open) {
                    // With buttonWidth 100 and buttonMargin 20, opening moves the margin from -120
                    // (button pushed past the right edge) to 0. Closing goes from 0 to -120.
                    rightMargin = (int) (-(buttonWidth + buttonMargin) + value * (buttonWidth + buttonMargin));
                } else {
                    rightMargin = (int) (-(buttonWidth + buttonMargin) * value);
                }
                // The params object is changed in place, so requestLayout is what makes the new
                // margin take effect on each frame.
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) cancelButton.getLayoutParams();
                layoutParams.rightMargin = rightMargin;
                cancelButton.requestLayout();
            }
        });
        animateSearch.addListener(new Animator.AnimatorListener() {
            // Opening only: show the panel, focus the edit text and raise the keyboard once the
            // bar has finished moving.
            public void onAnimationEnd(Animator animator) {
                animating = false;
                if (open) {
                    searchPanel.setVisibility(VISIBLE);
                    searchLayout.setVisibility(GONE);
                    searchEditText.requestFocus();
                    WhistleUtils.showSoftInput(context, searchEditText);
                }
            }

            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });

        animateSearch.start();
        animating = true;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_search_et_ll:
                animateSearch(true);
                break;
            case R.id.btn_search_cancel:
                animateSearch(false);
                break;
            case R.id.item_search_clean_btn:
                searchEditText.setText("");
                break;
        }
    }

    public interface OnSearchOpenListener {
        void onOpen();
    }

    public interface OnSearchCloseListener {
        void onClose();
    }
}
