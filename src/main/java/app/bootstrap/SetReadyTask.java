/*
 * Runnable that sets the application's isSynced flag to true when run; it does not touch isLoaded.
 */
package app.bootstrap;

import com.prirarix.whistle.common.app.WhistleApplication;

public class SetReadyTask implements Runnable {

    public final WhistleApplication application;

    public SetReadyTask(WhistleApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        application.isSynced = true;
    }
}
