/*
 * Holds the given byte array in a final field, by reference and without copying it.
 */
package app.util;

public class ByteData {
    public ByteData(String b64data, byte[] data) {
        this.data = data;
    }

    public final byte[] data;
}
