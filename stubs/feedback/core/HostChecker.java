/*
 * Stand-in for the feedback SDK's host check (the SDK is served by no Maven registry): a page may
 * be gone back to only when its host is one of allowedHosts (or a subdomain of one). No feedback
 * service stands behind the stand-in, so the list starts empty.
 */
package feedback.core;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class HostChecker {
    public static final List<String> allowedHosts = new ArrayList<>();

    private HostChecker() {
    }

    public static boolean isAllowedHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String allowed : allowedHosts) {
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                return true;
            }
        }
        return false;
    }
}
