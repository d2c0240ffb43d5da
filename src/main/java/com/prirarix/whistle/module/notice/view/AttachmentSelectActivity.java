package com.prirarix.whistle.module.notice.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import app.fileselector.fragment.FileListFragment;
import app.core.files.ui.FolderBrowseFragment;
import app.util.text.StringHelper;
import com.prirarix.fileselector.ui.TypeSelectFragment;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.base.BaseActivity;

import java.util.List;

/**
 * 用于选择附件，从文件夹或所有类型文件中选择
 */
public class AttachmentSelectActivity extends BaseActivity {

    public TypeSelectFragment typeSelectFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiry_attachment_select_layout);
        typeSelectFragment = (TypeSelectFragment) getSupportFragmentManager().findFragmentById(R.id.fm_type_select);
        // The type selection fragment is declared in the layout; showing it here makes it visible
        // when the screen opens.
        getSupportFragmentManager().beginTransaction().show(typeSelectFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks down from the deepest open view: sub list, then folder browsing, then file
        // list, and only then leaves or cancels selection.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TypeSelectFragment fragment = typeSelectFragment;
            // Returning true consumes the key so the activity does not also close.
            boolean handled = true;
            if (fragment.closeDirectly) {
                fragment.hostActivity.finish();
            } else {
                FileListFragment subList = fragment.subListFragment;
                if (subList != null) {
                    TypeSelectFragment parent = subList.typeSelectFragment;
                    if (parent != null) {
                        parent.closeFragment(subList);
                    }
                } else {
                    FolderBrowseFragment folder = fragment.folderFragment;
                    if (folder != null) {
                        List<TextView> pathViews = folder.pathViews;
                        // With two or more path entries, the last two are removed and the folder
                        // named by the older one is reopened; opening it is expected to add its
                        // path entry back, so the net effect is going up one level.
                        if (pathViews != null && pathViews.size() >= 2) {
                            // Step back one folder level in the path bar
                            TextView lastView = (TextView) StringHelper.fromEnd(folder.pathViews, 1);
                            TextView previousView = (TextView) StringHelper.fromEnd(folder.pathViews, 2);
                            String tag = (String) previousView.getTag();
                            folder.pathContainer.removeView(lastView);
                            folder.pathContainer.removeView(previousView);
                            folder.pathViews.remove(folder.pathViews.size() - 1);
                            folder.pathViews.remove(folder.pathViews.size() - 1);
                            folder.pathNames.remove(folder.pathNames.size() - 1);
                            folder.pathNames.remove(folder.pathNames.size() - 1);
                            // The older entry tagged "rootPath" marks the top of the path, which
                            // is shown through showRoot instead of being opened as a folder.
                            if (tag.equals("rootPath")) {
                                folder.showRoot();
                            } else {
                                folder.openFolder(tag);
                            }
                        } else {
                            // With a single path entry, removing it empties the path bar before
                            // the fragment returns to the type list.
                            if (pathViews != null && pathViews.size() >= 1) {
                                TextView lastView = (TextView) StringHelper.fromEnd(folder.pathViews, 1);
                                folder.pathContainer.removeView(lastView);
                                folder.pathViews.remove(folder.pathViews.size() - 1);
                                folder.pathNames.remove(folder.pathNames.size() - 1);
                            }
                            folder.typeSelectFragment.backToTypeList();
                        }
                    } else {
                        FileListFragment fileList = fragment.fileListFragment;
                        if (fileList != null) {
                            fileList.typeSelectFragment.backToTypeList();
                        } else {
                            // Nothing is open at this point, so the key is reported as not handled
                            // even when selection is cancelled or the activity is finished.
                            handled = false;
                            // subList and folder are already null on this branch and fileList is
                            // null here, so this test always passes.
                            if (subList == null && fileList == null && folder == null) {
                                if (fragment.isSelectMode) {
                                    fragment.selectButton.setEnabled(false);
                                    fragment.cancelSelect();
                                } else {
                                    fragment.hostActivity.finish();
                                }
                            }
                        }
                    }
                }
            }
            return handled;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getAnimType() {
        return 1;
    }

}
