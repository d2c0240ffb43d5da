/*
 * Stand-in for the feedback SDK's tool bar style (the SDK is served by no Maven registry): the
 * text and background colours a feedback page asked for.
 */
package app.media.feedback.sdk.core.common;

public final class ToolBarStyle {
    public static int color;
    public static int backgroundColor;

    private ToolBarStyle() {
    }
}
