package com.prirarix.whistle.common.entity;

import java.util.List;

/**
 * Reply of the gallery request: the carousel pictures of the home page.
 */
public class GetCarouselGalleryResultBean {

    /**
     * Null, not an empty list, when the reply carries no gallery.
     */
    private List<SchoolPicBean.PicInfo> carousel_gallery;

    public List<SchoolPicBean.PicInfo> getCarousel_gallery() {
        return carousel_gallery;
    }
}
