/*
 * Handles the school config reply on the path that must end in leaving the welcome screen. A
 * usable reply stores the first config item, rebuilds shortcuts, refreshes the course widget,
 * saves the config and then starts the intent given at construction. Anything else shows a
 * one-button dialog whose click closes the activity, so startup never continues without a config.
 */
package app.welcome.ui;

import android.content.Intent;
import android.os.Build;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.util.AppLog;
import app.util.text.StringHelper;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.common.entity.GetSchoolCloudConfigResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public class SchoolConfigCallback extends ApiCallback
{
    public final WelcomeActivity activity;
    public final Intent intent;

    public SchoolConfigCallback(WelcomeActivity activity, Intent intent)
    {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onResponse(HttpTask httpTask)
    {
        DataObject dataObject = ((DataObject)httpTask.result);
        // The cast of the data runs only after the null check, because && stops at the first false
        // test.
        if (dataObject.isOk() && dataObject.getData() != null
                && !MiscUtilsKt.isListEmpty(((GetSchoolCloudConfigResultBean) dataObject.getData()).getItems()))
        {
            final GetSchoolCloudConfigResultBean resultBean = (GetSchoolCloudConfigResultBean)(dataObject.getData());
            // A null bean or an empty items list goes to the failure dialog below instead.
            activity.app.cloudConfig = resultBean.getItems().get(0);

            // App shortcuts exist from API 25 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            {
                activity.app.mainHandler.post(new ShortcutsUpdateTask(activity));
            }
            MiscUtilsKt.refreshCourseWidget(activity.app);
            activity.app.saveCloudConfig(true);

            // A zero delay still queues the start on the activity's handler, so it runs after this
            // method has stored and saved the config.
            activity.handler.postDelayed((new StartIntentTask(activity, intent)), 0L);
        } else {
            AppLog.debug("WelcomeActivity", StringHelper.newBuilderWith("fetch cloud config failed, the reason is ").append(dataObject.getMsg()).toString());
            WhistleUtils.createSingleButtonDialog(activity, "提示", "获取学校配置失败，请稍后重试", "OK", false, (new ExitClickListener(this)));
        }
    }


}
