/*
 * Supplies the AlbumImageSelector singleton, building it from the application context on the first
 * request and returning the same instance after that; a null module makes get() throw first.
 */
package app.bootstrap;

import android.content.Context;

import app.data.store.AlbumImageSelector;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.util.Objects;

public final class ProvideAppContextFactory implements dagger.internal.Factory {
    public final AppModule module;

    public ProvideAppContextFactory(AppModule app) {
        this.module = app;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        Objects.requireNonNull(module);
        Context instance = WhistleApplication.instance;
        if (AlbumImageSelector.instance == null) {
            AlbumImageSelector.instance = new AlbumImageSelector(instance.getApplicationContext());
        }
        AlbumImageSelector instance1 = AlbumImageSelector.instance;
        // Cannot trigger once the branch above has assigned the instance.
        Objects.requireNonNull(instance1, "Cannot return null from a non-@Nullable @Provides method");
        return instance1;
    }
}
