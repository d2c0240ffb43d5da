/*
 * A soft reference that carries a string key, so an entry taken from queue q after clearing still
 * names its key.
 */
package app.common.widget;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class KeyedSoftReference extends SoftReference {
    public final String key;

    public KeyedSoftReference(Object referent, ReferenceQueue q, String key) {
        super(referent, q);
        this.key = key;
    }
}
