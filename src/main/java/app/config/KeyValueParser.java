/*
 * Splits the text on semicolons into pairs and each pair on colons, keeping in the public map only
 * pairs that split into exactly two parts; a later duplicate key overwrites the earlier one.
 */
package app.config;

import java.util.HashMap;

public class KeyValueParser {
    public HashMap<String, String> entries = new HashMap<>();

    public KeyValueParser(String content, ParserCallback callback) {
        String[] configs = content.split(";");
        for (String config : configs) {
            String[] keyValue = config.split(":");
            if (keyValue.length == 2) {
                this.entries.put(keyValue[0], keyValue[1]);
            }
        }
    }
}
