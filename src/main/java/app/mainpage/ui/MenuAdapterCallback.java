package app.mainpage.ui;

import com.prirarix.whistle.common.widget.GridAdapterLayout;

/**
 * Has no members of its own, so the grid gets whatever the interface provides by default.
 */
class MenuAdapterCallback implements GridAdapterLayout.AdapterCallback {
    private final MineFragment fragment;

    MenuAdapterCallback(MineFragment fragment) {
        this.fragment = fragment;
    }
}
