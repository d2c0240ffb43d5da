package app.center.ui;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.view.AppCenter_School;

import java.util.List;

/**
 * Carries the generic type List<AppBean> for Gson, to read the app list cached by
 * AppCenter_School. The constructor argument is ignored.
 */
public class AppBeanListTypeToken extends TypeToken<List<AppBean>> {
    /**
     * Subclassing stores List<AppBean> in the generic superclass, where Gson reads it at runtime.
     */
    public AppBeanListTypeToken(AppCenter_School school) {
    }
}
