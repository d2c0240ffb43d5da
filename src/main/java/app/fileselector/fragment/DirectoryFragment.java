/*
 * Browses device storage one folder at a time, with a row of breadcrumb labels above a list that
 * shares the file list adapter. loadDirectory and showStorageRoots fill the list, and each of them
 * appends a crumb. Clicking a crumb removes that crumb and every later one, then reloads its path,
 * which adds its crumb back. When the view is destroyed, the crumb paths are copied into the type
 * fragment's pendingItems list, and onCreateView rebuilds the trail from that list, so the user
 * returns to the same folder; onDestroy empties the list.
 */
package app.fileselector.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.fileselector.adapter.FileListAdapter;
import app.fileselector.model.FileItem;
import app.fileselector.util.FileConstants;
import app.fileselector.util.FileNameComparator;
import app.fileselector.util.FileUtils;
import app.util.text.StringHelper;

import com.prirarix.fileselector.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectoryFragment extends FileListFragment {
    public HorizontalScrollView pathScroll;
    public LinearLayout pathLayout;
    /**
     * Crumb labels in display order; the last one belongs to the folder on screen and is left
     * disabled by styleCrumb.
     */
    public List<TextView> crumbViews;
    /**
     * Paths behind the crumbs, where the marker string "rootPath" stands for the storage-root
     * list; these are copied to initialPaths when the view is destroyed.
     */
    public List<String> crumbPaths;
    public List<FileItem> items = new ArrayList<FileItem>();
    public FileListAdapter adapter;
    /**
     * The same list as the type fragment's pendingItems, so crumb paths saved here restore the
     * browsing position when the view is rebuilt.
     */
    public List<String> initialPaths;
    public String rootPath;
    // 区分内置SD卡、外置SD卡路径
    public ArrayList<String> storageRoots;
    public View contentView;

    // 单击事件处理
    public final class BreadcrumbClickListener implements View.OnClickListener {
        /**
         * Position of this listener's crumb in crumbViews, taken when the crumb was added.
         */
        public int crumbIndex;

        public BreadcrumbClickListener(int crumbIndex) {
            this.crumbIndex = crumbIndex;
        }

        @Override
        public void onClick(View v) {
            // 返回按钮：目录选择模式下直接关闭页面，否则调用 resetFragments
            if (R.id.iv_back == v.getId()) {
                if (DirectoryFragment.this.typeFragment.selectDirectories) {
                    // 目录选择模式下完成选择
                    DirectoryFragment.this.typeFragment.activity.finish();
                } else {
                    DirectoryFragment.this.typeFragment.resetFragments();
                }
                return;
            }

            // 面包屑导航点击逻辑
            if (crumbViews == null || crumbViews.size() == 0) {
                return;
            } else {
                // The tag holds the crumb's path or "rootPath", and it is read before the crumb is
                // removed.
                String str = (String) crumbViews.get(crumbIndex).getTag();
                int count = crumbViews.size();
                // Removes the clicked crumb and every crumb after it, starting from the end; e.g.
                // with crumbs [root, A, B] and index 1, count goes to 2 and then 1, removing B and
                // A, and the loop stops at 0. The reload below then adds the clicked crumb back as
                // the last one.
                while (--count >= 0 && count >= crumbIndex) {
                    pathLayout.removeView(crumbViews.get(count));
                    crumbViews.remove(count);
                    crumbPaths.remove(count);
                }
                if (str.equals("rootPath")) {
                    showStorageRoots();
                } else {
                    loadDirectory(str);
                }
            }
        }
    }

    // 样式修饰
    public final void styleCrumb(TextView crumb) {
        crumb.setGravity(Gravity.CENTER);
        // The newest crumb starts disabled, and addRootCrumb and addCrumb enable every earlier
        // one, so tapping the crumb of the current folder does nothing.
        crumb.setEnabled(false);
        crumb.setBackgroundResource(R.drawable.selector_breadcrumbnavigation_bg);
        crumb.setMaxLines(8);
        crumb.setSingleLine(true);
        crumb.setTextColor(activity
                .getBaseContext()
                .getResources()
                .getColorStateList(R.color.selector_breadcrumbnavigation_text_color));
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Converts 8 dp to pixels with rounding; e.g. density 2.0 gives 8 * 2.0 + 0.5 = 16.5,
        // which the cast turns into a 16 px right margin.
        int margin = activity == null
                ? -1
                : (int) (activity.getResources().getDisplayMetrics().density * 8.0f + 0.5f);
        p.setMargins(0, 0, margin, 0);
        crumb.setLayoutParams(p);
    }

    /**
     * Caps a label at eight characters: longer text keeps its first seven characters plus an
     * ellipsis, e.g. "Downloads" (9 characters) becomes "Downloa…"; null or empty input gives an
     * empty string.
     */
    public final String shortenLabel(String s) {
        if (TextUtils.isEmpty(s)) {
            s = "";
        } else if (s.length() > 8) {
            s = s.substring(0, 7) + "…";
        }
        return s;
    }

    /**
     * Appends the crumb for the storage-root list, tagged "rootPath" so that clicking it shows the
     * roots again.
     */
    public final void addRootCrumb() {
        TextView crumb = new TextView(activity);
        // “手机SD卡”
        String label = "手机SD卡";
        crumb.setTag("rootPath");
        crumb.setText(shortenLabel(label));
        styleCrumb(crumb);
        crumbViews.add(crumb);
        pathLayout.addView(crumb);
        crumbPaths.clear();
        crumbPaths.add("rootPath");
        for (TextView v : crumbViews) {
            if (v == crumb) continue;
            v.setEnabled(true);
        }
        crumb.setOnClickListener(new BreadcrumbClickListener(crumbViews.size() - 1));
    }

    /**
     * Appends a crumb for folder f, tagged with its absolute path, which a click on the crumb
     * passes back to loadDirectory.
     */
    public final void addCrumb(File f) {
        String path = f.getAbsolutePath();
        TextView crumb = new TextView(activity);
        crumb.setTag(path);
        String name;
        // With two or more storage roots, the first two get fixed internal and external card
        // labels. With fewer, only FileConstants.ROOT_PATH gets the fixed phone card label. Any
        // other folder shows its own name.
        if (storageRoots.size() > 1) {
            // 有内置、外置两路根目录时，显示 “内置SD卡” / “外置SD卡”
            if (path.equals(storageRoots.get(0))) {
                name = "内置SD卡";
            } else if (path.equals(storageRoots.get(1))) {
                name = "外置SD卡";
            } else {
                name = f.getName();
            }
        } else {
            // 只有一路根目录时，显示 “手机SD卡”
            name = path.equals(FileConstants.ROOT_PATH)
                    ? "手机SD卡"
                    : f.getName();
        }
        crumb.setText(shortenLabel(name));
        styleCrumb(crumb);
        crumbViews.add(crumb);
        pathLayout.addView(crumb);
        crumbPaths.add(path);
        for (TextView v : crumbViews) {
            if (v == crumb) continue;
            v.setEnabled(true);
        }
        // The listener's index is this crumb's position, so a click trims the trail back to this
        // crumb.
        crumb.setOnClickListener(new BreadcrumbClickListener(crumbViews.size() - 1));
    }

    /**
     * Lists the first two storage roots as folder rows and appends the root crumb; dividerPosition
     * is reset so that no divider row is drawn.
     */
    public final void showStorageRoots() {
        FileItem internalItem = new FileItem();
        FileItem externalItem = new FileItem();
        internalItem.isDirectory = true;
        internalItem.isFile = false;
        internalItem.name = "内置SD卡";
        internalItem.path = storageRoots.get(0);
        internalItem.iconRes = R.drawable.icon_folder;
        externalItem.isDirectory = true;
        externalItem.isFile = false;
        externalItem.name = "外置SD卡";
        externalItem.path = storageRoots.get(1);
        externalItem.iconRes = R.drawable.icon_folder;
        items = new ArrayList<FileItem>();
        items.add(internalItem);
        items.add(externalItem);
        addRootCrumb();
        emptyView.setVisibility(View.GONE);
        adapter.dividerPosition = 0;
        adapter.updateItems(items, false);
    }

    /**
     * Lists one folder: hidden entries are skipped, folders come first and then files, and each
     * group is sorted with FileNameComparator.
     */
    public void loadDirectory(String path) {
        File f = new File(path);
        File[] files = f.listFiles();
        // If the folder can't be listed, because listFiles returned null, the method returns
        // before adding a crumb or changing the rows.
        if (files == null) {
            return;
        }

        // The crumb is added before the rows are built, so it is present even when the folder is
        // empty.
        addCrumb(f);

        items = new ArrayList<FileItem>();
        List<FileItem> directoryItems = new ArrayList<FileItem>();
        List<FileItem> fileItems = new ArrayList<FileItem>();

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            FileItem item = new FileItem();
            item.selected = false;
            String displayName = null;

            // 过滤隐藏文件
            if (file.isHidden()) {
                continue;
            } else {
                item.path = file.getPath();
                displayName = file.getName();
                item.name = displayName;
            }

            if(file.isDirectory()) {
                item.isDirectory = true;
                item.isFile = false;
                item.iconRes = R.drawable.icon_folder;

            } else if (file.isFile()) {
                String extension = FileUtils.getFileExtension(displayName);

                item.isDirectory = false;
                item.isFile = true;
                item.size = file.length();
                item.extension = extension;
                FileUtils.setFileIcon(item, extension);
            }

            // Entries that are neither a folder nor a regular file keep both flags false and land
            // in the file group, where getView inflates the file layout but binds no checkbox.
            if(item.isDirectory) {
                directoryItems.add(item);
            } else {
                fileItems.add(item);
            }
        }

        Collections.sort(directoryItems, new FileNameComparator());
        Collections.sort(fileItems, new FileNameComparator());

        // When both groups are present, the divider goes at the index just after the last folder;
        // e.g. 3 folders and 2 files give dividerPosition 3, with folders at 0–2, the placeholder
        // at 3 and files at 4–5.
        if (! directoryItems.isEmpty() && ! fileItems.isEmpty()) {
            //设置分割线数据
            adapter.dividerPosition = directoryItems.size();
        } else {
            adapter.dividerPosition = 0;
        }

        items.addAll(directoryItems);
        // An empty FileItem fills the divider index so that items and adapter positions stay
        // aligned; getView draws the divider there instead of reading this item.
        if (! directoryItems.isEmpty() && ! fileItems.isEmpty()) {
            items.add(new FileItem());
        }
        items.addAll(fileItems);

        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // false means picks are not pruned to this folder, so picks from other folders stay in
        // selectedItems, and matching rows here show as checked.
        adapter.updateItems(items, false);
        // Scrolls back to the top of the new listing.
        listView.setSelection(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        crumbViews = new ArrayList<TextView>();
        crumbPaths = new ArrayList<String>();
        // pendingItems holds the crumb paths saved by onDestroyView; an empty list means a first
        // visit.
        initialPaths = typeFragment.pendingItems;
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        adapter = this.fileAdapter;
        titleView.setText(shortenLabel("从目录选择"));

        // When the external storage root is not a folder, the activity is finished with RESULT_OK
        // and an intent for the type fragment's target activity class.
        if (!new File(rootPath).isDirectory()) {
            Intent intent = new Intent(this.activity, this.typeFragment.targetActivityClass);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

        // The back view gets index -1; the listener's back-button branch, chosen by the iv_back
        // id, returns before crumbIndex is read.
        backView.setOnClickListener(new BreadcrumbClickListener(-1));
        pathLayout = (LinearLayout) rootView.findViewById(R.id.layout_path);
        pathScroll = (HorizontalScrollView) rootView.findViewById(R.id.hsv);
        // Runs again after every layout pass, so a newly added crumb is scrolled into view.
        pathLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ScrollToEndListener(this));

        listView.setAdapter(adapter);

        // Storage permission is only requested above API 22, and onRequestPermissionsResult loads
        // the storage root once the permission is granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            FileUtils.requestStoragePermission(activity);
        }

        storageRoots = typeFragment.storageRoots;

        // On a first visit, a single root is listed directly, while two or more roots start at the
        // root chooser.
        if (initialPaths.isEmpty()) {
            if (storageRoots.size() < 2) {
                loadDirectory(FileConstants.ROOT_PATH);
            } else {
                showStorageRoots();
            }
        } else {
            crumbPaths.clear();

            // Every saved path except the last becomes a crumb again, with "rootPath" entries
            // rebuilt as the root crumb; the loop only runs when at least two paths were saved.
            if (initialPaths.size() > 1) {
                for (int i = 0; i < initialPaths.size() - 1; ++i) {
                    String filePath = initialPaths.get(i);
                    File f = new File(filePath);
                    if (filePath.equals("rootPath")) {
                        addRootCrumb();
                    } else {
                        addCrumb(f);
                    }
                }
            }

            // The saved entry picked by listElementFromEnd is then displayed, and displaying it
            // appends its own crumb, which completes the trail.
            if (((String) StringHelper.listElementFromEnd(initialPaths, 1)).equals("rootPath")) {
                showStorageRoots();
            } else {
                loadDirectory((String) StringHelper.listElementFromEnd(initialPaths, 1));
            }
        }

        return contentView = rootView;
    }

    @Override
    public void onDestroy() {
        // Clearing pendingItems when the fragment itself is destroyed makes the next instance
        // start fresh instead of restoring the trail.
        initialPaths.clear();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        initialPaths.clear();
        // Saves the current crumb trail into the shared list so that a recreated view reopens the
        // same folder.
        initialPaths.addAll(crumbPaths);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // For this request code, a granted first permission loads the external storage root, which
        // appends its crumb to the trail.
        if (requestCode == 1633) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        }
    }
}
