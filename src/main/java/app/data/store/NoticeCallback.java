package app.data.store;

/**
 * Told once a logout, a resend of pending messages or a token request has finished.
 */
public interface NoticeCallback {
    /**
     * The event carries no data, so the call itself is the signal.
     */
    void onNotice(NoticeEvent event);
}
