package app.common.base;

/**
 * Presenter layer holder
 *
 * @param <T> view layer
 */
public class PresenterHolder<T> {
    public T view;

    public void release() {
    }
}
