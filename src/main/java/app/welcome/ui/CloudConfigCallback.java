/*
 * Handles the reply of the background cloud config refresh. On a successful reply with at least
 * one item, it replaces the app's cloud config, queues a shortcut rebuild, refreshes the course
 * widget and saves the config. Any other reply is only logged, so a failed refresh keeps the
 * config already in place and never interrupts the user.
 */
package app.welcome.ui;

import android.os.Build;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.util.AppLog;
import app.util.text.StringHelper;
import app.storage.MiscUtilsKt;

import com.prirarix.whistle.common.entity.GetSchoolCloudConfigResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public class CloudConfigCallback extends ApiCallback
{
    public final WelcomeActivity activity;

    public CloudConfigCallback(WelcomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpTask httpTask)
    {
        // The task's result is cast to DataObject, and its isOk decides both branches below.
        DataObject dataObject = ((DataObject)httpTask.result);
        AppLog.debug("WelcomeActivity", "update cloud config result begin : " + dataObject.isOk());
        if (dataObject.isOk())
        {
            final GetSchoolCloudConfigResultBean resultBean = (GetSchoolCloudConfigResultBean)(dataObject.getData());
            AppLog.debug("WelcomeActivity", "update cloud config result succeed +   resultBean:  " + resultBean);
            if (resultBean == null || MiscUtilsKt.isListEmpty(resultBean.getItems()))
            {
                // A null bean or an empty items list leaves the current config unchanged.
                return;
            }
            // Only the first item is used.
            activity.app.cloudConfig = resultBean.getItems().get(0);
            // App shortcuts exist from API 25 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            {
                // Posting to the mainHandler defers the rebuild until after this callback returns,
                // when cloudConfig has already been assigned above.
                activity.app.mainHandler.post(new ShortcutsUpdateTask(activity));
            }
            MiscUtilsKt.refreshCourseWidget(activity.app);
            activity.app.saveCloudConfig(true);
        } else {
            AppLog.debug("WelcomeActivity", StringHelper.newBuilderWith("update cloud config result fail with reason: ") .append(dataObject.getMsg()) .toString());
        }
    }
}
