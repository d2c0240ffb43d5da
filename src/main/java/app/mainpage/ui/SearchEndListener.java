/*
 * When the search box closes, clears the service fragment's searchOpened flag and unregisters the
 * app listeners on both the popularity and time lists, undoing what SearchStartListener sets up.
 */
package app.mainpage.ui;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.mainpage.view.ServiceFragment;

/**
 * 搜索框关闭监听器。
 */
public class SearchEndListener implements SearchEditText.OnSearchCloseListener {
    private final ServiceFragment fragment;

    public SearchEndListener(ServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClose() {
        fragment.searchOpened = false;
        fragment.popularityFragment.unregisterAppListener();
        fragment.timeFragment.unregisterAppListener();
    }
}
