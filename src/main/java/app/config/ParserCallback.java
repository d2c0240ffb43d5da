package app.config;

/**
 * Handed to KeyValueParser together with the text it parses; the parser keeps the parsed pairs in
 * its own entries map and calls nothing on it.
 */
public interface ParserCallback {
}
