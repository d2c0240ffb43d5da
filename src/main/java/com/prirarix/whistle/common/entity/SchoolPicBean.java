package com.prirarix.whistle.common.entity;

import java.util.List;

/**
 * School pictures for the welcome screen; each picture has a type (2 logo, 3 background,
 * 4 text) and its address.
 */
public class SchoolPicBean {

    /**
     * Same item type as GetCarouselGalleryResultBean, which reuses PicInfo.
     */
    private List<PicInfo> carousel_gallery;

    public List<PicInfo> getCarousel_gallery() {
        return carousel_gallery;
    }

    public static class PicInfo {

        /**
         * Stays 0 when missing, which matches none of the listed types.
         */
        private int type;
        private String pic_uri;

        public int getType() {
            return type;
        }

        public String getPic_uri() {
            return pic_uri;
        }
    }
}
