package com.prirarix.whistle.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One local photo album (bucket) and the images in it.
 */
public class AlbumInfo {

    public String id;
    /**
     * Starts empty, never null, so images can be added without a check.
     */
    public List<LocalImageInfo> imageList = new ArrayList<LocalImageInfo>();
}
