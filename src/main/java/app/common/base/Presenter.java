/*
 * Presenter whose view type is bounded to FragmentView, adding no members of its own.
 */
package app.common.base;

public class Presenter<T extends FragmentView> extends PresenterHolder<T> {
}
