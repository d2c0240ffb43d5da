/*
 * Base list adapter that recycles rows. It inflates layoutRes only when no view is offered for
 * reuse, keeps one ViewHolderHost.ViewHolder per row view in the view's tag, and passes position,
 * view and holder to the subclass's bindView.
 */
package app.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseListAdapter<T> {
    // ViewHolder的创建工厂
    public ViewHolderHost viewHolderFactory;
    public int layoutRes;

    public ViewHolderAdapter(Context context, List<T> list, int layout) {
        super(context, list);
        this.layoutRes = layout;
        this.viewHolderFactory = new ViewHolderHost();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
        }

        // 获取关联的ViewHolder,没有就创建
        ViewHolderHost.ViewHolder holder = (ViewHolderHost.ViewHolder) convertView.getTag();
        if (holder == null) {
            // ViewHolder is an inner class of ViewHolderHost, so each holder is created through
            // the shared factory instance.
            holder = viewHolderFactory.new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // 填充数据
        bindView(position, convertView, holder);
        return convertView;
    }

    public abstract void bindView(int position, View view, ViewHolderHost.ViewHolder holder);
}
