package app.beacon.config;

/**
 * Marks constructors meant for this package's own callers; they are passed null and ignore it.
 */
public final class AccessMarker {
    /**
     * Never made; callers pass null.
     */
    private AccessMarker() {
    }
}
