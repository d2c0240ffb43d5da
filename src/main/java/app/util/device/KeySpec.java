/*
 * Declares an empty public class with no fields or methods; Rc4State's constructor takes one.
 */
package app.util.device;

public class KeySpec {
}
