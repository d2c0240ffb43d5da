/*
 * Callback that passes each response on to next and does nothing when next is null.
 */
package app.api;

public class ChainedCallback extends ApiCallback {

    public final ApiCallback next;

    public ChainedCallback(DeviceParams deviceParams, ApiCallback next) {
        this.next = next;
    }

    @Override
    public void onResponse(HttpTask task) {
        if (next != null)
            next.onResponse(task);
    }
}
