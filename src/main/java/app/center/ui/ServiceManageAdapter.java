/*
 * Binds each AppBean in the drag grid and handles its delete button. Deleting edits the activity's
 * appList and deletedIds directly, then tells the wrapping adapter, which owns the header rows,
 * which position was removed.
 */
package app.center.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.recycler.CommonViewHolder;
import app.ui.multiadapter.BaseDragAdapter;
import app.util.GlideImageLoader;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.view.ServiceManageActivity;

import java.util.List;

/**
 * The grid of the service manage screen: each service shows its icon and name and an X that takes
 * it off the list; the id goes to the activity's deletedIds, sent when the user saves. Order is
 * changed by dragging (the activity's drag helper).
 */
public class ServiceManageAdapter extends BaseDragAdapter {
    public final ServiceManageActivity activity;

    public ServiceManageAdapter(ServiceManageActivity activity, Context context, int itemLayoutRes, List data) {
        super(context, itemLayoutRes, data);
        this.activity = activity;
    }

    @Override
    public void bindView(final CommonViewHolder holder, Object data, int position) {
        // data must be an AppBean; any other type throws ClassCastException.
        final AppBean bean = (AppBean) data;
        holder.setTextString(R.id.name, bean.getApp_name());
        ImageView head = (ImageView) holder.findView(R.id.head);
        GlideImageLoader.loadImage(activity, head, bean.getIcon(), R.drawable.app_def);
        // The listener is rebuilt on each bind and captures this bean, so it removes the right
        // service even after the grid has been reordered.
        holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up again at click time, since a drag may have moved the
                // bean since it was bound. A bean already gone is ignored, so a second tap never
                // adds its id to deletedIds twice.
                int index = activity.appList.indexOf(bean);
                if (index < 0) {
                    return;
                }
                activity.appList.remove(index);
                activity.deletedIds.add(bean.getApp_id());
                // The wrapper puts one header before the services.
                activity.wrapperAdapter.notifyItemRemoved(index + activity.wrapperAdapter.getHeadersCount());
            }
        });
    }
}
