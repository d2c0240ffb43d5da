/*
 * Logs the user out on a debounced click. Once logout reports back, it deletes config.txt from the
 * files directory and restarts at WelcomeActivity with FLAG_ACTIVITY_CLEAR_TOP. It also sets
 * isActive, isLoaded and isSynced to true and drops the application's uiHandler, backgroundHandler
 * and delayHandler.
 */
package app.getpassword;

import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.data.store.NoticeCallback;
import app.data.store.NoticeEvent;

import com.prirarix.whistle.module.setting.view.EggshellActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import java.io.File;

public class EggshellClickListener extends DebouncedClickListener {

    public final EggshellActivity activity;

    public EggshellClickListener(EggshellActivity activity, int i) {
        super(i);
        this.activity = activity;
    }

    @Override
    public void onClickAction(View v) {
        activity.application.logout(activity, new NoticeCallback() {
            @Override
            public void onNotice(NoticeEvent event) {
                File filesDir = activity.application.getFilesDir();
                // File.delete returns false without throwing when the file is absent, so a second
                // logout does no harm.
                new File(filesDir, "config.txt").delete();
                Intent intent = new Intent(activity.application, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.application.isActive = true;
                activity.application.isLoaded = true;
                // With isSynced true again, the next first-step submit in BindPhoneFragment sends
                // its request instead of relying on the stored password hash.
                activity.application.isSynced = true;
                activity.application.uiHandler = null;
                // Nulling backgroundHandler makes the next bindPhone create a fresh one, which
                // drops any pending cooldown timer. The three cooldown flags are reset to true.
                activity.application.backgroundHandler = null;
                activity.application.delayHandler = null;
            }
        });
    }
}
