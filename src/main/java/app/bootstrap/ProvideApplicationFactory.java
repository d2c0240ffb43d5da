/*
 * Returns the static WhistleApplication instance and throws if the module is null or the
 * application instance is not set yet.
 */
package app.bootstrap;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.util.Objects;

public final class ProvideApplicationFactory implements dagger.internal.Factory {
    public final AppModule module;

    public ProvideApplicationFactory(AppModule app) {
        this.module = app;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        Objects.requireNonNull(module);
        WhistleApplication instance = WhistleApplication.instance;
        // Fails if requested before WhistleApplication.instance is assigned.
        Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
        return instance;
    }
}
