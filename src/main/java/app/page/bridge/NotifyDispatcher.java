package app.page.bridge;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the source ids whose page notifications NotifyReceiver accepts.
 */
public class NotifyDispatcher {
    /**
     * A HashSet: a source id added twice is kept once, and no order is kept.
     */
    public final Set<String> sourceIds = new HashSet<>();
}
