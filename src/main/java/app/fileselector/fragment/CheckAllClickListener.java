/*
 * Toggles every file on the selected-files screen between all selected and none selected when the
 * check-all panel is clicked. It changes the fragment's lists, the check box and the type
 * fragment's unsaved flag, then updates the count and passes allFiles back to the adapter.
 */
package app.fileselector.fragment;

import android.view.View;

import app.fileselector.model.FileItem;

public class CheckAllClickListener implements View.OnClickListener {
    public final SelectedFileFragment fragment;

    public CheckAllClickListener(SelectedFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Only the sizes are compared, so 3 selected out of 3 listed counts as all checked and
        // this click clears them.
        fragment.allChecked = fragment.allFiles.size() == fragment.selectedFiles.size();
        if (fragment.allChecked) {
            for (FileItem file : fragment.allFiles) {
                file.selected = false;
            }
            fragment.checkAllBox.setChecked(false);
            fragment.selectedFiles.clear();
            fragment.typeFragment.hasUnsavedChanges = false;
        } else {
            for (FileItem file : fragment.allFiles) {
                file.selected = true;
            }
            fragment.checkAllBox.setChecked(true);
            fragment.selectedFiles.clear();
            fragment.selectedFiles.addAll(fragment.allFiles);
            fragment.typeFragment.hasUnsavedChanges = true;
        }
        fragment.typeFragment.updateSelectedCount(fragment.selectedFiles.size());
        fragment.selectedAdapter.updateItems(fragment.allFiles, false);
    }
}
