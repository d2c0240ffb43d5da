package app.data.store;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.prirarix.whistle.common.entity.SelectFilterBean;

/**
 * Writes filter items without their back link to the filter group (the group lists its items, so
 * following it would loop); everything else of an item is kept.
 */
public final class FilterExclusionStrategy implements ExclusionStrategy {
    public final OrgDataCache cache;

    public FilterExclusionStrategy(OrgDataCache cache) {
        this.cache = cache;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // The declaring class must match exactly, so a field named group in any other class is
        // still written.
        return f.getDeclaringClass() == SelectFilterBean.FilterItemBean.class && "group".equals(f.getName());
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
