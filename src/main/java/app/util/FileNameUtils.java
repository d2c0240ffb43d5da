/*
 * Derives a download's file name. Content-Disposition is tried first, in three forms in this
 * order: RFC 5987 filename*, then an RFC 2047 base64 encoded word, then plain filename=. If that
 * yields nothing, the last path segment of the URL is used, and then the default name
 * downloadfile. The extension is kept, replaced or added so it fits the given MIME type where
 * MimeTypeMap knows one. The base name is URL-decoded only if it contains nothing but safe
 * characters and uppercase %XX escapes.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.util.text.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.BitSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libs.payment.client.codec.Base64Codec;

public class FileNameUtils {
    /**
     * Matches filename="=?charset?B?text?=" with or without quotes, since \1 requires the closing
     * quote to match the opening one. Group 2 is the charset, group 3 the encoding letter and
     * group 4 the encoded text. Flag 2 is Pattern.CASE_INSENSITIVE.
     */
    public static final Pattern encodedWordPattern = Pattern.compile(".*filename\\s*=\\s*(\"?)=\\?([^\"]*)\\?([B,Q])\\?([^\"]*)\\?=\\1\\s*$", 2);
    /**
     * Group 2 is the plain value, with quotes removed when they appear on both sides. The greedy
     * leading .* makes find() use the last filename= in the header.
     */
    public static final Pattern filenamePattern = Pattern.compile(".*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", 2);
    /**
     * For filename*=UTF-8''my%20file.txt, group 1 is UTF-8, group 2 is '' and group 3 is
     * my%20file.txt, which URLDecoder turns into my file.txt.
     */
    public static final Pattern rfc5987Pattern = Pattern.compile(".*filename\\*=(.*)('.*')([^;]*);?$", 2);
    /**
     * Indexed by char value. The ASCII ranges below are lowercase letters, uppercase letters and
     * digits, and then + - _ . * are added.
     */
    public static BitSet safeChars = new BitSet(256);

    static {
        for (int i = 97; i <= 122; i++) {
            safeChars.set(i);
        }
        for (int i = 65; i <= 90; i++) {
            safeChars.set(i);
        }
        for (int i = 48; i <= 57; i++) {
            safeChars.set(i);
        }
        safeChars.set(43);
        safeChars.set(45);
        safeChars.set(95);
        safeChars.set(46);
        safeChars.set(42);
    }

    public static String parseContentDisposition(String headerValue) {
        String fileName = null;
        Matcher rfc5987Matcher = rfc5987Pattern.matcher(headerValue);
        // An unsupported charset leaves fileName null, so the next form is tried.
        if (rfc5987Matcher.find()) {
            String enc = rfc5987Matcher.group(1);
            String value = rfc5987Matcher.group(3);
            try {
                fileName = URLDecoder.decode(value, enc);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (fileName == null) {
            Matcher encodedWordMatcher = encodedWordPattern.matcher(headerValue);
            // Only B (base64) encoding is decoded. A Q-encoded value stays null here and falls to
            // the plain pattern, which returns the encoded text as it is.
            if (encodedWordMatcher.find()) {
                String encodedCharset = encodedWordMatcher.group(2);
                String encodedValue = encodedWordMatcher.group(4);
                String type = encodedWordMatcher.group(3);
                if (!TextUtils.isEmpty(encodedCharset) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(encodedValue) && "B".equals(type.toUpperCase())) {
                    // If base64 decoding throws, this empty array produces an empty, non-null
                    // name. The plain pattern is then skipped, and guessFileName falls back to the
                    // URL.
                    byte[] decodeData = new byte[0];
                    try {
                        decodeData = Base64Codec.decode(encodedValue);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileName = new String(decodeData, encodedCharset);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (fileName == null) {
            Matcher plainMatcher = filenamePattern.matcher(headerValue);
            if (plainMatcher.find()) {
                fileName = plainMatcher.group(2);
            }
        }
        if (fileName == null) {
            return fileName;
        }
        // Keeps only the part after the last '/', so a/b/c.txt gives c.txt. With no slash,
        // lastIndexOf returns -1, index becomes 0 and the name is returned unchanged.
        int index = fileName.lastIndexOf(47) + 1;
        if (index > 0) {
            return fileName.substring(index);
        }
        return fileName;
    }

    /**
     * Only uppercase hex digits count, so %2f is not treated as an escape and blocks decoding of
     * the whole name.
     */
    public static boolean isHexDigit(char b) {
        return (b >= '0' && b <= '9') || (b >= 'A' && b <= 'F');
    }

    public static final String guessFileName(String url, String contentDisposition, String mimeType) {
        String filenameWithoutExtension;
        String extension = null;
        String filename = null;
        // TextUtils.isEmpty(null) is true, so only a non-empty contentDisposition decides whether
        // the header is parsed.
        if (TextUtils.isEmpty((CharSequence) null) && !TextUtils.isEmpty(contentDisposition)) {
            filename = parseContentDisposition(contentDisposition);
        }
        if (TextUtils.isEmpty(filename)) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf(63);
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf(47) + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }
        if (TextUtils.isEmpty(filename)) {
            filename = "downloadfile";
        }
        // The split happens at the first dot, so a.tar.gz becomes a plus .tar.gz, while the MIME
        // check below looks only at the text after the last dot (gz).
        int dotIndex = filename.indexOf(46);
        // With no dot, the extension comes from the MIME type, so report with application/pdf
        // becomes report.pdf. If no extension is known, a null or non-text type gives .bin,
        // text/html gives .html and other text types give .txt.
        if (dotIndex < 0) {
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = StringHelper.concatToString(".", extension);
                }
            }
            if (extension == null) {
                if (mimeType == null || !mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
                    extension = ".bin";
                } else if (mimeType.equalsIgnoreCase("text/html")) {
                    extension = ".html";
                } else {
                    extension = ".txt";
                }
            }
            filenameWithoutExtension = filename;
        } else {
            // The existing extension is replaced only when its own known MIME type differs from
            // mimeType and mimeType maps to an extension. An unknown extension is kept.
            if (mimeType != null) {
                String typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substring(filename.lastIndexOf(46) + 1));
                if (!(typeFromExt == null || typeFromExt.equalsIgnoreCase(mimeType))) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    if (extension != null) {
                        extension = StringHelper.concatToString(".", extension);
                    }
                }
            }
            if (extension == null) {
                extension = filename.substring(dotIndex);
            }
            filenameWithoutExtension = filename.substring(0, dotIndex);
        }
        boolean needsEscaping = false;
        try {
            // only names made of safe characters and valid %XX escapes are URL-decoded
            for (int i = 0; i < filenameWithoutExtension.length(); i++) {
                char c = filenameWithoutExtension.charAt(i);
                if (!safeChars.get(c)) {
                    if (c == '%' && i + 2 < filenameWithoutExtension.length()) {
                        i++;
                        char high = filenameWithoutExtension.charAt(i);
                        i++;
                        char low = filenameWithoutExtension.charAt(i);
                        if (isHexDigit(high) && isHexDigit(low)) {
                            continue;
                        }
                    }
                    needsEscaping = true;
                    break;
                }
            }
            if (!needsEscaping) {
                filenameWithoutExtension = URLDecoder.decode(filenameWithoutExtension, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result is the possibly decoded base name followed by the chosen extension, which
        // always starts with a dot.
        return StringHelper.concatToString(filenameWithoutExtension, extension);
    }
}
