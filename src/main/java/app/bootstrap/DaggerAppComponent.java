/*
 * Builds the application's dependency graph. The constructor creates one provider per managed
 * object, keeps each in a public field and passes them all to an AppMembersInjector for
 * WhistleApplication. Providers that need the application share one ProvideApplicationFactory
 * instance. The module-backed factories read Builder.module, which must be set before any of their
 * get() methods runs, or that call throws.
 */
package app.bootstrap;

import app.data.store.AlbumImageSelector;
import app.data.store.AlertManager;
import app.data.store.AlertManagerFactory;
import app.data.store.CardDataCache;
import app.data.store.GroupInfoManager;
import app.data.store.GroupInfoManagerFactory;
import app.data.store.MessageRepositoryFactory;
import app.data.store.NativeAppManagerFactory;
import app.data.store.NoticeRepository;
import app.data.store.ReceiverListHolder;
import app.data.store.ReceiverListHolderFactory;
import app.data.store.RecentReceiverStore;
import app.data.store.RecentReceiverStoreFactory;
import app.data.store.StatusBarManagerFactory;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.manager.HomePageManager_Factory;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.manager.StatusBarManager;

import dagger.internal.MembersInjectors;

public final class DaggerAppComponent implements AppComponent {
    public dagger.MembersInjector<WhistleApplication> applicationMembersInjector;
    public javax.inject.Provider<IMSettingManager> imSettingManagerProvider;
    public javax.inject.Provider<StatusBarManager> statusBarManagerProvider;
    public javax.inject.Provider<WhistleApplication> applicationProvider;
    public javax.inject.Provider<ReceiverListHolder> accountManagerProvider;
    public javax.inject.Provider<AlertManager> userProvider;
    public javax.inject.Provider<NativeAppManager> nativeAppManagerProvider;
    public javax.inject.Provider<AlbumImageSelector> appContextProvider;
    public javax.inject.Provider<NoticeRepository> dataStoreProvider;
    public javax.inject.Provider<RecentReceiverStore> locationProvider;
    public javax.inject.Provider<GroupInfoManager> homeManagerProvider;
    public javax.inject.Provider<CardDataCache> settingsProvider;

    /**
     * builder.module is only stored in the module-backed factories; a null module fails later,
     * inside one of their get() methods, not in this constructor.
     */
    public DaggerAppComponent(Builder builder, Marker marker) {
        ProvideSettingManagerFactory settingManagerFactory = new ProvideSettingManagerFactory(builder.module);
        // Only the setting manager is wrapped in DoubleCheck. The other providers are used as is, so
        // their factories decide whether they create new objects.
        javax.inject.Provider settingManagerSingleton = this.imSettingManagerProvider = dagger.internal.DoubleCheck.provider(settingManagerFactory);
        javax.inject.Provider statusBarManager = this.statusBarManagerProvider = new StatusBarManagerFactory(MembersInjectors.noOp());
        ProvideApplicationFactory applicationFactory = new ProvideApplicationFactory(builder.module);
        // Same object as applicationFactory; every provider below that needs the application
        // shares it.
        javax.inject.Provider application = this.applicationProvider = applicationFactory;
        javax.inject.Provider receiverListHolder = this.accountManagerProvider = new ReceiverListHolderFactory(applicationFactory);
        javax.inject.Provider alertManager = this.userProvider = new AlertManagerFactory(application);
        javax.inject.Provider nativeAppManager = this.nativeAppManagerProvider = new NativeAppManagerFactory(application);
        // The provider kept in appContextProvider yields the AlbumImageSelector singleton from
        // ProvideAppContextFactory.
        javax.inject.Provider albumImageSelector = this.appContextProvider = new ProvideAppContextFactory(builder.module);
        javax.inject.Provider noticeRepository = this.dataStoreProvider = new MessageRepositoryFactory(application);
        javax.inject.Provider recentReceiverStore = this.locationProvider = new RecentReceiverStoreFactory(application);
        javax.inject.Provider groupInfoManager = this.homeManagerProvider = new GroupInfoManagerFactory(application);
        // ProvideSingletonFactory returns the shared CardDataCache and creates it on the first
        // get().
        javax.inject.Provider cardDataCache = this.settingsProvider = new ProvideSingletonFactory(builder.module);
        // Kept in no field; only the members injector receives it.
        dagger.internal.Factory homePageManagerFactory = HomePageManager_Factory.create();
        // These locals re-read the fields assigned just above, so they hold the same provider
        // objects.
        javax.inject.Provider statusBarProvider = this.statusBarManagerProvider;
        javax.inject.Provider receiverListProvider = this.accountManagerProvider;
        javax.inject.Provider alertProvider = this.userProvider;
        javax.inject.Provider nativeAppProvider = this.nativeAppManagerProvider;
        javax.inject.Provider albumImageProvider = this.appContextProvider;
        javax.inject.Provider noticeProvider = this.dataStoreProvider;
        javax.inject.Provider recentReceiverProvider = this.locationProvider;
        javax.inject.Provider groupInfoProvider = this.homeManagerProvider;
        javax.inject.Provider cardDataProvider = this.settingsProvider;
        // Arguments are positional, so their order must match the injector's constructor, or
        // providers would be injected into the wrong members.
        this.applicationMembersInjector = new AppMembersInjector(MembersInjectors.noOp(), settingManagerSingleton, homePageManagerFactory, statusBarProvider, receiverListProvider, alertProvider, nativeAppProvider, albumImageProvider, noticeProvider, recentReceiverProvider, groupInfoProvider, cardDataProvider);
    }

    /**
     * Carries the module that every Provide factory reads; set module before passing the builder
     * to the component constructor.
     */
    public static final class Builder {
        public AppModule module;

        public Builder(Marker marker) {
        }
    }

    /**
     * Empty type passed to the Builder and component constructors; it carries no data.
     */
    public static final class Marker {
    }
}
