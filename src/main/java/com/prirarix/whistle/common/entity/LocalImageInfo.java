/*
 * Describes one local image by path, id, name, size and modification date, plus a selection flag.
 * Equality goes by image path, while ordering goes by modification date, newest first.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

public class LocalImageInfo implements Serializable, Comparable<LocalImageInfo> {
    public String dateModified;
    public String imageId;
    public String imagePath;
    public boolean isSelected = false;
    public String name;
    public long size;

    public LocalImageInfo() {
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj instanceof LocalImageInfo) {
            return this.imagePath.equals(((LocalImageInfo) obj).imagePath);
        }
        return super.equals(obj);
    }

    public String getDateModified() {
        return this.dateModified;
    }

    public String getImageId() {
        return this.imageId;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public String getName() {
        return this.name;
    }

    public long getSize() {
        return this.size;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    // Newer images sort first; a missing date counts as 0
    @Override
    public int compareTo(LocalImageInfo localImageInfo) {
        // dateModified is parsed with Long.valueOf, so a non-numeric string throws
        // NumberFormatException. For example, own "100" and other "200" gives 1, which places this
        // image after the newer one. Comparing with == and > rather than subtracting keeps the
        // result at -1, 0 or 1 with no overflow.
        long otherModified;
        String ownDate = this.dateModified;
        long ownModified = ownDate == null ? 0L : Long.valueOf(ownDate).longValue();
        String otherDate = localImageInfo.dateModified;
        if (otherDate != null) {
            otherModified = Long.valueOf(otherDate).longValue();
        } else {
            otherModified = 0;
        }
        if (ownModified == otherModified) {
            return 0;
        }
        return otherModified > ownModified ? 1 : -1;
    }
}
