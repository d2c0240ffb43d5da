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

import dagger.internal.MembersInjectors$NoOpMembersInjector;

/**
 * Wires the providers used to inject WhistleApplication members.
 */
public final class DaggerAppComponent implements AppComponent {
    public f.a_2<WhistleApplication> applicationMembersInjector;
    public g.a.a_2<IMSettingManager> imSettingManagerProvider;
    public g.a.a_2<StatusBarManager> statusBarManagerProvider;
    public g.a.a_2<WhistleApplication> applicationProvider;
    public g.a.a_2<ReceiverListHolder> accountManagerProvider;
    public g.a.a_2<AlertManager> userProvider;
    public g.a.a_2<NativeAppManager> nativeAppManagerProvider;
    public g.a.a_2<AlbumImageSelector> appContextProvider;
    public g.a.a_2<NoticeRepository> dataStoreProvider;
    public g.a.a_2<RecentReceiverStore> locationProvider;
    public g.a.a_2<GroupInfoManager> homeManagerProvider;
    public g.a.a_2<CardDataCache> settingsProvider;

    /**
     * Wiring order matters. Each provider must be built before the members injector that receives
     * it is constructed last.
     */
    public DaggerAppComponent(Builder builder, Marker marker) {
        ProvideSettingManagerFactory settingManagerFactory = new ProvideSettingManagerFactory(builder.module);
        // This read of f.b.b_2.c is not used anywhere else in this constructor.
        Object uninitialized = f.b.b_2.c;
        // Only the setting manager is wrapped in f.b.b_2. The other providers are used as is, so
        // their factories decide whether they create new objects.
        g.a.a_2 settingManagerSingleton = this.imSettingManagerProvider = new f.b.b_2<>(settingManagerFactory);
        g.a.a_2 statusBarManager = this.statusBarManagerProvider = new StatusBarManagerFactory(MembersInjectors$NoOpMembersInjector.INSTANCE);
        ProvideApplicationFactory applicationFactory = new ProvideApplicationFactory(builder.module);
        g.a.a_2 application = this.applicationProvider = applicationFactory;
        // The factories built from the application provider resolve WhistleApplication.instance
        // when they are used, not at wiring time.
        g.a.a_2 receiverListHolder = this.accountManagerProvider = new ReceiverListHolderFactory(applicationFactory);
        g.a.a_2 alertManager = this.userProvider = new AlertManagerFactory(application);
        g.a.a_2 nativeAppManager = this.nativeAppManagerProvider = new NativeAppManagerFactory(application);
        g.a.a_2 albumImageSelector = this.appContextProvider = new ProvideAppContextFactory(builder.module);
        g.a.a_2 noticeRepository = this.dataStoreProvider = new MessageRepositoryFactory(application);
        g.a.a_2 recentReceiverStore = this.locationProvider = new RecentReceiverStoreFactory(application);
        g.a.a_2 groupInfoManager = this.homeManagerProvider = new GroupInfoManagerFactory(application);
        g.a.a_2 cardDataCache = this.settingsProvider = new ProvideSingletonFactory(builder.module);
        // The home page factory comes from a static create(); it does not depend on the module.
        f.b.a_2 homePageManagerFactory = HomePageManager_Factory.create();
        g.a.a_2 statusBarProvider = this.statusBarManagerProvider;
        g.a.a_2 receiverListProvider = this.accountManagerProvider;
        g.a.a_2 alertProvider = this.userProvider;
        g.a.a_2 nativeAppProvider = this.nativeAppManagerProvider;
        g.a.a_2 albumImageProvider = this.appContextProvider;
        g.a.a_2 noticeProvider = this.dataStoreProvider;
        g.a.a_2 recentReceiverProvider = this.locationProvider;
        g.a.a_2 groupInfoProvider = this.homeManagerProvider;
        g.a.a_2 cardDataProvider = this.settingsProvider;
        // The argument order must match the AppMembersInjector constructor. Swapping two providers
        // of the same raw type compiles but injects the wrong objects.
        this.applicationMembersInjector = new AppMembersInjector(MembersInjectors$NoOpMembersInjector.INSTANCE, settingManagerSingleton, homePageManagerFactory, statusBarProvider, receiverListProvider, alertProvider, nativeAppProvider, albumImageProvider, noticeProvider, recentReceiverProvider, groupInfoProvider, cardDataProvider);
    }

    public static final class Builder {
        public AppModule module;

        /**
         * The marker type keeps the Builder constructor for the component's own use; the module is
         * set on the field afterwards.
         */
        public Builder(Marker marker) {
        }
    }

    public static final class Marker {
    }
}
