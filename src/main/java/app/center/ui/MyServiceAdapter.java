package app.center.ui;

import android.content.Context;
import android.widget.ImageView;

import app.util.GlideImageLoader;
import app.recycler.CommonViewHolder;
import app.ui.multiadapter.BaseDragAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.view.MyServiceActivity;

import java.util.List;

/**
 * 适配器.
 */
public class MyServiceAdapter extends BaseDragAdapter {
    /** 所在的 activity. */
    public final MyServiceActivity activity;

    /**
     * 构造方法.
     * @param activity 所在的 activity
     * @param context 上下文对象
     * @param itemLayoutRes 单个 item 的布局 id
     * @param data 需要渲染的数据源
     */
    public MyServiceAdapter(MyServiceActivity activity, Context context, int itemLayoutRes,
            List data) {
        super(context, itemLayoutRes, data);
        this.activity = activity;
    }

    @Override
    public void bindView(CommonViewHolder holder, Object data, int position) {
        AppBean bean = (AppBean) data;
        // 渲染服务名字
        holder.setTextString(R.id.name, bean.getApp_name());
        // 设置点击事件的监听器
        final AppItemClickListener listener = new AppItemClickListener(this,
                activity, bean, bean);
        // GlideImageLoader falls back to app_def when the icon cannot be shown.
        ImageView headIv = (ImageView) holder.findView(R.id.head);
        GlideImageLoader.loadImage(activity, headIv, bean.getIcon(), R.drawable.app_def);
        // Only the container receives clicks, so taps outside it do not launch the app.
        holder.setOnClickListener(R.id.container, listener);
    }
}
