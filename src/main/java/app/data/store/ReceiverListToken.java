package app.data.store;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.ReceiverBean;

import java.util.List;

/**
 * Type of the older recent-receiver list (whole ReceiverBeans per notice) for Gson.
 */
public final class ReceiverListToken extends TypeToken<List<ReceiverBean>> {
    /**
     * Kept only as passed in; the Gson type comes from the generic superclass, not from the store.
     */
    public final RecentReceiverStore store;

    public ReceiverListToken(RecentReceiverStore store) {
        this.store = store;
    }
}
