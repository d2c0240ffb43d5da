package app.util;

/**
 * In-app broadcasts under the name several screens import: LocalBroadcasts' senders and
 * registrations, all local (in-process) through LocalBroadcastManager.
 */
public class BroadcastSender extends LocalBroadcasts {
}
