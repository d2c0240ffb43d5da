package app.center.ui;

import android.content.Context;

import app.appcenter.listener.AppActionClickListener;
import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import java.util.Map;

/**
 * The star (add / remove) button of a row of the school app list: the list form of
 * AppActionClickListener, whose out-of-sync reply reloads the list.
 */
public class AppStarClickListener extends AppActionClickListener {
    public final SchoolAppFragment fragment;
    public final AppBean app;

    /**
     * The arguments up to listAdapter go straight to AppActionClickListener; fragment and app are
     * kept here as well.
     */
    public AppStarClickListener(SchoolAppFragment fragment, Context context, AppBean appBean, NativeAppManager appManager,
                                SchoolAppFragment adapter, FanrRefreshListView listView, Map<String, Object> params,
                                String[] paramKeys, NoticeListAdapter listAdapter, AppBean app) {
        super(context, appBean, appManager, adapter, listView, params, paramKeys, listAdapter);
        this.fragment = fragment;
        this.app = app;
    }
}
