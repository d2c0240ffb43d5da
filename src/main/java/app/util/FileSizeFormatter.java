/*
 * Static helpers for file attachments: size text comes from the file selector's FileUtils, icons
 * come from the lowercased extension, and viewing and sharing go through content URIs from
 * WhistleUtils with read permission granted. Opening fires an ACTION_VIEW intent for the file's
 * MIME type and shows a toast instead of throwing when no app handles it. Several methods are
 * aliases that return exactly what their target returns.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import app.common.widget.CustomToast;
import app.fileselector.util.FileUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.util.Locale;

/**
 * Sizes, icons and opening of notice attachments and downloaded files. Sizes are formatted by the
 * file selector's formatter, so every screen shows the same units.
 */
public class FileSizeFormatter {

    /**
     * Delegates to FileUtils, so any change in units belongs there and reaches every alias below.
     */
    public static String formatFileSize(long size) {
        return FileUtils.formatFileSize(size);
    }

    /**
     * Alias of formatFileSize.
     */
    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /**
     * Alias of formatFileSize.
     */
    public static String format(long size) {
        return formatFileSize(size);
    }

    /**
     * Size in megabytes rounded to two decimals, e.g. 2621440 bytes give 2.5.
     */
    public static float toMegabytes(long size) {
        // Multiplying by 100 before rounding keeps two decimals: 1500000 bytes give 1500000 × 100
        // / 1048576 ≈ 143.05, which rounds to 143 and then gives 1.43.
        return Math.round(size * 100f / (1024 * 1024)) / 100f;
    }

    /**
     * Icon for a file extension ("pdf", "docx", ...), matched without case, as in the file selector.
     */
    public static int getFileIcon(String type) {
        // Locale.ROOT keeps the lowercasing independent of the device language; null becomes ""
        // and falls to the unknown icon, as does an extension given with its dot, such as ".pdf".
        String ext = type == null ? "" : type.toLowerCase(Locale.ROOT);
        switch (ext) {
            case "pdf":
                return R.drawable.icon_pdf;
            case "doc":
            case "docx":
                return R.drawable.icon_word;
            case "xls":
            case "xlsx":
                return R.drawable.icon_excel;
            case "ppt":
            case "pptx":
            case "pps":
            case "ppsx":
                return R.drawable.icon_ppt;
            case "zip":
            case "rar":
                return R.drawable.icon_zip;
            default:
                return R.drawable.icon_unknown;
        }
    }

    /**
     * Alias of getFileIcon.
     */
    public static int getIconRes(String type) {
        return getFileIcon(type);
    }

    /**
     * Alias of getFileIcon.
     */
    public static int getIconResource(String type) {
        return getFileIcon(type);
    }

    /**
     * MIME type from the file's extension; the any-type wildcard when the extension is unknown.
     */
    private static String getMimeType(File file) {
        String name = file.getName();
        // lastIndexOf takes the text after the final dot, so "report.tar.gz" is looked up as "gz";
        // a name without a dot skips the lookup.
        int dot = name.lastIndexOf('.');
        String mime = null;
        if (dot >= 0) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        return mime == null ? "*/*" : mime;
    }

    /**
     * Extension that matches the image's real format (read from its header), for cached images
     * whose names carry no extension: ".png", ".gif", ".webp", ".bmp", else ".jpg".
     */
    public static String getFileSuffix(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixels are allocated; a file BitmapFactory cannot read
        // leaves outMimeType null and falls through to ".jpg".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        String mime = options.outMimeType;
        if (mime != null) {
            switch (mime) {
                case "image/png":
                    return ".png";
                case "image/gif":
                    return ".gif";
                case "image/webp":
                    return ".webp";
                case "image/bmp":
                case "image/x-ms-bmp":
                    return ".bmp";
                default:
                    break;
            }
        }
        return ".jpg";
    }

    /**
     * Opens the file in an app that views its MIME type; a toast tells when none is installed.
     */
    public static void openFile(Context context, File file) {
        // startView returns false only when no activity handles the intent, and that is when the
        // toast shows.
        if (!startView(context, file, getMimeType(file))) {
            CustomToast.makeText(context, R.string.open_file_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like openFile, but when no app views the file's type every app that views any file is
     * offered instead.
     */
    public static void openFileWithFallback(Context context, File file) {
        if (!startView(context, file, getMimeType(file)) && !startView(context, file, "*/*")) {
            CustomToast.makeText(context, R.string.open_file_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareFile(Context context, File file) {
        Uri uri = WhistleUtils.getFileUriForContext(context, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_file));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; the flag goes on the chooser because the chooser is the intent
        // that is started.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            CustomToast.makeText(context, R.string.open_file_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true once startActivity returns; only ActivityNotFoundException becomes false, and
     * other exceptions reach the caller.
     */
    private static boolean startView(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(WhistleUtils.getFileUriForContext(context, file), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
