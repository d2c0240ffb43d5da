package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/**
 * Content of a service card, loaded from the app's card url.
 */
public class CardInfoBean implements Serializable {

    /**
     * An action button of the card, opening url.
     */
    public static class ActionBean implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
