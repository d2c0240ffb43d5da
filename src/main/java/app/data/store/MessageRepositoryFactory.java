/*
 * Dagger factory that builds a new NoticeRepository on every get() call. It passes the
 * WhistleApplication the provider returns at that moment and keeps no instance of its own.
 */
package app.data.store;

import com.prirarix.whistle.common.app.WhistleApplication;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessageRepositoryFactory implements Factory<NoticeRepository> {
    public final Provider<WhistleApplication> provider;

    public MessageRepositoryFactory(Provider<WhistleApplication> provider) {
        this.provider = provider;
    }

    @Override
    public NoticeRepository get() {
        return new NoticeRepository(this.provider.get());
    }
}
