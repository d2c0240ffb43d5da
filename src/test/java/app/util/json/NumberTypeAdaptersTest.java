/*
 * The Item fields are int, long and double, because the adapters are registered for those
 * primitive classes, which Gson treats as separate from their boxed types.
 */
package app.util.json;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.junit.Test;

public class NumberTypeAdaptersTest {

    static class Item {
        int count;
        long time;
        double score;
    }

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(int.class, new IntegerTypeAdapter())
            .registerTypeAdapter(long.class, new LongTypeAdapter())
            .registerTypeAdapter(double.class, new DoubleTypeAdapter())
            .create();

    @Test
    public void numbersArriveAsNumbersStringsOrBlanks() {
        // Numbers quoted as strings parse, and an empty string gives 0.
        Item item = gson.fromJson("{\"count\":\"12\",\"time\":\"\",\"score\":\"4.5\"}", Item.class);
        assertEquals(12, item.count);
        assertEquals(0L, item.time);
        assertEquals(4.5, item.score, 0.0);
        // A whole-valued decimal such as 3.0 is accepted for an int field.
        assertEquals(3, gson.fromJson("{\"count\":3.0}", Item.class).count);
    }

    @Test(expected = JsonParseException.class)
    public void textThatIsNoNumberIsRejected() {
        // Non-numeric text throws instead of defaulting to 0.
        gson.fromJson("{\"count\":\"many\"}", Item.class);
    }
}
