/*
 * Runnable that sets the application's isLoaded flag to true when run; it never clears the flag.
 */
package app.bootstrap;

import com.prirarix.whistle.common.app.WhistleApplication;

public class SetLoadedTask implements Runnable {
    public final WhistleApplication application;

    public SetLoadedTask(WhistleApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        application.isLoaded = true;
    }
}
