/*
 * Checks the parser: b:2:3 (two colons) and c (none) are dropped, and a:4 overrides a:1.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyValueParserTest {
    @Test
    public void keepsPairsWithOneColonAndTheLastOfARepeatedKey() {
        KeyValueParser parser = new KeyValueParser("a:1;b:2:3;c;a:4;d:5", null);
        // TreeMap sorts the keys, so the string does not depend on hash order.
        assertEquals("{a=4, d=5}", new java.util.TreeMap<>(parser.entries).toString());
    }
}
