package app.beacon.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The config entries a ConfigManager fetched last, the request it sends for them, and the report
 * of a failed fetch to the manager's event listeners.
 */
public final class BeaconReporter {
    /** Address of the config service; whoever starts a manager sets it, none is built in. */
    public static String endpoint = "";

    public final ConfigManager manager;
    public final List<ConfigManager.ConfigEntry> entries = new ArrayList<>();

    public BeaconReporter(ConfigManager manager) {
        this.manager = manager;
    }

    /**
     * Tells the manager's event listeners of a failed fetch, as an event keyed by the error code
     * (an HTTP status, or -100 when the request itself failed) with the message as its value.
     * Called on the manager's daemon thread, where the listeners are kept.
     */
    public static void reportError(BeaconReporter reporter, String code, String message) {
        ConfigManager.ConfigEvent event = new ConfigManager.ConfigEvent(code, message);
        // Listeners run in order on the calling thread; one that throws stops those after it.
        for (ConfigManager.ConfigEventListener listener : reporter.manager.eventListeners) {
            listener.onEvent(event);
        }
    }

    /** The form parameters of one fetch: what the builder holds about the app, and its extras. */
    public static final class Request {
        public final Map<String, String> params = new HashMap<>();

        /**
         * The marker is not read.
         */
        public Request(Builder builder, AccessMarker ignored) {
            // Extras go in first so the fixed keys below overwrite an extra with the same name.
            params.putAll(builder.extras);
            // The builder's secret is not among the parameters; an unset field is put as a null
            // value.
            params.put("appKey", builder.appKey);
            params.put("appVersion", builder.appVersion);
            params.put("platform", builder.platform);
            params.put("osVersion", builder.osVersion);
            params.put("utdid", builder.utdid);
            params.put("sdkVersion", builder.sdkVersion);
        }

        /**
         * Plain fields; Request requires none of them.
         */
        public static final class Builder {
            public String appKey;
            public String secret;
            public String appVersion;
            public String platform;
            public String osVersion;
            public String utdid;
            public String sdkVersion;
            public final Map<String, String> extras = new HashMap<>();
        }
    }
}
