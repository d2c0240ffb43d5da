package app.data.store;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AuthLabelBean;

import java.util.Map;

/**
 * Type of the selected labels map (id to bean) for Gson.
 */
public final class AuthLabelMapToken extends TypeToken<Map<String, AuthLabelBean>> {
    public final OrgDataCache cache;

    /**
     * The map type comes from the generic superclass; the cache plays no part in it.
     */
    public AuthLabelMapToken(OrgDataCache cache) {
        this.cache = cache;
    }
}
