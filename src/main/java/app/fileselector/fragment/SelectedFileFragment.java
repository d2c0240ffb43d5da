/*
 * Shows the currently selected files with a check-all panel, reusing the parent class's layout,
 * views and shared adapter. selectedFiles is the adapter's own selectedItems list, while allFiles
 * is a copy taken at creation. Because of that, CheckAllClickListener can clear selectedFiles and
 * still reach every row to select it again.
 */
package app.fileselector.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.prirarix.fileselector.R;

import java.util.ArrayList;
import java.util.List;

import app.fileselector.adapter.FileListAdapter;
import app.fileselector.model.FileItem;

public class SelectedFileFragment extends FileListFragment {
    public View selectedRootView;

    public ListView selectedListView;
    public View selectedBackView;
    public View checkAllPanel;
    public CheckBox checkAllBox;

    public FileListAdapter selectedAdapter;
    public List<FileItem> selectedFiles;
    public List<FileItem> allFiles = new ArrayList<>();

    public boolean allChecked = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first: it inflates the view and fills rootView, listView, backView,
        // pathScrollView and fileAdapter, which every alias below depends on.
        super.onCreateView(inflater, container, savedInstanceState);
        selectedRootView = rootView;
        titleView.setText("已选文档");
        checkAllPanel = selectedRootView.findViewById(R.id.check_all_panel);
        checkAllPanel.setVisibility(View.VISIBLE);
        checkAllBox = (CheckBox) selectedRootView.findViewById(R.id.cb_check_all);
        selectedListView = listView;
        selectedAdapter = fileAdapter;
        selectedAdapter.dividerPosition = 0;
        selectedFiles = selectedAdapter.selectedItems;

        selectedBackView = backView;
        pathScrollView.setVisibility(View.GONE);


        selectedBackView.setOnClickListener(new SelectedFileBackClickListener(this));
        checkAllPanel.setOnClickListener(new CheckAllClickListener(this));

        selectedListView.setAdapter(selectedAdapter);
        selectedAdapter.updateItems(selectedFiles, false);
        // Copied after the list is loaded, so allFiles is a separate list holding the same
        // FileItem objects.
        allFiles.addAll(selectedFiles);
        return selectedRootView;
    }
}
