/*
 * Click listener that ignores every click; its onClick body is empty.
 */
package app.util;

import android.view.View;

public final class NoopClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
