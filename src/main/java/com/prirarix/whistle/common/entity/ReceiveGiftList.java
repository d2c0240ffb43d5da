/*
 * Wraps the list of gifts a user has received. Each ReceiveGiftBean reuses the catalog fields of
 * GiftList.GiftBean and adds a received-gift id, a price value, the words sent with the gift and a
 * UserBean.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

public class ReceiveGiftList implements Serializable {

    private List<ReceiveGiftBean> recv_list;

    public List<ReceiveGiftBean> getRecv_list() {
        return recv_list;
    }

    public void setRecv_list(List<ReceiveGiftBean> recv_list) {
        this.recv_list = recv_list;
    }

    public static class ReceiveGiftBean extends GiftList.GiftBean {
        private int prevail_price;
        private String recv_gift_id;
        private String send_words;
        private UserBean su_info;

        public int getPrevail_price() {
            return prevail_price;
        }

        public String getRecv_gift_id() {
            return recv_gift_id;
        }

        public String getSend_words() {
            // Decodes the words as UTF-8 URL encoding; any exception, including a null field or a
            // malformed escape, is caught and the stored text comes back unchanged, so null stays
            // null.
            try {
                return URLDecoder.decode(send_words, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return send_words;
            }
        }

        public UserBean getSu_info() {
            return su_info;
        }

        /**
         * 从礼品列表中获取对应礼品信息
         */
        public void setGiftInfo(GiftList.GiftBean gift) {
            // Fills the eleven inherited catalog fields from the given gift; prevail_price,
            // recv_gift_id, send_words and su_info keep their values.
            setGift_id(gift.getGift_id());
            setName(gift.getName());
            setImage(gift.getImage());
            setPrice(gift.getPrice());
            setWords(gift.getWords());
            setRank(gift.getRank());
            setSale_count(gift.getSale_count());
            setStatus(gift.getStatus());
            setRemark(gift.getRemark());
            setCreate_time(gift.getCreate_time());
            setModify_time(gift.getModify_time());
        }

        public void setPrevail_price(int prevail_price) {
            this.prevail_price = prevail_price;
        }

        public void setRecv_gift_id(String recv_gift_id) {
            this.recv_gift_id = recv_gift_id;
        }

        public void setSend_words(String send_words) {
            this.send_words = send_words;
        }

        public void setSu_info(UserBean su_info) {
            this.su_info = su_info;
        }

    }

}
