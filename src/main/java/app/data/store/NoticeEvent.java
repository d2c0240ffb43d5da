package app.data.store;

/**
 * The (data-less) event handed to a NoticeCallback when the work it waited for is done.
 */
public final class NoticeEvent {
    /**
     * One shared instance is enough because the event has no state.
     */
    public static final NoticeEvent DEFAULT = new NoticeEvent();
}
