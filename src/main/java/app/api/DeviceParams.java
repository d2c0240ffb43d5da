/*
 * Adds device and user fields to a request parameter map. addDeviceParams reads the screen size,
 * OS release, model and current user from the application singleton, while the constructor keeps
 * no state and instance is a static slot.
 */
package app.api;

import android.content.res.Configuration;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;

import java.util.HashMap;

import app.storage.MiscUtilsKt;

public class DeviceParams {

    public DeviceParams() {
        WhistleApplication application = WhistleApplication.instance;
    }

    public static void addDeviceParams(HashMap<String, String> params) {
        WhistleApplication application = WhistleApplication.instance;
        // Screens of size LARGE or XLARGE count as tablets and are sent as "ipad"; small and
        // normal screens are sent as "phone".
        boolean isTablet = (application.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        params.put("equipment_type", isTablet ? "ipad" : "phone");
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("phone_type", android.os.Build.MODEL);

        UserBean userBean = application.getCurrentUser();
        // This compares references, so user fields are added only when the current user is a
        // different object from the default user.
        if (userBean != UserBean.getDefaultUser()) {
            // A student_number the caller already put is kept, while name is always overwritten.
            if (!params.containsKey("student_number")) {
                params.put("student_number", userBean.getStudent_number());
            }
            params.put("name", userBean.getName());

            // Only the first org is sent, and org_name becomes an empty string when the org list
            // is empty or its first entry is null.
            String org_names = "";
            if (!MiscUtilsKt.isListEmpty(userBean.getOrg()) && userBean.getOrg().get(0) != null)
                org_names = userBean.getOrg().get(0).getName();
            params.put("org_name", org_names);
        }
    }

    public static DeviceParams instance;
}
