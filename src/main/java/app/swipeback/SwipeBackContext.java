/*
 * Adds nothing to PresenterHolder beyond a no-argument constructor.
 */
package app.swipeback;

import app.common.base.PresenterHolder;

public class SwipeBackContext<V> extends PresenterHolder<V> {

    public SwipeBackContext() {
    }
}
