/*
 * Shows a flat, sorted list of files, built from a set of paths and filtered by a file-type key,
 * through the shared file list adapter; its back button resets the type selector. loadFiles runs
 * once when the view is created, without pruning picks. It runs again for each handler message
 * that carries a new set of paths, and those runs drop picks whose path is no longer listed.
 */
package app.fileselector.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.fileselector.adapter.FileListAdapter;
import app.fileselector.model.FileItem;
import app.fileselector.util.FileConstants;
import app.fileselector.util.FileNameComparator;
import app.fileselector.util.FileUtils;

import com.prirarix.fileselector.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FileTypeFragment extends FileListFragment {
    public ListView fileListView;
    public Activity hostActivity;
    /**
     * The paths to show; onCreateView passes them to loadFiles.
     */
    public Set<String> filePaths;
    public String title;
    public View backButton;
    public TextView titleLabel;
    public View contentView;
    public FileListAdapter adapter;
    /**
     * Filtered, sorted rows last built by loadFiles; the adapter copies them in updateItems.
     */
    public ArrayList<FileItem> files;
    /**
     * Key that selects the allowed extension list in loadFiles; any key not matched there shows
     * every path.
     */
    public String fileType;

    public FileTypeFragment(Set<String> filePaths, String title, String fileType) {
        this.filePaths = filePaths;
        this.title = title;
        this.fileType = fileType;
    }

    /**
     * Messages with what 1388 carry a new Set of paths in obj, and the list is rebuilt from those
     * paths.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1388){
                Set<String> files = (Set<String>) msg.obj;
                loadFiles(files, true);

                System.out.println("---------------收到更新通知了---fileList.size()--" + FileTypeFragment.this.files.size());

            }

        }
    };

    public final void loadFiles(Set<String> paths, boolean reloadAdapter) {
        // With no paths the list is emptied (the selection is kept) and the empty view shown.
        if (paths.isEmpty()) {
            files.clear();
            adapter.updateItems(files, false);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        ArrayList<FileItem> files;

        // The local name refers to the same list as the field, so filling it here also updates
        // this.files.
        files = FileTypeFragment.this.files;
        List<String> allowedExtensions;
        switch (this.fileType) {
            case "word":
                allowedExtensions = FileConstants.WORD_EXTENSIONS;
                break;
            case "pdf":
                allowedExtensions = FileConstants.PDF_EXTENSIONS;
                break;
            case "doc":
                allowedExtensions = FileConstants.DOC_EXTENSIONS;
                break;
            case "excel":
                allowedExtensions = FileConstants.EXCEL_EXTENSIONS;
                break;
            case "ppt":
                allowedExtensions = FileConstants.PPT_EXTENSIONS;
                break;
            case "zip":
                allowedExtensions = FileConstants.ZIP_EXTENSIONS;
                break;
            default:
                allowedExtensions = null;
        }

        files.clear();
        // A null allowedExtensions, from the default case, means no type filter is applied.
        if (allowedExtensions == null) {
            for (String path : paths) {
                FileItem item = FileUtils.createFileItem(path);
                // Paths that FileUtils.createFileItem can't turn into an item are skipped.
                if (item != null) {
                    files.add(item);
                }
            }

        } else {
            for (String path : paths) {
                FileItem item = FileUtils.createFileItem(path);
                if (item == null) {
                    continue;
                }

                // The extension is lowercased before the lookup, so the case of the file name does
                // not matter against lowercase list entries.
                if (allowedExtensions.contains(item.extension.toLowerCase())) {
                    files.add(item);
                }
            }
        }

        // Sorted with the same comparator as the folder view.
        Collections.sort(files, new FileNameComparator());

        // When the filtered list is empty, the adapter's rows are cleared and the selection kept.
        if (files.isEmpty()) {
            adapter.updateItems(files, false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // reloadAdapter becomes updateItems' keepSelection: true, used by handler reloads,
            // drops picks whose path is not in the new list, while false, used by the first load,
            // leaves the picks as they are.
            adapter.updateItems(files, reloadAdapter);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        contentView = rootView;
        // This view has no folder trail, so the breadcrumb bar is hidden.
        pathScrollView.setVisibility(View.GONE);
        fileListView = (ListView) contentView.findViewById(R.id.lv);

        backButton = contentView.findViewById(R.id.iv_back);
        titleLabel = titleView;
        titleLabel.setText(title);
        backButton.setOnClickListener(new BackClickListener(this));

        files = new ArrayList<FileItem>();
        // The list was just created empty, so the empty view starts visible; loadFiles below sets
        // its final state.
        if (files.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter = this.fileAdapter;

        // No divider row is used, because this flat list has no folder group.
        adapter.dividerPosition = 0;
        fileListView.setAdapter(adapter);

        // The first load passes false, so picks already in selectedItems are kept.
        loadFiles(filePaths, false);

        return contentView;
    }
}
