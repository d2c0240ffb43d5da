/*
 * Holds two index counters and a 256-entry int box; the constructor allocates the box zero-filled
 * and leaves both indices at zero.
 */
package app.util.device;

public class Rc4State {
    public int positionJ ;
    public int positionI ;
    public int[] sBox;

    public Rc4State(KeySpec key) {
        sBox=new int[256];
    }
}
