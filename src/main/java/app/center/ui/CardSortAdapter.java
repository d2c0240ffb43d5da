/*
 * Binds each AppBean of the card-sort list to a row, showing its icon and name and wiring its drag
 * handle. Each bound row gets its own AppDragTouchListener built from this adapter and that row's
 * holder, so dragging works through the BaseDragAdapter base.
 */
package app.center.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.recycler.CommonViewHolder;
import app.ui.multiadapter.BaseDragAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.appcenter.view.CardSortActivity;

import java.util.List;

/**
 * 显示在我的卡包管理里面的Adapter.
 */
public class CardSortAdapter extends BaseDragAdapter {
    /** 所在的 Activity. */
    public final CardSortActivity activity;

    /**
     * 构造方法.
     * @param activity 所在的 Activity
     * @param context 上下文
     * @param itemLayoutRes item 的布局
     * @param data 数据源
     */
    public CardSortAdapter(CardSortActivity activity, Context context,
            int itemLayoutRes, List data) {
        super(context, itemLayoutRes, data);
        this.activity = activity;
    }

    /**
     * 将数据绑定到 View 上.
     * @param holder ViewHolder 对象
     * @param data item 所绑定的数据
     * @param position item 所在位置
     */
    @Override
    public void bindView(CommonViewHolder holder, Object data, int position) {
        AppBean item = (AppBean) data;
        // Every bound row is marked selected, whatever the item or its position.
        holder.selected = true;
        String url = item.getIcon();
        DisplayImageOptions options = ImageLoaderUtils.plainHeadOptions;
        ImageView image = (ImageView) holder.findView(R.id.card_icon);
        // The icon is loaded only when the layout has a card_icon view, so a layout without it
        // skips the load instead of failing.
        if (image != null) {
            ImageLoaderUtils.displayImageForPath(url, image, options, null, null);
        }
        holder.setTextString(R.id.card_name, item.getApp_name());
        int viewId = R.id.btn_drag_three;
        // A new touch listener is made on every bind, so a recycled holder's handle always points
        // at the current adapter and holder.
        View.OnTouchListener listener = new AppDragTouchListener(this, holder);
        View sortView = holder.findView(viewId);
        // A layout without btn_drag_three shows the row with no drag handle wired.
        if (sortView != null) {
            sortView.setOnTouchListener(listener);
        }
    }
}
