/*
 * Background thread that picks a crash message from the throwable's cause chain and shows it as a
 * short custom toast on its own looper.
 */
package app.common.base;

import android.os.Looper;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.cache.CacheNotFoundException;
import com.prirarix.whistle.common.cache.SDCardException;
import app.common.widget.CustomToast;

public class ErrorToastThread extends Thread {

    public final CrashHandler crashHandler;
    public final Throwable throwable;

    public ErrorToastThread(CrashHandler crashHandler, Throwable throwable) {
        this.crashHandler = crashHandler;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        String msg = crashHandler.context.getString(R.string.system_error_close);
        Throwable sdError = throwable;
        boolean isSDError = false;
        // Walk the cause chain looking for an SDCardException
        while (sdError.getCause() != null) {
            if (sdError instanceof SDCardException) {
                isSDError = true;
                break;
            }
            sdError = sdError.getCause();
        }
        isSDError = sdError instanceof SDCardException;
        if (isSDError) {
            if (isSDError && ((SDCardException)sdError).getErrorCode() == 1000) {
                msg = "该手机近期安装过新版本示例应用，请删除掉sd卡上缓存文件再使用老版本示例应用";
            } else {
                msg = crashHandler.context.getString(R.string.sdcard_error_restart_phone);
            }
        }
        // This test also uses sdError; when it matches, its message replaces any message chosen
        // above.
        if (sdError instanceof CacheNotFoundException) {
            msg = "软件运行环境被破坏，请重启应用";
        }
        // A non-UI thread needs its own Looper before a toast can be shown; loop() then blocks
        // this thread while the looper runs.
        Looper.prepare();
        CustomToast.prepare(msg, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
