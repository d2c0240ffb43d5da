/*
 * RxJava mapping step that turns an app-search response into service rows in the owner's shared
 * items list. It then continues the chain with a new Observable built from ReadCountOnSubscribe
 * for the same query. The list is cleared first, so each response replaces the rows built earlier.
 */
package app.search.task;

import app.api.ReadCountOnSubscribe;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.search.model.SearchItem;
import app.search.view.SearchView;

import rx.Observable;
import rx.functions.Func1;

public class AppListMapFunc implements Func1 {
    public final SearchResultsTask owner;
    public final String query;

    public AppListMapFunc(SearchResultsTask searchResultsTask, String query) {
        owner = searchResultsTask;
        this.query = query;
    }

    public Object call(Object obj) {
        GetAllSchoolAppResultBean data = (GetAllSchoolAppResultBean) ((DataObject) obj).getData();
        owner.items.clear();
        // An empty or missing app list leaves items empty but still continues the chain with the
        // same next Observable.
        if (data == null || data.getList_data() == null || data.getList_data().size() == 0) {
            owner.items.clear();
            return Observable.create(new ReadCountOnSubscribe(query));
        }

        for (AppBean app : data.getList_data()) {
            SearchItem item = new SearchItem();
            String appId = app.getApp_id();
            item.iconUrl = app.getIcon();
            item.title = app.getApp_name();
            item.itemType = SearchView.ITEM_SERVICE;
            // The full app is kept as JSON in appJson, next to the icon and name.
            item.appJson = WhistleUtils.gson.toJson(app);
            owner.items.add(item);
        }

        return Observable.create(new ReadCountOnSubscribe(query));
    }
}
