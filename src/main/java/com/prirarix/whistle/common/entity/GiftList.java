/*
 * Holds a count and a list of GiftBean entries. GiftBean getters return stored values, with three
 * exceptions: getPrice defaults to "0", getWords URL-decodes its text on every read, and isReaded
 * turns the integer is_readed into a boolean.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

public class GiftList implements Serializable {
    /**
     * Kept separately from gift_list and not derived from its size, so the two can differ.
     */
    private int count;
    private List<GiftBean> gift_list;

    /**
     * One gift record. create_time is a long, while modify_time is a String.
     */
    public static class GiftBean implements Serializable {
        private long create_time;
        private String gift_id;
        private String image;
        private int is_readed;
        private String modify_time;
        private String name;
        private String price;
        private String rank;
        private String remark;
        private String sale_count;
        private String status;
        private String words;

        public long getCreate_time() {
            return this.create_time;
        }

        public String getGift_id() {
            return this.gift_id;
        }

        public String getImage() {
            return this.image;
        }

        public String getModify_time() {
            return this.modify_time;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Returns "0" only when price is null; an empty string is returned as is.
         */
        public String getPrice() {
            return this.price == null ? "0" : this.price;
        }

        public String getRank() {
            return this.rank;
        }

        public String getRemark() {
            return this.remark;
        }

        public String getSale_count() {
            return this.sale_count;
        }

        public String getStatus() {
            return this.status;
        }

        /**
         * Decodes on each call rather than once, so words keeps its encoded form, and "a%20b+c"
         * reads as "a b c". If decoding throws, for example on a malformed escape such as "50%" or
         * when words is null, the stack trace is printed and the raw stored value, possibly null,
         * is returned.
         */
        public String getWords() {
            try {
                return URLDecoder.decode(this.words, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return this.words;
            }
        }

        /**
         * Only the value 1 counts as read; 0, 2 or any other value gives false.
         */
        public boolean isReaded() {
            return this.is_readed == 1;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setModify_time(String modify_time) {
            this.modify_time = modify_time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSale_count(String sale_count) {
            this.sale_count = sale_count;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }

    public int getCount() {
        return this.count;
    }

    public List<GiftBean> getGift_list() {
        return this.gift_list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGift_list(List<GiftBean> list) {
        this.gift_list = list;
    }
}
