/*
 * Hosts the TypeSelectFragment declared in the layout and turns the back key into navigation
 * inside that picker. onKeyDown checks the fragment's state in a fixed order: directory-selection
 * mode finishes the activity, an open sub list is removed through its owning type fragment, a
 * folder browser steps back one breadcrumb level or resets at its first level, and a plain file
 * list resets. When none of these apply, it shows an exit dialog if there are unsaved changes,
 * otherwise finishes, and returns false; every other back path returns true.
 */
package com.prirarix.whistle.module.notice.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import app.fileselector.fragment.FileListFragment;
import app.fileselector.fragment.DirectoryFragment;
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
        // The open lists are built from the type fragment's scan, which a recreated screen no
        // longer holds, so no old fragment is restored: the picker starts again at its types.
        super.onCreate(null);
        setContentView(R.layout.activiry_attachment_select_layout);
        // The fragment comes from the layout by id rather than being added here, so it exists as
        // soon as setContentView returns.
        typeSelectFragment = (TypeSelectFragment) getSupportFragmentManager().findFragmentById(R.id.fm_type_select);
        getSupportFragmentManager().beginTransaction().show(typeSelectFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TypeSelectFragment fragment = typeSelectFragment;
            boolean handled = true;
            // In directory-selection mode, back leaves the whole picker through the fragment's
            // activity reference.
            if (fragment.selectDirectories) {
                fragment.activity.finish();
            } else {
                FileListFragment subList = fragment.selectedListFragment;
                if (subList != null) {
                    TypeSelectFragment parent = subList.typeFragment;
                    if (parent != null) {
                        // Removal goes through the sub list's own type fragment, and is skipped if
                        // that reference is null.
                        parent.removeFragment(subList);
                    }
                } else {
                    DirectoryFragment folder = fragment.directSelectFragment;
                    if (folder != null) {
                        List<TextView> pathViews = folder.crumbViews;
                        // With two or more crumbs, back moves up one folder level; with fewer, it
                        // leaves folder browsing.
                        if (pathViews != null && pathViews.size() >= 2) {
                            // Step back one folder level in the path bar
                            TextView lastView = StringHelper.fromEnd(folder.crumbViews, 1);
                            TextView previousView = StringHelper.fromEnd(folder.crumbViews, 2);
                            // The tag is read before the view is removed because it names the
                            // folder to reopen; "rootPath" means the storage-root list instead of
                            // a path.
                            String tag = (String) previousView.getTag();
                            folder.pathLayout.removeView(lastView);
                            folder.pathLayout.removeView(previousView);
                            // crumbViews and crumbPaths each lose two entries from the end,
                            // matching the two views taken out of pathLayout.
                            folder.crumbViews.remove(folder.crumbViews.size() - 1);
                            folder.crumbViews.remove(folder.crumbViews.size() - 1);
                            folder.crumbPaths.remove(folder.crumbPaths.size() - 1);
                            folder.crumbPaths.remove(folder.crumbPaths.size() - 1);
                            if (tag.equals("rootPath")) {
                                folder.showStorageRoots();
                            } else {
                                folder.loadDirectory(tag);
                            }
                        } else {
                            // A single crumb is removed before the reset; with none, the reset
                            // runs alone.
                            if (pathViews != null && pathViews.size() >= 1) {
                                TextView lastView = StringHelper.fromEnd(folder.crumbViews, 1);
                                folder.pathLayout.removeView(lastView);
                                folder.crumbViews.remove(folder.crumbViews.size() - 1);
                                folder.crumbPaths.remove(folder.crumbPaths.size() - 1);
                            }
                            // Resetting the type fragment returns from folder browsing to the type
                            // choice.
                            folder.typeFragment.resetFragments();
                        }
                    } else {
                        FileListFragment fileList = fragment.fileListFragment;
                        if (fileList != null) {
                            fileList.typeFragment.resetFragments();
                        } else {
                            // Nothing inside the picker is left to close, so the key is reported
                            // as not consumed; super.onKeyDown is not reached on this path.
                            handled = false;
                            if (subList == null && fileList == null && folder == null) {
                                if (fragment.hasUnsavedChanges) {
                                    // The back button stays disabled while the exit dialog is
                                    // showing.
                                    fragment.backButton.setEnabled(false);
                                    fragment.showExitDialog();
                                } else {
                                    fragment.activity.finish();
                                }
                            }
                        }
                    }
                }
            }
            return handled;
        }
        // Keys other than back get the base activity's handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getAnimType() {
        return 1;
    }

}
