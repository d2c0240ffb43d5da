package app.fileselector.util;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

/**
 * Storage root and the file name extensions (lower case, without the dot) of each document type
 * the attachment picker lists.
 */
public class FileConstants {
    /** Path of the primary external storage, the top of the folder browser. */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Both paths are read once, when this class is first loaded.
     */
    public static final String ROOT_DIR = ROOT_PATH;

    /**
     * Arrays.asList gives fixed-size lists, so add or remove throws. A new extension also has to
     * be added by hand to DOC_EXTENSIONS.
     */
    public static final List<String> WORD_EXTENSIONS = Arrays.asList("doc", "docx");
    public static final List<String> EXCEL_EXTENSIONS = Arrays.asList("xls", "xlsx");
    public static final List<String> PPT_EXTENSIONS = Arrays.asList("ppt", "pptx", "pps", "ppsx");
    public static final List<String> PDF_EXTENSIONS = Arrays.asList("pdf");
    public static final List<String> ZIP_EXTENSIONS = Arrays.asList("zip", "rar");
    /** Every document type the picker accepts. */
    public static final List<String> DOC_EXTENSIONS = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "pps", "ppsx", "zip", "rar");

    /**
     * Each SUFFIXES name points to the same list object as its EXTENSIONS name, so the two always
     * match.
     */
    public static final List<String> WORD_SUFFIXES = WORD_EXTENSIONS;
    public static final List<String> EXCEL_SUFFIXES = EXCEL_EXTENSIONS;
    public static final List<String> PPT_SUFFIXES = PPT_EXTENSIONS;
    public static final List<String> PDF_SUFFIXES = PDF_EXTENSIONS;
    public static final List<String> ZIP_SUFFIXES = ZIP_EXTENSIONS;
}
