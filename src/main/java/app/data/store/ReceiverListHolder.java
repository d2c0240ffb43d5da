package app.data.store;

import com.prirarix.whistle.common.app.WhistleApplication;

/**
 * Application-scoped holder the component creates at start-up; it keeps only the application it
 * was created for.
 */
public class ReceiverListHolder {
    /**
     * The only state, set once by the constructor and never replaced.
     */
    public final WhistleApplication application;

    public ReceiverListHolder(WhistleApplication application) {
        this.application = application;
    }
}
