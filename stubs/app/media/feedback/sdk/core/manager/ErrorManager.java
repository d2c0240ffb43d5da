/*
 * Stand-in for the feedback SDK's error manager (the SDK is served by no Maven registry): the
 * listeners that hear errors reported by feedback pages.
 */
package app.media.feedback.sdk.core.manager;

import app.media.feedback.sdk.core.common.ErrorListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ErrorManager {
    public final List<ErrorListener> listeners = new CopyOnWriteArrayList<>();
}
