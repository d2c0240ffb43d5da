package com.prirarix.whistle.common.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;

/**
 * Text of notices and app messages as shown in the lists and detail screens: web addresses and
 * phone numbers become link spans (the screens' touch listeners open them), signatures are trimmed.
 */
public class MessageUtils {

    /**
     * @param linkWeb   turn web addresses into URL spans
     * @param linkPhone turn phone numbers into tel: spans
     */
    public static CharSequence formatContent(String text, boolean linkWeb, boolean linkPhone) {
        // A null text gives an empty spannable, so callers always get a non-null CharSequence to
        // set.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // With both flags false the mask is 0, Linkify is skipped and the text comes back without
        // links.
        int mask = (linkWeb ? Linkify.WEB_URLS : 0) | (linkPhone ? Linkify.PHONE_NUMBERS : 0);
        if (mask != 0) {
            Linkify.addLinks(spannable, mask);
        }
        return spannable;
    }

    /**
     * Same result as formatContent for the same arguments.
     */
    public static CharSequence formatMessage(String text, boolean linkWeb, boolean linkPhone) {
        return formatContent(text, linkWeb, linkPhone);
    }

    /**
     * Same result as formatContent for the same arguments.
     */
    public static CharSequence buildLinkText(String text, boolean linkWeb, boolean linkPhone) {
        return formatContent(text, linkWeb, linkPhone);
    }

    /**
     * The signature line of a notice, trimmed; empty when the notice has none.
     */
    public static String formatSignature(Context context, String signature) {
        // Null or empty gives ""; a signature of only spaces also trims to "".
        return TextUtils.isEmpty(signature) ? "" : signature.trim();
    }

    public static String buildSignature(Context context, String signature) {
        return formatSignature(context, signature);
    }
}
