package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import app.util.device.Md5Util;

import java.util.regex.Pattern;

/**
 * Input checks (phone number, e-mail), the password digests sent to the server, the filter that
 * keeps emoji out of notice text fields, and the upload progress callbacks.
 */
public class EmailUtils {

    /**
     * Exactly 11 digits with the first being 1. Spaces, dashes or a +86 prefix fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * The top-level domain needs two or more letters; non-ASCII addresses fail.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Drops characters outside the Basic Multilingual Plane (emoji and other surrogate pairs) and
     * the emoji symbol ranges inside it; everything else is kept.
     */
    public static final InputFilter INPUT_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Both halves of a surrogate pair are dropped, so a pair never leaves a lone half
                // behind.
                boolean drop = Character.isSurrogate(c)
                        || (c >= 0x2600 && c <= 0x27BF)     // misc symbols, dingbats
                        || c == 0xFE0F || c == 0x200D;      // emoji variation selector, joiner
                if (drop) {
                    if (kept == null) {
                        // Built lazily: text is copied only once a character has to go. A filtered
                        // result loses any spans of the source.
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            return kept; // null keeps the source unchanged
        }
    };

    public static final InputFilter CONTENT_FILTER = INPUT_FILTER;

    public static final InputFilter textFilter = INPUT_FILTER;

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobilePhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isMobilePhone(phone);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String digest(String text) {
        // text must not be null.
        return Md5Util.md5Hex(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String encode(String password) {
        return digest(password);
    }

    public static String encryptPassword(String password) {
        return digest(password);
    }

    /**
     * Upload progress in percent.
     */
    public interface ProgressCallback {
        void onProgress(int percent);
    }

    /**
     * Upload listener of the browser bridge: told when the upload starts and when it fails;
     * progress is not shown by it.
     */
    public interface UploadProgressListenerApi extends ProgressCallback {
        void onStart();

        void onError();

        @Override
        default void onProgress(int percent) {
        }
    }
}
