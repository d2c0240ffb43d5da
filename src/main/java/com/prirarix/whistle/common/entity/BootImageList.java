package com.prirarix.whistle.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of boot images that starts empty rather than null.
 */
public class BootImageList {
    public List<BootImageInfo> list;
    public BootImageList() {
        list = new ArrayList<BootImageInfo>();
    }
}
