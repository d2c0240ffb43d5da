/*
 * No-op WebView ValueCallback, shared through a single Boolean-typed instance, for calls that
 * require a callback whose result is not used.
 */
package app.login;

import android.webkit.ValueCallback;

public final class CookieClearCallback<T> implements ValueCallback<T> {
    public static final CookieClearCallback<Boolean> INSTANCE = new CookieClearCallback<>();

    @Override
    public void onReceiveValue(T value) {
    }

}
