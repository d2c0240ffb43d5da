package base.app.main.page.login.prompt;

/**
 * Holds the page a login prompt dialog (such as the password-change prompt) acts on.
 */
public final class LoginDialogHolder {
    /**
     * Final, so a holder stays bound to the page it was made with.
     */
    public final LoginPageContext pageContext;

    public LoginDialogHolder(LoginPageContext pageContext) {
        this.pageContext = pageContext;
    }
}
