package app.data.store;

import com.prirarix.whistle.common.manager.StatusBarManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Dagger factory that builds a new StatusBarManager on each get call and runs its members
 * injector on it.
 */
public final class StatusBarManagerFactory implements Factory<StatusBarManager> {
    public final MembersInjector<StatusBarManager> membersInjector;

    public StatusBarManagerFactory(MembersInjector<StatusBarManager> membersInjector) {
        this.membersInjector = membersInjector;
    }

    @Override
    public StatusBarManager get() {
        // Members are injected before the manager is returned, so a caller never receives one
        // whose injected fields are still empty.
        return MembersInjectors.injectMembers(this.membersInjector, new StatusBarManager());
    }
}
