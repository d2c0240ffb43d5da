/*
 * Holds a fixed array of Slot objects, one per channel, each created up front with index -1.
 */
package app.util;

import app.common.widget.PreviewMarker;

public class RecordPool implements PreviewMarker {
    public static class Slot {
        public int index = -1;
    }

    public final Slot[] slots;

    public RecordPool(int channels) {
        // A channels value of 0 gives an empty array; a negative one throws
        // NegativeArraySizeException.
        this.slots = new Slot[channels];
        for (int i = 0; i < slots.length; ++i) {
            this.slots[i] = new Slot();
        }
    }
}
