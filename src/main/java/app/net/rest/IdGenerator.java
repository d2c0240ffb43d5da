/*
 * Its static initializer builds one AtomicInteger and keeps no reference to it.
 */
package app.net.rest;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    static {
        new AtomicInteger();
    }
}
