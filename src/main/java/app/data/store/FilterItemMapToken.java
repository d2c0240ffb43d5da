package app.data.store;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.SelectFilterBean;

import java.util.List;
import java.util.Map;

/**
 * Type of the chosen filter items map (filter field to items) for Gson.
 */
public final class FilterItemMapToken extends TypeToken<Map<String, List<SelectFilterBean.FilterItemBean>>> {
    public final OrgDataCache cache;

    /**
     * The generic superclass carries the map type to Gson; the cache argument does not affect it.
     */
    public FilterItemMapToken(OrgDataCache cache) {
        this.cache = cache;
    }
}
