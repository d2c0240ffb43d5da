/*
 * When the search box opens, sets the service fragment's searchOpened flag and registers app
 * listeners on both the popularity and time lists; SearchEndListener removes them on close.
 */
package app.mainpage.ui;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.mainpage.view.ServiceFragment;

/**
 * 搜索框展开监听器。
 */
public class SearchStartListener implements SearchEditText.OnSearchOpenListener {
    private final ServiceFragment fragment;

    public SearchStartListener(ServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpen() {
        fragment.searchOpened = true;
        fragment.popularityFragment.registerAppListener();
        fragment.timeFragment.registerAppListener();
    }
}
