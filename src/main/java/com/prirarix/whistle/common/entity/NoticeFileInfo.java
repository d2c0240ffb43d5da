package com.prirarix.whistle.common.entity;

/**
 * A file attached to a notice: name, size in bytes, type (the file extension) and path, which is
 * a local path before upload and the download address after it.
 */
public class NoticeFileInfo implements Cloneable {

    private String name;
    private long size;
    private String type;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A field-by-field copy is enough here. Every field is a String or a long, so the copy shares
     * nothing mutable with the original.
     */
    @Override
    public NoticeFileInfo clone() {
        try {
            return (NoticeFileInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot be reached, because the class implements Cloneable and so super.clone
            // does not throw.
            throw new AssertionError(e);
        }
    }
}
