/*
 * Supplies the rows for the file selector's list views and keeps the set of picked files across
 * list reloads. Callers pass a new row list to updateItems, which re-marks every row whose path is
 * already in selectedItems. getView inflates a folder, file or divider row and gives each folder
 * or file row body an ItemClickListener. That listener does one of three things: it opens a folder
 * in the host's directory fragment, picks one file and confirms at once in selectMode, or toggles
 * a file within count, type and size limits and reports the new count to the host fragment.
 */
package app.fileselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.fileselector.fragment.DirectoryFragment;
import app.fileselector.model.FileItem;
import app.fileselector.util.FileUtils;
import app.ui.ToastMessage;

import com.prirarix.fileselector.R;
import com.prirarix.fileselector.ui.TypeSelectFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    public TypeSelectFragment fragment;
    public Context context;
    /**
     * Index of the divider row between folders and files; 0 turns the divider off, because getView
     * only treats values above 0 as set.
     */
    public int dividerPosition = 0;
    /**
     * When true, tapping a file picks it and immediately calls the host's confirmSelection instead
     * of toggling it.
     */
    public boolean selectMode = false;
    public List<FileItem> items = new ArrayList<FileItem>();
    /**
     * Files picked so far, matched to rows by path rather than by object, so a pick survives a
     * rebuild of the row list with new FileItem instances.
     */
    public List<FileItem> selectedItems = new ArrayList<FileItem>();

    public FileListAdapter(Context context, TypeSelectFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * With keepSelection, selectedItems is first rebuilt from the rows of l whose path matches a
     * pick, so picks missing from l are dropped; e.g. picks {a, b} with new rows {b, c} leave only
     * b, now as the row object from l.
     */
    public void updateItems(List<FileItem> l, boolean keepSelection) {
        if (keepSelection && !selectedItems.isEmpty()) {
            List<FileItem> selectedFileItems = new ArrayList<FileItem>();
            for (FileItem selectedItem: selectedItems) {
                for (FileItem i: l) {
                    if (i.path.equals(selectedItem.path)) {
                        i.selected = true;
                        selectedFileItems.add(i);
                    }
                }
            }

            selectedItems.clear();
            selectedItems.addAll(selectedFileItems);
        }

        // This pass also runs without keepSelection, so picks made in an earlier listing stay in
        // selectedItems and any matching rows of the new list show as checked.
        if (!selectedItems.isEmpty()) {
            for (FileItem selectedItem : selectedItems) {
                for (FileItem i : l) {
                    if (i.path.equals(selectedItem.path)) {
                        i.selected = true;
                    }
                }
            }
        }

        // Rows are copied into the adapter's own list, so adding to or removing from the caller's
        // list afterwards has no effect until updateItems is called again.
        items.clear();
        items.addAll(l);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items == null || items.size() <= 0) {
            return convertView;
        }

        //需要显示分割线
        if (dividerPosition > 0 && position == dividerPosition) {
            // The divider is a separate layout with no holder or listener; loadDirectory puts an
            // empty placeholder FileItem at this index so that positions still line up with items.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_directory_and_file_divider, parent, false);
            return convertView;

        } else {
            FileItem item = items.get(position);
            // convertView is never reused: each call inflates a new row and a new holder, and the
            // holder is stored as the view's tag.
            ViewHolder holder = new ViewHolder();
            //如果子项是目录
            if (item.isDirectory) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_directory_selector, parent, false);

            } else {
                //如果子项是文件
                convertView = LayoutInflater.from(context).inflate(R.layout.item_file_selector, parent, false);
                // Only file rows contain the checkbox and the size text; for folder rows these
                // holder fields stay null.
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_editor);
                holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
                holder.sizeView.setText(FileUtils.formatFileSize(item.size));
            }

            holder.nameView = (TextView) convertView.findViewById(R.id.tv);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_file_logo);
            holder.bodyView = convertView.findViewById(R.id.layout_body);
            holder.dividerView = convertView.findViewById(R.id.bottom_divider_line);
            convertView.setTag(holder);

            holder.nameView.setText(item.name);
            // The row just above the divider and the last row hide their bottom line; e.g. with
            // dividerPosition 3, row 2 drops its line because the divider row follows it.
            if (dividerPosition > 0 &&position == dividerPosition -1) {
                holder.dividerView.setVisibility(View.GONE);
            }
            if (position == items.size() -1) {
                holder.dividerView.setVisibility(View.GONE);
            }

            //给内容布局添加点击监听
            holder.bodyView.setClickable(true);
            // Each listener captures its row position, which is used to index items when the tap
            // arrives.
            holder.bodyView.setOnClickListener(new ItemClickListener(position));
            holder.iconView.setImageResource(item.iconRes);

            //给选择框设置标志
            if (item.isFile) {
                // The checkbox is bound only for rows with isFile set, because folder layouts have
                // no checkbox.
                holder.checkBox.setTag(item.path);
                if (((String)holder.checkBox.getTag()).equalsIgnoreCase(item.path)) {
                    holder.checkBox.setChecked(item.selected);
                }
            }

            return convertView;
        }
    }

    /**
     * Holds one row's views; sizeView and checkBox are only filled in for file rows.
     */
    public final class ViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public ImageView iconView;
        public CheckBox checkBox;
        public View bodyView;
        public View dividerView;
    }

    /**
     * Handles a tap on a row body. The checks run in order, and the first one that fails shows a
     * message and returns with the selection unchanged.
     */
    public final class ItemClickListener implements View.OnClickListener {
        public int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            FileItem item = items.get(position);

            if (R.id.layout_body == v.getId()) {
                // When the host and its directory fragment exist, a folder opens in that fragment
                // instead of being picked.
                if (item.isDirectory && fragment != null) {
                    DirectoryFragment directoryFragment = fragment.directSelectFragment;
                    if (directoryFragment != null) {
                        directoryFragment.loadDirectory(item.path);
                    }
                    return;
                }

                // In single-pick mode the tapped file is added and confirmSelection runs at once,
                // skipping the count, type and size checks below.
                if (selectMode) {
                    item.selected = true;
                    selectedItems.add(item);
                    items.set(position, item);
                    notifyDataSetChanged();
                    fragment.confirmSelection();
                    return;
                }

                //设置选中或不选
                if (!item.selected && selectedItems.size() >= 5) {
                    // At most five files may be picked; a file that is already picked passes this
                    // check, so it can still be tapped to clear it.
                    ToastMessage.showMessage(context, R.string.attachment_counts_limit_5);
                    return;
                }

                List<String> acceptableExtensions = new ArrayList<String>();
                String[] ext = new String[]{"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pps", "ppsx", "zip", "rar"};
                acceptableExtensions = Arrays.asList(ext);
                // The extension must match one of a fixed set of document and archive types
                // exactly, using String.equals.
                if (!acceptableExtensions.contains(item.extension)) {
                    ToastMessage.showMessage(context, R.string.attachment_type_beyond_our_support);
                    return;
                }

                // The limit is 50 MiB, that is 50 * 1024 * 1024 = 52,428,800 bytes; only larger
                // sizes are refused, so a file of exactly that size passes.
                if (item.size > 50 * 1024 * 1024) {
                    ToastMessage.showMessage(context, R.string.attachment_limit_50M);
                    return;
                }

                // The type and size checks above run before this toggle, so they also apply when a
                // picked file is tapped again to clear it.
                item.selected = !item.selected;
                //当开始选择时子项不存在时保存子项信息
                if (item.selected) {
                    // The item is only added when no pick has the same path, so repeated toggling
                    // does not add a second entry for that path.
                    boolean selectItem = false;
                    for (FileItem selectedItem : selectedItems) {
                        if (selectedItem.path.equals(item.path)) {
                            selectItem = true;
                        }
                    }
                    if (!selectItem) {
                        selectedItems.add(item);
                    }
                }

                //取消选中时从已选列表中移除
                if (item.selected == false) {
                    // Removal matches by path because the stored pick may be an older FileItem
                    // object than the tapped row; if several entries match, the last one found is
                    // removed.
                    FileItem removeItem = null;
                    for (FileItem selectedItem : selectedItems) {
                        if (selectedItem.path.equals(item.path)) {
                            removeItem = selectedItem;
                        }
                    }
                    if (removeItem != null) {
                        selectedItems.remove(removeItem);
                    }
                }

                // The host is told the new count and is marked as having unsaved changes.
                if (fragment != null) {
                    fragment.updateSelectedCount(selectedItems.size());
                    fragment.hasUnsavedChanges = true;
                }

                if (fragment.selectedListFragment != null) {
                    // The select-all box of the selected-list fragment is checked exactly when
                    // that fragment's allFiles and selectedFiles lists have equal sizes.
                    fragment.selectedListFragment.checkAllBox.setChecked(fragment.selectedListFragment.allFiles.size() == fragment.selectedListFragment.selectedFiles.size());
                }

                items.set(position, item);

                // Redraws the list so the checkbox shows the toggled state.
                notifyDataSetChanged();
            }
        }
    }
}
