package app.util.text;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.secure.android.common.encrypt.utils.b_2;
import com.iflytek.cloud.msc.util.log.DebugLog;
import com.igexin.c.a.c.a_2;
import com.igexin.c.a.c.a.c_2;
import com.vivo.push.util.p_2;

import cz.msebera.android.httpclient.impl.auth.NTLMEngineImpl;

import j.a.a.d0;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * String helpers that belonged to StringHelper but serve only the push, speech and HMS SDKs' own
 * code, which the app does not contain: no class of the app calls them, and they reach SDK classes
 * no registry serves and package-private members of androidx and httpclient (RecyclerView.
 * exceptionLabel, NTLMEngineImpl.rotintlft), so this file cannot compile and stays out of the
 * build. Kept here unchanged so StringHelper itself, which nearly every class uses, compiles.
 */
public class StringHelperSdk {

    /**
     * The caller's builder already holds the prefix; the message is appended to it and the whole
     * text is logged, so the builder is changed in place.
     */
    public static void logExceptionMessage(Exception ex, StringBuilder sb, String label) {
        // A null message is appended as the text "null". The caller's builder keeps the appended
        // message afterwards.
        sb.append(ex.getMessage());
        b_2.b(label, sb.toString());
    }

    public static void logExceptionPush(Exception ex, StringBuilder sb, String label) {
        // As in logExceptionMessage, the builder is changed in place and its whole text is passed
        // on.
        sb.append(ex.getMessage());
        p_2.a(label, sb.toString());
    }

    public static void logDebugValue(String msg, int value) {
        DebugLog.LogD(msg + value);
    }

    public static void logHmsInfo(String msg, int code, String tag) {
        HMSLog.i(tag, msg + code);
    }

    public static void appendAndPutProvider(StringBuilder sb, d0 obj, BouncyCastleProvider p, String value) {
        // The object is appended through String.valueOf, so null adds "null". The key is the
        // builder's full text, prefix included.
        sb.append(obj);
        p.put(sb.toString(), value);
    }

    /**
     * The reporter receives the full builder contents, including any prefix the caller put there.
     */
    public static void appendAndReport(Throwable err, StringBuilder sb, c_2 reporter) {
        // toString gives the throwable's class name, followed by its message when there is one.
        sb.append(err.toString());
        reporter.a(sb.toString());
    }

    /**
     * Logging runs first and its result does not affect the returned concatenation.
     */
    public static String logAndConcat(String tag, String msg, String a, String b) {
        a_2.a(tag, msg);
        return a + b;
    }

    /**
     * The three terms are summed with int overflow wrapping before the rotation, so a carry out of
     * the top bit is lost.
     */
    public static int rotateLeftSum(int a, int b, int c, int bits) {
        // For example, Integer.MAX_VALUE + 1 + 0 wraps to Integer.MIN_VALUE before the rotation.
        return NTLMEngineImpl.rotintlft(a + b + c, bits);
    }

    public static String concatObjectString(d0 obj, String suffix) {
        // A null obj becomes the text "null" in front of suffix.
        return obj + suffix;
    }

    public static String appendExceptionLabel(RecyclerView rv, StringBuilder sb) {
        // The label stays in the caller's builder, and the returned text includes whatever the
        // builder held before.
        sb.append(rv.exceptionLabel());
        return sb.toString();
    }
}
