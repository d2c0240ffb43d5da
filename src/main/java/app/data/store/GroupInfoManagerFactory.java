package app.data.store;

import com.prirarix.whistle.common.app.WhistleApplication;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a new GroupInfoManager on each get call.
 */
public final class GroupInfoManagerFactory implements Factory<GroupInfoManager> {
    public final Provider<WhistleApplication> provider;

    public GroupInfoManagerFactory(Provider<WhistleApplication> provider) {
        this.provider = provider;
    }

    @Override
    public GroupInfoManager get() {
        // A new manager on every call, each with its own empty list, so groups loaded into one are
        // not seen by another.
        return new GroupInfoManager(this.provider.get());
    }
}
