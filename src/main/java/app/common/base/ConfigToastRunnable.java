/*
 * Runnable that, when run, shows a short custom toast with the modify_config string through the
 * context given at construction.
 */
package app.common.base;

import android.content.Context;
import android.widget.Toast;

import com.prirarix.whistle.R;
import app.common.widget.CustomToast;

public final class ConfigToastRunnable implements Runnable {
    public final Context context;

    public ConfigToastRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        CustomToast.makeText(context, R.string.modify_config, Toast.LENGTH_SHORT).show();
    }
};
