package app.center.ui;

import android.view.View;

import app.appcenter.listener.AppLauncherClickListener;
import app.util.AnalyticsUtils;

import com.prirarix.whistle.common.base.BaseActivity;
import com.prirarix.whistle.common.entity.AppBean;

/**
 * 打开的 app 界面被点击的监听器.
 */
public class AppItemClickListener extends AppLauncherClickListener {
    /** 所在的 adapter. */
    public final MyServiceAdapter adapter;
    /** android 应用的 bean 类. */
    public final AppBean bean;

    /**
     * 构造方法.
     * @param adapter 所在的 adapter
     * @param context 上下文
     * @param data 请求要跳转的数据
     * @param appBean android 应用的 bean 类
     */
    public AppItemClickListener(MyServiceAdapter adapter, BaseActivity context,
            AppBean data, AppBean appBean) {
        // The parent class launches the app; this subclass adds only the analytics event.
        super(context, data);
        this.adapter = adapter;
        bean = appBean;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The event is logged after the launch, using the name from the bean passed to the
        // constructor.
        AnalyticsUtils.logEvent("019", AnalyticsUtils.buildAppParams(bean.getApp_name()));
    }
}
