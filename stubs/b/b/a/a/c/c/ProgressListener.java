/*
 * Stand-in for the feedback SDK's media progress listener (the SDK is served by no Maven
 * registry): hears the seconds left of a clip being played or recorded.
 */
package b.b.a.a.c.c;

public interface ProgressListener {
    void onProgress(int timeLeft);
}
