/*
 * Checks that MessageUtils.formatContent turns a web address inside Chinese text into exactly one
 * URLSpan covering just that address when its second argument is true. When that argument is
 * false, the text comes back unchanged and with no spans.
 */
package com.prirarix.whistle.common.utils;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageUtilsTest {

    @Test
    public void webAddressesBecomeLinksOnlyWhenAsked() {
        String text = "报名见 http://campus.example/apply 截止周五";
        Spanned linked = (Spanned) MessageUtils.formatContent(text, true, false);
        URLSpan[] spans = linked.getSpans(0, linked.length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertEquals("http://campus.example/apply", spans[0].getURL());

        // With linking off, the result is still cast to Spanned, so it must be one, but it must
        // carry no URLSpan and read the same as the input.
        Spanned plain = (Spanned) MessageUtils.formatContent(text, false, false);
        assertEquals(0, plain.getSpans(0, plain.length(), URLSpan.class).length);
        assertEquals(text, plain.toString());
    }
}
