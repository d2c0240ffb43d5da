/*
 * Single-method callback that runs a no-argument action.
 */
package feedback.ui.hybrid;

public interface ActionCallback {

    void execute();
}
