package app.swipeback;

import app.common.base.PresenterHolder;

public class SwipeBackContext extends PresenterHolder {

    public SwipeBackContext() {
    }
}
