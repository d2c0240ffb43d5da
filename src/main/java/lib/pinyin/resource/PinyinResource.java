package lib.pinyin.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The Hanyu pinyin readings of Chinese characters, keyed by the character's upper-case hex code:
 * "4E00" maps to "(yi1)", a character with several readings to "(hang2,xing2)" and one without a
 * reading to "(none0)". Read once from the pinyin4j table pinyindb/unicode_to_hanyu_pinyin.txt on
 * the class path; without that table the map stays empty.
 */
public class PinyinResource {

    public static final String TABLE = "/pinyindb/unicode_to_hanyu_pinyin.txt";

    public final Properties properties = new Properties();

    public PinyinResource() {
        // The leading slash resolves the table from the class path root, not from this package.
        InputStream in = PinyinResource.class.getResourceAsStream(TABLE);
        if (in == null) {
            return;
        }
        try {
            // A read that fails partway keeps whatever entries were loaded before the failure.
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * The table is read on the first use of instance, once, under the class initialisation lock.
     */
    public static class Holder {
        public static final PinyinResource instance = new PinyinResource();
    }
}
