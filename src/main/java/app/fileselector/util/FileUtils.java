/*
 * Static helpers for the document picker: building a FileItem from a path, asking for storage
 * permission, formatting sizes, scanning a tree for document files, and keeping a path set in step
 * with one directory's selection. collectFiles walks folders through DocumentFilter and
 * isIgnoredDirectory, filling a set with each found file and its folder. createFileItem uses
 * getFileExtension and setFileIcon to pick the row icon.
 */
package app.fileselector.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prirarix.fileselector.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.fileselector.model.FileItem;

public class FileUtils {
    /**
     * A single filter instance with no state, reused by every collectFiles call.
     */
    public static DocumentFilter documentFilter = new DocumentFilter();

    public static FileItem createFileItem(String filePath) {
        File file = new File(filePath);
        // Returns null for a missing path, so callers must check the result before use.
        if (!file.exists()) {
            return null;
        }
        FileItem item = new FileItem();
        item.name = file.getName();
        item.path = filePath;
        item.size = file.length();
        file.lastModified();
        item.isFile = file.isFile();
        item.isDirectory = file.isDirectory();
        // 根据文件类型设置图标
        item.extension = getFileExtension(file.getName());
        setFileIcon(item, item.extension);
        return item;
    }

    public static void requestStoragePermission(Activity activity) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Requests both permissions together when either one is missing; nothing happens if both
        // are already granted.
        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, 0x661);
        }
    }

    public static String formatFileSize(long size) {
        String result;
        // Thresholds are binary. For example, 1536 bytes is 1.5 KB and prints "1.50 KB", while 150
        // MiB prints "150 MB" because values over 100 drop the decimals.
        if (size >= 1024 * 1024 * 1024) {
            result = String.format("%.1f GB", (float) size / (1024 * 1024 * 1024));
        } else if (size >= 1024 * 1024) {
            float fileSize = (float) size / (1024 * 1024);
            result = String.format((fileSize > 100) ? "%.0f MB" : "%.2f MB", fileSize);
        } else if (size >= 1024) {
            float fileSize = (float) size / 1024;
            result = String.format((fileSize > 100) ? "%.0f KB" : "%.2f KB", fileSize);
        } else {
            result = String.format("%d B", size);
        }
        return result;
    }

    static public boolean isIgnoredDirectory(String name) {
        // Matches exact names case-insensitively plus a few prefixes. Any name starting with "."
        // or "com." is also matched, so hidden folders, including "." and "..", are never scanned.
        return name.equals(".") || name.equals("..") ||
                //系统数据、缓存、po应用不遍历
                name.equalsIgnoreCase("Android") ||
                name.equalsIgnoreCase("LOST.DIR") ||
                name.equalsIgnoreCase("backup") ||
                name.equalsIgnoreCase("backups") ||
                name.equalsIgnoreCase("system") ||
                name.equalsIgnoreCase("wandoujia") ||
                name.equalsIgnoreCase("data") ||
                name.equalsIgnoreCase("DCIM") ||
                name.equalsIgnoreCase("media") ||
                //其他非文档类型音视频、新闻、科技等软件也不遍历
                name.equalsIgnoreCase("music") ||
                name.equalsIgnoreCase("movies") ||
                name.equalsIgnoreCase("pictures") ||
                name.equalsIgnoreCase("TencentMapSDK") ||
                name.equalsIgnoreCase("taobao") ||
                name.equalsIgnoreCase("KuGou") ||
                name.equalsIgnoreCase("kgmusic") ||
                name.equalsIgnoreCase("KuwoMusic") ||
                name.equalsIgnoreCase("QQMusic") ||
                name.equalsIgnoreCase("QQGame") ||
                name.equalsIgnoreCase("game") ||
                name.equalsIgnoreCase("XiaoMi") ||
                name.equalsIgnoreCase("alipay") ||
                name.equalsIgnoreCase("youku") ||
                name.equalsIgnoreCase("tudou") ||
                name.equalsIgnoreCase("iqiyi") ||
                name.equalsIgnoreCase("letv") ||
                name.equalsIgnoreCase("funshion") ||
                name.toLowerCase().startsWith("iqiyi") ||
                name.toLowerCase().startsWith("pptv") ||
                name.toLowerCase().startsWith("ttpod") ||
                name.equalsIgnoreCase("Miui") ||
                name.equalsIgnoreCase("mishop") ||
                name.equalsIgnoreCase("mimarket") ||
                name.equalsIgnoreCase("ZAKER") ||
                name.equalsIgnoreCase("XiaoMi_FS") ||
                name.equalsIgnoreCase("DBOP") ||
                name.equalsIgnoreCase("sogou") ||
                name.equalsIgnoreCase("cloudmusic") ||
                name.equalsIgnoreCase("BaiduMap") ||
                name.equalsIgnoreCase("BaiduMapMapSDK") ||
                name.startsWith(".") ||
                name.startsWith("com.");
    }

    static public String getFileExtension(String fileName) {
        String extension = fileName;
        if (fileName != null && fileName.length() > 0) {
            // 46 is the '.' character, and the last dot is used, so "a.tar.zip" gives "zip".
            int i = fileName.lastIndexOf(46);
            // With no dot, or with the dot as the final character, the whole name comes back
            // unchanged. For example, "README" stays "README" and gets the unknown icon.
            if (i > -1 && i < fileName.length() - 1) {
                extension = fileName.substring(i + 1);
            }
        }
        return extension;
    }

    static public void collectFiles(String path, Set<String> filePaths) {
        // listFiles returns null when the path is not a readable directory, and the check below
        // treats that like an empty folder.
        File[] fileslist = new File(path).listFiles(documentFilter);
        if (fileslist != null && fileslist.length > 0) {
            for (File file : fileslist) {
                if (file.isDirectory()) {
                    if (!isIgnoredDirectory(file.getName())) {
                        // Inside a folder named by the first literal, only the three listed child
                        // names are scanned. Inside a folder named by the last of those three,
                        // only "download" is scanned.
                        boolean ignore = (file.getParentFile() != null && file.getParentFile().getName().toLowerCase().equals("tencent") &&
                                !file.getName().toLowerCase().equals("qq_favorite") &&
                                !file.getName().toLowerCase().equals("qqfile_recv") &&
                                !file.getName().toLowerCase().equals("micromsg")) ||
                                (file.getParentFile() != null && file.getParentFile().getName().toLowerCase().equals("micromsg") &&
                                        !file.getName().toLowerCase().equals("download"));
                        if (!ignore) {
                            collectFiles(file.getPath(), filePaths);
                        }
                    }
                } else if (filePaths.add(file.getPath()) && !filePaths.contains(file.getParent())) {
                    filePaths.add(file.getParent());
                }
            }
        }
    }

    public static void setFileIcon(FileItem item, String extension) {
        // Matching is case-insensitive and covers the same suffixes DocumentFilter accepts; any
        // other extension gets the unknown icon.
        switch (extension.toLowerCase()) {
            case "pdf":
                item.iconRes = R.drawable.icon_pdf;
                break;
            case "doc":
            case "docx":
                item.iconRes = R.drawable.icon_word;
                break;
            case "xls":
            case "xlsx":
                item.iconRes = R.drawable.icon_excel;
                break;
            case "ppt":
            case "pptx":
            case "pps":
            case "ppsx":
                item.iconRes = R.drawable.icon_ppt;
                break;
            case "zip":
            case "rar":
                item.iconRes = R.drawable.icon_zip;
                break;
            default:
                item.iconRes = R.drawable.icon_unknown;
                break;
        }
    }

    /**
     * Makes allPaths agree with selectedPaths for entries directly inside currentPath. Current
     * entries that are not selected are removed, and selected paths outside that group are added.
     * The result is true when either group was non-empty, even if the added paths were already
     * present.
     */
    static public boolean syncSelectedFiles(Set<String> selectedPaths, Set<String> allPaths, String currentPath) {
        HashSet<String> currentDirPaths = new HashSet<>();
        //获取当前目录下的所有路径
        String tempPath;
        for (Iterator<String> iterator = allPaths.iterator(); iterator.hasNext(); ) {
            tempPath = iterator.next();
            // The parent is the text before the last '/', so "/s/a.pdf" belongs to currentPath
            // "/s" but "/s/d/b.pdf" does not.
            if (tempPath.substring(0, tempPath.lastIndexOf("/")).equals(currentPath)) {
                currentDirPaths.add(tempPath);
            }
        }
        HashSet<String> pathsToRemoveFromAll = new HashSet<>();
        HashSet<String> pathsToAddToAll = new HashSet<>();
        for (String path : currentDirPaths) {
            if (new File(path).isDirectory() && !selectedPaths.contains(path)) {
                for (String pathFlag : allPaths) {
                    if (pathFlag.startsWith(path)) {
                        pathsToRemoveFromAll.add(path);
                    }
                }
            }
        }
        // Selected paths from any other folder are put into allPaths, whether or not they are
        // already there.
        for (String path : selectedPaths) {
            if (!currentDirPaths.contains(path)) {
                pathsToAddToAll.add(path);
            }
        }
        for (String path : currentDirPaths) {
            if (!selectedPaths.contains(path)) {
                pathsToRemoveFromAll.add(path);
            }
        }
        // Example: with allPaths {"/s", "/s/a.pdf"}, currentPath "/s" and nothing selected,
        // "/s/a.pdf" is removed, "/s" stays because its parent is "", and the method returns true.
        boolean flag = false;
        if (!pathsToAddToAll.isEmpty()) {
            allPaths.addAll(pathsToAddToAll);
            flag = true;
        }
        if (!pathsToRemoveFromAll.isEmpty()) {
            allPaths.removeAll(pathsToRemoveFromAll);
            flag = true;
        }
        return flag;
    }

    public static class DocumentFilter implements FileFilter {
        public DocumentFilter() {
        }

        @Override
        public boolean accept(File file) {
            // Every directory is accepted so collectFiles can descend into it; skipping unwanted
            // folders is left to isIgnoredDirectory.
            if (file.isDirectory()) {
                return true;
            } else if (file.isFile()) {
                List<String> filters = new ArrayList<>();
                filters.addAll(Arrays.asList(".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pps", ".ppsx", ".zip", ".rar"));
                for (final String docTag : filters) {
                    // The suffix test runs on the lowercase name, so "REPORT.PDF" passes, and a
                    // name that is exactly ".pdf" also passes.
                    if (file.getName().toLowerCase().endsWith(docTag)) {
                        return true;
                    }
                }
            }
            // Paths that are neither a file nor a directory, such as ones that no longer exist,
            // are rejected.
            return false;
        }

    }
}
