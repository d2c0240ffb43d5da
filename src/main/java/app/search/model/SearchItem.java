/*
 * Row model for the search list: itemType selects the binder, and title also holds a divider's
 * margin or history JSON.
 */
package app.search.model;

public class SearchItem {
    public String alias;
    public String appJson;
    public String iconUrl;
    public int itemType;
    public boolean showDivider;
    public int sourceType;
    public String summary;
    public long timestamp;
    public String title;

    public SearchItem() {
    }

    public SearchItem(String title) {
        this.title = title;
    }
}
