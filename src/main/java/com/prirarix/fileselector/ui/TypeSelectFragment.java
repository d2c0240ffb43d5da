/*
 * Lets the user pick documents, either by file type or by browsing directories, and returns the
 * chosen paths to the calling activity. onCreateView reads the intent extras and loads the path
 * set saved in SharedPreferences. It then shows the per-type counts and finds storage roots
 * through StorageManager, before either opening the directory picker or calling scanStorage.
 * scanStorage lists the top level of up to two roots and starts one ScanTask per subdirectory, all
 * sharing one synchronized path set. The last task to finish saves that set, refreshes the counts
 * and hides the loading view. Child pickers go into fragment_container, which is visible while any
 * of them is open.
 */
package com.prirarix.fileselector.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fileselector.adapter.FileListAdapter;
import app.fileselector.fragment.DirectoryFragment;
import app.fileselector.fragment.FileListFragment;
import app.fileselector.fragment.FileTypeFragment;
import app.fileselector.fragment.SelectedFileFragment;
import app.fileselector.fragment.StartAnimationRunnable;
import app.fileselector.model.FileItem;
import app.fileselector.util.FileConstants;
import app.fileselector.util.FileUtils;

import com.prirarix.fileselector.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles clicks for every button in the layout through a single onClick that switches on the view
 * id.
 */
public class TypeSelectFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public ViewGroup fragmentContainer;
    /**
     * Count labels filled by updateCounts; docCountView is the selected-count label driven by
     * updateSelectedCount.
     */
    public TextView docCountView, pdfCountView, wordCountView, excelCountView, pptCountView, zipCountView;
    public Context context;
    public Activity activity;
    public View loadingView;
    public ImageView loadingImage;
    public AnimationDrawable loadingAnimation;
    /**
     * References to open child pickers, null while closed; removeFragment hides the container only
     * when both fileListFragment and directSelectFragment are null.
     */
    public FileTypeFragment fileListFragment;
    public DirectoryFragment directSelectFragment;
    public SelectedFileFragment selectedListFragment;
    public View selectedCountPanel, confirmButton, backButton;
    public FragmentManager childFragmentManager;
    /**
     * Top-level subdirectories found by scanDirectory; scanStorage starts one ScanTask for each
     * entry.
     */
    public List<String> directoryPaths;
    /**
     * filePaths holds files found directly in a storage root; selectedPaths is the saved set of
     * known document paths, stored under "path_key".
     */
    public Set<String> filePaths, selectedPaths;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public ArrayList<String> storageRoots = new ArrayList<>();
    /**
     * Tasks still running; each removes itself in onPostExecute, so an empty list means the scan
     * is complete.
     */
    public List<ScanTask> loadTasks;
    public List<String> pendingItems;
    /**
     * Resolved from the "keyClassName" extra; stays null when the extra is absent or the class
     * cannot be loaded.
     */
    public Class<?> targetActivityClass;
    public ArrayList<String> initialSelection;
    /**
     * When true, the back button asks for confirmation through showExitDialog instead of finishing
     * at once.
     */
    public boolean hasUnsavedChanges = false;
    /**
     * Read from "keySelecteDirectories"; when true, the directory picker opens immediately and no
     * storage scan or loading animation runs.
     */
    public boolean selectDirectories = false;
    public Handler handler;
    public FileListAdapter selectionManager;

    /**
     * The new FileTypeFragment receives the shared selectedPaths set, and is stored in
     * fileListFragment so that saveSelectedPaths can push updates to it; it is added without a
     * back stack entry.
     */
    public void showFileList(String title, final String typeQuery) {
        final FileTypeFragment typeFragment = fileListFragment = new FileTypeFragment(selectedPaths, title, typeQuery);
        childFragmentManager.beginTransaction().add(R.id.fragment_container, typeFragment).commit();
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    public void scanStorage() {
        // With an empty storageRoots nothing is scanned. Only the first two roots are scanned.
        if (storageRoots.isEmpty()) {
            return;
        }
        File primaryDir = new File(storageRoots.get(0));
        File secondaryDir = null;
        if (storageRoots.size() > 1) {
            secondaryDir = new File(storageRoots.get(1));
        }

        // scanDirectory appends to directoryPaths and filePaths, which feed the merge and the task
        // list below.
        scanDirectory(primaryDir);
        if (secondaryDir != null) {
            scanDirectory(secondaryDir);
        }

        List<String> allDirs = directoryPaths;
        // Starts as a copy of the saved selection. Each ScanTask adds to it, and updateCounts
        // iterates it on the main thread while holding its lock, so a synchronized wrapper is
        // used.
        Set<String> allPaths = Collections.synchronizedSet(new HashSet<String>());
        allPaths.addAll(selectedPaths);

        // When syncSelectedFiles returns true, the merged set is saved at once, before any
        // directory task runs.
        if (FileUtils.syncSelectedFiles(filePaths, allPaths, Environment.getExternalStorageDirectory().getPath())) {
            saveSelectedPaths(allPaths);
        }

        // Every task gets the same allPaths instance, so their results accumulate in one set.
        loadTasks = new ArrayList<>();
        for (String dir : allDirs) {
            loadTasks.add(new ScanTask(dir, allPaths));
        }
        // AsyncTask.execute runs tasks one after another on a shared background thread, so the
        // directories are processed in list order.
        if (loadTasks != null && !loadTasks.isEmpty()) {
            for (ScanTask task : loadTasks) {
                task.execute();
            }
        }
    }

    /**
     * Removes every child fragment in one transaction, clears all three picker references and
     * hides the container.
     */
    @SuppressLint("RestrictedApi")
    public void resetFragments() {
        List<Fragment> activeFragments;
        if (childFragmentManager.getFragments() != null) {
            activeFragments = childFragmentManager.getFragments();
            FragmentTransaction fragTransaction = childFragmentManager.beginTransaction();
            for (int i = 0; i < activeFragments.size(); i++) {
                Fragment fragment = activeFragments.get(i);
                if (fragment != null) {
                    fragTransaction.remove(fragment);
                }
            }
            fragTransaction.commit();
        }

        selectedListFragment = null;
        fileListFragment = null;
        directSelectFragment = null;
        fragmentContainer.setVisibility(View.GONE);
    }

    /**
     * popBackStack reverses the replace done when the selected-list panel was opened. The explicit
     * remove also covers fragments added without a back stack entry.
     */
    public void removeFragment(FileListFragment frg) {
        childFragmentManager.popBackStack();
        childFragmentManager.beginTransaction().remove(frg).commit();
        selectedListFragment = null;
        if (directSelectFragment == null && fileListFragment == null) {
            fragmentContainer.setVisibility(View.GONE);
        }
        // Re-enables the count label that onClick disables while the selected list is showing.
        docCountView.setEnabled(true);
    }

    /**
     * A null or already-stopped animation is skipped, so this can run from onDestroy even when no
     * animation was started.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    /**
     * Looks only one level deep. Subdirectories are queued for ScanTask rather than walked here,
     * and listFiles returns null for an unreadable or non-directory path, which ends the call with
     * nothing added.
     */
    public void scanDirectory(File dir) {
        File[] fileList = dir.listFiles(FileUtils.documentFilter);
        if (fileList == null) {
            return;
        }
        for (File file : fileList) {
            if (file.isDirectory()) {
                // Directories whose names FileUtils.isIgnoredDirectory rejects are left out of the
                // task list.
                if (FileUtils.isIgnoredDirectory(file.getName())) {
                    continue;
                }
                directoryPaths.add(file.getPath());
            } else {
                filePaths.add(file.getPath());
            }
        }
    }

    /**
     * The contents of selectedPaths are replaced in place rather than the field being reassigned,
     * so child fragments holding the same set instance see the new contents.
     */
    public void saveSelectedPaths(Set<String> pathSet) {
        selectedPaths.clear();
        selectedPaths.addAll(pathSet);
        if (fileListFragment != null) {
            // An open FileTypeFragment is told about the new set through its handler, using
            // message code 0x56c with the set as obj.
            Message msg = new Message();
            msg.obj = pathSet;
            msg.what = 0x56c;
            fileListFragment.handler.sendMessage(msg);
        }
        // clear() wipes every key in this preferences file before the set is written back. The
        // lock keeps calls from different tasks from interleaving on the shared editor.
        synchronized (this) {
            preferencesEditor.clear();
            preferencesEditor.putStringSet("path_key", pathSet);
            preferencesEditor.apply();
        }
    }

    /**
     * Iterating a synchronizedSet requires holding its lock by hand, which is why the whole loop
     * runs inside synchronized (pathSet).
     */
    public void updateCounts(Set<String> pathSet) {
        synchronized (pathSet) {
            int docCount = 0, ext1 = 0, ext2 = 0, ext3 = 0, ext4 = 0;
            for (String path : pathSet) {
                String suffix;
                try {
                    // The suffix is the text after the last dot: "/sdcard/a/report.docx" gives
                    // "docx". A path with no dot gives lastIndexOf -1, so the index becomes 0 and
                    // the whole path is the suffix, which is unlikely to match any list.
                    int dotIndex = path.lastIndexOf(".") + 1;
                    suffix = path.substring(dotIndex, path.length());
                } catch (Exception e) {
                    continue;
                }
                // Each list is checked independently, so a suffix present in two lists is counted
                // in both.
                if (FileConstants.WORD_SUFFIXES.contains(suffix)) {
                    docCount++;
                }
                if (FileConstants.EXCEL_SUFFIXES.contains(suffix)) {
                    ext1++;
                }
                if (FileConstants.PPT_SUFFIXES.contains(suffix)) {
                    ext2++;
                }
                if (FileConstants.PDF_SUFFIXES.contains(suffix)) {
                    ext3++;
                }
                if (FileConstants.ZIP_SUFFIXES.contains(suffix)) {
                    ext4++;
                }
            }
            // ext1 to ext4 hold the Excel, PPT, PDF and ZIP counts, in that order.
            wordCountView.setText(String.valueOf(docCount));
            excelCountView.setText(String.valueOf(ext1));
            pptCountView.setText(String.valueOf(ext2));
            pdfCountView.setText(String.valueOf(ext3));
            zipCountView.setText(String.valueOf(ext4));
        }
    }

    /**
     * Only FileItems flagged selected are returned, in list order, under "keyFilePaths" with
     * RESULT_OK. The local list shadows the selectedPaths field.
     */
    public void confirmSelection() {
        Intent resultIntent = new Intent(activity, targetActivityClass);
        ArrayList<String> selectedPaths = new ArrayList<>();
        List<FileItem> selectedItems = selectionManager.selectedItems;
        for (int i = 0; selectedItems != null && i < selectedItems.size(); i++) {
            if (selectedItems.get(i).selected) {
                selectedPaths.add(selectedItems.get(i).path);
            }
        }
        resultIntent.putStringArrayListExtra("keyFilePaths", selectedPaths);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

    /**
     * Confirming finishes the activity without returning a result. Cancelling dismisses the dialog
     * and re-enables the back button that onClick disabled.
     */
    public void showExitDialog() {
        final AlertDialog exitDialog = new AlertDialog.Builder(activity, R.style.dialog).create();
        View centerDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_center, null);
        Button confirmButton = centerDialogView.findViewById(R.id.ok);
        Button cancelButton = centerDialogView.findViewById(R.id.cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitDialog != null && !activity.isFinishing()) {
                    exitDialog.dismiss();
                    backButton.setEnabled(true);
                }
            }
        });
        // The dialog cannot be cancelled, so only its two buttons close it.
        exitDialog.setCancelable(false);
        exitDialog.show();
        // AlertDialog builds its own content when show() runs, so the custom view must be set
        // afterwards to replace that content.
        exitDialog.setContentView(centerDialogView);
    }

    /**
     * A count of 0 blanks the label and disables both the confirm button and the selected panel.
     */
    public void updateSelectedCount(int count) {
        if (count > 0) {
            docCountView.setText(count + "个文档");
        } else {
            docCountView.setText("");
        }
        confirmButton.setEnabled(count > 0);
        selectedCountPanel.setEnabled(count > 0);
    }

    @Override
    public void onAttach(Context ctx) {
        // The androidx Fragment.onAttach(Context) calls onAttach(Activity) when the host is an
        // activity, which is how the activity field gets set.
        super.onAttach(ctx);
        context = ctx;
    }

    @Override
    public void onClick(View clickedView) {
        int viewId = clickedView.getId();
        if (viewId == R.id.select_direct) {
            // The directory picker is added on top of the current content without a back stack
            // entry.
            DirectoryFragment dirFrag = directSelectFragment = new DirectoryFragment();
            childFragmentManager.beginTransaction().add(R.id.fragment_container, dirFrag).commit();
            fragmentContainer.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.select_zip) {
            showFileList("压缩文档", "zip");
        } else if (viewId == R.id.select_word) {
            showFileList("Word文档", "word");
        } else if (viewId == R.id.select_ppt) {
            showFileList("PPT文档", "ppt");
        } else if (viewId == R.id.select_excel) {
            showFileList("Excel文档", "excel");
        } else if (viewId == R.id.select_pdf) {
            showFileList("PDF文档", "pdf");
        } else if (viewId == R.id.selected_count_click_panel) {
            // The transaction is created before the check, but when the list is already open it is
            // never committed, so tapping twice does nothing.
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            if (selectedListFragment != null) {
                return;
            }
            selectedListFragment = new SelectedFileFragment();
            // replace clears the container. addToBackStack lets removeFragment's popBackStack undo
            // it.
            transaction.replace(R.id.fragment_container, selectedListFragment);
            transaction.addToBackStack(null);
            transaction.commit();
            docCountView.setEnabled(false);
            fragmentContainer.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.confirm_btn) {
            confirmSelection();
        } else if (viewId == R.id.btn_back) {
            if (hasUnsavedChanges) {
                // Disabling back while the dialog is open stops a second tap from stacking another
                // dialog.
                backButton.setEnabled(false);
                showExitDialog();
            } else {
                activity.finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_type_select, null);

        Intent startIntent = activity.getIntent();
        selectDirectories = startIntent.getBooleanExtra("keySelecteDirectories", false);

        wordCountView = rootView.findViewById(R.id.word_count);
        excelCountView = rootView.findViewById(R.id.excel_count);
        pptCountView = rootView.findViewById(R.id.ppt_count);
        pdfCountView = rootView.findViewById(R.id.pdf_count);
        zipCountView = rootView.findViewById(R.id.zip_count);
        loadingView = rootView.findViewById(R.id.loading_view);
        loadingImage = rootView.findViewById(R.id.loading_img);
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        if (!selectDirectories) {
            handler = new Handler();
            // The animation start is posted to the handler rather than called directly, so it runs
            // after the current onCreateView call returns.
            handler.post(new StartAnimationRunnable(this));
        }
        fragmentContainer = rootView.findViewById(R.id.fragment_container);
        fragmentContainer.setVisibility(View.GONE);
        rootView.findViewById(R.id.select_direct).setOnClickListener(this);
        rootView.findViewById(R.id.select_pdf).setOnClickListener(this);
        rootView.findViewById(R.id.select_word).setOnClickListener(this);
        rootView.findViewById(R.id.select_ppt).setOnClickListener(this);
        rootView.findViewById(R.id.select_excel).setOnClickListener(this);
        rootView.findViewById(R.id.select_zip).setOnClickListener(this);
        backButton = rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        childFragmentManager = getChildFragmentManager();
        docCountView = rootView.findViewById(R.id.tv_doc_count);
        selectedCountPanel = rootView.findViewById(R.id.selected_count_click_panel);
        selectedCountPanel.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        selectedCountPanel.setEnabled(false);
        pendingItems = Collections.synchronizedList(new ArrayList<String>());
        selectionManager = new FileListAdapter(activity, this);
        initialSelection = new ArrayList<>();
        // Paths passed in through "keySelectedList" become FileItems marked selected, and
        // updateSelectedCount above already reflects their number.
        if (activity.getIntent().getStringArrayListExtra("keySelectedList") != null) {
            initialSelection.addAll(activity.getIntent().getStringArrayListExtra("keySelectedList"));
        }
        boolean selectSingle = activity.getIntent().getBooleanExtra("keyIsSelectSingleFile", false);
        // Taken from "keyIsSelectSingleFile"; defaults to false when absent.
        selectionManager.selectMode = selectSingle;
        String className = activity.getIntent().getStringExtra("keyClassName");
        Class<?> classTmp = null;
        try {
            if (className != null) {
                classTmp = Class.forName(className);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        targetActivityClass = classTmp;
        updateSelectedCount(initialSelection.size());
        if (initialSelection.size() > 0) {
            for (String path : initialSelection) {
                FileItem fileTmp = FileUtils.createFileItem(path);
                fileTmp.selected = true;
                selectionManager.selectedItems.add(fileTmp);
            }
        }
        preferences = activity.getSharedPreferences("fileListStorage_5320", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        Set<String> prevSelectedPaths = preferences.getStringSet("path_key", null);
        selectedPaths = prevSelectedPaths;
        if (prevSelectedPaths == null) {
            selectedPaths = Collections.synchronizedSet(new HashSet<String>());
        } else {
            // Wrapped so that ScanTask merges and updateCounts share one lock.
            selectedPaths = Collections.synchronizedSet(prevSelectedPaths); // synchronize it
        }
        updateCounts(selectedPaths);
        directoryPaths = new ArrayList<String>();
        filePaths = new HashSet<String>();
        // On API 23 and above, storage access needs a runtime grant. A scan started before the
        // grant may find nothing, and onRequestPermissionsResult runs scanStorage again once
        // access is granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            FileUtils.requestStoragePermission(activity);  //动态请求运行存储卡读写权限
        }
        try {
            StorageManager storeManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
            Class<?> storeManagerClazz = storeManager.getClass();
            // getVolumePaths is looked up by reflection. Any failure is caught and leaves
            // storageRoots empty, in which case scanStorage returns without scanning.
            Method getVolumePaths = storeManagerClazz.getMethod("getVolumePaths");
            Object[] invoke = (Object[]) getVolumePaths.invoke(storeManager);
            for (int i = 0; i < invoke.length; i++) {
                // Only volumes whose listing is readable are kept as scan roots.
                if (new File(invoke[i].toString()).listFiles() != null) {
                    storageRoots.add(invoke[i].toString());  //获取到所有外置和本地存储路径
                }
                Log.i("SDCard", "--------SDCARD COUNTS-" + invoke.length + "-----PATH--" + invoke[i].toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selectDirectories) {
            directSelectFragment = new DirectoryFragment();
            childFragmentManager.beginTransaction().add(R.id.fragment_container, directSelectFragment).commit();
            fragmentContainer.setVisibility(View.VISIBLE);
        } else {
            scanStorage();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so unfinished tasks
        // neither save the set nor update counts after the fragment is destroyed.
        if (loadTasks != null && !loadTasks.isEmpty()) {
            for (ScanTask task : loadTasks) {
                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
            }
        }
        hideLoading();
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, @NonNull String[] permArr, @NonNull int[] resultArr) {
        super.onRequestPermissionsResult(reqCode, permArr, resultArr);
        // Only request code 0x661 with a granted first result reruns the scan.
        if (reqCode == 0x661 && resultArr.length > 0 && resultArr[0] == PackageManager.PERMISSION_GRANTED) {
            scanStorage();
        }
    }

    @Override
    public void onAttach(Activity attachedActivity) {
        super.onAttach(attachedActivity);
        activity = attachedActivity;
    }

    // Scans one directory in the background and merges its matching files into the shared path set
    public class ScanTask extends AsyncTask<Void, Void, Set<String>> {
        /**
         * path is the subdirectory this task scans; pathSet is the set shared with every other
         * task of the same scan.
         */
        public String path;
        public Set<String> pathSet;

        public ScanTask(String path, Set<String> pathSet) {
            this.path = path;
            this.pathSet = pathSet;
        }

        @Override
        public Set<String> doInBackground(Void[] params) {
            Set<String> fileSet = new HashSet<String>();
            // Files are gathered into a private set first, then merged into the shared set by
            // syncSelectedFiles, scoped to this task's directory.
            FileUtils.collectFiles(path, fileSet);
            FileUtils.syncSelectedFiles(fileSet, pathSet, path);
            // The merge lands in pathSet, so the return value is not used.
            return null;
        }

        @Override
        public void onPostExecute(Set<String> v1) {
            super.onPostExecute(v1);
            // Runs on the main thread, so removing itself from loadTasks and checking the size
            // happen in order with no race among tasks.
            loadTasks.remove(this);
            if (loadTasks.size() < 1) {
                // Only the last task to finish saves, counts and hides the loading view, using the
                // set that every task has filled.
                saveSelectedPaths(pathSet);
                updateCounts(pathSet);
                hideLoading();
            }
        }
    }

}
