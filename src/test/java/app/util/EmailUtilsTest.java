/*
 * Checks EmailUtils' phone and e-mail checks, its hex MD5 digest and its input filter for typed
 * content.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmailUtilsTest {

    @Test
    public void phoneAndEmailChecks() {
        assertTrue(EmailUtils.isMobilePhone("13800138000"));
        // Only ten digits, one short of the eleven in the valid number above.
        assertFalse(EmailUtils.isMobilePhone("1380013800"));
        assertFalse(EmailUtils.isValidPhone("23800138000"));
        assertTrue(EmailUtils.isEmail("teacher@school.edu.cn"));
        assertFalse(EmailUtils.isEmail("teacher@school"));
    }

    @Test
    public void passwordDigestIsHexMd5() {
        // The MD5 of "abc" as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EmailUtils.encode("abc"));
    }

    @Test
    public void contentFilterDropsEmojiAndKeepsText() {
        // Holds two Chinese characters, a surrogate pair, the letter a and a BMP symbol character.
        String typed = "通知\uD83D\uDE00a\u2600";
        CharSequence kept = EmailUtils.CONTENT_FILTER.filter(typed, 0, typed.length(), null, 0, 0);
        assertEquals("通知a", kept.toString());
        // By the InputFilter contract, null means the typed text is accepted unchanged.
        assertNull(EmailUtils.CONTENT_FILTER.filter("纯文本", 0, 3, null, 0, 0));
    }
}
