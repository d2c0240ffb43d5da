/*
 * Hands the dependency graph NativeAppManager instances built around the application the provider
 * returns; the factory itself caches nothing.
 */
package app.data.store;

import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.app.WhistleApplication;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a new NativeAppManager on each get call.
 */
public final class NativeAppManagerFactory implements Factory<NativeAppManager> {
    public final Provider<WhistleApplication> provider;

    public NativeAppManagerFactory(Provider<WhistleApplication> provider) {
        this.provider = provider;
    }

    @Override
    public NativeAppManager get() {
        // The provider is queried anew on every call, so each manager gets whatever application it
        // returns at that moment.
        return new NativeAppManager(this.provider.get());
    }
}
