/*
 * Plain data for one list row: path, name, byte size, extension, picked flag, kind, icon.
 */
package app.fileselector.model;

public class FileItem {
    public String path = "";
    public String name = "";
    public long size = 0;
    public String extension = "";
    public boolean selected;
    public boolean isFile = false;
    public boolean isDirectory = false;
    public int iconRes;
}
