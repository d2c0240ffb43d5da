/*
 * When the search box closes, hides the fragment's result list, shrinks the search container back
 * to its content height, and then forwards the close to the fragment's optional closeCallback.
 */
package app.center.ui;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.prirarix.whistle.common.widget.SearchEditText;

/** 关闭搜索页面时的事件监听. */
public class SearchCloseListener implements SearchEditText.OnSearchCloseListener {
    /** 所在的 searchFragment. */
    public final SearchFragment fragment;

    /**
     * 构造方法.
     * @param fragment 所在的 searchFragment
     */
    public SearchCloseListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClose() {
        // Only searchContainer is checked for null, so resultList must already exist when a
        // container is set.
        if (fragment.searchContainer != null) {
            fragment.resultList.setVisibility(View.GONE);
            fragment.searchContainer.getLayoutParams().height =
                    LayoutParams.WRAP_CONTENT;
            // requestLayout is needed because changing the height field of existing LayoutParams
            // does not by itself start a new layout pass.
            fragment.searchContainer.requestLayout();
        }

        if (fragment.closeCallback != null) {
            fragment.closeCallback.onClose();
        }
    }
};
