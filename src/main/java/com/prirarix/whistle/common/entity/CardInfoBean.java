package com.prirarix.whistle.common.entity;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.List;

/**
 * Content of a service card, loaded from the app's card url: its tabs (one content each; the tab
 * row shows only when there are two or more) and its action buttons.
 */
public class CardInfoBean implements Serializable {

    /**
     * Either list is null when the content lacks it, because no empty default is set.
     */
    private List<TabBean> tabs;
    private List<ActionBean> actions;

    public List<TabBean> getTabs() {
        return tabs;
    }

    public List<ActionBean> getActions() {
        return actions;
    }

    /**
     * One tab: its name, the kind of its content (data, text, table, img_text or hor_scroll) and
     * the content's items, each in the form of that kind's item bean.
     */
    public static class TabBean implements Serializable {

        private String name;
        private String type;
        /**
         * Kept as raw JSON because its item form depends on type, so read it only after checking
         * type.
         */
        private JsonElement data;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public JsonElement getData() {
            return data;
        }
    }

    /**
     * An action button of the card, opening url.
     */
    public static class ActionBean implements Serializable {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
