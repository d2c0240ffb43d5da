/*
 * Returns the shared CardDataCache, creating it on the first get() and reusing it afterwards; a
 * null module throws before anything is created.
 */
package app.bootstrap;

import app.data.store.CardDataCache;

import java.util.Objects;

public final class ProvideSingletonFactory implements dagger.internal.Factory {
    public final AppModule module;

    public ProvideSingletonFactory(AppModule app) {
        this.module = app;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        Objects.requireNonNull(module);
        // Only the static field decides creation, so an instance assigned to it elsewhere is
        // reused as well.
        if (CardDataCache.instance == null) {
            CardDataCache.instance = new CardDataCache();
        }
        CardDataCache instance = CardDataCache.instance;
        Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
        return instance;
    }
}
