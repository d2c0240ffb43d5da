package app.data.store;

import com.prirarix.whistle.common.app.WhistleApplication;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a new ReceiverListHolder on each get call.
 */
public final class ReceiverListHolderFactory implements Factory<ReceiverListHolder> {
    public final Provider<WhistleApplication> provider;

    public ReceiverListHolderFactory(Provider<WhistleApplication> provider) {
        this.provider = provider;
    }

    @Override
    public ReceiverListHolder get() {
        // The provider is asked for the application on every call, not once when the factory is
        // built.
        return new ReceiverListHolder(this.provider.get());
    }
}
