/*
 * Captures the generic type List<AppBean> so Gson can rebuild a typed list from JSON; the
 * constructor argument is ignored.
 */
package app.appcenter.listener;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AppBean;

import java.util.List;

public class AppBeanListToken extends TypeToken<List<AppBean>> {
    public AppBeanListToken(AppLauncherClickListener.LaunchContext launchContext) {
    }
}
