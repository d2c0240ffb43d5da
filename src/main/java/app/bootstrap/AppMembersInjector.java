/*
 * Fills the dependency fields of a WhistleApplication. The constructor stores a MembersInjector
 * for the MultiDexApplication supertype plus eleven providers. injectMembers runs the supertype
 * injector, then calls get() on each provider in a fixed order and assigns nine of the results to
 * fields of the application. Whether each get() returns a new object or a shared one depends on
 * that provider's binding, so repeated injection may or may not hand out the same managers.
 */
package app.bootstrap;

import com.prirarix.whistle.common.app.WhistleApplication;

public final class AppMembersInjector implements dagger.MembersInjector<WhistleApplication> {
    /**
     * Injector for the supertype's own members; injectMembers delegates to it with the same
     * instance.
     */
    public final dagger.MembersInjector<androidx.multidex.MultiDexApplication> appInjector;
    public final javax.inject.Provider<app.data.store.AlbumImageSelector> albumImageSelectorProvider;
    public final javax.inject.Provider<app.data.store.CardDataCache> cardDataCacheProvider;
    public final javax.inject.Provider<app.data.store.AlertManager> alertManagerProvider;
    public final javax.inject.Provider<app.data.store.EmptyStaticHolder> emptyStaticHolderProvider;
    public final javax.inject.Provider<app.data.store.GroupInfoManager> groupInfoManagerProvider;
    public final javax.inject.Provider<com.prirarix.whistle.common.manager.IMSettingManager> iMSettingManagerProvider;
    public final javax.inject.Provider<com.prirarix.whistle.common.manager.StatusBarManager> statusBarManagerProvider;
    public final javax.inject.Provider<com.prirarix.whistle.common.manager.NativeAppManager> nativeAppManagerProvider;
    public final javax.inject.Provider<app.data.store.NoticeRepository> noticeRepositoryProvider;
    public final javax.inject.Provider<app.data.store.ReceiverListHolder> receiverListHolderProvider;
    public final javax.inject.Provider<app.data.store.RecentReceiverStore> recentReceiverStoreProvider;

    /**
     * The parameter order differs from the field order, but every provider has a distinct type
     * argument, so passing them in the wrong order fails to compile rather than wiring the wrong
     * provider. No argument is null-checked here; a null provider only fails when injectMembers
     * calls it.
     */
    public AppMembersInjector(
            dagger.MembersInjector<androidx.multidex.MultiDexApplication> appInjector,
            javax.inject.Provider<com.prirarix.whistle.common.manager.IMSettingManager> iMSettingManagerProvider,
            javax.inject.Provider<app.data.store.EmptyStaticHolder> emptyStaticHolderProvider,
            javax.inject.Provider<com.prirarix.whistle.common.manager.StatusBarManager> statusBarManagerProvider,
            javax.inject.Provider<app.data.store.ReceiverListHolder> receiverListHolderProvider,
            javax.inject.Provider<app.data.store.AlertManager> alertManagerProvider,
            javax.inject.Provider<com.prirarix.whistle.common.manager.NativeAppManager> nativeAppManagerProvider,
            javax.inject.Provider<app.data.store.AlbumImageSelector> albumImageSelectorProvider,
            javax.inject.Provider<app.data.store.NoticeRepository> noticeRepositoryProvider,
            javax.inject.Provider<app.data.store.RecentReceiverStore> recentReceiverStoreProvider,
            javax.inject.Provider<app.data.store.GroupInfoManager> groupInfoManagerProvider,
            javax.inject.Provider<app.data.store.CardDataCache> cardDataCacheProvider
    ) {
        this.appInjector = appInjector;
        this.albumImageSelectorProvider = albumImageSelectorProvider;
        this.cardDataCacheProvider = cardDataCacheProvider;
        this.alertManagerProvider = alertManagerProvider;
        this.emptyStaticHolderProvider = emptyStaticHolderProvider;
        this.groupInfoManagerProvider = groupInfoManagerProvider;
        this.iMSettingManagerProvider = iMSettingManagerProvider;
        this.statusBarManagerProvider = statusBarManagerProvider;
        this.nativeAppManagerProvider = nativeAppManagerProvider;
        this.noticeRepositoryProvider = noticeRepositoryProvider;
        this.receiverListHolderProvider = receiverListHolderProvider;
        this.recentReceiverStoreProvider = recentReceiverStoreProvider;
    }

    @Override
    public void injectMembers(WhistleApplication instance) {
        // Rejects null before any provider is called, so a null instance fails with this message
        // and no objects are created.
        java.util.Objects.requireNonNull(instance, "Cannot inject members into a null reference");
        // Supertype injection comes first, so the subclass fields below are set on an already
        // injected base.
        appInjector.injectMembers(instance);
        // Providers are called in this order, so any side effects of creating one object happen
        // before the objects created below it.
        instance.imSettingManager = iMSettingManagerProvider.get();
        // the instance is created but not kept
        emptyStaticHolderProvider.get();
        instance.statusBarManager = statusBarManagerProvider.get();
        // the instance is created but not kept
        receiverListHolderProvider.get();
        instance.alertManager = alertManagerProvider.get();
        instance.nativeAppManager = nativeAppManagerProvider.get();
        instance.albumImageSelector = albumImageSelectorProvider.get();
        instance.noticeRepository = noticeRepositoryProvider.get();
        instance.recentReceiverStore = recentReceiverStoreProvider.get();
        instance.groupInfoManager = groupInfoManagerProvider.get();
        // Fields are set one by one, so a provider that throws leaves the earlier fields set and
        // the later ones unset.
        instance.cardDataCache = cardDataCacheProvider.get();
    }
}
