package app.data.store;

import com.prirarix.whistle.common.app.WhistleApplication;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a new AlertManager on each get call.
 */
public final class AlertManagerFactory implements Factory<AlertManager> {
    public final Provider<WhistleApplication> provider;

    public AlertManagerFactory(Provider<WhistleApplication> provider) {
        this.provider = provider;
    }

    @Override
    public AlertManager get() {
        // Each call builds a new AlertManager, but its static pool, vibrator and settings manager
        // are shared by all of them.
        return new AlertManager(this.provider.get());
    }
}
