package app.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Reads int fields the server sends as numbers or as numeric strings; an empty string, "null"
 * or a JSON null reads as 0. A value that is no number at all is a parse error.
 */
public class IntegerTypeAdapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A JSON null and a missing element both read as 0, the same as an explicit 0.
        if (json == null || json.isJsonNull()) {
            return 0;
        }
        String text = json.getAsString().trim();
        if (text.isEmpty() || "null".equals(text)) {
            return 0;
        }
        try {
            // A decimal string is parsed as a double and cast, which drops the fraction toward
            // zero: "2.9" gives 2 and "-2.9" gives -2. Values past the int range clamp to
            // Integer.MAX_VALUE or MIN_VALUE.
            return text.contains(".") ? (int) Double.parseDouble(text) : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new JsonParseException("not a number: " + text, e);
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        // A null Integer is written as 0, so null and 0 look the same after a round trip.
        return new JsonPrimitive(src == null ? 0 : src);
    }
}
