/*
 * Builds a new IMSettingManager around the application on every get() and logs each call;
 * DaggerAppComponent wraps this factory in DoubleCheck, so one instance is shared.
 */
package app.bootstrap;

import android.util.Log;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.manager.IMSettingManager;

import java.util.Objects;

public final class ProvideSettingManagerFactory implements dagger.internal.Factory {
    public final AppModule module;

    public ProvideSettingManagerFactory(AppModule app) {
        this.module = app;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        Objects.requireNonNull(module);
        // One log line per created manager shows whether creation repeats.
        Log.d("dagger", "ApplicationModule   provide settingManager");
        return new IMSettingManager(WhistleApplication.instance);
    }
}
