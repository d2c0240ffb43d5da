/*
 * Hands the dependency graph RecentReceiverStore instances built around the application from the
 * provider; no store is kept here, so two get calls yield two separate stores.
 */
package app.data.store;

import com.prirarix.whistle.common.app.WhistleApplication;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a new RecentReceiverStore on each get call.
 */
public final class RecentReceiverStoreFactory implements Factory<RecentReceiverStore> {
    public final Provider<WhistleApplication> provider;

    public RecentReceiverStoreFactory(Provider<WhistleApplication> provider) {
        this.provider = provider;
    }

    @Override
    public RecentReceiverStore get() {
        return new RecentReceiverStore(this.provider.get());
    }
}
