/*
 * Lets several ItemBinder delegates share one list, with view types 0, 1, 2… given in the order
 * the binders are added. getItemViewType picks a type for each item. onCreateViewHolder inflates
 * that binder's layout into a CommonViewHolder and attaches the row listeners. onBindViewHolder
 * hands the item to the first matching binder. At least one binder must be added before the list
 * is shown.
 */
package app.ui.multiadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.CommonViewHolder;
import app.ui.multiadapter.delegate.ItemBinder;
import app.ui.multiadapter.delegate.ItemViewDelegateManager;
import app.util.text.StringHelper;

import java.util.List;

public class MultiItemAdapter<T> extends RecyclerView.Adapter {

    public Context context;
    public List<T> items;

    /* 职责委托管理者 */
    public ItemViewDelegateManager delegateManager;
    //点击回调
    public ItemClickCallback itemClickCallback;

    /**
     * This is a marker with no methods: ItemClickListener casts it to SearchActivityBinder, and
     * row clicks do nothing while it is null.
     */
    public interface ItemClickCallback {
    }

    public MultiItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        delegateManager = new ItemViewDelegateManager();
    }

    /*
     * 添加 ItemBinder 实现类
     * 以当前数量作为 ItemType
     * */
    public MultiItemAdapter addItemViewDelegate(ItemBinder<T> delegate) {
        ItemViewDelegateManager manager = delegateManager;
        // Keys given here run 0, 1, 2…, so the size is the next free key as long as binders are
        // added only through this method.
        int viewType = manager.binders.size();
        manager.binders.put(viewType, delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        if (!(delegateManager.binders.size() > 0)) {
            return super.getItemViewType(position);
        }
        T item = items.get(position);
        int count = delegateManager.binders.size();
        // Scans from the last added binder back to the first, so a later binder wins when several
        // match; if none matches, it throws.
        while (--count >= 0) {
            if (((ItemBinder) delegateManager.binders.valueAt(count)).matches(item, position)) {
                return delegateManager.binders.keyAt(count);
            }
        }
        throw new IllegalArgumentException(StringHelper.concat("No ItemViewDelegate added that matches position=",
                position, " in data source"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //通过int型的 ItemType 获取 layoutId 再加载 布局文件
        int layoutId = ((ItemBinder) delegateManager.binders.get(viewType)).getLayoutId();
        int viewHolderFlag = CommonViewHolder.VIEW_TYPE_ITEM;
        // Inflating against parent without attaching gives the row the parent's layout params, and
        // RecyclerView attaches the row later.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        CommonViewHolder holder = new CommonViewHolder(context, itemView);
        //给外部可以用来初始化一些数据
        onViewHolderCreated(holder, holder.rootView);
        // Listeners are made once per holder and look up the adapter position when the event
        // happens, so they stay correct after the holder is rebound.
        holder.rootView.setOnClickListener(new ItemClickListener(this, holder));
        holder.rootView.setOnLongClickListener(new ItemLongClickListener(this, holder));
        return holder;
    }

    /**
     * 给外部可以用来初始化一些数据
     */
    public void onViewHolderCreated(CommonViewHolder holder, View itemView) {

    }

    /**
     * @param holder
     * @param position
     */
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        T item = items.get(position);
        // Binders receive the same position argument that the item itself is read at.
        int count = delegateManager.binders.size();
        //循环遍历所有 ItemBinder 实现类 自己判断属于哪种类型的委托人 ,再去运行方法
        for (int i = 0; i < count; i++) {
            // Here binders are tried in the order they were added, and the first match binds the
            // item.
            ItemBinder binder = (ItemBinder) delegateManager.binders.valueAt(i);
            if (binder.matches(item, position)) {
                binder.onBind(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException(StringHelper.concat("No ItemViewDelegateManager added that matches position=",
                position, " in data source"));
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        return count;
    }

    /**
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder above creates only CommonViewHolder instances.
        onBindViewHolder((CommonViewHolder) holder, position);
    }
}
