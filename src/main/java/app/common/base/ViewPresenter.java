/*
 * Presenter subtype for fragment views, adding no members of its own.
 */
package app.common.base;

public class ViewPresenter<T extends FragmentView> extends Presenter<T> {
}
