package base.app.main.page.login.prompt;

import com.prirarix.whistle.common.base.BaseActivity;

/**
 * The screen a login prompt belongs to; the prompt opens its follow-up pages from this activity.
 */
public final class LoginPageContext {
    /**
     * Final, so a context never moves to another activity; make a new one for each screen.
     */
    public final BaseActivity activity;

    public LoginPageContext(BaseActivity activity) {
        this.activity = activity;
    }
}
